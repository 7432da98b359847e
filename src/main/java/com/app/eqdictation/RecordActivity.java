package com.app.eqdictation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RecordActivity extends Activity implements onDialogAction{
	RelativeLayout start_record,stop_record,play_record,previous_record,next_record,rewind_record,forward_record;
	ImageView ivPlay,ivPause,ivRecordPaused,ivRecordStart;
	ImageView ivSearch,ivNotification;
	int songCurrPos; 
	MediaPlayer player;
	boolean isPlayingPaused,nowPlaying,nowRecording,isRecordingPaused,isPrepared,isToBeAppended,isRecordingStopped;
	int intRecordDuration;
	Button btnMenu;
	Context context;
	int total,n;
	TextView tvTimer;
	TimerTask timerTask;
	Timer ourtimer;
	ExecutorService executor;
	GlobalAccess GA;
	int intPreviousActivity;
	 int intForwardTime = 9000; // 9 sec.
	 int intBackwardTime = 9000; // 9 sec.
	 int intStartTime = 0;
	 int intEndTime = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recording);
		 // The launching intent must carry extras. A missing "previousactivity" key reads as 0,
		 // which back navigation maps to HomeActivity.
		 intPreviousActivity = getIntent().getExtras().getInt("previousactivity");
		initialize();
		setInitialButtonStates();
		listener();	
	}

	private void initialize() {
		btnMenu = (Button)findViewById(R.id.header_btnMenu);	
		context=this;
		start_record =(RelativeLayout)findViewById(R.id.recording_rlRecord);
		stop_record =(RelativeLayout)findViewById(R.id.recording_rlStop);
		play_record =(RelativeLayout)findViewById(R.id.playback_rlPlay);
		previous_record =(RelativeLayout)findViewById(R.id.playback_rlPrevious);
		next_record =(RelativeLayout)findViewById(R.id.playback_rlLast);
		rewind_record =(RelativeLayout)findViewById(R.id.playback_rlrewind);
		forward_record =(RelativeLayout)findViewById(R.id.playback_rlForward);
		GA = (GlobalAccess)getApplicationContext();
		// Must run before any startRecording reads the duration. Each new screen starts its timer
		// at 00:00:00.
		GA.setRecordingDuration(0); // initialize persisted recording duration to Zero here
		ivNotification = (ImageView)findViewById(R.id.header_ivNotification);
		ivNotification.setVisibility(View.VISIBLE);
		ivPlay = (ImageView)findViewById(R.id.recording_ivPlay);
		ivPause = (ImageView)findViewById(R.id.recording_ivPause);
		ivSearch = (ImageView)findViewById(R.id.header_ivSearch);
		ivRecordPaused = (ImageView)findViewById(R.id.recording_ivRecordPause);
		ivRecordStart = (ImageView)findViewById(R.id.recording_ivRecordStart);
		Recording.initialize(context); 
		tvTimer =(TextView)findViewById(R.id.recording_tvTimer);
	}
	
	private void listener() {
		btnMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				gotoMenuActivity();
			}
		});
		
		ivSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoSearchActivity();
			}
		});
		
		start_record.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v.isEnabled()){
					// Pause sets nowRecording false and isRecordingPaused true, so the next click
					// resumes. After stop both are false, so the next click starts a new
					// recording.
					if(nowRecording && !isRecordingPaused){
						pauseRecording();
					}else if(!nowRecording && isRecordingPaused){
						resumeRecording();
					}else{
						startRecording();
					}
				}
				}
		});
		
		stop_record.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v.isEnabled()){
					stopRecording();
				}
			}
		});
		
		play_record.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v.isEnabled()){
					// Same three-way toggle as recording. The completion listener leaves the
					// player paused, so the next click takes resumePlaying.
					if(nowPlaying && !isPlayingPaused){
						pausePlaying();
					}else if(!nowPlaying && isPlayingPaused){
						resumePlaying();
					}else{
						playRecording();
					}}
			}
		});
		
		previous_record.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v.isEnabled()){
					previousRecording();
				}
			}
		});
		next_record.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v.isEnabled()){
					nextRecording();
				}
			}
		});
		rewind_record.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v.isEnabled()){
					rewindRecording();
				}
			}
		});
		
		forward_record.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v.isEnabled()){
					forwardRecording();
				}
			}
		});
		
		ivNotification.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoNotificationActivity();
			}
		});
		
	}


	/**
	 * Method for start recording
	 */
	private void startRecording() {
		setRecordingStatus(true,false);	
		instantiateExecutor();
		// n continues from the persisted duration. It is zero after initialize and holds the
		// stopped total after stopRecording, so a second take keeps counting from there.
		n = GA.getRecordingDuration();  // Get the persisted recording duration here
		startRecordingOnNewThread();
		setButtonStatesOnRecordingStart();
		setButtonImagesOnRecordingStart();
		// Releases a player prepared after an earlier stop and resets isPrepared, so the next play
		// prepares the new output file.
		releasePlayerResources();
		setRecordingStopStatus(false);
		isToBeAppended = false;
	}
	
	/**
	 * Method to pause recording
	 */
	private void pauseRecording() {
		Recording.stopRecording(false);
		stopTimer();
		setRecordingStatus(false,true);
		setButtonImagesOnRecordingPaused();
		setRecordingStopStatus(false);
		// While paused only the record button is enabled, so stop and playback stay unavailable
		// until recording resumes.
		setInitialButtonStates();	
		isToBeAppended = false;
	}

	
	/**
	 * Method to resume recording from pause
	 */
	private void resumeRecording() {
		// No instantiateExecutor here. pauseRecording leaves the executor running, so the one
		// created in startRecording is reused.
		startRecordingOnNewThread();
		setRecordingStatus(true,false);	
		setButtonImagesOnRecordingStart();
		setRecordingStopStatus(false);
		setButtonStatesOnRecordingStart();
		isToBeAppended = false;
	}
	
	
	/**
	 * Method to stop recording
	 */
	private void stopRecording(){
		Recording.stopRecording(true);
		shutdownExecutor();
		// Saved so the next startRecording resumes the counter from this value instead of zero.
		GA.setRecordingDuration(n); // Persist recording duration here
		stopTimer();
		setRecordingStatus(false,false);	
		setButtonStatesOnRecordingStopped();
		setButtonImagesOnRecordingPaused(); 
		setRecordingStopStatus(true);
		SaveRecordingDialog.openSaveRecordingDialog(context, Recording.getOutputFilePath());
		// Prepares playback of the just-written output so the play button, enabled by the stopped
		// states, has a player ready.
		initializePlayer(Recording.getOutputFilePath());
	}
	
	/**
	 * Method to play recording
	 */
	private void playRecording(){
		setButtonStatesOnPlayingStarted();
		// The player is prepared lazily when an earlier release cleared it.
		if(isPrepared == false){
		initializePlayer(Recording.getOutputFilePath());	
		}
		// A recording that can't be prepared is not started, and the stopped states come back.
		if(isPrepared == false){
			setButtonStatesOnRecordingStopped();
			Toast.makeText(getApplicationContext(), "Cannot play this recording",Toast.LENGTH_SHORT).show();
			return;
		}
		player.start();
		setPlayingStatus(true,false);
		setButtonImagesOnPlayingStart();
		}
	
	/**
	 * Method to pause playing 
	 */
	private void pausePlaying() {
	setButtonStatesOnPlayingPaused();
	player.pause();
	setPlayingStatus(false,true);
	setButtonImagesOnPlayingPaused();
	}
	
	/**
	 *Method for resuming playing from pause 
	 */
	private void resumePlaying() {
		setButtonStatesOnPlayingStarted();
		player.start();
		setPlayingStatus(true,false);
		setButtonImagesOnPlayingStart();
	}
	
	/**
	 * Method for previous recording
	 */
	private void previousRecording(){
		// Only acts during active playback. It pauses first, then seeks to the start.
		if(player!=null && isPrepared && nowPlaying){
			player.pause();
			setPlayingStatus(false,true);
			setButtonStatesOnPlayingPaused();
			setButtonImagesOnPlayingPaused();
			player.seekTo(0);
		}
	}

	/**
	 * Method for next recording
	 */
	private void nextRecording(){
		if(player!=null && isPrepared && nowPlaying){
			player.pause();
			setPlayingStatus(false,true);
			setButtonStatesOnPlayingPaused();
			setButtonImagesOnPlayingPaused();
			player.seekTo(total);
		}
	}
	
	/**
	 * Method for rewinding recording
	 */
	private void rewindRecording(){
		if(player!=null && isPrepared && nowPlaying){
				intStartTime = player.getCurrentPosition();
				// Seeks only if the result stays strictly above zero. Example: 12000 ms becomes
				// 3000 ms, but 9000 ms would reach 0, so the toast is shown instead.
				if (intStartTime - intBackwardTime > 0){
					intStartTime = intStartTime - intBackwardTime;
					player.seekTo(intStartTime);
				}else{
					Toast.makeText(getApplicationContext(), "Cannot jump backward 5 seconds",Toast.LENGTH_SHORT).show();
				}
		}
	}
	
	/**
	 * Method for forwarding recording
	 */
	private void forwardRecording(){
		if(player!=null && isPrepared && nowPlaying){
				intStartTime = player.getCurrentPosition();
				// Jumps only while the target does not pass total.
				if(intStartTime + intForwardTime<=total){
					intStartTime = intStartTime + intForwardTime;
					player.seekTo(intStartTime);
				}else{
					Toast.makeText(getApplicationContext(), "Cannot jump forward 5 seconds",Toast.LENGTH_SHORT).show();
				}
		}
	}
	
	/* Recording status section starts here*/
	/**
	 * Method to set current recording status 
	 * @param status whether recording is running
	 * @param pauseStatus whether recording is paused
	 */
	private void setRecordingStatus(boolean status,boolean pauseStatus) {
		nowRecording = status;
		isRecordingPaused = pauseStatus;		
	}
	
	/**
	 * Method set current playing status
	 * @param playStatus whether playback is running
	 * @param playPausedStatus whether playback is paused
	 */
	private void setPlayingStatus(boolean playStatus,boolean playPausedStatus) {
		nowPlaying = playStatus;
		isPlayingPaused = playPausedStatus;		
	}
	
	private boolean isRecording() {
		// isToBeAppended counts as recording, so a cancelled save dialog still routes navigation
		// through the save prompt.
		if(nowRecording || isRecordingPaused || isToBeAppended)
			return true;
		return false;		
	}
		/* recording status section ends here*/
	
	/* Recorder button controlling  section starts here*/
	/**
	 * Method to set initial button states
	 */
	private void setInitialButtonStates(){
		start_record.setEnabled(true);
		stop_record.setEnabled(false);
		play_record.setEnabled(false);
		rewind_record.setEnabled(false);
		forward_record.setEnabled(false);
		previous_record.setEnabled(false);
		next_record.setEnabled(false);
	}
	
	/**
	 * Method to set button states when recording is started
	 */
	private void setButtonStatesOnRecordingStart(){
		start_record.setEnabled(true);
		stop_record.setEnabled(true);
		play_record.setEnabled(false);
		rewind_record.setEnabled(false);
		forward_record.setEnabled(false);
		previous_record.setEnabled(false);
		next_record.setEnabled(false);	
	}
	
	/**
	 * Method to set button images when recordings is started
	 */
	private void setButtonImagesOnRecordingStart(){
		ivRecordStart.setVisibility(View.INVISIBLE);
		ivRecordPaused.setVisibility(View.VISIBLE);	
	}
	
	/**
	 * Method to set button images when recording is paused
	 */
	private void setButtonImagesOnRecordingPaused(){
		ivRecordStart.setVisibility(View.VISIBLE);
		ivRecordPaused.setVisibility(View.INVISIBLE);	
	}
	
	
	/**
	 * Method to set button images when playing is started
	 */
	private void setButtonImagesOnPlayingStart(){
		ivPlay.setVisibility(View.INVISIBLE);
		ivPause.setVisibility(View.VISIBLE);	
	}
	
	/**
	 * Method to set button images when playing is paused
	 */
	private void setButtonImagesOnPlayingPaused(){
		ivPlay.setVisibility(View.VISIBLE);
		ivPause.setVisibility(View.INVISIBLE);	
	}
	
	/**
	 * Method to set button states when recording is stopped
	 */
	private void setButtonStatesOnRecordingStopped(){
		start_record.setEnabled(true);
		stop_record.setEnabled(false);
		play_record.setEnabled(true);
		rewind_record.setEnabled(false);
		forward_record.setEnabled(false);
		previous_record.setEnabled(false);
		next_record.setEnabled(false);	
	}
	
	
	/**
	 * Method to set button states when playing is started
	 */
	private void setButtonStatesOnPlayingStarted(){
		// Recording controls are disabled during playback.
		start_record.setEnabled(false);
		stop_record.setEnabled(false);
		play_record.setEnabled(true);
		rewind_record.setEnabled(true);
		forward_record.setEnabled(true);
		previous_record.setEnabled(true);
		next_record.setEnabled(true);	
	}
	
	/**
	 * Method to set button states when playing is paused
	 */
	private void setButtonStatesOnPlayingPaused(){
		// Paused playback shares the button states of a stopped recording.
		setButtonStatesOnRecordingStopped();	
	}
	
	/**
	 * Method to release player resources
	 */
	private void releasePlayerResources(){
		if(isPrepared && player!=null){
			player.stop();
			player.release();
			player = null;
			isPrepared = false;
		}
	}
	/**
	 * Method to initialize player with the specified filepath
	 * @param filepath path of the audio file to play
	 */
	private void initializePlayer(String filepath){
		// A player left unprepared is released before it is replaced.
		if(player!=null)
			player.release();
		player = new MediaPlayer();
		  player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		  try {
			  player.setDataSource(filepath);
				 player.prepare();
				 // Set only when prepare succeeds. On any caught exception isPrepared stays false
				 // and the player object is kept until the next initializePlayer.
				 isPrepared=true;
				 total = player.getDuration();
			} catch (IllegalArgumentException e) {
				Log.v("exception","no song");
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				Log.v("exception","no song");
			} catch (IOException e) {
				e.printStackTrace();
				Log.v("exception","no song");
			}
		  player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					// On completion the player is rewound to the start and marked paused rather
					// than released, so it stays prepared for replay.
					player.pause();
					player.seekTo(0);
					setPlayingStatus(false,true);
					setButtonStatesOnPlayingPaused();
					setButtonImagesOnPlayingPaused();
				}
			});
							
	}
	
	/* recorder button controlling  section ends here*/
	
	@Override
	public void onBackPressed() {
		if(isRecording()){ // Recording is to be stopped as back button has been pressed
			// Navigation is deferred: the save dialog receives the target intent and starts it
			// after the user responds.
			setPreviousActivityIntent();
			GA.setIsLeavingRecording(true);
		    stopRecordingWhenLeaving();
		}
		else if(!isRecording()){
			releasePlayerResources();
			// Codes 0 to 6 select the return screen. Any other value releases the player but
			// neither starts an activity nor finishes.
			if(intPreviousActivity == 0){
			Intent backTab = new Intent(this,HomeActivity.class);
			backTab.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			backTab.putExtra("type",10);
			startActivity(backTab);
			finish();
			}else if(intPreviousActivity==1){
				Intent backTab = new Intent(this,MainActivity.class);
				startActivity(backTab);
				finish();
			}else if(intPreviousActivity==2){
				Intent backTab = new Intent(this,MenuActivity.class);
				backTab.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(backTab);
				finish();
			}else if(intPreviousActivity==3){
				Intent backTab = new Intent(this,ServiceActivity.class);
				startActivity(backTab);
				finish();
			}else if(intPreviousActivity==4){
				Intent backTab = new Intent(this,RatesActivity.class);
				startActivity(backTab);
				finish();
			}else if(intPreviousActivity==5){
				Intent backTab = new Intent(this,PlayerActivity.class);
				startActivity(backTab);
				finish();
			}else if(intPreviousActivity==6){
				Intent backTab = new Intent(this,TranscriptsUploadActivity.class);
				startActivity(backTab);
				finish();
			}

		}
	}
	/* Methods to handle save recordings dialog starts here */
	/**
	 * Method to stop current recordings and prompt users for saving current recording
	 */
	private void stopRecordingWhenLeaving(){
		// When the save dialog was cancelled, recording is already stopped, so only the dialog is
		// reopened.
		if(!isToBeAppended){
		stopRecording(); 
		}else{
		    SaveRecordingDialog.openSaveRecordingDialog(context, Recording.getOutputFilePath());
		}
	}

	
	private void startTimer(){
		// The handler is bound to the thread calling startTimer (the UI thread here). The
		// TimerTask itself runs on the Timer's own thread and only posts to it.
		final Handler handler = new Handler();
		ourtimer = new Timer();
		timerTask = new TimerTask() {		
			@Override
			public void run() {
				handler.post(new Runnable() {							
					@Override
					public void run() {	
						// Runs on the UI thread through the handler created in startTimer, so
						// tvTimer is only touched there. Example: n = 3725 shows 01:02:05. n is
						// incremented after display, so the first tick shows the starting value.
						int secs = n;
			            int mins = n / 60;
			            secs = secs % 60;
			             
			            int hours = mins/60;
			            mins=mins%60; 
			            tvTimer.setText(String.format("%02d", hours)+":"+String.format("%02d", mins)+":"+String.format("%02d", secs));
						n++;					
					}			
				});			
			}
		};
	    // No initial delay, then one tick per 1000 ms. Each call creates a new Timer, and
	    // stopTimer cancels it with its task.
	    ourtimer.schedule(timerTask, 0, 1000);		
	}
	
	public void stopTimer(){
	      if (timerTask != null) {
	    	  timerTask.cancel();
	    	  timerTask = null;
	    	  ourtimer.cancel();
	      }
	}


	/**
	 * Method to start recording on different thread as required
	 */
	private void startRecordingOnNewThread(){
		executor.execute(new Runnable() {			
			@Override
			public void run() {
				Recording.startRecording(true);
			}
		});
		startTimer();
	}
	
	/**
	 * Method to instantiate the executor
	 */
	private void instantiateExecutor(){
		if(executor==null){
			// A single worker thread keeps successive Recording.startRecording calls in submission
			// order.
			executor = Executors.newSingleThreadExecutor();	
		}
	}
	
	
	/**
	 * Method to shutdown the executor
	 */
	private void shutdownExecutor(){
		if(executor!=null && (!executor.isShutdown())){
			executor.shutdown();
			// Cleared so the next startRecording builds a fresh executor, because a shut-down
			// executor rejects new tasks.
			executor = null;
		}
	}
	/**
	 * Method to pass control for playing current output file recording in Player activity
	 */
	private void gotoPlayerActivity(){
		Intent backTab = new Intent(this,PlayerActivity.class);
		backTab.putExtra("SongPath",Recording.getOutputFilePath());
		startActivity(backTab);
	}
	
	/**
	 * Method to set previous activity intent in case currently back button is hit and recording is supposed to be stopped
	 */
	private void setPreviousActivityIntent(){
		if(intPreviousActivity == 0){
			SaveRecordingDialog.setIntent(createIntent(HomeActivity.class).putExtra("type",10));
			}else if(intPreviousActivity == 1){
			SaveRecordingDialog.setIntent(createIntent(MainActivity.class));
			}else if(intPreviousActivity == 2){
				SaveRecordingDialog.setIntent(createIntent(MenuActivity.class));
			}
			else if(intPreviousActivity == 3){
				SaveRecordingDialog.setIntent(createIntent(ServiceActivity.class));
			}
			else if(intPreviousActivity == 4){
				SaveRecordingDialog.setIntent(createIntent(RatesActivity.class));
			}
			else if(intPreviousActivity == 5){
				SaveRecordingDialog.setIntent(createIntent(PlayerActivity.class,Recording.getOutputFilePath()));
			}
			else if(intPreviousActivity == 6){
				SaveRecordingDialog.setIntent(createIntent(TranscriptsUploadActivity.class));
			}
	}
	
	/**
	 * Method to create an intent for the given class carrying the song path
	 * @param startClass activity class to start
	 * @param path path of the recording
	 * @return the created intent
	 */
	private Intent createIntent(Class<?> startClass,String path){
		Intent intent = new Intent(this,startClass);
		intent.putExtra("SongPath", path);
		return intent;
	}
	
	/**
	 * Method to create an intent for the given class
	 * @param startClass activity class to start
	 * @return the created intent
	 */
	private Intent createIntent(Class<?> startClass){
		Intent intent = new Intent(this,startClass);
		return intent;
	}
	
	/**
	 * Method to go to menu activity
	 */
	private void gotoMenuActivity(){

		 Intent fwd = new Intent(this,MenuActivity.class);
		 fwd.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);				  				 			  				  
    	 if(isRecording()){ // Recording is to be stopped as the screen is being left
    		 // The dialog owns the navigation while recording, so startActivity is skipped on this
    		 // path.
    		 SaveRecordingDialog.setIntent(fwd);
    		 GA.setIsLeavingRecording(true);
    		 stopRecordingWhenLeaving();
 		}
    	 else{
    		 startActivity(fwd);
	    	 overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
    	 }
	}
	
	/**
	 * Method to go to notification activity
	 */
	private void gotoNotificationActivity(){

		 Intent fwd = new Intent(this,NotificationActivity.class);			  				 			  				  
    	 if(isRecording()){ // Recording is to be stopped as the screen is being left
    		 SaveRecordingDialog.setIntent(fwd);
    		 GA.setIsLeavingRecording(true);
    		 stopRecordingWhenLeaving();
 		}
    	 else{
    		 startActivity(fwd);
	    	 overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    	 }
	}
	
	/**
	 * Method to go to search activity
	 */
	private void gotoSearchActivity(){

		 Intent fwd = new Intent(this,SearchActivity.class);			  				 			  				  
    	 if(isRecording()){ // Recording is to be stopped as the screen is being left
    		 SaveRecordingDialog.setIntent(fwd);
    		 GA.setIsLeavingRecording(true);
    		 stopRecordingWhenLeaving();
 		}
    	 else{
    		 startActivity(fwd);
	    	 overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    	 }
	}
	
	private void setRecordingStopStatus(boolean status){
		isRecordingStopped = status;
	}

	@Override
	public void onSaved() {
		// Called after the save dialog closes, so the keyboard opened for it does not stay on
		// screen.
		hideSoftwareKeyboardOnClick();
		isToBeAppended = false;
		
	}

	@Override
	public void onCancelled() {
		hideSoftwareKeyboardOnClick();
		// Marks the stopped recording as unsaved, so leaving the screen reopens the dialog instead
		// of stopping again.
		isToBeAppended = true;	
	}

	@Override
	public void onDiscarded() {
		hideSoftwareKeyboardOnClick();
		ArrayList<String> merged = GA.getFilesToBeMerged();
		// Empties the list of files queued for merging and writes it back to GlobalAccess.
		merged.clear();
		GA.setFilesToBeMerged(merged);
		isToBeAppended = false;
	}	
	
	private void hideSoftwareKeyboardOnClick() {
		InputMethodManager im = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				
	}
	/* Methods to handle save recordings dialog ends here */

}
