/*
 * Drives the transcripts upload flow under Robolectric: chooseAllFiles walks from the launcher
 * through the file list to the form, and the tests check the form's warnings in order, the
 * deadline round trip through the calendar screen, and whole uploads. For an upload the test
 * builds NewUploadService itself from the intent the form started, then polls the main looper
 * until the app starts its result dialog. The local web server and S3 mock started by StandIns
 * keep what arrived, so the tests compare posts and stored objects with the files left on disk.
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

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The transcripts upload form, the deadline, the upload service. */
@RunWith(AppTestRunner.class)
public class UploadTest {

	@After
	public void uploadStops() {
		// isServiceRunning is a static field, so without this reset its value from one test would
		// carry into the next.
		NewUploadService.isServiceRunning = false;
	}

	/** Home, organize, the Recorded folder, every file chosen, then the transcripts footer. */
	private static TranscriptsUploadActivity chooseAllFiles() {
		// Screens.next builds MainActivity from the intent the launcher recorded and fails if
		// another class was started.
		click(Screens.launch(), R.id.footer_rlOrganize);
		MainActivity files = Screens.next(MainActivity.class);
		ListView list = (ListView) files.findViewById(R.id.main_lvFiles);
		// The loop clicks the selection icon on a view the adapter builds for every row, so every
		// file in the folder ends up chosen.
		shadowOf(list).performItemClick(0);
		for (int i = 0; i < list.getCount(); i++)
			list.getAdapter().getView(i, null, list)
					.findViewById(R.id.adapterfilefolder_ivSelected).performClick();
		click(files, R.id.footer_rlTranscripts);
		return Screens.next(TranscriptsUploadActivity.class);
	}

	/**
	 * Also used on the deadline field, which the tests fill directly instead of going through the
	 * calendar screen.
	 */
	private static void type(TranscriptsUploadActivity form, int id, String text) {
		((TextView) form.findViewById(id)).setText(text);
	}

	private static void proceed(TranscriptsUploadActivity form) {
		// click idles the main looper afterwards, so a dialog or started service is visible to the
		// next assertion.
		click(form, R.id.uploadmediadialog_btnProceed);
	}

	@Test
	public void formWarnsInOrderThenStartsTheUploadAndFollowsIt() {
		Sound.wav("Recorded/A.wav", 500);
		Sound.wav("Recorded/B.wav", 500);
		TranscriptsUploadActivity form = chooseAllFiles();
		proceed(form);
		// Filling one field at a time pins the order of checks: email, email form, deadline,
		// comment, then network. "user@" fails because nothing follows the @.
		assertEquals("Warning!: Please provide your email id", Screens.lastDialog());
		type(form, R.id.uploadmediadialog_etEmail, "user@");
		proceed(form);
		assertEquals("Warning!: Please provide valid email id", Screens.lastDialog());
		type(form, R.id.uploadmediadialog_etEmail, "user@example.com");
		proceed(form);
		assertEquals("Warning!: Please provide deadline", Screens.lastDialog());
		type(form, R.id.uploadmediadialog_tvDeadLine, "15-01-2027");
		proceed(form);
		assertEquals("Warning!: Please provide comments", Screens.lastDialog());
		type(form, R.id.uploadmediadialog_etComment, "Two speakers");
		// With no active network no service may start; the earlier network info is kept and
		// restored before the next proceed.
		android.net.NetworkInfo network = Screens.network(null);
		proceed(form);
		assertEquals("Sorry!: Network is not available", Screens.lastDialog());
		assertNull(shadowOf(Screens.app()).getNextStartedService());

		Screens.network(network);
		proceed(form);
		// The extras carry the form's values, the email is saved in EMAIL_PREFS, and proceed stays
		// disabled until a stop broadcast arrives.
		Intent service = shadowOf(Screens.app()).getNextStartedService();
		assertEquals(NewUploadService.class.getName(), service.getComponent().getClassName());
		assertEquals("user@example.com", service.getStringExtra("email"));
		assertEquals("15-01-2027", service.getStringExtra("deadline"));
		assertEquals("Two speakers", service.getStringExtra("comment"));
		assertEquals("user@example.com", form.getSharedPreferences("EMAIL_PREFS",
				Context.MODE_PRIVATE).getString("email_id", null));
		assertFalse(form.findViewById(R.id.uploadmediadialog_btnProceed).isEnabled());

		// the service's broadcasts: 150 of 2 files x 100 is 75%
		Intent progress = new Intent("com.action.update.UPLOAD_PROGRESS");
		// The test sends the progress broadcasts itself, so the form's receiver is checked without
		// the service running; idle delivers each one before its assertion.
		form.sendBroadcast(new Intent(progress).putExtra("Status", "start"));
		Screens.idle();
		assertEquals(View.VISIBLE, form.findViewById(R.id.rlProgressLayout).getVisibility());
		form.sendBroadcast(new Intent(progress).putExtra("Status", "update").putExtra("value", 150.0)
				.putExtra("filename", "B.wav").putExtra("filesize", "0.01"));
		Screens.idle();
		assertEquals("75%", text(form, R.id.tvUploadPercent));
		assertEquals("B.wav", text(form, R.id.tvFileName));
		form.sendBroadcast(new Intent(progress).putExtra("Status", "stop"));
		Screens.idle();
		assertEquals(View.GONE, form.findViewById(R.id.rlProgressLayout).getVisibility());
		assertTrue(form.findViewById(R.id.uploadmediadialog_btnProceed).isEnabled());
	}

