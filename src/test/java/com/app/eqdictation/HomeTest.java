/*
 * Drives the home screen through Robolectric. Each test launches or starts HomeActivity with the
 * Screens helpers, clicks views by id, and checks visibility, button text, typeface or the intent
 * the app handed to startActivity. Screens.click also runs the work posted to the main thread, so
 * the assertion right after a click sees its effects. The "type" extra chooses which section is
 * open at start, and the record footer passes a "previousactivity" code that other screen tests
 * compare against their own.
 */
package com.app.eqdictation;

import static com.app.eqdictation.Screens.click;
import static com.app.eqdictation.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;

/** The home screen's sections, its footer and header, and read more. */
@RunWith(AppTestRunner.class)
public class HomeTest {

	/**
	 * True only for VISIBLE, so INVISIBLE and GONE both count as not shown.
	 */
	private static boolean isShown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void ratesSectionOpensAndClosesFromTheLauncher() {
		Activity home = Screens.launch();
		assertTrue(home instanceof HomeActivity);
		// On a plain launch the rates details start collapsed, so the first click below opens
		// them.
		assertEquals(View.GONE, home.findViewById(R.id.incl_ratesDetails).getVisibility());

		click(home, R.id.home_btnExpandRates);
		// Opening the section shows the container together with its text and its read-more button.
		assertTrue(isShown(home, R.id.incl_ratesDetails) && isShown(home, R.id.home_tvRateDetails)
				&& isShown(home, R.id.home_btnRateDetails));
		assertEquals("-", text(home, R.id.home_btnExpandRates));
		// The sub-header is bold while the section is open; after closing, only the visibility and
		// the "+" label are checked again.
		assertEquals(Typeface.BOLD, ((TextView) home.findViewById(R.id.home_tvSubHeaderRates))
				.getTypeface().getStyle());

		click(home, R.id.home_btnExpandRates);
		assertEquals(View.GONE, home.findViewById(R.id.incl_ratesDetails).getVisibility());
		assertEquals("+", text(home, R.id.home_btnExpandRates));
	}

	@Test
	public void typeExtraOpensServicesOrRates() {
		// Type 1 opens all three services sections, and type 2 below opens rates instead; each
		// leaves the other closed.
		Intent intent = new Intent(Screens.app(), HomeActivity.class).putExtra("type", 1);
		Activity home = Screens.start(intent);
		assertTrue(isShown(home, R.id.home_tvInterviewDetails) && isShown(home, R.id.home_tvFocusGroupDetails)
				&& isShown(home, R.id.home_tvTypingDetails));
		assertEquals(View.GONE, home.findViewById(R.id.incl_ratesDetails).getVisibility());
		// the flags follow: the next click closes the section that was opened
		click(home, R.id.home_btnExpandFocusGroup);
		assertEquals(View.GONE, home.findViewById(R.id.home_tvFocusGroupDetails).getVisibility());

		// A new activity built from a new intent, so the clicks above do not carry over to it.
		home = Screens.start(new Intent(Screens.app(), HomeActivity.class).putExtra("type", 2));
		assertTrue(isShown(home, R.id.incl_ratesDetails));
		assertEquals(View.GONE, home.findViewById(R.id.home_tvInterviewDetails).getVisibility());
	}

	@Test
	public void headerAndFooterOpenTheirScreens() {
		Activity home = Screens.launch();
		click(home, R.id.header_btnMenu);
		Screens.next(MenuActivity.class);
		// The started intents are taken in order, so the menu's intent must be consumed before the
		// footer intents are checked.
		click(home, R.id.footer_rlOrganize);
		Screens.next(MainActivity.class);
		click(home, R.id.footer_rlRecord);
		Intent record = Screens.nextIntent();
		assertEquals(RecordActivity.class.getName(), record.getComponent().getClassName());
		// Home sends 0; the menu sends 2 and rates sends 4.
		assertEquals(0, record.getIntExtra("previousactivity", -1));
		// Going to the recorder finishes home, and only this footer's case checks that.
		assertTrue(home.isFinishing());
	}

	@Test
	public void readMoreOpensThePageAndBackClosesIt() {
		Activity home = Screens.launch();
		// The read-more button sits inside the interview section, so the section is expanded
		// first.
		click(home, R.id.home_btnExpandInterviewTranscript);
		click(home, R.id.home_btnInterviewDetails);
		WebPageActivity page = Screens.next(WebPageActivity.class);
		WebView webView = (WebView) page.findViewById(R.id.webpage_wvLinkOpening);
		assertEquals("http://www.sample-services.example/interviewtranscription.html",
				Shadows.shadowOf(webView).getLastLoadedUrl());
		// On the web page, the header menu button closes the page.
		click(page, R.id.header_btnMenu);
		assertTrue(page.isFinishing());
	}
}
