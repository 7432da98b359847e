/*
 * Shows three collapsible service sections and routes header, footer and read-more taps to other
 * screens. Each section has an expand button, a sub-header that is bold or normal, a details text
 * with clickable links, and a read-more button. onCreate finds the widgets, wires the header back
 * button and then opens every section, so the three expanded flags start true and match what is
 * shown. onExpandButtonClicked flips one flag together with its views, while onRelativeClick and
 * onReadMoreClick pick a destination from the tapped view's id. Moving to the record screen is
 * refused while NewUploadService reports an upload in progress.
 */
package com.app.eqdictation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Class for Service Screen UI of the App.
 * 
 * 
 */
public class ServiceActivity extends Activity {

	ImageView ivSearch;
	TextView tvSubHeaderInterview, tvSubHeaderFocus, tvSubHeaderTyping,
			tvTitleCenter, tvInterviewTranscriptDetails,
			tvFocusGroupDetails, tvTypeAndFormatDetails;
	RelativeLayout rlFooterRecord;
	Button btnExpandInterview, btnExpandFocus, btnExpandTyping,btnReadInterview, btnReadfocus,
			btnReadType,btnMenu;
	/**
	 * There is one flag per section, and each must agree with its section's visibility, because
	 * onExpandButtonClicked picks hide or show from the flag alone, never from the views.
	 */
	boolean isInterviewDetailsExpanded, isTypingDetailsExpanded,
			isFocusGroupDetailsExpanded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service);
		// initialize must run first, because listener and openAllSections use the widget fields it
		// fills and would throw NullPointerException without them.
		initialize();
		listener();
		// Without this call the flags would stay false, so the first tap on any expand button
		// would take the show branch even if that section were already visible.
		openAllSections();
	}

	/**
	 * Method to initialize the widgets
	 */
	private void initialize() {
		rlFooterRecord = (RelativeLayout) findViewById(R.id.footer_rlRecord);

		btnExpandInterview = (Button) findViewById(R.id.home_btnExpandInterviewTranscript);
		btnExpandFocus = (Button) findViewById(R.id.home_btnExpandFocusGroup);
		btnExpandTyping = (Button) findViewById(R.id.home_btnExpandTypingFormatting);
		btnMenu=(Button)findViewById(R.id.header_btnMenu);
		btnMenu.setBackgroundResource(R.drawable.back_button_background);
		
		ivSearch = (ImageView) findViewById(R.id.header_ivSearch);
		ivSearch.setVisibility(View.INVISIBLE);
		
		tvTitleCenter = (TextView) findViewById(R.id.home_tvTitle);
		// The cast requires the title's parent to be a LinearLayout, and any other parent makes it
		// throw ClassCastException. The centring only takes effect once the changed params are
		// written back.
		LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) tvTitleCenter
				.getLayoutParams();
		ll.gravity = Gravity.CENTER;
		tvTitleCenter.setLayoutParams(ll);
		
		btnReadInterview = (Button) findViewById(R.id.home_btnInterviewDetails);
		btnReadfocus = (Button) findViewById(R.id.home_btnFocusGroupDetails);
		btnReadType = (Button) findViewById(R.id.home_btnTypingDetails);
		
		tvInterviewTranscriptDetails = (TextView) findViewById(R.id.home_tvInterviewDetails);
		// LinkMovementMethod lets link spans in the details text respond to taps, and the same is
		// done for all three details views.
		tvInterviewTranscriptDetails.setMovementMethod(LinkMovementMethod.getInstance());
		tvFocusGroupDetails = (TextView) findViewById(R.id.home_tvFocusGroupDetails);
		tvFocusGroupDetails.setMovementMethod(LinkMovementMethod.getInstance());
		tvTypeAndFormatDetails = (TextView) findViewById(R.id.home_tvTypingDetails);
		tvTypeAndFormatDetails.setMovementMethod(LinkMovementMethod.getInstance());
		
		tvSubHeaderInterview = (TextView) findViewById(R.id.home_tvSubHeaderInterview);
		tvSubHeaderFocus = (TextView) findViewById(R.id.home_tvSubHeaderFocus);
		tvSubHeaderTyping = (TextView) findViewById(R.id.home_tvSubHeaderTyping);
	}

	private void listener() {
		btnMenu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoMenuActivity();
				
			}
		});
		
	}

	/**
	 * Method to handle UI events for expanding views.
	 * @param view
	 */
	public void onExpandButtonClicked(View view) {
		// Each case toggles one section. An expanded section has its details and read-more hidden,
		// shows "+" and gets a normal sub-header; a collapsed one is shown, shows "-" and gets a
		// bold sub-header. Ids not listed do nothing.
		switch (view.getId()) {
		case R.id.home_btnExpandInterviewTranscript:
			if (isInterviewDetailsExpanded) {
				detailsFadeOut(tvInterviewTranscriptDetails,btnReadInterview);
				btnExpandInterview.setText("+");
				tvSubHeaderInterview.setTypeface(null, Typeface.NORMAL);
				isInterviewDetailsExpanded = false;
			} else {
				detailsFadeIn(tvInterviewTranscriptDetails,btnReadInterview);
				btnExpandInterview.setText("-");
				tvSubHeaderInterview.setTypeface(null, Typeface.BOLD);
				isInterviewDetailsExpanded = true;
			}
			break;
		case R.id.home_btnExpandFocusGroup:
			if (isFocusGroupDetailsExpanded) {
				detailsFadeOut(tvFocusGroupDetails,btnReadfocus);
				btnExpandFocus.setText("+");
				tvSubHeaderFocus.setTypeface(null, Typeface.NORMAL);
				isFocusGroupDetailsExpanded = false;
			} else {
				detailsFadeIn(tvFocusGroupDetails,btnReadfocus);
				btnExpandFocus.setText("-");
				tvSubHeaderFocus.setTypeface(null, Typeface.BOLD);
				isFocusGroupDetailsExpanded = true;
			}
			break;
		case R.id.home_btnExpandTypingFormatting:
			if (isTypingDetailsExpanded) {
				detailsFadeOut(tvTypeAndFormatDetails,btnReadType);
				btnExpandTyping.setText("+");
				tvSubHeaderTyping.setTypeface(null, Typeface.NORMAL);
				isTypingDetailsExpanded = false;
			} else{
				detailsFadeIn(tvTypeAndFormatDetails,btnReadType);
				btnExpandTyping.setText("-");
				tvSubHeaderTyping.setTypeface(null, Typeface.BOLD);
				isTypingDetailsExpanded = true;
			}
			break;
		}
	}

	/**
	 * Method to make the view invisible
	 * @param tv
	 * @param btn
	 */
	private void detailsFadeOut(TextView tv,Button btn) {
		// GONE rather than INVISIBLE, so the hidden text and button give up their layout space and
		// the sections below move up.
		tv.setVisibility(View.GONE);
		btn.setVisibility(View.GONE);

	}

	/**
	 * Method to make the view visible
	 * @param tv
	 * @param btn
	 */
	private void detailsFadeIn(TextView tv,Button btn) {
		tv.setVisibility(View.VISIBLE);
		btn.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Method to handle UI events for the basket buttons.
	 * @param view
	 */
	public void onRelativeClick(View view) {
		switch (view.getId()) {
		case R.id.footer_rlTranscripts:
			// This footer item never navigates from here; it always shows a warning dialog.
			DialogMessage
					.customDialog(this, "Warning!",
							"Please select a file you want to transcript",
							"OK");
			break;
		case R.id.footer_rlRecord:
			// isServiceRunning is a static flag on NewUploadService, and while it is true
			// recording is blocked with a dialog. Otherwise the footer is tinted with hover_color
			// before leaving.
			if (!NewUploadService.isServiceRunning) {
				rlFooterRecord.setBackgroundColor(getResources().getColor(
						R.color.hover_color));
				gotoRecordActivity();
			}
			else
				DialogMessage
						.customDialog(this, "Sorry",
								"File upload is already in process.Please try after sometime.",
								"OK");
			break;
		case R.id.footer_rlOrganize:
			// Unlike the record path, this one does not finish, so this activity stays on the back
			// stack.
			gotoMainActivity();
			break;
		}
	}

	/**
	 * Method to open the web page for the selected service
	 * @param view
	 */
	public void onReadMoreClick(View view) {
		switch(view.getId()){
		case R.id.home_btnInterviewDetails:
			gotoWebPageActivity("http://www.sample-host.example/interviewtranscription.html");
			// Each case calls overridePendingTransition again after gotoWebPageActivity, which
			// passes the same two animations in the opposite order.
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			break;
	case R.id.home_btnFocusGroupDetails:
		gotoWebPageActivity("http://www.sample-host.example/focus-group-transcription.html");
		overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			break;
	case R.id.home_btnTypingDetails:
		gotoWebPageActivity("http://www.sample-host.example/");	
		overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		break;
		}
	}

	/**
	 * Method to go to Organize Activity
	 */
	private void gotoMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * Method to go to Record Activity
	 */
	private void gotoRecordActivity() {
		Intent intent = new Intent(this, RecordActivity.class);
		// Sends 3 under previousactivity, while TranscriptsUploadActivity sends 6 under the same
		// key, so RecordActivity can tell the two callers apart.
		intent.putExtra("previousactivity", 3);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		finish();
	}

	/**
	 * Method to go to Menu Activity
	 */
	private void gotoMenuActivity() {
		Intent intent = new Intent(this, MenuActivity.class);
		// With FLAG_ACTIVITY_CLEAR_TOP, if a MenuActivity is already in the task, the activities
		// above it are closed and it is brought forward rather than stacked again.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		finish();
	}
	
	/**
	 * Method to go to Webpage Activity
	 * @param url
	 */
	private void gotoWebPageActivity(String url){
		Intent intent=new Intent(this, WebPageActivity.class);
		// WebPageActivity is handed the chosen address under the extra key Url.
		intent.putExtra("Url", url);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_out, R.anim.push_left_in);
		
	}
	/**
	 * Method to open all service sections
	 */
	private void openAllSections(){
		System.out.println("Entered open all sections");
		detailsFadeIn(tvInterviewTranscriptDetails,btnReadInterview);
		btnExpandInterview.setText("-");
		tvSubHeaderInterview.setTypeface(null, Typeface.BOLD);
		isInterviewDetailsExpanded=true;
		
		detailsFadeIn(tvFocusGroupDetails,btnReadfocus);
		btnExpandFocus.setText("-");
		tvSubHeaderFocus.setTypeface(null, Typeface.BOLD);
		isFocusGroupDetailsExpanded=true;
		
		detailsFadeIn(tvTypeAndFormatDetails,btnReadType);
		btnExpandTyping.setText("-");
		tvSubHeaderTyping.setTypeface(null, Typeface.BOLD);
		isTypingDetailsExpanded=true;
		
	}

	/**
	 * Method to handle back button pressed action
	 */
	@Override
	public void onBackPressed() {
		// super.onBackPressed already finishes this activity; gotoMenuActivity then starts
		// MenuActivity with CLEAR_TOP and calls finish again.
		super.onBackPressed();
		gotoMenuActivity();
	}
	
}
