/*
 * Creates audio files in the Recorded and Uploaded folders before each test, then drives the
 * screens through the Screens helpers. The first test walks the file list from the folders into
 * Recorded and checks the choice shared with GlobalAccess and the preferences, then playback and
 * the start of recording. The second opens search from the menu, waits for its listing to arrive,
 * filters it by typed text and plays a result.
 */
package com.app.eqdictation;

import static com.app.eqdictation.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.util.SparseIntArray;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Search and the file list, on files in the app's folders. */
@RunWith(AppTestRunner.class)
public class FileListSearchTest {

	private File b, a, c, uploaded;

	@Before
	public void makeFiles() {
		Sound.install();
		b = Sound.wav("Recorded/b.wav", 2000);
		a = Sound.wav("Recorded/A.wav", 1000);
		c = Sound.wav("Recorded/c.wav", 1000);
		uploaded = Sound.wav("Uploaded/Meeting_011226-10:00:00.wav", 1000);
		// FileHandling's audio list has no ".raw", but the plain folder listing counts every file,
		// which is why Recorded shows 4 rows.
		Sound.wav("Recorded/record_temp.raw", 100);
	}

	private static String rowText(ListView list, int pos) {
		View row = list.getAdapter().getView(pos, null, list);
		return ((TextView) row.findViewById(R.id.adapterfilefolder_tvFileFolderName)).getText().toString();
	}

	private static void tapMark(ListView list, int pos) {
		list.getAdapter().getView(pos, null, list).findViewById(R.id.adapterfilefolder_ivSelected)
				.performClick();
	}

	@Test
	public void fileListOpensFoldersPlaysAndSendsTheChosenFiles() {
		click(Screens.launch(), R.id.footer_rlOrganize);
		MainActivity files = Screens.next(MainActivity.class);
		ListView list = (ListView) files.findViewById(R.id.main_lvFiles);
		// Only the two folders made above sit under the root, and files directly in the root are
		// not listed.
		assertEquals(2, list.getCount());
		assertEquals("Recorded", rowText(list, 0));
		assertEquals("Uploaded", rowText(list, 1));

		click(files, R.id.footer_rlTranscripts); // no file chosen yet
		assertEquals("Warning!: Please select a file you want to transcript", Screens.lastDialog());

		shadowOf(list).performItemClick(0);
		String folder = a.getParentFile().getAbsolutePath();
		assertEquals(folder, Screens.app().getCurrentFolderPath());
		assertEquals(folder, files.getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE)
				.getString("current_folder", null));
		// the listing that the upload service indexes too: files only, by name
		assertEquals(4, list.getCount());
		// Names are compared ignoring case, so "A.wav" comes before "b.wav".
		assertEquals("A.wav", rowText(list, 0));
		assertEquals("b.wav", rowText(list, 1));
		assertEquals(FileHandling.listAllFilesFromFolder(new File(folder)).get(1), b);

		// Marks 0 and 2, then unmarks 0, leaving one entry whose value is 2 (c.wav).
		tapMark(list, 0);
		tapMark(list, 2);
		tapMark(list, 0); // off again
		SparseIntArray chosen = Screens.app().getFilesIndexToBeUploaded();
		assertEquals(1, chosen.size());
		assertEquals(2, chosen.valueAt(0));
		click(files, R.id.footer_rlTranscripts);
		Screens.next(TranscriptsUploadActivity.class);

		// The list still shows Recorded's files after the transcripts screen opens, so row 1 is
		// b.wav.
		shadowOf(list).performItemClick(1);
		PlayerActivity player = Screens.next(PlayerActivity.class);
		assertEquals(b.getAbsolutePath(), player.strSongpath);
		assertTrue(player.player.isPlaying());

		// Inside a folder, back returns to the folder list instead of closing the screen.
		files.onBackPressed(); // back to the folders
		assertEquals("Recorded", rowText(list, 0));
		click(files, R.id.footer_rlRecord);
		// 1 is the value MainActivity puts on the intent to tell RecordActivity where it was
		// started from.
		assertEquals(1, Screens.nextIntent().getIntExtra("previousactivity", -1));
	}

	@Test
	public void searchListsFiltersAndPlays() {
		// Registers the wav type for the MIME lookup that search makes.
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("wav", "audio/x-wav");
		Sound.wav("Recorded/Ann's talk.wav", 500); // a name that gives the MIME lookup no extension
		Screens.network(null);
		click(Screens.launch(), R.id.header_btnMenu);
		click(Screens.next(MenuActivity.class), R.id.header_ivSearch);
		SearchActivity search = Screens.next(SearchActivity.class);
		// Polls up to 100 times, 50 ms apart (about 5 s), running the main looper each time so
		// that the listing, once ready, can set the adapter.
		for (int i = 0; i < 100 && search.adapter == null; i++) {
			Sound.sleep(50);
			Screens.idle();
		}
		assertNotNull(search.adapter);
		ListView list = (ListView) search.findViewById(R.id.search_lvFiles);
		assertEquals(5, list.getCount());
		assertEquals("Ann's talk.wav", rowText(list, 1));

		((EditText) search.findViewById(R.id.search_et)).setText("MEET");
		// "MEET" matches the meeting file despite the different case, so one row is left.
		assertEquals(1, list.getCount());
		assertEquals(uploaded.getName(), rowText(list, 0));
		shadowOf(list).performItemClick(0);
		Intent intent = Screens.nextIntent();
		assertEquals(uploaded.getAbsolutePath(), intent.getStringExtra("SongPath"));
		assertEquals("SearchActivity", intent.getStringExtra("Activity"));
		assertTrue(((PlayerActivity) Screens.start(intent)).player.isPlaying());
		// Playing from search starts no further screen.
		assertNull(Screens.nextIntent());
	}
}
