/*
 * STAND-IN for the Google Cloud Messaging client library (not served by any registry). It is a
 * plain replacement with only the four members the app calls: register hands out a new
 * registration id at once, as the push service would, and keeps it in the app's preferences.
 * No message is ever pushed.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	/** The registration id, or "" before register. */
	public static String getRegistrationId(Context context) {
		return prefs(context).getString(PROPERTY_REG_ID, "");
	}

	/** Registers the app for the senders: stores a new registration id. */
	public static void register(Context context, String... senderIds) {
		String regId = "APA91-" + UUID.randomUUID().toString().replace("-", "");
		prefs(context).edit().putString(PROPERTY_REG_ID, regId)
				.putBoolean(PROPERTY_ON_SERVER, false).commit();
	}

	/** Whether the app's own server was told of the id; false until it is. */
	public static boolean isRegisteredOnServer(Context context) {
		return prefs(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	/** The real library unregisters its internal receiver here; the stand-in holds none. */
	public static void onDestroy(Context context) {
		System.out.println("GCMRegistrar.onDestroy");
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFERENCES,
				Context.MODE_PRIVATE);
	}
}
