/*
 * Runs the menu screen. onCreate copies the saved email into the application-wide GlobalAccess and
 * finds the views. If there is no connection it only shows an alert. Otherwise it registers a
 * push-message receiver and starts a timer that polls GCM every five seconds. The timer stores the
 * registration id in the "DEVICE_ID" prefs, copies it into GlobalAccess, requests registration
 * while the id is empty, and cancels itself once an id exists. Menu rows and footer tiles start
 * other activities by view id. onDestroy stops the timer and the task and unregisters the
 * receiver.
 */
package com.app.eqdictation;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gcm.GCMRegistrar;

import java.util.Timer;
import java.util.TimerTask;

public class MenuActivity extends Activity {
	
	
	
	LinearLayout llFileList,llService,llRates,llContactSupport;
	RelativeLayout rlFooterRecord;
	
	Button btnMenu;
	ImageView ivSearch,ivNotification;
	
	/**
	 * The application object, shared across screens, that holds the email and device id.
	 */
	GlobalAccess GA;

	// Connection detector
	ConnectionDetector cd;

	// Alert dialog manager
	AlertDialogManager alert = new AlertDialogManager();
	String registrationId, push_Device_id;

	// AsyncTask
	AsyncTask<Void, Void, Void> mRegisterTask;
	// Polls GCM while the screen lives; onDestroy cancels it.
	Timer myTimer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		// Falls back to an empty string when no email was saved.
		String email_id = getSharedPreferences("EMAIL_PREFS", MODE_PRIVATE).getString("email_id", "");

		// The cast requires the app's Application class to be GlobalAccess, or it throws
		// ClassCastException.
		GA = (GlobalAccess)getApplicationContext();
		GA.setEmail_id(email_id);
		
		init();
		listener();
		cd = new ConnectionDetector(getApplicationContext());

