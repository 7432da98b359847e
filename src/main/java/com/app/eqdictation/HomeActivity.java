/*
 * Runs the home screen, which has four collapsible sections: interview, focus group, typing and
 * rates. Each section has an expand button, a details text, a read-more button and a subheader.
 * One boolean flag per section records whether it is open. The click handlers toggle a section's
 * views together and flip its flag. onCreate can pre-open sections from the launch intent's "type"
 * extra. The other handlers pick their action by view id and start other activities with a
 * push-left transition.
 */
package com.app.eqdictation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The four isXxxExpanded flags must stay in step with what the views show. The expand handler
 * reads a flag to decide whether the next click opens or closes that section.
 */
public class HomeActivity extends Activity {

	Button btnExpandInterview, btnExpandFocus, btnExpandTyping,
			btnExpandRates, btnMenu;
	Button btnReadInterview, btnReadfocus, btnReadType, btnReadRate;
	RelativeLayout rlFooterRecord;
	TextView tvInterviewTranscriptDetails, tvFocusGroupDetails,
			tvTypeAndFormatDetails, tvRates, tvSubHeaderInterview,
			tvSubHeaderFocus, tvSubHeaderTyping, tvSubHeaderRates;

	ViewGroup vgRates;

	boolean isInterviewDetailsExpanded, isFocusGroupDetailsExpanded,
			isTypingDetailsExpanded, isRateDetailsExpanded;
	/**
	 * Launch mode read from the intent: 1 opens the first three sections, 2 opens rates, and
	 * anything else (including the default 0) leaves all sections closed.
	 */
	int intType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// initialize must run before listener and before the pre-open calls below, because both
		// use the view fields it fills.
		initialize();
		listener();