	@Test
	public void calendarSetsTheDeadlineAndKeepsTheTypedEmail() {
		Sound.wav("Recorded/A.wav", 500);
		TranscriptsUploadActivity form = chooseAllFiles();
		type(form, R.id.uploadmediadialog_etEmail, "typed@example.com");
		click(form, R.id.uploadmediadialog_ivCalender);
		// The form finishes itself when opening the calendar, and the calendar's Done starts a
		// fresh form.
		assertTrue(form.isFinishing());
		CalenderViewActivity calendar = Screens.next(CalenderViewActivity.class);
		((DatePicker) calendar.findViewById(R.id.calender_dpDeadline)).updateDate(2027, 0, 15);
		click(calendar, R.id.calender_btnDone);
		form = Screens.next(TranscriptsUploadActivity.class);
		assertEquals("15-01-2027", text(form, R.id.uploadmediadialog_tvDeadLine));
		assertEquals("typed@example.com", text(form, R.id.uploadmediadialog_etEmail));
	}

	/** Fills the form, proceeds, runs the service it starts and returns the dialog it ends with. */
	private static Intent upload(String email, String... uploadPage) throws Exception {
		// start rewrites UPLOAD_LINK each call, which undoes an earlier page swap, so it must run
		// before the loop swaps in a different page.
		StandIns.start();
		for (String page : uploadPage)
			WebServiceLinks.UPLOAD_LINK = WebServiceLinks.UPLOAD_LINK.replace("upload_server_android.php", page);
		TranscriptsUploadActivity form = chooseAllFiles();
		type(form, R.id.uploadmediadialog_etEmail, email);
		type(form, R.id.uploadmediadialog_tvDeadLine, "15-01-2027");
		type(form, R.id.uploadmediadialog_etComment, "Two speakers");
		proceed(form);
		Intent service = shadowOf(Screens.app()).getNextStartedService();
		// Robolectric only records the started service, so the test builds it and calls
		// startCommand to run the upload.
		Robolectric.buildService(NewUploadService.class, service).create().startCommand(0, 1);
		// Up to 600 polls of 100 ms, about a minute; the first activity the app starts is taken as
		// the result dialog.
		for (int i = 0; i < 600; i++) {
			Sound.sleep(100);
			Screens.idle();
			Intent dialog = Screens.nextIntent();
			if (dialog != null) {
				assertEquals(View.GONE, form.findViewById(R.id.rlProgressLayout).getVisibility());
				assertTrue(text(form, R.id.tvFileName).endsWith(".wav"));
				return dialog;
			}
		}
		throw new AssertionError("the upload did not end");
	}

	private static String notified() {
		NotificationManager manager = (NotificationManager) Screens.app()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 1 is read; the tests expect each upload to leave its outcome text there.
		return shadowOf(shadowOf(manager).getNotification(1)).getContentText().toString();
	}

