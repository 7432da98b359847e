/*
 * Seeds an upload record by calling HttpMethods.doPost on the upload link after StandIns.start(),
 * then opens notifications from the menu and reads the list rows. The device id set on the
 * application decides whose uploads are listed, so switching to an id with no uploads brings up
 * the no-data text. The network is removed only while the menu opens, then restored so the
 * notification screen can fetch. Removing it again produces the network alert.
 */
package com.app.eqdictation;

import static com.app.eqdictation.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The notifications screen, from the menu, against the web service stand-in. */
@RunWith(AppTestRunner.class)
public class NotificationsTest {

	/**
	 * Polls up to 100 times, 50 ms apart (about 5 s), while the progress bar is visible. Each
	 * round runs main-thread work so the fetch result can arrive. The screen is returned whether
	 * or not loading finished.
	 */
	static NotificationActivity loaded(NotificationActivity screen) {
		for (int i = 0; i < 100 && screen.pbLoading.getVisibility() == View.VISIBLE; i++) {
			Sound.sleep(50);
			Screens.idle();
		}
		return screen;
	}

	@Test
	public void listsThisDevicesUploadsOrSaysThereAreNone() throws Exception {
		StandIns.start();
		Screens.app().setDeviceId("device-n1");
		List<NameValuePair> post = new ArrayList<NameValuePair>();
		post.add(new BasicNameValuePair("email", "user@example.com"));
		post.add(new BasicNameValuePair("device_id", "device-n1"));
		post.add(new BasicNameValuePair("filename", "Notes_011226-10:00:00.wav"));
		// Posts the email, device and file fields, so an upload is on record for device-n1.
		HttpMethods.doPost(new UrlEncodedFormEntity(post), WebServiceLinks.UPLOAD_LINK);

		NetworkInfo network = Screens.network(null); // the menu then does not poll GCM
		click(Screens.launch(), R.id.header_btnMenu);
		MenuActivity menu = Screens.next(MenuActivity.class);
		// The network is restored before notifications open, because that screen fetches over it.
		Screens.network(network);
		click(menu, R.id.header_ivNotification);
		NotificationActivity screen = loaded(Screens.next(NotificationActivity.class));
		ListView list = (ListView) screen.findViewById(R.id.notification_lvNew);
		assertEquals(1, list.getCount());
		String row = ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.adapternotification_tvFile)).getText().toString();
		// The date varies, so only its shape is matched; on failure, the row text becomes the
		// assertion message.
		assertTrue(row, row.matches("user@example.com has successfully uploaded Notes_011226-10:00:00.wav"
				+ " from this device on \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\."));
		assertEquals(View.GONE, screen.findViewById(R.id.tvNoDataFound).getVisibility());

		Screens.app().setDeviceId("device-without-uploads");
		// Started directly from an intent rather than by clicking in the menu, so the new device
		// id is used.
		screen = loaded(Screens.start(new Intent(menu, NotificationActivity.class)));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tvNoDataFound).getVisibility());

		Screens.network(null);
		Screens.start(new Intent(menu, NotificationActivity.class));
		assertEquals("Sorry!: Network is not available", Screens.lastDialog());
	}
}
