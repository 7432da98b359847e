/*
 * Checks the three fields on the main thread, then posts them through ContactTask and
 * HttpMethods.doPost and reads the JSON answer's "status" to pick the closing dialog. The email
 * field starts filled from GlobalAccess when an address is known there. Send stays disabled from
 * the moment a request starts until its answer has been handled.
 */
package com.app.eqdictation;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contact & support: sends the user's name, email and message to the service's web server.
 */
public class ContactSupportActivity extends Activity {

	Button btnMenu, btnSend;
	ImageView ivSearch;
	EditText etName, etEmail, etMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contactsupport);
		initialize();
		listener();
	}

	private void initialize() {
		btnMenu = (Button) findViewById(R.id.header_btnMenu);
		btnMenu.setBackgroundResource(R.drawable.back_button_background);
		ivSearch = (ImageView) findViewById(R.id.header_ivSearch);
		ivSearch.setVisibility(View.INVISIBLE);
		etName = (EditText) findViewById(R.id.contact_etName);
		etEmail = (EditText) findViewById(R.id.contact_etEmail);
		etMessage = (EditText) findViewById(R.id.contact_etMessage);
		btnSend = (Button) findViewById(R.id.contact_btnSend);
		// email_id stays null until something stores it in GlobalAccess, so the field is only
		// prefilled after that.
		String email_id = ((GlobalAccess) getApplicationContext()).getEmail_id();
		if (email_id != null)
			etEmail.setText(email_id);
	}

	private void listener() {
		btnMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnSend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = etName.getText().toString().trim();
				String email = etEmail.getText().toString().trim();
				String message = etMessage.getText().toString().trim();
				// Checked in the order of the upload form: the first failure shows a dialog and
				// nothing is sent.
				if (name.equals(""))
					DialogMessage.customDialog(ContactSupportActivity.this, "Warning!",
							"Please provide your name", "OK");
				else if (email.equals(""))
					DialogMessage.customDialog(ContactSupportActivity.this, "Warning!",
							"Please provide your email id", "OK");
				else if (!new EmailValidator().validate(email))
					DialogMessage.customDialog(ContactSupportActivity.this, "Warning!",
							"Please provide valid email id", "OK");
				else if (message.equals(""))
					DialogMessage.customDialog(ContactSupportActivity.this, "Warning!",
							"Please provide your message", "OK");
				else if (!new ConnectionDetector(getApplicationContext()).isConnectingToInternet())
					DialogMessage.customDialog(ContactSupportActivity.this, "Sorry!",
							"Network is not available", "OK");
				else {
					// Send stays disabled until onPostExecute, so repeated taps cannot post the
					// same message twice.
					btnSend.setEnabled(false);
					new ContactTask().execute(name, email, message);
				}
			}
		});
	}

	/**
	 * Posts name, email and message; the answer's status "1" means the server stored them.
	 */
	private class ContactTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			List<NameValuePair> namevaluepair = new ArrayList<NameValuePair>();
			namevaluepair.add(new BasicNameValuePair("name", params[0]));
			namevaluepair.add(new BasicNameValuePair("email", params[1]));
			namevaluepair.add(new BasicNameValuePair("message", params[2]));
			try {
				// doPost never returns null, so toString gives at least ""; only building the form
				// entity can throw here.
				return HttpMethods.doPost(new UrlEncodedFormEntity(namevaluepair),
						WebServiceLinks.CONTACTSUPPORT_LINK).toString();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// An empty result fails JSON parsing in onPostExecute, which ends in the "could not be
			// sent" dialog.
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// Send is enabled again whatever the outcome, before the answer is parsed.
			btnSend.setEnabled(true);
			String status = "";
			try {
				// An empty body, a body that is not JSON, or a missing "status" key each throws,
				// which leaves status "" and leads to the failure dialog.
				status = new JSONObject(result).getString("status");
			} catch (JSONException e) {
				System.out.println("ContactSupportActivity : " + e.toString());
			}
			if (status.equals("1")) {
				// Only the message is cleared on success; name and email stay in place for another
				// message.
				etMessage.setText("");
				DialogMessage.customDialog(ContactSupportActivity.this, "Thank you",
						"Your message has been sent. We will get back to you soon.", "OK");
			} else {
				DialogMessage.customDialog(ContactSupportActivity.this, "Sorry!",
						"Your message could not be sent. Please try again later.", "OK");
			}
		}
	}
}
