/*
 * Shows the server's upload notifications for this device as a list of sentences. onCreate binds
 * the views and the back button, creates one NotificationListTask and runs it with the
 * notification link if a network is reported; otherwise a dialog is shown instead. The task posts
 * the device id from GlobalAccess off the main thread. On the main thread, parse appends one
 * sentence per record to lvArrayFileName, and NotificationAdapter then shows one row per sentence.
 * onPause cancels the task, so a reply that arrives after the screen is left is never parsed.
 */
package com.app.eqdictation;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends Activity {
	Button btnMenu;
	ListView lvNotification;

	/**
	 * lvArrayFileName holds the finished row sentences built by parse; the adapter's row count is
	 * its size.
	 */
	ArrayList<String> lvArrayFileName, lvArrayUploadDate;
	LayoutInflater inflater;
	ImageView ivSearch;
	ProgressBar pbLoading;
	GlobalAccess GA;
	TextView tvMessage;
	/**
	 * An AsyncTask instance can be executed only once, so this one serves a single load per
	 * activity instance.
	 */
	NotificationListTask notificationTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);

		initUI();
		listener();

		// Created before loading starts, so onPause always has a task to check and cancel, even
		// when no network meant it never ran.
		notificationTask = new NotificationListTask();

		loadNotificationDetails();
	}

	private void loadNotificationDetails() {
		if (isNetworkAvailable()) {

			notificationTask
					.execute(WebServiceLinks.UPLOADNOTIFICATION_LINK);
		} else {
			DialogMessage.customDialog(NotificationActivity.this, "Sorry!",
					"Network is not available", "OK");
		}
	}

	/**
	 * Expects {"status": ..., "data": [...]}. With status "1", each element of "data" adds one
	 * sentence built from user_email, file and upload_time; any other status shows tvMessage,
	 * with or without "data". A JSONException stops parsing, leaving the rows added so far, and
	 * shows tvMessage.
	 */
	private void parse(String strobj) {

		try {
			JSONObject obj = new JSONObject(strobj);
			String status = obj.getString("status");
			// A non-"1" status shows the no-data message and adds no rows.
			if (!status.equals("1")) {
				tvMessage.setVisibility(View.VISIBLE);
			}
			JSONArray array = obj.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject jobj = array.getJSONObject(i);

				if (status.equals("1")) {
					lvArrayFileName.add(jobj.getString("user_email")
							+ " has successfully uploaded "
							+ jobj.getString("file")
							+ " from this device on "
							+ jobj.getString("upload_time") + ".");

				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			tvMessage.setVisibility(View.VISIBLE);
		}
	}

	private boolean isNetworkAvailable() {

		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, which is checked
		// first; otherwise being either available or connected counts as online.
		return connectivityManager.getActiveNetworkInfo() != null
				&& (connectivityManager.getActiveNetworkInfo().isAvailable() || connectivityManager
						.getActiveNetworkInfo().isConnected());
	}

	private void initUI() {
		btnMenu = (Button) findViewById(R.id.header_btnMenu);
		btnMenu.setBackgroundResource(R.drawable.back_button_background);

		inflater = getLayoutInflater();

		ivSearch = (ImageView) findViewById(R.id.header_ivSearch);
		ivSearch.setVisibility(View.INVISIBLE);

		// Both lists start empty here, so with no reply or a failed parse the adapter reports zero
		// rows.
		lvArrayFileName = new ArrayList<String>();
		lvArrayUploadDate = new ArrayList<String>();

		lvNotification = (ListView) findViewById(R.id.notification_lvNew);
		pbLoading = (ProgressBar) findViewById(R.id.notification_progress_circular);

		GA = (GlobalAccess) getApplicationContext();

		tvMessage = (TextView) findViewById(R.id.tvNoDataFound);
	}

	private void listener() {

		btnMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
	}

	/**
	 * Reads lvArrayFileName from the activity directly. getItem and getItemId return placeholders,
	 * so only getCount and getView drive the list.
	 */
	private class NotificationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return lvArrayFileName.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			ViewHolder holder;

			// A recycled row already carries its ViewHolder as its tag, so findViewById runs only
			// once per inflated row.
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.adapter_notification_list,
						null);

				holder.tvFileName = (TextView) view
						.findViewById(R.id.adapternotification_tvFile);
				view.setTag(holder);

			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.tvFileName.setText(lvArrayFileName.get(position));

			return view;
		}
	}

	static class ViewHolder {
		TextView tvFileName;
		TextView tvUploadedTime;
	}

	private class NotificationListTask extends AsyncTask<String, Void, String> {
		String strMessage;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			pbLoading.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {

			List<NameValuePair> namevaluepair = new ArrayList<NameValuePair>();
			// The only request parameter is the form field device_id, taken from the application
			// object.
			namevaluepair.add(new BasicNameValuePair("device_id", GA
					.getDevice_id()));

			StringBuilder sb = null;
			try {
				sb = HttpMethods.doPost(new UrlEncodedFormEntity(namevaluepair),
						params[0]);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// sb stays null if building the form entity throws or doPost returns null. The task
			// then returns null, and onPostExecute only hides the spinner.
			if (sb != null) {
				strMessage = sb.toString();
				Log.i("Read from server", strMessage);
				return strMessage;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			pbLoading.setVisibility(View.INVISIBLE);

			if (result != null) {
				// parse fills the list on the main thread before the adapter is attached, so the
				// adapter sees every row at once. A null result attaches no adapter and shows no
				// message.
				parse(result);
				lvNotification.setAdapter(new NotificationAdapter());
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// cancel(true) may interrupt the request thread. After cancellation, onCancelled runs
		// instead of onPostExecute, so parse and the adapter are skipped.
		if (!notificationTask.isCancelled()) {
			notificationTask.cancel(true);
		}

	}

}
