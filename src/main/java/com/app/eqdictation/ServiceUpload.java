/*
 * An IntentService that, for each delivered intent, reads its email, deadline and comment string
 * extras.
 */
package com.app.eqdictation;

import android.app.IntentService;
import android.content.Intent;

public class ServiceUpload extends IntentService {

	public ServiceUpload(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		intent.getExtras().getString("email");
		intent.getExtras().getString("deadline");
		intent.getExtras().getString("comment");
		
	}

}
