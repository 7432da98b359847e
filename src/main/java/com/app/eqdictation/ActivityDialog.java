/*
 * Fills the title and message from the launching intent's "title" and "message" extras and closes
 * itself when OK is tapped, so the upload service only has to put both texts on the intent it
 * starts.
 */
package com.app.eqdictation;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Dialog-styled screen that the upload service opens to tell how the upload ended.
 */
public class ActivityDialog extends Activity {

	TextView tvTitle, tvMessage;
	Button btnOk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog);
		tvTitle = (TextView) findViewById(R.id.dialog_tvTitle);
		tvMessage = (TextView) findViewById(R.id.dialog_tvMessage);
		btnOk = (Button) findViewById(R.id.dialog_btnOk);
		tvTitle.setText(getIntent().getStringExtra("title"));
		tvMessage.setText(getIntent().getStringExtra("message"));
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing returns to whatever screen lay below; no result is handed back.
				finish();
			}
		});
	}
}
