/*
 * Plays one audio file whose path arrives in the SongPath extra. Controls cover play/pause, stop,
 * jump to start or end, 5-second skips and seekbar dragging. onCreate builds the views, enables
 * every control, prepares a MediaPlayer synchronously and attaches the listeners. It then starts
 * playback at once only when the Activity extra is MainActivity or SearchActivity. isPrepared
 * guards every player call, isPlaying and isPaused decide what the play button does, and
 * isSeekedToEnd makes the next resume restart from zero. A Handler loop refreshes the labels and
 * the seekbar every 100 ms until releasePlayerResources sets the player to null.
 */
package com.app.eqdictation;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

public class PlayerActivity extends Activity {

	Button btnMenu;
	ImageView ivSearch;
	String strSongpath, strActivity;

	RelativeLayout rlStop, rlPlay, rlprevious, rlNext, rlRewind, rlForward;
	ImageView ivPlay, ivPause;

	SeekBar sbPlayerProgressBar;
	File songfile;

	TextView tvPlayerTitle, tvCurrentDurationLabel, tvTotalDurationLabel;

	/**
	 * All start false. isPrepared becomes true only after a successful prepare and false again on
	 * release.
	 */
	boolean isPlaying, isPaused, isPrepared, isSeekedToEnd;

	MediaPlayer player;
	Handler mHandler = new Handler();
	Utilities utils;
	/**
	 * total is the file length in milliseconds, read once after prepare. It stays 0 if preparing
	 * fails, and seekToEnd uses it as the end position.
	 */
	int total, songCurrPos;

	int intForwardTime = 9000;
	int intBackwardTime = 9000;
	int intStartTime = 0;
	int intEndTime = 0;

