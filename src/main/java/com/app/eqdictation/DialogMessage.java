package com.app.eqdictation;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A message dialog with a title and one button that closes it.
 */
public class DialogMessage {

	public static void customDialog(Context context, String title, String message, String button) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setCancelable(false).setPositiveButton(button, null).show();
	}
}
