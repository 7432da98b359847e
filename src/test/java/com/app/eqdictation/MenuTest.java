/*
 * Opens the menu from home's header with no active network and a saved email, then checks what
 * each menu item, header icon and footer button starts. Offline, the menu shows a connection alert
 * and no GCM registration happens. The static NewUploadService.isServiceRunning flag decides
 * whether recording may start. It is reset after every test because static state outlives a single
 * test.
 */
package com.app.eqdictation;

import static com.app.eqdictation.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The menu, reached from home's header, offline so that it does not poll GCM. */
@RunWith(AppTestRunner.class)
public class MenuTest {

	private MenuActivity menu;

	@Before
	public void openMenuOffline() {
		// commit writes synchronously, so the email is in place before the menu is set up.
		Screens.app().getSharedPreferences("EMAIL_PREFS", Context.MODE_PRIVATE).edit()
				.putString("email_id", "saved@example.com").commit();
		Screens.network(null);
		// The preference and the network are set before the launch because the menu reads them as
		// it is set up.
		click(Screens.launch(), R.id.header_btnMenu);
		menu = Screens.next(MenuActivity.class);
	}

	@After
	public void uploadStops() {
		NewUploadService.isServiceRunning = false;
	}

	@Test
	public void offlineAlertAndSavedEmail() {
		assertEquals("Internet Connection Error: Please connect to working Internet connection",
				Screens.lastDialog());
		assertEquals("saved@example.com", Screens.app().getEmail_id());
		// Gives any background registration time to run, so an empty id afterwards shows that none
		// happened.
		Sound.sleep(300); // offline, no registration either
		assertEquals("", com.google.android.gcm.GCMRegistrar.getRegistrationId(menu));
	}

	@Test
	public void itemsAndHeaderOpenTheirScreens() {
		int[] ids = { R.id.menu_llFileList, R.id.menu_llService, R.id.menu_llRates,
				R.id.menu_llContactSupport, R.id.header_ivSearch, R.id.header_ivNotification,
				R.id.footer_rlOrganize };
		Class<?>[] screens = { MainActivity.class, ServiceActivity.class, RatesActivity.class,
				ContactSupportActivity.class, SearchActivity.class, NotificationActivity.class,
				MainActivity.class };
		// ids and screens are parallel arrays. Each click's intent is taken right after the click,
		// which pairs ids[i] with screens[i].
		for (int i = 0; i < ids.length; i++) {
			click(menu, ids[i]);
			assertEquals(screens[i].getName(), Screens.nextIntent().getComponent().getClassName());
		}
	}

	@Test
	public void recordIsRefusedWhileAnUploadRuns() {
		NewUploadService.isServiceRunning = true;
		click(menu, R.id.footer_rlRecord);
		// While an upload runs, no intent is queued and the alert is shown instead.
		assertNull(Screens.nextIntent());
		assertEquals("Sorry: File upload is already in process.Please try after sometime.",
				Screens.lastDialog());

		NewUploadService.isServiceRunning = false;
		click(menu, R.id.footer_rlRecord);
		Intent record = Screens.nextIntent();
		assertEquals(RecordActivity.class.getName(), record.getComponent().getClassName());
		// 2 marks the menu as the screen that the recorder came from.
		assertEquals(2, record.getIntExtra("previousactivity", -1));
	}

	@Test
	public void transcriptsFooterWarns() {
		click(menu, R.id.footer_rlTranscripts);
		// With no file chosen, the transcripts footer only warns and starts nothing.
		assertNull(Screens.nextIntent());
		assertEquals("Warning!: Please select a file you want to transcript", Screens.lastDialog());
	}
}
