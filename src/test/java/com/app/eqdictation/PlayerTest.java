/*
 * Records a take with the recorder, saves it, and drives PlayerActivity's buttons and seek bar
 * against Robolectric's media player, reading its position and playing state through the
 * activity's player field. Forward adds 5000 ms and rewind takes it back; previous goes to 0 and
 * last goes to the duration. Idling the main looper advances playback and the timer texts.
 * Utilities supplies the time strings and progress conversions, which are checked on their own at
 * the end.
 */
package com.app.eqdictation;

import static com.app.eqdictation.Screens.click;
import static com.app.eqdictation.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.SeekBar;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** The player, opened on a take saved from the recorder, and the time texts it shows. */
@RunWith(AppTestRunner.class)
public class PlayerTest {

	@Test
	public void playsTheSavedTakeWithAllItsControls() {
		// Sound.install runs before the launch, so it is already in place when the recorder
		// starts.
		Sound.install();
		click(Screens.launch(), R.id.footer_rlRecord);
		RecordActivity recorder = Screens.next(RecordActivity.class);
		click(recorder, R.id.recording_rlRecord);
		// Seven seconds of recording make the duration exceed 6000 ms, which leaves room for the
		// 5000 ms steps.
		Sound.sleep(7000);
		click(recorder, R.id.recording_rlStop);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.customdialog_etBody))
				.setText("Notes");
		ShadowDialog.getLatestDialog().findViewById(R.id.customdialog_btnSave).performClick();
		PlayerActivity player = Screens.next(PlayerActivity.class);

		assertEquals("Notes.wav", text(player, R.id.player_tvTitle));
		assertFalse(player.player.isPlaying()); // opened from the recorder: waits for play
		int total = player.player.getDuration();
		assertTrue(total > 6000);

		click(player, R.id.player_rlPause);
		assertTrue(player.player.isPlaying());
		// Idling 1.5 s advances playback and runs the pending updates, so the current time reads
		// 0:01.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(new Utilities().milliSecondsToTimer(total), text(player, R.id.player_tvTotalTime));
		assertEquals("0:01", text(player, R.id.player_tvCurrentTime));
		SeekBar seekBar = (SeekBar) player.findViewById(R.id.player_seekbar);
		assertTrue(seekBar.getProgress() > 0);

		int position = player.player.getCurrentPosition();
		click(player, R.id.player_rlForward);
		assertEquals(position + 5000, player.player.getCurrentPosition());
		// Rewind undoes forward exactly, because both step 5000 ms from the current position.
		click(player, R.id.player_rlrewind);
		assertEquals(position, player.player.getCurrentPosition());
		click(player, R.id.player_rlPrevious);
		assertEquals(0, player.player.getCurrentPosition());
		assertTrue(player.player.isPlaying());
		// Rewinding at 0 leaves the position at 0 instead of going below it.
		click(player, R.id.player_rlrewind);
		assertEquals(0, player.player.getCurrentPosition());

		click(player, R.id.player_rlPause); // pause
		assertFalse(player.player.isPlaying());
		click(player, R.id.player_rlPause); // resume
		assertTrue(player.player.isPlaying());

		// Progress 50 maps to half the duration once tracking stops and the posted work runs.
		seekBar.setProgress(50);
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		Screens.idle();
		assertEquals(total / 2, player.player.getCurrentPosition());

		click(player, R.id.player_rlLast);
		assertEquals(total, player.player.getCurrentPosition());
		click(player, R.id.player_rlPause); // resume after the end starts over
		assertEquals(0, player.player.getCurrentPosition());

		click(player, R.id.player_rlStop);
		assertFalse(player.player.isPlaying());
		assertEquals(0, player.player.getCurrentPosition());
		// After stop, forward stays disabled until play is pressed again.
		assertFalse(player.findViewById(R.id.player_rlForward).isEnabled());

		// forward past the end plays to completion: only play stays usable
		click(player, R.id.player_rlPause);
		// Two 5000 ms steps from 0 go past the end of the roughly seven-second take, so playback
		// completes.
		click(player, R.id.player_rlForward);
		click(player, R.id.player_rlForward);
		assertFalse(player.player.isPlaying());
		assertFalse(player.findViewById(R.id.player_rlStop).isEnabled());
		assertTrue(player.findViewById(R.id.player_rlPause).isEnabled());
	}

	@Test
	public void controlsOnAFileThatCannotBePreparedDoNothing() {
		Sound.install();
		// 500 ms of data at a .raw path, which the player cannot prepare.
		File raw = Sound.wav("Recorded/record_temp.raw", 500); // listed by the file list, not audio
		PlayerActivity player = Screens.start(new Intent(Screens.app(), PlayerActivity.class)
				.putExtra("SongPath", raw.getPath()).putExtra("Activity", "MainActivity"));
		click(player, R.id.player_rlForward);
		click(player, R.id.player_rlrewind);
		click(player, R.id.player_rlStop);
		// The player is still unprepared and stop is still enabled, so none of the clicks changed
		// anything.
		assertFalse(player.isPrepared);
		assertTrue(player.findViewById(R.id.player_rlStop).isEnabled());
	}

	@Test
	public void timeTextsAndProgress() {
		Utilities utils = new Utilities();
		// Seconds are truncated: 999 ms gives 0:00 and 65000 ms gives 1:05. At 3725000 ms (1 h 2
		// min 5 s) an hour field is added.
		assertEquals("0:00", utils.milliSecondsToTimer(999));
		assertEquals("1:05", utils.milliSecondsToTimer(65000));
		assertEquals("1:02:05", utils.milliSecondsToTimer(3725000));
		// The percentage is current over total times 100, so 1000 of 4000 gives 25; a total of
		// zero gives 0.
		assertEquals(25, utils.getProgressPercentage(1000, 4000));
		assertEquals(0, utils.getProgressPercentage(1000, 0));
		// The reverse conversion: 25 percent of 8000 ms is 2000 ms.
		assertEquals(2000, utils.progressToTimer(25, 8000));
	}
}