	int seekForwardTime = 5000; // 5 seconds
	int seekBackwardTime = 5000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_player);

		Intent intent = getIntent();

		// Both extras are dereferenced without checks, so the intent must carry SongPath and
		// Activity.
		strSongpath = intent.getExtras().getString("SongPath");
		strActivity = intent.getExtras().getString("Activity");

		songfile = new File(strSongpath);

		initialize();
		setInitialButtonStates();
		initializePlayer(songfile);
		listener();

		// Any other caller gets the file prepared and waiting for the play button.
		if (strActivity.equals("MainActivity")
				|| strActivity.equals("SearchActivity")) {
			playPlayer();
		}
	}

	// prepare the song for playback
	private void initializePlayer(File file) {
		// The player that initialize made is replaced here, so it is released first.
		player.release();
		player = new MediaPlayer();
		// The stream type has to be set before prepare for MediaPlayer to apply it.
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {

			player.setDataSource(file.getAbsolutePath());
			// prepare blocks the main thread until the file is ready. If it throws, isPrepared
			// stays false and every control method below does nothing.
			player.prepare();
			isPrepared = true;

			String songTitle = file.getName();

			tvPlayerTitle.setText(songTitle);

			total = player.getDuration();

			Toast.makeText(PlayerActivity.this, "Ready to Play",
					Toast.LENGTH_SHORT).show();
		} catch (IllegalArgumentException e) {
			Log.v("exception", "no song");

			e.printStackTrace();

		} catch (IllegalStateException e) {
			e.printStackTrace();
			Log.v("exception", "no song");
		} catch (IOException e) {
			e.printStackTrace();
			Log.v("exception", "no song");

		}
		// A file that can't be prepared still shows its name, and the user is told.
		if (!isPrepared) {
			tvPlayerTitle.setText(file.getName());
			Toast.makeText(PlayerActivity.this, "Cannot play this file", Toast.LENGTH_SHORT).show();
		}
		// A stopped MediaPlayer has to be prepared again before start, which is why prepare
		// follows stop here. isPaused is left unchanged. After uninterrupted playback it is still
		// false, so the next play press goes to playPlayer and restarts the file from its
		// beginning.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				player.stop();
				isPlaying = false;
				try {
					player.prepare();
				} catch (Exception e) {
					e.printStackTrace();
				}
				ivPlay.setVisibility(View.VISIBLE);
				ivPause.setVisibility(View.GONE);
				setButtonStatesOnStopped();
			}
		});
	}

	/**
	 * Update timer on seekbar
	 * */
	public void updateProgressBar() {
		// Each run of mUpdateTimeTask reposts itself, so this single post starts a loop that
		// repeats every 100 ms.
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	/**
	 * Runnable that refreshes the time labels and the seekbar
	 * */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {

			// Once releasePlayerResources sets player to null, the task stops reposting and the
			// loop ends.
			if (player != null) {
				long totalDuration = player.getDuration();
				long currentDuration = player.getCurrentPosition();

				// Displaying Total Duration time

				tvTotalDurationLabel.setText(""
						+ utils.milliSecondsToTimer(totalDuration));
				// Displaying time completed playing
				tvCurrentDurationLabel.setText(""
						+ utils.milliSecondsToTimer(currentDuration));

				// Updating progress bar
				int progress = utils.getProgressPercentage(
						currentDuration, totalDuration);
				// playPlayer sets the seekbar maximum to 100, so this value sits on a 0–100 scale.
				sbPlayerProgressBar.setProgress(progress);

				// Running this again after 100 milliseconds
				mHandler.postDelayed(this, 100);
			}
		}
	};

	private void listener() {

		btnMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});

		ivSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoSearchActivity();

			}
		});

		rlPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Playing leads to pause and paused leads to resume. Any other state, such as a
				// fresh screen or a finished file, goes to playPlayer.
				if (v.isEnabled()) {

					if (isPlaying && !isPaused)
						pausePlaying();
					else if (!isPlaying && isPaused)
						resumePlaying();
					else
						playPlayer();
				}
			}
		});

		rlprevious.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.isEnabled())

					seekToBeginning();

			}
		});

		rlNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.isEnabled())

					seekToEnd();
			}
		});

		rlForward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.isEnabled())
					forward();

			}
		});

		rlRewind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.isEnabled())
					rewind();

			}
		});

		rlStop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (v.isEnabled())
					playerStop();

			}
		});

		sbPlayerProgressBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromTouch) {

					}

					/**
					 * When user starts moving the progress handler
					 * */
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						// remove message Handler from updating progress bar
						mHandler.removeCallbacks(mUpdateTimeTask);
					}

					/**
					 * When user stops moving the progress hanlder
					 * */
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// Tracking already removed the loop when the touch started. If the player
						// is not ready, the method returns and the loop stays off; otherwise the
						// loop restarts after the seek.
						mHandler.removeCallbacks(mUpdateTimeTask);
						if (player == null || !isPrepared)
							return;
						int totalDuration = player.getDuration();
						int currentPosition = utils.progressToTimer(
								sbPlayerProgressBar.getProgress(),
								totalDuration);

						// forward or backward to certain seconds
						player.seekTo(currentPosition);

						// update timer progress again
						updateProgressBar();
					}
				});
	}

	private void initialize() {

		btnMenu = (Button) findViewById(R.id.header_btnMenu);
		btnMenu.setBackgroundResource(R.drawable.back_small);

		ivPlay = (ImageView) findViewById(R.id.player_ivPlay);
		ivPause = (ImageView) findViewById(R.id.player_ivPause);

		ivSearch = (ImageView) findViewById(R.id.header_ivSearch);

		// Exists only so initializePlayer can release a player unconditionally before making the
		// real one.
		player = new MediaPlayer();

		rlStop = (RelativeLayout) findViewById(R.id.player_rlStop);
		rlPlay = (RelativeLayout) findViewById(R.id.player_rlPause);
		rlprevious = (RelativeLayout) findViewById(R.id.player_rlPrevious);
		rlNext = (RelativeLayout) findViewById(R.id.player_rlLast);
		rlRewind = (RelativeLayout) findViewById(R.id.player_rlrewind);
		rlForward = (RelativeLayout) findViewById(R.id.player_rlForward);
		sbPlayerProgressBar = (SeekBar) findViewById(R.id.player_seekbar);

		tvPlayerTitle = (TextView) findViewById(R.id.player_tvTitle);

		// Animating Marquee textview
		tvPlayerTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A marquee scrolls only while its TextView is selected and single-line, so selecting it
		// starts the scrolling.
		tvPlayerTitle.setSelected(true);
		tvPlayerTitle.setSingleLine(true);

		tvCurrentDurationLabel = (TextView) findViewById(R.id.player_tvCurrentTime);
		// Placeholder text shown until the first refresh of the loop.
		tvCurrentDurationLabel.setText("0.00");

		tvTotalDurationLabel = (TextView) findViewById(R.id.player_tvTotalTime);

		utils = new Utilities();
	}

	private void playPlayer() {

		if (player != null && isPrepared) {
			player.start();
			setPlayingStatus(true, false);
			setButtonStatesOnPlaying();
			// The bar restarts at 0 on a 0–100 scale, and the refresh loop moves it to the real
			// position within 100 ms.
			sbPlayerProgressBar.setProgress(0);
			sbPlayerProgressBar.setMax(100);

			// Updating progress bar
			updateProgressBar();

			setButtonImagesOnPlayingStarted();
			Toast.makeText(PlayerActivity.this, "start", Toast.LENGTH_SHORT)
					.show();

		}

	}

	private void pausePlaying() {
		if (player != null && isPrepared) {
			player.pause();
			setButtonStatesOnPaused();
			setPlayingStatus(false, true);
			setButtonImagesOnPlayingPaused();
			Toast.makeText(PlayerActivity.this, "pause", Toast.LENGTH_SHORT)
					.show();
			System.out.println("stop");
		}
	}

	private void playerStop() {
		if (player == null || !isPrepared)
			return;
		// Stops by pausing and seeking to 0 instead of calling stop, so the player stays prepared.
		// The flags say paused, so the next play press resumes from the start. The stopped button
		// states leave only play enabled.
		setButtonImagesOnPlayingPaused();
		setButtonStatesOnStopped();

		player.pause();
		setPlayingStatus(false, true);
		setButtonImagesOnPlayingPaused();
		player.seekTo(0);
		sbPlayerProgressBar.setProgress(0);

	}

	private void resumePlaying() {

		if (player != null && isPrepared) {
			// After seekToEnd, resuming starts the file over rather than playing from its end.
			if (isSeekedToEnd) {
				player.seekTo(0);
				isSeekedToEnd = false;
			}
			setButtonStatesOnPlaying();
			player.start();
			setPlayingStatus(true, false);
			setButtonImagesOnPlayingStarted();

		}

	}

	private void seekToBeginning() {

		if (player != null && isPrepared) {

			player.pause();
			setPlayingStatus(false, true);
			setButtonImagesOnPlayingPaused();
			player.seekTo(0);
			sbPlayerProgressBar.setProgress(0);

			// Because this ends in resumePlaying, jumping to the start always leaves the file
			// playing, even when it was paused.
			resumePlaying();
		}

	}

	private void seekToEnd() {
		if (player != null && isPrepared) {
			player.pause();
			setPlayingStatus(false, true);
			setButtonImagesOnPlayingPaused();

			player.seekTo(total);
			// SeekBar clamps progress to its maximum, so on the 0–100 scale a total of 60000 shows
			// as 100, a full bar.
			sbPlayerProgressBar.setProgress(total);

			isSeekedToEnd = true;
		}

	}

	/**
	 * Skips ahead by seekForwardTime, clamped to the duration. For example, at 57000 of 60000 ms
	 * the target 62000 is too far, so it seeks to 60000.
	 */
	private void forward() {
		if (player == null || !isPrepared)
			return;
		// get current song position
		int currentPosition = player.getCurrentPosition();
		// check if seekForward time is lesser than song duration
		if (currentPosition + seekForwardTime <= player.getDuration()) {
			// forward song
			player.seekTo(currentPosition + seekForwardTime);
		} else {
			// forward to end position
			player.seekTo(player.getDuration());
		}
	}

	/**
	 * Skips back by seekBackwardTime, clamped at zero. For example, at 3000 ms the target is
	 * -2000, so it seeks to 0.
	 */
	private void rewind() {
		if (player == null || !isPrepared)
			return;
		// get current song position
		int currentPosition = player.getCurrentPosition();
		// check if seekBackward time is greater than 0 sec
		if (currentPosition - seekBackwardTime >= 0) {
			// rewind song
			player.seekTo(currentPosition - seekBackwardTime);
		} else {
			// backward to starting position
			player.seekTo(0);
		}
	}

	private void setButtonImagesOnPlayingStarted() {
		ivPlay.setVisibility(View.INVISIBLE);
		ivPause.setVisibility(View.VISIBLE);
	}

	private void setButtonImagesOnPlayingPaused() {

		ivPlay.setVisibility(View.VISIBLE);
		ivPause.setVisibility(View.INVISIBLE);

	}

	// setting initial button states when UI is created
	private void setInitialButtonStates() {
		rlPlay.setEnabled(true);
		rlprevious.setEnabled(true);
		rlNext.setEnabled(true);
		rlRewind.setEnabled(true);
		rlForward.setEnabled(true);
		rlStop.setEnabled(true);
	}

	/**
	 * Only play stays enabled. Each click listener checks isEnabled, so the other controls are
	 * ignored until play is pressed.
	 */
	private void setButtonStatesOnStopped() {

		rlPlay.setEnabled(true);
		rlprevious.setEnabled(false);
		rlNext.setEnabled(false);
		rlRewind.setEnabled(false);
		rlForward.setEnabled(false);
		rlStop.setEnabled(false);
	}

	private void setButtonStatesOnPlaying() {

		rlPlay.setEnabled(true);
		rlprevious.setEnabled(true);
		rlNext.setEnabled(true);
		rlRewind.setEnabled(true);
		rlForward.setEnabled(true);
		rlStop.setEnabled(true);

	}

	private void setButtonStatesOnPaused() {
		rlPlay.setEnabled(true);
		rlprevious.setEnabled(true);
		rlNext.setEnabled(true);
		rlRewind.setEnabled(true);
		rlForward.setEnabled(true);
		rlStop.setEnabled(true);
	}

	/**
	 * isPlaying and isPaused are always set together through this method.
	 */
	private void setPlayingStatus(boolean nowplaying, boolean nowpaused) {
		isPlaying = nowplaying;
		isPaused = nowpaused;
	}

	private void gotoRecordActivity() {
		Intent intent = new Intent(PlayerActivity.this, RecordActivity.class);
		intent.putExtra("previousactivity", 5);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		finish();

	}

	private void gotoSearchActivity() {
		Intent intent = new Intent(PlayerActivity.this, SearchActivity.class);
		startActivity(intent);
		// finish destroys this screen, and onDestroy then releases the player.
		finish();

	}

	/**
	 * Setting player to null stops the refresh loop and makes a second call, as in onBackPressed
	 * followed by onDestroy, do nothing. Only a prepared player is stopped before its release.
	 */
	private void releasePlayerResources() {
		if (player != null) {
			if (isPrepared)
				player.stop();
			player.release();
			player = null;
			isPrepared = false;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs after onBackPressed has already released the player; the null check in
		// releasePlayerResources makes this call a no-op then.
		releasePlayerResources();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		releasePlayerResources();
	}
}
