/*
 * Collects an email, a deadline and a comment, checks them and the network, and then starts
 * NewUploadService and shows that upload's progress. A receiver registered in onCreate and removed
 * in onDestroy handles UPLOAD_PROGRESS broadcasts whose Status extra is start, update or stop.
 * Those broadcasts drive the progress bar, the label and the file name and size. While an upload
 * runs, the proceed button, calendar, search icon, footer and text fields are locked, and a stop
 * broadcast unlocks them. The static NewUploadService.isServiceRunning flag restores the locked
 * view when the screen is rebuilt mid-upload.
 */
package com.app.eqdictation;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseIntArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

/**
 * Class for Transcripts Upload Screen UI of the App.
 * 
 * 
 */
public class TranscriptsUploadActivity extends Activity {
	Button btnProceed, btnMenu;
	RelativeLayout rlFooterRecord, pbLayout;
	EditText etEmail, etComment;
	TextView tvDeadline, pbLabel, tvFileName, tvFileSize;
	ImageView ivCalendar, ivSearch;
	/**
	 * Application object that holds the email, the deadline text and the list of file indices that
	 * this screen reads.
	 */
	GlobalAccess GA;
	/**
	 * Checked by onRelativeClick; it is false while an upload is in progress, so footer navigation
	 * is ignored then.
	 */
	boolean isFooterClickable;
	ProgressBar pbLoading, pbCircularLoader;
	BroadcastReceiver receiver;
	/**
	 * val holds the latest percentage; onReceive writes it and the posted Runnable reads it later.
	 */
	int val, temp;
	/**
	 * The latest progress broadcast, stored at the start of each onReceive.
	 */
	Intent intent;
	long tempval;
	ArrayList<File> filelists;
	/**
	 * Created during construction on the main thread, so posted Runnables run there after the
	 * current onReceive returns.
	 */
	private Handler progressBarHandler = new Handler();
	SparseIntArray index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uploadtranscript);
		// Keeps the soft keyboard hidden when the screen opens, even though the screen starts with
		// editable fields.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		initialize();
		// The receiver uses GA and the progress widgets, so it is created only after initialize
		// has found them.
		createBroadcastReciever();
		listener();
	}

	/**
	 * Broadcast receiver to track file upload progress
	 */
	private void createBroadcastReciever() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.action.update.UPLOAD_PROGRESS");
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				TranscriptsUploadActivity.this.intent = intent;
				String s = intent
						.getStringExtra("Status");

				// Each file counts for 100 units, so tot is the size of the whole job; with 2
				// files tot is 200. With an empty list tot is 0, and the later division gives
				// Infinity or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
				double tot = GA.getFilesIndexToBeUploaded().size() * 100;
				System.out.println("the tot value is" + tot);

				// start shows the progress area at 0, with a preparing label and blank file
				// details; a null or unknown Status changes nothing.
				if ((s != null) && s.equals("start")) {

					pbLayout.setVisibility(View.VISIBLE);
					pbCircularLoader.setVisibility(View.VISIBLE);
					pbLoading.setProgress(0);
					pbLabel.setText("preparing...");
					tvFileName.setText("");
					tvFileSize.setText("");

					System.out.println("TranscriptUploadActivity : " + s);

				} else if ((s != null)
						&& s.equals("stop")) {
					// stop hides the progress area, resets val to 0 and re-enables every control
					// that the proceed path locked.
					pbLayout.setVisibility(View.GONE);
					pbCircularLoader.setVisibility(View.GONE);
					val = 0;
					setInitialButtonStates();
					System.out.println("TranscriptUploadActivity : " + s);

				}

				else if ((s != null) && s.equals("update")) {
					// Converts the sender's running total into a percentage of tot: a value of 150
					// out of a tot of 200 gives 75. The cast truncates, so 99.9 shows as 99.
					val = (int) ((intent.getDoubleExtra(
							"value", 0) / tot) * 100);

					// Runnable for Progressbar handler

					progressBarHandler.post(new Runnable() {

						@Override
						public void run() {

							pbLoading.setProgress(val);

							pbLabel.setText(val + "%");
							tvFileName.setText(intent
									.getStringExtra("filename"));
							tvFileSize.setText(intent
									.getStringExtra("filesize") + " mb");
							// At 100 percent or more the label switches from the number to a
							// waiting text, since the bar is full but no stop has arrived yet.
							if (val >= 100) {

								pbLabel.setText("wait...");
							}

						}
					});

				}
			}

		};
		// This registration is undone only in onDestroy, so the receiver keeps updating the
		// widgets while the activity is stopped but not yet destroyed.
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("***********ONDESTROYED ENTERED***********");
		unregisterReceiver(receiver);
	}

	/**
	 * Method to initialize the widgets
	 */
	private void initialize() {
		rlFooterRecord = (RelativeLayout) findViewById(R.id.footer_rlRecord);
		// GA must be assigned before the GlobalAccess reads below.
		GA = (GlobalAccess) getApplicationContext();

		btnProceed = (Button) findViewById(R.id.uploadmediadialog_btnProceed);
		btnMenu = (Button) findViewById(R.id.header_btnMenu);
		btnMenu.setBackgroundResource(R.drawable.back_button_background);

		etEmail = (EditText) findViewById(R.id.uploadmediadialog_etEmail);

		tvDeadline = (TextView) findViewById(R.id.uploadmediadialog_tvDeadLine);
		// The deadline and email are prefilled from GA only when they are set; otherwise the
		// layout's own text stays.
		if (GA.getCurrentDateAndTime() != null)
			tvDeadline.setText(GA.getCurrentDateAndTime());

		if (GA.getEmail_id() != null)
			etEmail.setText(GA.getEmail_id());

		etComment = (EditText) findViewById(R.id.uploadmediadialog_etComment);

		ivCalendar = (ImageView) findViewById(R.id.uploadmediadialog_ivCalender);

		ivSearch = (ImageView) findViewById(R.id.header_ivSearch);
		ivSearch.setVisibility(View.INVISIBLE);

		pbLoading = (ProgressBar) findViewById(R.id.upload_progress_horizontal);
		pbCircularLoader = (ProgressBar) findViewById(R.id.upload_progress_circular);
		pbLayout = (RelativeLayout) findViewById(R.id.rlProgressLayout);
		pbLabel = (TextView) findViewById(R.id.tvUploadPercent);

		// When the screen is rebuilt during an upload, the progress area is shown and the controls
		// are locked again. Every widget that both state methods touch is found above this point.
		if (NewUploadService.isServiceRunning) {
			pbLayout.setVisibility(View.VISIBLE);
			pbCircularLoader.setVisibility(View.VISIBLE);
			setButtonStatesOnProceed();
		} else {
			setInitialButtonStates();
		}

		tvFileName = (TextView) findViewById(R.id.tvFileName);
		tvFileSize = (TextView) findViewById(R.id.tvFileSize);

	}

	/**
	 * Method to handle UI events
	 */
	private void listener() {
		btnMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Hides the keyboard before finishing, in case one of the text fields has it open.
				InputMethodManager im = (InputMethodManager) getApplicationContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(getWindow().getDecorView()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				finish();
			}
		});

		btnProceed.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (btnProceed.isEnabled()) {
					// The checks run in this order and stop at the first failure: blank email,
					// invalid email, empty deadline, empty comment, then network. The upload
					// starts only when all of them pass.
					if (etEmail.getText().toString().trim().equals("")) {

						DialogMessage.customDialog(
								TranscriptsUploadActivity.this, "Warning!",
								"Please provide your email id", "OK");
					} else if (!new EmailValidator().validate(etEmail.getText()
							.toString().trim()))
						DialogMessage.customDialog(
								TranscriptsUploadActivity.this, "Warning!",
								"Please provide valid email id", "OK");
					else if (tvDeadline.getText().equals(""))
						DialogMessage.customDialog(
								TranscriptsUploadActivity.this, "Warning!",
								"Please provide deadline", "OK");
					else if (etComment.getText().toString().equals(""))
						DialogMessage.customDialog(
								TranscriptsUploadActivity.this, "Warning!",
								"Please provide comments", "OK");
					else if (isNetworkAvailable()) {
						Intent intent = new Intent(TranscriptsUploadActivity.this,NewUploadService.class);
						// The extras carry the text as typed, while the preference saved below
						// holds the trimmed email.
						intent.putExtra("email", etEmail.getText().toString());
						intent.putExtra("deadline", tvDeadline.getText().toString());
						intent.putExtra("comment", etComment.getText().toString());
						// commit writes the email to EMAIL_PREFS synchronously, before the service
						// is started.
						SharedPreferences prefs = getSharedPreferences("EMAIL_PREFS",MODE_PRIVATE);
						SharedPreferences.Editor edit = prefs.edit();
						edit.putString("email_id", etEmail.getText().toString().trim());
						edit.commit();
						Toast.makeText(TranscriptsUploadActivity.this, "Uploading",Toast.LENGTH_SHORT).show();
						// When the static flag says an upload is running, stopService is sent
						// first, and startService is then called with the new extras.
						if(NewUploadService.isServiceRunning)
							stopService(intent);
						startService(intent);
						// Locks the form right away instead of waiting for the start broadcast.
						setButtonStatesOnProceed();
					} else
						DialogMessage.customDialog(TranscriptsUploadActivity.this, "Sorry!","Network is not available", "OK");
				}
			}
		});

		ivCalendar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (ivCalendar.isEnabled()) {
					// The typed email is stored in GA before this screen finishes, so initialize
					// can put it back when the screen is created again.
					GA.setEmail_id(etEmail.getText().toString());
					Intent intent = new Intent(TranscriptsUploadActivity.this,
							CalenderViewActivity.class);
					startActivity(intent);
					finish();
				}

			}
		});

	}

	/**
	 * Method to check for network connectivity
	 * @return
	 */
	private boolean isNetworkAvailable() {

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// True when an active network exists and reports itself available or connected; with no
		// active network it returns false.
		return cm.getActiveNetworkInfo() != null
				&& (cm.getActiveNetworkInfo().isAvailable() || cm
						.getActiveNetworkInfo().isConnected());
	}

	/**
	 * Overridden method that is called when this activity becomes visible.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("************ONSTART ENTERED*************");
	}
	/**
	 * Overridden method that is called when this activity is no longer visible.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("********ONSTOP ENTERED**********");
	}
	/**
	 * Overridden method that is called when this activity regains focus.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("*********RESUME ENTERED***********");
		// Only the progress area is shown here; the controls keep whatever state initialize or the
		// receiver gave them.
		if (NewUploadService.isServiceRunning) {
			pbLayout.setVisibility(View.VISIBLE);
			pbCircularLoader.setVisibility(View.VISIBLE);
		}

	}
	
	/**
	 * Method to handle the UI events of Footer Buttons
	 * @param view
	 */
	public void onRelativeClick(View view) {
		switch (view.getId()) {
		case R.id.footer_rlRecord:
			// Both footer actions are ignored while isFooterClickable is false, which is while an
			// upload has the screen locked.
			if (isFooterClickable) {
				rlFooterRecord.setBackgroundColor(getResources().getColor(
						R.color.hover_color));
				gotoRecordActivity();
			}
			break;
		case R.id.footer_rlOrganize:
			if (isFooterClickable)
				gotoMainActivity();
			break;

		}
	}

	/**
	 * Method to set the button states when user clicks proceed
	 */
	private void setButtonStatesOnProceed() {
		btnProceed.setEnabled(false);
		ivCalendar.setEnabled(false);
		ivSearch.setEnabled(false);
		isFooterClickable = false;
		// setFocusable(false) stops the fields from taking focus. setInitialButtonStates undoes
		// this with setFocusableInTouchMode(true), which also makes the view focusable again.
		etComment.setFocusable(false);
		etEmail.setFocusable(false);
	}

	/**
	 * Method to set button states to initial states
	 */
	private void setInitialButtonStates() {
		btnProceed.setEnabled(true);
		ivCalendar.setEnabled(true);
		ivSearch.setEnabled(true);
		isFooterClickable = true;
		etComment.setFocusableInTouchMode(true);
		etEmail.setFocusableInTouchMode(true);
	}

	/**
	 * Method to goto MainActivity
	 */
	private void gotoMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * Method to goto RecordActivity
	 */
	private void gotoRecordActivity() {
		Intent intent = new Intent(this, RecordActivity.class);
		// Sends 6 under previousactivity, where ServiceActivity sends 3, and then finishes this
		// screen.
		intent.putExtra("previousactivity", 6);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		finish();
	}
	
	/**
	 * Overridden method
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		System.out.println("************ONRESTART ENTERED**************");
	}
	/**
	 * Overridden method
	 */
	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("***************ONPAUSED ENTERED**************");

		// On every pause, the chosen files' index list is handed back to
		// setFilesIndexToBeUploaded.
		GA.setFilesIndexToBeUploaded(GA.getFilesIndexToBeUploaded());
	}

}
