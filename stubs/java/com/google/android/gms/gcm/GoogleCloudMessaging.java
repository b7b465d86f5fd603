/*
 * Stand-in for Google Cloud Messaging (a push service not had here): the token names this install
 * and stays the same until the app's data is cleared.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class GoogleCloudMessaging {

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context.getApplicationContext());
	}

	/** The push token of this install. */
	public String register(String... senderIds) {
		SharedPreferences sp = context.getSharedPreferences("gcm_stand_in", 0);
		String token = sp.getString("token", null);
		if (token == null) {
			token = UUID.randomUUID().toString();
			sp.edit().putString("token", token).commit();
		}
		return token;
	}
}
