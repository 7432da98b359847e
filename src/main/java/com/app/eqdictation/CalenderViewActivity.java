package com.app.eqdictation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import java.util.Locale;

/**
 * Deadline picker: the chosen date becomes GlobalAccess's current date and time, and the
 * transcripts upload form opens again with it.
 */
public class CalenderViewActivity extends Activity {

	DatePicker dpDeadline;
	Button btnDone;
	GlobalAccess GA;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calender);
		GA = (GlobalAccess) getApplicationContext();
		dpDeadline = (DatePicker) findViewById(R.id.calender_dpDeadline);
		btnDone = (Button) findViewById(R.id.calender_btnDone);
		btnDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// DatePicker months start at 0.
				GA.setCurrentDateAndTime(String.format(Locale.US, "%02d-%02d-%04d",
						dpDeadline.getDayOfMonth(), dpDeadline.getMonth() + 1,
						dpDeadline.getYear()));
				gotoTranscriptsUploadActivity();
			}
		});
	}

	private void gotoTranscriptsUploadActivity() {
		Intent intent = new Intent(CalenderViewActivity.this, TranscriptsUploadActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		finish();
	}

	@Override
	public void onBackPressed() {
		// The form finished itself when it opened this screen, so back opens it again.
		gotoTranscriptsUploadActivity();
	}
}
