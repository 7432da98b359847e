/*
 * Shows two levels in one ListView: first the folders directly under the app's "EQ Dictation"
 * directory, then the files of the folder that was tapped. isInFolder tells the click handler, the
 * adapter and back which level is on screen. The chosen file positions live in selected, and
 * GlobalAccess holds the same array, so the transcripts upload screen reads the same indexes. The
 * footer's record and transcripts views lead to onRelativeClick.
 */
package com.app.eqdictation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * File list ("Organize"): the app's folders, and the files of the folder the user opens. Files
 * can be played, or chosen and sent on to the transcripts upload screen.
 */
public class MainActivity extends Activity {

	Button btnMenu;
	ImageView ivSearch;
	ListView lvFiles;
	RelativeLayout rlFooterRecord;
	GlobalAccess GA;
	/**
	 * The adapter reads this list directly, so each change to it is followed by
	 * notifyDataSetChanged.
	 */
	ArrayList<File> items = new ArrayList<File>();
	boolean isInFolder;
	// Positions of the chosen files in FileHandling.listAllFilesFromFolder(current folder)
	SparseIntArray selected = new SparseIntArray();
	FileFolderAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initialize();
		listener();
		// The adapter has to be set in initialize before this, because showFolders notifies it.
		showFolders();
	}

	private void initialize() {
		GA = (GlobalAccess) getApplicationContext();
		rlFooterRecord = (RelativeLayout) findViewById(R.id.footer_rlRecord);
		btnMenu = (Button) findViewById(R.id.header_btnMenu);
		ivSearch = (ImageView) findViewById(R.id.header_ivSearch);
		lvFiles = (ListView) findViewById(R.id.main_lvFiles);
		adapter = new FileFolderAdapter();
		lvFiles.setAdapter(adapter);
	}

	private void listener() {
		btnMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoMenuActivity();
			}
		});

		ivSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoSearchActivity();
			}
		});

		lvFiles.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// At the file level a tap plays the file; at the folder level it opens the folder.
				if (isInFolder)
					gotoPlayerActivity(items.get(pos));
				else
					showFiles(items.get(pos));
			}
		});
	}

	/**
	 * The folders below "EQ Dictation" (Recorded, Uploaded).
	 */
	private void showFolders() {
		File root = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/Android/data/com.app.eqdictation/EQ Dictation");
		// mkdirs creates the path on first run; listFiles can still give null if storage cannot be
		// read, which is why the check follows.
		root.mkdirs();
		items.clear();
		File[] entries = root.listFiles();
		if (entries != null) {
			for (File entry : entries) {
				if (entry.isDirectory())
					items.add(entry);
			}
		}
		// listFiles has no fixed order, so the folders are sorted by path, which puts "Recorded"
		// before "Uploaded".
		Collections.sort(items);
		isInFolder = false;
		adapter.notifyDataSetChanged();
	}

	/**
	 * Opens a folder: it becomes the current folder, kept in GlobalAccess and in the preferences
	 * that NewUploadService falls back to, and the choice starts empty.
	 */
	private void showFiles(File folder) {
		GA.setCurrentFolderPath(folder.getAbsolutePath());
		getSharedPreferences("MY_SHARED_PREF", MODE_PRIVATE).edit()
				.putString("current_folder", folder.getAbsolutePath()).commit();
		// Positions from the previous folder would point at other files here, so the choice starts
		// empty, and GlobalAccess gets the new array as well.
		selected = new SparseIntArray();
		GA.setFilesIndexToBeUploaded(selected);
		items.clear();
		items.addAll(FileHandling.listAllFilesFromFolder(folder));
		isInFolder = true;
		adapter.notifyDataSetChanged();
	}

	private void toggleSelection(int pos) {
		// Keys and values are both the position: tapping 0, then 2, then 0 again leaves the single
		// entry 2→2.
		if (selected.indexOfKey(pos) >= 0)
			selected.delete(pos);
		else
			selected.put(pos, pos);
		// Keeps GlobalAccess pointing at this same array.
		GA.setFilesIndexToBeUploaded(selected);
		adapter.notifyDataSetChanged();
	}

	public void onRelativeClick(View view) {
		switch (view.getId()) {
		case R.id.footer_rlRecord:
			// NewUploadService keeps this static flag; recording is refused while an upload is
			// running.
			if (!NewUploadService.isServiceRunning) {
				rlFooterRecord.setBackgroundColor(getResources().getColor(
						R.color.hover_color));
				gotoRecordActivity();
			} else {
				DialogMessage.customDialog(MainActivity.this, "Sorry",
						"File upload is already in process.Please try after sometime.", "OK");
			}
			break;
		case R.id.footer_rlTranscripts:
			// Allowed only at the file level and with at least one mark.
			if (isInFolder && selected.size() > 0) {
				GA.setFilesIndexToBeUploaded(selected);
				gotoTranscriptsUploadActivity();
			} else {
				DialogMessage.customDialog(MainActivity.this, "Warning!",
						"Please select a file you want to transcript", "OK");
			}
			break;
		}
	}

	private void gotoPlayerActivity(File file) {
		Intent intent = new Intent(MainActivity.this, PlayerActivity.class);
		intent.putExtra("SongPath", file.getAbsolutePath());
		intent.putExtra("Activity", "MainActivity");
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	private void gotoTranscriptsUploadActivity() {
		Intent intent = new Intent(MainActivity.this, TranscriptsUploadActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	private void gotoRecordActivity() {
		Intent intent = new Intent(MainActivity.this, RecordActivity.class);
		// 1 identifies this screen to RecordActivity.
		intent.putExtra("previousactivity", 1);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		// Unlike the other screens it opens, this one finishes itself, so it does not stay below
		// the record screen.
		finish();
	}

	private void gotoMenuActivity() {
		Intent intent = new Intent(MainActivity.this, MenuActivity.class);
		// If MenuActivity is already in the task, the activities above it, this one included, are
		// closed and the menu comes forward.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	private void gotoSearchActivity() {
		Intent intent = new Intent(MainActivity.this, SearchActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	public void onBackPressed() {
		// Back from a folder returns to the folder list.
		if (isInFolder)
			showFolders();
		else
			super.onBackPressed();
	}

	private class FileFolderAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position is used as the id, matching the positions that selection stores.
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// A recycled row can come from the other level, so every view below is set again on
			// each call.
			if (view == null)
				view = LayoutInflater.from(MainActivity.this).inflate(
						R.layout.adapter_file_folder, parent, false);
			((TextView) view.findViewById(R.id.adapterfilefolder_tvFileFolderName))
					.setText(items.get(position).getName());
			view.findViewById(R.id.adapterfilefolder_ivFileFolderIcon).setBackgroundResource(
					isInFolder ? R.drawable.audio : R.drawable.folder);
			view.findViewById(R.id.adapterfilefolder_ivInfo).setVisibility(View.INVISIBLE);
			ImageView ivSelected = (ImageView) view.findViewById(R.id.adapterfilefolder_ivSelected);
			ivSelected.setVisibility(isInFolder ? View.VISIBLE : View.GONE);
			// The mark shows whether this position is a key in selected.
			ivSelected.setSelected(selected.indexOfKey(position) >= 0);
			// The listener is replaced on each bind, so a recycled row toggles its new position
			// and not its old one.
			ivSelected.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					toggleSelection(position);
				}
			});
			return view;
		}
	}
}
