/*
 * Opens the recorder from home's record footer with a Sound tone installed, records for real
 * wall-clock time, and checks the WAV files it writes. A take is written as Audio.wav. The save
 * dialog renames it and opens the player, cancel deletes it, and the cross keeps it so that the
 * next take is merged into Merged_1.wav. tone.fed holds the samples handed to the recorder, so
 * file data can be compared byte for byte. The recorder's own playback, stepping 9000 ms, is
 * checked on the merged file.
 */
package com.app.eqdictation;

import static com.app.eqdictation.Screens.click;
import static com.app.eqdictation.Screens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

/** Recording from home's record footer, the save dialog, recorder playback. */
@RunWith(AppTestRunner.class)
public class RecordingTest {

	/**
	 * Holds the bytes the recorder was fed, which are compared with the file's PCM data.
	 */
	private Sound.Tone tone;
	private RecordActivity recorder;

	@Before
	public void openRecorder() {
		tone = Sound.install();
		click(Screens.launch(), R.id.footer_rlRecord);
		recorder = Screens.next(RecordActivity.class);
	}

	/**
	 * The record button both starts and pauses, so each call toggles it; the sleep is the real
	 * time the take lasts.
	 */
	private void record(long ms) {
		click(recorder, R.id.recording_rlRecord);
		Sound.sleep(ms);
	}

	/**
	 * Stop shows the save dialog, which is returned for the test to answer.
	 */
	private Dialog stop() {
		click(recorder, R.id.recording_rlStop);
		return ShadowDialog.getLatestDialog();
	}

	private static void saveAs(Dialog dialog, String name) {
		((EditText) dialog.findViewById(R.id.customdialog_etBody)).setText(name);
		dialog.findViewById(R.id.customdialog_btnSave).performClick();
		// Idles so that the dialog's checks and any intent they start have finished before the
		// assertions.
		Screens.idle();
	}

	/** Checks the header's sizes against the file and returns the PCM data. */
	private static byte[] wavData(File file) {
		byte[] wav = Sound.read(file);
		assertEquals("RIFF", new String(wav, 0, 4));
		assertEquals("WAVE", new String(wav, 8, 4));
		// The header is 44 bytes: the size at offset 4 is the file length minus 8, and the data
		// size at 40 is the length minus 44. A 100044-byte file gives 100036 and 100000, and the
		// byte rate equals twice the sample rate.
		assertEquals(wav.length - 8, Sound.field(wav, 4));
		assertEquals(Sound.RATE, Sound.field(wav, 24));
		assertEquals(2 * Sound.RATE, Sound.field(wav, 28));
		assertEquals(wav.length - 44, Sound.field(wav, 40));
		return Arrays.copyOfRange(wav, 44, wav.length);
	}

	@Test
	public void recordPauseResumeStopWritesTheTakeAsWav() {
		record(1500);
		click(recorder, R.id.recording_rlRecord); // pause
		// Stop is disabled while recording is paused.
		assertFalse(recorder.findViewById(R.id.recording_rlStop).isEnabled());
		Sound.sleep(300);
		record(1500); // resume
		Screens.idle();
		// Two 1.5 s parts make about 3 s, with the pause not counted; the pattern accepts 1 to 4
		// seconds to allow for timing slack.
		assertTrue(text(recorder, R.id.recording_tvTimer).matches("00:00:0[1-4]"));
		Dialog dialog = stop();
		assertTrue(dialog.isShowing());

		File wav = Sound.recorded("Audio.wav");
		assertEquals(wav.getPath(), Recording.getOutputFilePath());
		byte[] data = wavData(wav);
		// At least 2 s of 2-byte samples, that is 2 × RATE × 2 bytes.
		assertTrue(data.length >= 2 * Sound.RATE * 2);
		// The pause adds no samples, so the data equals exactly what was fed.
		assertArrayEquals(tone.fed.toByteArray(), data); // the samples fed, in order
	}

	@Test
	public void saveDialogChecksTheNameThenRenamesAndOpensThePlayer() throws Exception {
		record(1000);
		Dialog dialog = stop();
		// Warnings come in order: a blank name, a slash, then an existing file; none of them
		// starts the player.
		saveAs(dialog, " ");
		assertEquals("Warning: Please provide a file name", Screens.lastDialog());
		saveAs(dialog, "bad/name");
		assertEquals("Warning: Please provide a valid name", Screens.lastDialog());
		// A file with that name is created first, so the dialog finds the name already taken.
		assertTrue(Sound.recorded("Taken.wav").createNewFile());
		saveAs(dialog, "Taken");
		assertEquals("Warning: This file is already exists", Screens.lastDialog());
		assertNull(Screens.nextIntent());

		saveAs(dialog, "Meeting 1");
		File saved = Sound.recorded("Meeting 1.wav");
		assertTrue(saved.exists() && !Sound.recorded("Audio.wav").exists());
		Intent player = Screens.nextIntent();
		assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals(saved.getPath(), player.getStringExtra("SongPath"));
		// The player is told the recorder opened it, which is why it waits for play.
		assertEquals("RecordActivity", player.getStringExtra("Activity"));
	}

