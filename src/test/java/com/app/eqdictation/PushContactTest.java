/*
 * Covers the online menu's GCM registration and the contact form. The registration id is stored
 * under DEVICE_ID and on the application only on a later timer tick, so those tests poll with
 * Sound.sleep. Destroying the menu between ticks must leave nothing stored. The contact test sends
 * through StandIns.web and reads the posted fields from its contacts list. It then stops the
 * server to get the failure message.
 */
package com.app.eqdictation;

import static com.app.eqdictation.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

/** Push registration from the menu, and contact & support. */
@RunWith(AppTestRunner.class)
public class PushContactTest {

	@Test
	public void onlineMenuRegistersAndStoresTheDeviceId() {
		click(Screens.launch(), R.id.header_btnMenu);
		MenuActivity menu = Screens.next(MenuActivity.class);
		String stored = null;
		// the first tick registers, the next one (5 s on) stores the id
		for (int i = 0; i < 150 && !Screens.app().getDevice_id().equals(stored); i++) {
			Sound.sleep(100);
			stored = menu.getSharedPreferences("DEVICE_ID", Context.MODE_PRIVATE)
					.getString("device_id", null);
		}
		assertNotNull(stored);
		// The stored id is the GCM registration id itself.
		assertEquals(GCMRegistrar.getRegistrationId(menu), stored);
		assertEquals(stored, Screens.app().getDevice_id());

		// A message broadcast carrying a price; afterwards the latest wake lock exists and is no
		// longer held.
		menu.sendBroadcast(new Intent("com.app.eqdictation.DISPLAY_MESSAGE").putExtra("price", "1"));
		Screens.idle();
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		assertNotNull(wakeLock);
		assertFalse(wakeLock.isHeld());
	}

	@Test
	public void leavingTheMenuEndsItsPolling() {
		click(Screens.launch(), R.id.header_btnMenu);
		// Built by hand to keep the controller, so that destroy can be called on it.
		ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class,
				Screens.nextIntent()).setup();
		// Waits up to 5 s for the first tick to register.
		for (int i = 0; i < 50 && GCMRegistrar.getRegistrationId(menu.get()).equals(""); i++)
			Sound.sleep(100);
		menu.destroy(); // after the first tick registered, before the next one stores the id
		// Waits longer than the 5 s gap between ticks, so any tick that still ran would have
		// stored the id.
		Sound.sleep(5500);
		assertNull(menu.get().getSharedPreferences("DEVICE_ID", Context.MODE_PRIVATE)
				.getString("device_id", null));
	}

	/**
	 * Fills the three fields, clicks send, then waits up to 5 s (100 × 50 ms) for send to be
	 * enabled again, which marks the request as finished.
	 */
	private static void send(ContactSupportActivity contact, String name, String email, String message) {
		((TextView) contact.findViewById(R.id.contact_etName)).setText(name);
		((TextView) contact.findViewById(R.id.contact_etEmail)).setText(email);
		((TextView) contact.findViewById(R.id.contact_etMessage)).setText(message);
		click(contact, R.id.contact_btnSend);
		for (int i = 0; i < 100 && !contact.findViewById(R.id.contact_btnSend).isEnabled(); i++) {
			Sound.sleep(50);
			Screens.idle();
		}
	}

	@Test
	public void contactChecksTheFieldsThenSendsAndShowsTheAnswer() throws Exception {
		StandIns.start();
		NetworkInfo network = Screens.network(null); // the menu then does not poll GCM
		click(Screens.launch(), R.id.header_btnMenu);
		click(Screens.next(MenuActivity.class), R.id.menu_llContactSupport);
		ContactSupportActivity contact = Screens.next(ContactSupportActivity.class);

		// The checks run in order: name, email, email format, message. Each call fills one more
		// field to reach the next warning, and a message of one space counts as missing.
		send(contact, "", "", "");
		assertEquals("Warning!: Please provide your name", Screens.lastDialog());
		send(contact, "Ann", "", "");
		assertEquals("Warning!: Please provide your email id", Screens.lastDialog());
		send(contact, "Ann", "ann@", "");
		assertEquals("Warning!: Please provide valid email id", Screens.lastDialog());
		send(contact, "Ann", "ann@example.com", " ");
		assertEquals("Warning!: Please provide your message", Screens.lastDialog());
		send(contact, "Ann", "ann@example.com", "Can I send video files?");
		// With every field valid but no network, the network check is reached only after the field
		// checks.
		assertEquals("Sorry!: Network is not available", Screens.lastDialog());

		Screens.network(network);
		// The size before sending is the index of the entry this send adds.
		int before = StandIns.web.contacts.size();
		send(contact, "Ann", "ann@example.com", "Can I send video files?");
		assertEquals("Thank you: Your message has been sent. We will get back to you soon.",
				Screens.lastDialog());
		Map<String, String> stored = StandIns.web.contacts.get(before);
		assertEquals("Ann", stored.get("name"));
		assertEquals("ann@example.com", stored.get("email"));
		assertEquals("Can I send video files?", stored.get("message"));

		// no answer from the server
		StandIns.web.stop();
		StandIns.web = null;
		send(contact, "Ann", "ann@example.com", "Again");
		// Only the start of the message is checked.
		assertTrue(Screens.lastDialog().startsWith("Sorry!: Your message could not be sent."));
	}
}