		// Check if Internet present
		if (!cd.isConnectingToInternet()) {
			// Internet Connection is not present
			alert.showAlertDialog(MenuActivity.this, "Internet Connection Error",
					"Please connect to working Internet connection", false);
		} else {

			myTimer = new Timer();
			// The task runs on the Timer's own background thread, not the UI thread.
			TimerTask myTask = new TimerTask() {
				@Override
				public void run() {

					SharedPreferences DEVICE_ID_PREFS = getSharedPreferences("DEVICE_ID", MODE_PRIVATE);

					String regId = GCMRegistrar.getRegistrationId(MenuActivity.this);
					if (regId == null || regId.equals("")) {
						// do nothing
					} else {
						SharedPreferences.Editor editor = DEVICE_ID_PREFS.edit();
						editor.putString("device_id", regId);
						editor.commit();
						// cancel stops later runs of this task only. The rest of this run still
						// executes, so the device-id copy below sees the freshly stored id.
						cancel();
					}

					// GlobalAccess is filled only while its id is null, empty or "empty". Before
					// registration succeeds the prefs default gives "empty", so it is retried on
					// each tick.
					if (GA.getDevice_id()==null || GA.getDevice_id().equals("")
							|| GA.getDevice_id().equals("empty")) {
						GA.setDeviceId(DEVICE_ID_PREFS.getString("device_id",
								"empty"));
						System.out.println(GA.getDevice_id());
					}

					System.out.println("REGISTRATION ID" + regId);
					// While no id exists, a registration request is sent on every tick, every five
					// seconds, until an id appears.
					if (regId.equals("")) {
						GCMRegistrar.register(MenuActivity.this, "YOUR_GCM_SENDER_ID");
					} else {
						// check if it's already registered.
						if (!GCMRegistrar.isRegisteredOnServer(MenuActivity.this)) {
							// The task is cancelled in onDestroy().
							final Context context = MenuActivity.this;
							mRegisterTask = new AsyncTask<Void, Void, Void>() {

								@Override
								protected Void doInBackground(Void... params) {
									return null;
								}

								@Override
								protected void onPostExecute(Void result) {
									// Clearing the field means onDestroy will not try to cancel a
									// task that has already finished.
									mRegisterTask = null;
								}

							};
							mRegisterTask.execute(null, null, null);
						}
					}
				}
			};

			// The receiver only hears broadcasts sent with this exact action string.
			registerReceiver(mHandleMessageReceiver,
					new IntentFilter("com.app.eqdictation.DISPLAY_MESSAGE"));
			// First run with no delay, then every 5000 ms until the task cancels itself or
			// onDestroy cancels the timer.
			myTimer.schedule(myTask, 0, 5000);

			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		}
	}
	
	private void listener() {
		
		ivSearch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoSearchActivity();
			}
		});
		
		ivNotification.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoNotificationActivity();
			}
		});
	}

	/* Initialize */
	private void init() {
		
		// footer
		rlFooterRecord = (RelativeLayout)findViewById(R.id.footer_rlRecord);
		
		ivSearch = (ImageView)findViewById(R.id.header_ivSearch);
		ivNotification = (ImageView)findViewById(R.id.header_ivNotification);
		ivNotification.setVisibility(View.VISIBLE);
		btnMenu=(Button)findViewById(R.id.header_btnMenu);
		// INVISIBLE rather than GONE keeps the button's space, so the header layout stays the same
		// as on other screens.
		btnMenu.setVisibility(View.INVISIBLE);
		

	}

	/* Linear click */
	public void onLinearClick(View view){
		switch (view.getId()) {
		case R.id.menu_llFileList:
			gotoMainActivity();
			break;
		case R.id.menu_llService:
			gotoServiceActivity();
			break;
		case R.id.menu_llRates:
			gotoRatesActivity();
			break;
		case R.id.menu_llContactSupport:
			gotoContactActivity();
			break;
		}
	}
	
	/*Relative click*/
	public void onRelativeClick(View view){
		switch (view.getId()) {
		case R.id.footer_rlTranscripts:
			gotoMainmenuActivity();
			break;
			
		case R.id.footer_rlRecord:
			// A static flag on the upload service. While an upload runs, the record screen is
			// blocked and a dialog explains why.
			if(!NewUploadService.isServiceRunning){
				rlFooterRecord.setBackgroundColor(getResources().getColor(R.color.hover_color));
				gotoRecordActivity();
				}else{
					DialogMessage.customDialog(MenuActivity.this, "Sorry",
							"File upload is already in process.Please try after sometime.", "OK");	
					
				}
			break;
			
		case R.id.footer_rlOrganize:
			gotoMainActivity();
			
			break;
		}
	}
	/*goto Notification*/
	private void gotoNotificationActivity() {
		Intent intent = new Intent(MenuActivity.this,NotificationActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		
	}
	
	/*goto Search*/
	private void gotoSearchActivity() {
		Intent intent = new Intent(MenuActivity.this,SearchActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/*goto Organize*/
	private void gotoMainActivity() {
		Intent intent = new Intent(MenuActivity.this, MainActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	private void gotoServiceActivity() {
		Intent intent = new Intent(MenuActivity.this, ServiceActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	private void gotoRatesActivity() {
		Intent intent = new Intent(MenuActivity.this, RatesActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	private void gotoRecordActivity() {
		Intent intent = new Intent(MenuActivity.this, RecordActivity.class);
		// The same target as HomeActivity, but with 2 as the caller value.
		intent.putExtra("previousactivity",2);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	private void gotoContactActivity() {
		Intent intent = new Intent(MenuActivity.this, ContactSupportActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	/*goto Transcripts*/
	private void gotoMainmenuActivity() {
		// The transcripts tile does not navigate from here. It only asks the user to pick a file
		// first.
		DialogMessage.customDialog(MenuActivity.this, "Warning!",
				"Please select a file you want to transcript", "OK");

	}

	// Broadcast receiver for push messages
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The wake lock is acquired and released right away, waking the device only briefly.
			String newMessage = intent.getExtras().getString("price");
			// Waking up mobile if it is sleeping
			WakeLocker.acquire(getApplicationContext());
			
			// Releasing wake lock
			WakeLocker.release();
		}
	};

	@Override
	protected void onDestroy() {
		// myTimer stays null when onCreate took the no-connection branch.
		if (myTimer != null) {
			myTimer.cancel();
		}
		if (mRegisterTask != null) {
			// true lets the running background work be interrupted.
			mRegisterTask.cancel(true);
		}
		// unregisterReceiver throws if the receiver was never registered, as when there was no
		// connection. The catch logs the error so super.onDestroy still runs.
		try {
			// Unregister Broadcast Receiver
			unregisterReceiver(mHandleMessageReceiver);
			// Clear internal resources.
			GCMRegistrar.onDestroy(this);
		} catch (Exception e) {
			Log.e("UnRegister Receiver Error", "> " + e.getMessage());
		}
		super.onDestroy();
	}

}
