package com.app.eqdictation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts screens the way Android does: the launcher from the manifest, and each later screen from
 * the intent that the app handed to startActivity.
 */
public class Screens {

	public static GlobalAccess app() {
		return (GlobalAccess) RuntimeEnvironment.getApplication();
	}

	/** The manifest's launcher activity, found through the package manager. */
	public static Activity launch() {
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		return start(intent);
	}

	/** Builds and shows the activity that the intent names. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) {
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The next activity the app started, which must be of the given class; it is then started. */
	public static <T extends Activity> T next(Class<T> expected) {
		Intent intent = nextIntent();
		if (intent == null || !intent.getComponent().getClassName().equals(expected.getName()))
			throw new AssertionError("expected " + expected.getSimpleName() + " but got " + intent);
		return start(intent);
	}

	public static Intent nextIntent() {
		return shadowOf(app()).getNextStartedActivity();
	}

	/** Sets the active network (null: offline) and returns the one before. */
	public static NetworkInfo network(NetworkInfo network) {
		ConnectivityManager cm = (ConnectivityManager) app()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo before = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(network);
		return before;
	}

	/** Runs what the app posted to the main thread. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Title and message of the dialog shown last, as "title: message". */
	public static String lastDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog == null)
			return null;
		return shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
	}
}