	@Test
	public void cancelDiscardsTheRecording() {
		record(1000);
		stop().findViewById(R.id.customdialog_btnCancel).performClick();
		// Cancel deletes the take and starts nothing.
		assertFalse(Sound.recorded("Audio.wav").exists());
		assertNull(Screens.nextIntent());
	}

	@Test
	public void leavingWhileRecordingStopsAsksThenGoesOn() {
		record(1000);
		// The menu button stops the recording and shows the save dialog; the file exists before it
		// is saved.
		click(recorder, R.id.header_btnMenu);
		assertTrue(Sound.recorded("Audio.wav").exists());
		saveAs(ShadowDialog.getLatestDialog(), "Before menu");
		assertEquals(MenuActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());

		record(1000);
		recorder.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.customdialog_btnCancel).performClick();
		assertFalse(Sound.recorded("Audio.wav").exists());
		Intent home = Screens.nextIntent();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		// Going back from the recorder sends home with type 10.
		assertEquals(10, home.getIntExtra("type", -1));
	}

	@Test
	public void newTakeAfterClosingTheDialogIsMergedThenPlaysBack() {
		record(4800);
		// The cross closes the dialog but keeps Audio.wav, so the next take is added to it.
		stop().findViewById(R.id.customdialog_ivCross).performClick();
		byte[] first = wavData(Sound.recorded("Audio.wav"));
		record(4800);
		stop().findViewById(R.id.customdialog_ivCross).performClick();

		File merged = Sound.recorded("Merged_1.wav");
		assertEquals(merged.getPath(), Recording.getOutputFilePath());
		// Only the merged file is left in the folder.
		assertEquals(1, Sound.recorded("").list().length);
		byte[] data = wavData(merged);
		// Each take lasts 4.8 s, so the merged data holds the first take plus more than 4 s of
		// 2-byte samples.
		assertTrue(data.length > first.length + 4 * Sound.RATE * 2);
		// The first take comes first and is unchanged.
		assertArrayEquals(first, Arrays.copyOf(data, first.length));

		// playback of the merged file: play, pause, resume, next, previous, forward, rewind
		click(recorder, R.id.playback_rlPlay);
		assertTrue(recorder.player.isPlaying());
		click(recorder, R.id.playback_rlPlay);
		assertFalse(recorder.player.isPlaying());
		click(recorder, R.id.playback_rlPlay);
		assertTrue(recorder.player.isPlaying());
		click(recorder, R.id.playback_rlLast);
		// Last jumps to the full duration; previous then returns to 0.
		assertEquals(recorder.player.getDuration(), recorder.player.getCurrentPosition());
		click(recorder, R.id.playback_rlPlay);
		click(recorder, R.id.playback_rlPrevious);
		assertEquals(0, recorder.player.getCurrentPosition());
		click(recorder, R.id.playback_rlPlay);
		click(recorder, R.id.playback_rlrewind);
		// Rewinding near the start is refused with a toast and does not move the position.
		assertEquals("Cannot jump backward 5 seconds", ShadowToast.getTextOfLatestToast());
		int at = recorder.player.getCurrentPosition();
		click(recorder, R.id.playback_rlForward);
		// Forward steps 9000 ms on this screen, not 5000 as in the player.
		assertEquals(at + 9000, recorder.player.getCurrentPosition());
		// Idling 200 ms lets playback move on, so the next rewind is measured from the new
		// position.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		at = recorder.player.getCurrentPosition();
		click(recorder, R.id.playback_rlrewind); // from where playback has got to
		assertEquals(at - 9000, recorder.player.getCurrentPosition());
	}

	@Test
	public void aTakeThatCannotBePreparedIsNotPlayed() {
		// Robolectric's media player throws IOException when it opens Audio.wav, so preparing
		// fails.
		ShadowMediaPlayer.addException(DataSource.toDataSource(Sound.recorded("Audio.wav").getPath()),
				new IOException("unreadable"));
		record(500);
		stop().findViewById(R.id.customdialog_ivCross).performClick();
		click(recorder, R.id.playback_rlPlay);
		assertEquals("Cannot play this recording", ShadowToast.getTextOfLatestToast());
		// After the failure, the record button stays usable.
		assertTrue(recorder.findViewById(R.id.recording_rlRecord).isEnabled());
	}
}
