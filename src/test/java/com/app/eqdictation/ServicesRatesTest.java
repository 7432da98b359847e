/*
 * Opens the menu offline, then goes from it to the services and rates screens, checking their
 * sections, read-more links and footers. Read-more buttons pass the page address in a "Url" extra.
 * The services screen uses home's section ids with all sections open, and the rates screen opens
 * with its section shown. Back from services and the header menu on rates both start the menu and
 * finish the screen.
 */
package com.app.eqdictation;

import static com.app.eqdictation.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The services and rates screens, reached from the menu. */
@RunWith(AppTestRunner.class)
public class ServicesRatesTest {

	private MenuActivity menu;

	@Before
	public void openMenuOffline() {
		Screens.network(null);
		click(Screens.launch(), R.id.header_btnMenu);
		menu = Screens.next(MenuActivity.class);
	}

	/**
	 * Returns the raw visibility constant so that assertions can compare it directly.
	 */
	private static int visibility(android.app.Activity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	@Test
	public void servicesOpenToggleReadMoreAndGoBack() {
		click(menu, R.id.menu_llService);
		ServiceActivity services = Screens.next(ServiceActivity.class);
		for (int id : new int[] { R.id.home_tvInterviewDetails, R.id.home_tvFocusGroupDetails,
				R.id.home_tvTypingDetails })
			assertEquals(View.VISIBLE, visibility(services, id));

		// The typing section closes on the first click and opens again on the second.
		click(services, R.id.home_btnExpandTypingFormatting);
		assertEquals(View.GONE, visibility(services, R.id.home_tvTypingDetails));
		click(services, R.id.home_btnExpandTypingFormatting);
		assertEquals(View.VISIBLE, visibility(services, R.id.home_tvTypingDetails));

		click(services, R.id.home_btnFocusGroupDetails);
		assertEquals("http://www.sample-host.example/focus-group-transcription.html",
				Screens.nextIntent().getStringExtra("Url"));

		click(services, R.id.footer_rlTranscripts);
		// As on the menu, the transcripts footer only warns when no file is chosen.
		assertEquals("Warning!: Please select a file you want to transcript", Screens.lastDialog());

		services.onBackPressed();
		// Back does not simply finish; it also starts the menu explicitly.
		Intent back = Screens.nextIntent();
		assertEquals(MenuActivity.class.getName(), back.getComponent().getClassName());
		assertTrue(services.isFinishing());
	}

	@Test
	public void ratesOpenReadMoreFooterAndGoBack() {
		click(menu, R.id.menu_llRates);
		RatesActivity rates = Screens.next(RatesActivity.class);
		assertEquals(View.VISIBLE, visibility(rates, R.id.incl_ratesDetails));
		assertEquals(View.VISIBLE, visibility(rates, R.id.home_tvRateDetails));

		click(rates, R.id.home_btnRateDetails);
		assertEquals("http://www.company-site.example/rates.html",
				Screens.nextIntent().getStringExtra("Url"));

		click(rates, R.id.footer_rlRecord);
		// 4 marks rates as the screen that the recorder came from.
		assertEquals(4, Screens.nextIntent().getIntExtra("previousactivity", -1));

		click(rates, R.id.header_btnMenu);
		assertEquals(MenuActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
		assertTrue(rates.isFinishing());
	}
}
