package com.app.eqdictation;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows an alert with a title, a message and an OK button. status picks the icon: true for
 * success, false for failure, null for none.
 */
public class AlertDialogManager {

	public void showAlertDialog(Context context, String title, String message, Boolean status) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(title).setMessage(message)
				.setPositiveButton("OK", null);
		if (status != null)
			builder.setIcon(status ? android.R.drawable.ic_dialog_info
					: android.R.drawable.ic_dialog_alert);
		builder.show();
	}
}
