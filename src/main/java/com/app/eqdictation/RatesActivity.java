/*
 * Shows the rates screen with its details section already open, plus header and footer navigation.
 * onCreate binds the views, sets the back button handler and calls openRate, which makes the rate
 * text, its read-more button and the included rates group visible. Footer and read-more clicks
 * arrive through the public onRelativeClick and onReadMoreClick, which switch on the clicked
 * view's id. The header button and the system back key both go to MenuActivity with CLEAR_TOP and
 * finish this screen.
 */
package com.app.eqdictation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class RatesActivity extends Activity {

	Button btnMenu, btnReadRate;
	TextView tvRates, tvCost, tvSubHeaderRates;
	boolean isRateDetailsExpanded;
	RelativeLayout rlFooterRecord;
	ImageView ivSearch;
	ViewGroup vgRates;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rates);

		initialize();
		listener();

		openRate();

	}

	private void initialize() {

		rlFooterRecord = (RelativeLayout) findViewById(R.id.footer_rlRecord);

		btnMenu = (Button) findViewById(R.id.header_btnMenu);
		btnMenu.setBackgroundResource(R.drawable.back_button_background);

		ivSearch = (ImageView) findViewById(R.id.header_ivSearch);
		ivSearch.setVisibility(View.INVISIBLE);

		btnReadRate = (Button) findViewById(R.id.home_btnRateDetails);
		tvRates = (TextView) findViewById(R.id.home_tvRateDetails);
		// LinkMovementMethod makes links inside the rate text respond to taps.
		tvRates.setMovementMethod(LinkMovementMethod.getInstance());

		tvSubHeaderRates = (TextView) findViewById(R.id.home_tvSubHeaderRates);

		vgRates = (ViewGroup) findViewById(R.id.incl_ratesDetails);
	}

	private void listener() {

		btnMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				gotoMenuActivity();

			}
		});

	}

	/**
	 * Makes both views visible at once; no animation runs.
	 */
	private void detailsFadeIn(TextView tvDetails, Button btnReadMore) {

		tvDetails.setVisibility(View.VISIBLE);
		btnReadMore.setVisibility(View.VISIBLE);

	}

	public void onRelativeClick(View view) {
		switch (view.getId()) {

		case R.id.footer_rlTranscripts:
			DialogMessage.customDialog(RatesActivity.this, "Warning!",
					"Please select a file you want to transcript", "OK");

			break;
		case R.id.footer_rlRecord:
			// NewUploadService.isServiceRunning blocks recording while an upload is in progress.
			// Otherwise the footer item is highlighted before leaving.
			if (!NewUploadService.isServiceRunning) {
				rlFooterRecord.setBackgroundColor(getResources().getColor(
						R.color.hover_color));
				gotoRecordActivity();

			} else {
				DialogMessage
						.customDialog(
								RatesActivity.this,
								"Sorry",
								"File upload is already in process.Please try after sometime.",
								"OK");
			}
			break;

		case R.id.footer_rlOrganize:
			gotoMainActivity();
			break;
		default:
			break;
		}
	}

	public void onReadMoreClick(View view) {
		switch (view.getId()) {
		case R.id.home_btnRateDetails:
			// WebPageActivity receives the address in the Url extra. The transition is applied
			// after the start, and this screen stays open beneath it.
			gotoWebPageActivity("http://www.company-site.example/rates.html");
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;

		default:
			break;
		}
	}

	private void gotoMainActivity() {
		// This path does not call finish, so the rates screen stays on the back stack, unlike the
		// record and menu paths.
		Intent intent = new Intent(RatesActivity.this, MainActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

	}

	private void gotoRecordActivity() {
		Intent intent = new Intent(RatesActivity.this, RecordActivity.class);
		intent.putExtra("previousactivity", 4);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		finish();
	}

	private void gotoMenuActivity() {
		Intent intent = new Intent(RatesActivity.this, MenuActivity.class);
		// With CLEAR_TOP, if MenuActivity is already in the task, the activities above it are
		// removed instead of a new copy being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		finish();
	}

	private void gotoWebPageActivity(String url) {

		Intent intent = new Intent(RatesActivity.this, WebPageActivity.class);
		intent.putExtra("Url", url);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_out, R.anim.push_left_in);
	}

	private void openRate() {

		System.out.println("Entered openRate");
		detailsFadeIn(tvRates, btnReadRate);

		tvSubHeaderRates.setTypeface(null, Typeface.BOLD);
		vgRates.setVisibility(View.VISIBLE);

		tvSubHeaderRates.setTypeface(null, Typeface.BOLD);

		vgRates.setVisibility(View.VISIBLE);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back lands on MenuActivity with the same right-push animation as the header button.
		gotoMenuActivity();
	}
}