		if (intType == 1) {
			openAllSections();
		} else if (intType == 2) {
			openRate();
		}

	}

	private void initialize() {

		// The "type" extra is read only when the intent has no action. A launch that carries an
		// action keeps intType at 0, so no section is pre-opened.
		Intent intent = getIntent();
		String action = intent.getAction();
		if (action == null) {
			intType = getIntent().getExtras().getInt("type");
		}
		// footer
		rlFooterRecord = (RelativeLayout) findViewById(R.id.footer_rlRecord);

		// buttons
		btnExpandInterview = (Button) findViewById(R.id.home_btnExpandInterviewTranscript);
		btnExpandFocus = (Button) findViewById(R.id.home_btnExpandFocusGroup);
		btnExpandTyping = (Button) findViewById(R.id.home_btnExpandTypingFormatting);
		btnExpandRates = (Button) findViewById(R.id.home_btnExpandRates);
		btnMenu = (Button) findViewById(R.id.header_btnMenu);

		btnReadInterview = (Button) findViewById(R.id.home_btnInterviewDetails);
		btnReadfocus = (Button) findViewById(R.id.home_btnFocusGroupDetails);
		btnReadType = (Button) findViewById(R.id.home_btnTypingDetails);
		btnReadRate = (Button) findViewById(R.id.home_btnRateDetails);

		// textviews
		tvInterviewTranscriptDetails = (TextView) findViewById(R.id.home_tvInterviewDetails);
		// LinkMovementMethod makes links inside the details text respond to taps.
		tvInterviewTranscriptDetails.setMovementMethod(LinkMovementMethod
				.getInstance());
		tvFocusGroupDetails = (TextView) findViewById(R.id.home_tvFocusGroupDetails);
		tvFocusGroupDetails.setMovementMethod(LinkMovementMethod.getInstance());
		tvTypeAndFormatDetails = (TextView) findViewById(R.id.home_tvTypingDetails);
		tvTypeAndFormatDetails.setMovementMethod(LinkMovementMethod
				.getInstance());
		tvRates = (TextView) findViewById(R.id.home_tvRateDetails);
		tvRates.setMovementMethod(LinkMovementMethod.getInstance());

		tvSubHeaderInterview = (TextView) findViewById(R.id.home_tvSubHeaderInterview);
		tvSubHeaderFocus = (TextView) findViewById(R.id.home_tvSubHeaderFocus);
		tvSubHeaderTyping = (TextView) findViewById(R.id.home_tvSubHeaderTyping);
		tvSubHeaderRates = (TextView) findViewById(R.id.home_tvSubHeaderRates);

		// viewgroups
		vgRates = (ViewGroup) findViewById(R.id.incl_ratesDetails);

	}

	private void listener() {

		btnMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoMenuActivity();
			}
		});

	}

	/* button click */
	public void onExpandButtonClicked(View view) {
		switch (view.getId()) {

		case R.id.home_btnExpandInterviewTranscript:
			if (isInterviewDetailsExpanded) {
				detailsFadeOut(tvInterviewTranscriptDetails,
						btnReadInterview);
				btnExpandInterview.setText("+");
				tvSubHeaderInterview.setTypeface(null, Typeface.NORMAL);
				isInterviewDetailsExpanded = false;

			} else {
				detailsFadeIn(tvInterviewTranscriptDetails,
						btnReadInterview);
				btnExpandInterview.setText("-");
				tvSubHeaderInterview.setTypeface(null, Typeface.BOLD);
				isInterviewDetailsExpanded = true;
			}

			break;

		case R.id.home_btnExpandFocusGroup:
			if (isFocusGroupDetailsExpanded) {
				detailsFadeOut(tvFocusGroupDetails, btnReadfocus);
				btnExpandFocus.setText("+");
				tvSubHeaderFocus.setTypeface(null, Typeface.NORMAL);
				isFocusGroupDetailsExpanded = false;

			} else {
				detailsFadeIn(tvFocusGroupDetails, btnReadfocus);
				btnExpandFocus.setText("-");
				tvSubHeaderFocus.setTypeface(null, Typeface.BOLD);
				isFocusGroupDetailsExpanded = true;
			}

			break;

		case R.id.home_btnExpandTypingFormatting:
			if (isTypingDetailsExpanded) {
				detailsFadeOut(tvTypeAndFormatDetails, btnReadType);
				btnExpandTyping.setText("+");
				tvSubHeaderTyping.setTypeface(null, Typeface.NORMAL);
				isTypingDetailsExpanded = false;
			} else {
				detailsFadeIn(tvTypeAndFormatDetails, btnReadType);
				btnExpandTyping.setText("-");
				tvSubHeaderTyping.setTypeface(null, Typeface.BOLD);
				isTypingDetailsExpanded = true;
			}

			break;

		// Rates is the only section that also shows or hides the extra rates view group, together
		// with its text and button.
		case R.id.home_btnExpandRates:
			if (isRateDetailsExpanded) {
				detailsFadeOut(tvRates, btnReadRate);
				vgRates.setVisibility(View.GONE);
				btnExpandRates.setText("+");
				tvSubHeaderRates.setTypeface(null, Typeface.NORMAL);
				isRateDetailsExpanded = false;
			} else {
				detailsFadeIn(tvRates, btnReadRate);
				btnExpandRates.setText("-");
				vgRates.setVisibility(View.VISIBLE);
				tvSubHeaderRates.setTypeface(null, Typeface.BOLD);
				isRateDetailsExpanded = true;
			}

			break;

		}
	}

	/**
	 * Makes both views visible at once, with no animation.
	 */
	private void detailsFadeIn(TextView tv, Button btn) {
		tv.setVisibility(View.VISIBLE);
		btn.setVisibility(View.VISIBLE);

	}

	/**
	 * GONE rather than INVISIBLE, so the hidden views give up their layout space and the sections
	 * below move up.
	 */
	private void detailsFadeOut(TextView tv, Button btn) {
		tv.setVisibility(View.GONE);
		btn.setVisibility(View.GONE);
	}

	/**
	 * The record tile is highlighted before leaving. Record is the only footer path that closes
	 * this screen (see gotoRecordActivity).
	 */
	public void onRelativeClick(View view) {
		switch (view.getId()) {
		case R.id.footer_rlRecord:
			rlFooterRecord.setBackgroundColor(getResources().getColor(
					R.color.hover_color));
			gotoRecordActivity();
			break;

		case R.id.footer_rlOrganize:
			gotoMainActivity();
			break;
		}
	}

	/**
	 * Each read-more button opens its own page in WebPageActivity. The transition is applied here
	 * because gotoWebPageActivity sets none.
	 */
	public void onReadMoreClick(View view) {
		switch (view.getId()) {

		case R.id.home_btnInterviewDetails:

			gotoWebPageActivity("http://www.sample-services.example/interviewtranscription.html");
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;

		case R.id.home_btnFocusGroupDetails:

			gotoWebPageActivity("http://www.sample-services.example/focus-group-transcription.html");
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;

		case R.id.home_btnTypingDetails:

			gotoWebPageActivity("http://www.sample-services.example/");
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;

		case R.id.home_btnRateDetails:

			gotoWebPageActivity("http://www.sample-services.example/rates.html");
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;

		}
	}

	private void gotoMainActivity() {
		Intent intent = new Intent(HomeActivity.this, MainActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * Passes 0 as "previousactivity", while MenuActivity passes 2 for the same target. It then
	 * calls finish, so going back from the record screen does not return here.
	 */
	private void gotoRecordActivity() {
		Intent intent = new Intent(HomeActivity.this, RecordActivity.class);
		intent.putExtra("previousactivity",0);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		
		finish();
	}

	private void gotoMenuActivity() {
		Intent intent = new Intent(HomeActivity.this, MenuActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP: if a MenuActivity is already in the task, the activities above
		// it are closed instead of stacking a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	private void gotoWebPageActivity(String url) {
		Intent intent = new Intent(HomeActivity.this, WebPageActivity.class);
		// The page address travels under the "Url" key.
		intent.putExtra("Url", url);
		startActivity(intent);
	}

	/**
	 * Opens the interview, focus group and typing sections but leaves rates closed. Setting each
	 * flag true means the first later click on that section collapses it.
	 */
	private void openAllSections() {
		System.out.println("Entered open all sections");
		detailsFadeIn(tvInterviewTranscriptDetails, btnReadInterview);
		btnExpandInterview.setText("-");
		tvSubHeaderInterview.setTypeface(null, Typeface.BOLD);
		isInterviewDetailsExpanded = true;

		detailsFadeIn(tvFocusGroupDetails, btnReadfocus);
		btnExpandFocus.setText("-");
		tvSubHeaderFocus.setTypeface(null, Typeface.BOLD);
		isFocusGroupDetailsExpanded = true;

		detailsFadeIn(tvTypeAndFormatDetails, btnReadType);
		btnExpandTyping.setText("-");
		tvSubHeaderTyping.setTypeface(null, Typeface.BOLD);
		isTypingDetailsExpanded = true;

	}

	/**
	 * Mirrors the open branch of the rates case in onExpandButtonClicked, including showing the
	 * rates view group.
	 */
	private void openRate() {
		System.out.println("Entered openRate");
		detailsFadeIn(tvRates, btnReadRate);
		btnExpandRates.setText("-");
		tvSubHeaderRates.setTypeface(null, Typeface.BOLD);
		isRateDetailsExpanded = true;
		vgRates.setVisibility(View.VISIBLE);
	}

}
