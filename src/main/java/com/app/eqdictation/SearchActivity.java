/*
 * Lists the app's saved files in a search screen and opens the tapped one in PlayerActivity. The
 * file list is read on a background task when the screen is created, and the adapter is built from
 * it once loading ends. Each change to the search box passes its lower-cased text to the adapter's
 * filter. The back button hides the keyboard and closes the screen.
 */
package com.app.eqdictation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.example.adapter.SearchAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class SearchActivity extends Activity {

	EditText etSearch;
	ListView lvFiles;
	ProgressBar pbLoading;
	/**
	 * Filled by the loading task and read by the item click handler to find the tapped file's
	 * path.
	 */
	ArrayList<File> filelist;
	LinearLayout llSearch;
	/**
	 * Stays null until the loading task finishes and builds it.
	 */
	SearchAdapter adapter;
	ImageView ivSearch;
	Button btnCancel,btnMenu;

	Context mContext;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		// keyboard to be closed
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// initialize must run first, because listener attaches handlers to the views it looks up.
		initialize();
		listener();
	}

	private void initialize() {
		btnCancel=(Button)findViewById(R.id.search_btnCancel);
		btnMenu = (Button) findViewById(R.id.header_btnMenu);
		btnMenu.setBackgroundResource(R.drawable.back_button_background);
		etSearch = (EditText) findViewById(R.id.search_et);
		ivSearch = (ImageView) findViewById(R.id.header_ivSearch);
		ivSearch.setVisibility(View.INVISIBLE);
		filelist = new ArrayList<File>();
		pbLoading = (ProgressBar) findViewById(R.id.search_progress_circular);
		lvFiles = (ListView) findViewById(R.id.search_lvFiles);

		llSearch = (LinearLayout) findViewById(R.id.llsearchbar);
		mContext = this;

		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		// Root folder searched, which also holds the "Recorded" folder that Recording writes to.
		path += "/Android/data/com.app.eqdictation/EQ Dictation";
		// Loading runs off the UI thread so a large folder does not block the screen while the
		// progress circle shows.
		new LoadingTask().execute(path);
	}

	private void listener() {
		btnMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSoftwareKeyboardOnClick();
				finish();
			}
		});
		
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Lower-casing with the default locale is done here, so the adapter's filter
				// receives only lower-case text.
				String text = etSearch.getText().toString()
						.toLowerCase(Locale.getDefault());
				adapter.filter(text);
			}
		});

		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSoftwareKeyboardOnClick();

			}
		});
		
		lvFiles.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {

					// The tapped file is taken from filelist by the row position the list view
					// reports.
					String song_pathName = filelist.get(pos).getAbsolutePath();
					Intent intentSearch = new Intent(SearchActivity.this,
							PlayerActivity.class);
					// "SongPath" and "Activity" are the same extras the save dialog sends, here
					// marking this screen as the caller.
					intentSearch.putExtra("SongPath", song_pathName);
					intentSearch.putExtra("Activity", "SearchActivity");
					startActivity(intentSearch);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);

			}
		});
	}

	/*
	 * File loading in background
	 */
	private class LoadingTask extends AsyncTask<String, Void, ArrayList<File>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pbLoading.setVisibility(View.VISIBLE);

		}

		@Override
		protected ArrayList<File> doInBackground(String... params) {

			// Runs on a background thread and replaces the field as well as returning the list.
			filelist = FileHandling.listAllApplicationFiles(params[0]);

			return filelist;
		}

		@Override
		protected void onPostExecute(ArrayList<File> result) {
			super.onPostExecute(result);
			System.out.println("File list size :" + result.size());
			// On the UI thread again, the progress circle is hidden and the search bar shown once
			// there is a list to filter.
			pbLoading.setVisibility(View.INVISIBLE);
			llSearch.setVisibility(View.VISIBLE);
			adapter = new SearchAdapter(mContext, result);
			lvFiles.setAdapter(adapter);
		}
	}

	// To hide the software keyboard
	private void hideSoftwareKeyboardOnClick() {
		// HIDE_NOT_ALWAYS leaves the keyboard open if it was forced shown explicitly.
		InputMethodManager im = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

}