	@Test
	public void uploadStoresMovesPostsAndReportsSuccess() throws Exception {
		File a = Sound.wav("Recorded/A.wav", 500);
		Sound.wav("Recorded/B.wav", 700);
		byte[] bytes = Sound.read(a);
		// The device id makes the server accept the posts; without one it refuses, as the next
		// test shows.
		Screens.app().setDeviceId("device-1");
		// The web server's upload list is shared across tests, so this test's posts start at index
		// before.
		int before = StandIns.start().uploads.size();
		Intent dialog = upload("user@example.com");

		ActivityDialog shown = Screens.start(dialog);
		assertEquals("Successful", text(shown, R.id.dialog_tvTitle));
		assertEquals("The selected file/s have been successfully uploaded and moved to the 'Uploaded' folder in Recording Manager.",
				text(shown, R.id.dialog_tvMessage));
		assertEquals("Upload Complete", notified());
		assertFalse(NewUploadService.isServiceRunning);

		Map<String, String> first = StandIns.web.uploads.get(before);
		Map<String, String> second = StandIns.web.uploads.get(before + 1);
		String nameA = first.get("filename"), nameB = second.get("filename");
		// Each file gets its name plus an underscore, six digits and a time; B's new name reuses
		// A's suffix.
		assertTrue(nameA.matches("A_\\d{6}-\\d\\d:\\d\\d:\\d\\d\\.wav"));
		assertEquals(nameB, "B" + nameA.substring(1));
		// file_count counts down: the first post sends 2, the second sends 1 along with
		// total_file, both names joined by " , " and the form's fields.
		assertEquals("2", first.get("file_count"));
		assertEquals("1", second.get("file_count"));
		assertEquals("2", second.get("total_file"));
		assertEquals(nameA + " , " + nameB, second.get("file"));
		assertEquals("user@example.com", second.get("email"));
		assertEquals("15-01-2027", second.get("dead_line"));
		assertEquals("Two speakers", second.get("comments"));
		assertEquals("device-1", second.get("device_id"));
		assertEquals("android", second.get("device_type"));

		File moved = new File(Sound.root(), "Uploaded/" + nameA);
		// The moved file and the S3 object under the email prefix both keep the original bytes.
		assertArrayEquals(bytes, Sound.read(moved));
		assertFalse(a.exists());
		assertTrue(new File(Sound.root(), "Uploaded/" + nameB).exists());
		assertArrayEquals(bytes, StandIns.s3Get("user@example.com/" + nameA));

		// and the notifications screen lists both for this device
		NotificationActivity notices = NotificationsTest.loaded(
				Screens.start(new Intent(shown, NotificationActivity.class)));
		// Both posts show up on the notifications screen, listed under this device.
		assertEquals(2, notices.lvArrayFileName.size());
		assertTrue(notices.lvArrayFileName.get(1).startsWith("user@example.com has successfully uploaded " + nameB));
	}

	@Test
	public void refusedOrEmptyFilesAreRevertedAndReported() throws Exception {
		// no device id: the server refuses both posts, so both files get their names back and
		// their S3 objects are deleted
		File a = Sound.wav("Recorded/A.wav", 500);
		File b = Sound.wav("Recorded/B.wav", 500);
		Intent dialog = upload("refused@example.com");
		// A refused upload's dialog is read from its intent extras instead of being started.
		assertEquals("Sorry!", dialog.getStringExtra("title"));
		assertEquals("File upload failed", dialog.getStringExtra("message"));
		assertEquals("Upload Failed", notified());
		assertTrue(a.exists() && b.exists());
		// Only the two files remain in Recorded, so no renamed copy was left behind.
		assertEquals(2, a.getParentFile().list().length);
		// The listing keeps the email folder's own key but no object named after A.
		String listing = new String(StandIns.s3Get("?prefix=refused@example.com/"));
		assertTrue(listing.contains("<Key>refused@example.com/</Key>"));
		assertFalse(listing.contains("<Key>refused@example.com/A_"));
		for (Map<String, String> post : StandIns.web.uploads)
			assertFalse(post.get("filename").startsWith("A_"));

		// an empty file: nothing reaches S3, so it is kept with its old name
		Screens.app().setDeviceId("device-2");
		// B is made empty while A stays as it was, so one of the two files gets through.
		assertTrue(b.delete() && b.createNewFile());
		dialog = upload("refused@example.com");
		assertEquals("Successful", dialog.getStringExtra("title"));
		assertEquals("1 files out of 2 have been successfully uploaded", dialog.getStringExtra("message"));
		assertEquals("Upload Partially Complete", notified());
		assertFalse(a.exists());
		assertTrue(b.exists());

		// a reply that isn't JSON (a page the server lacks) confirms nothing: the file gets its name back
		File c = Sound.wav("Recorded/C.wav", 500);
		// With A moved and B deleted, C is the only file left, so the third upload sends just that
		// one.
		assertTrue(b.delete());
		// The swapped page makes the server send back a reply that is not JSON, which counts as a
		// failure.
		dialog = upload("refused@example.com", "missing.php");
		assertEquals("File upload failed", dialog.getStringExtra("message"));
		assertTrue(c.exists());
	}
}
