/*
 * Registers this install for push messages with the app server once. initialize reads the token
 * from Google Cloud Messaging, builds an "addUser" body with the current user id and the device
 * id, and posts it in the background with itself as the callback. The "registered" flag in the
 * "gcm" preferences is set only by onResult, so initialize must run first to set the context that
 * both methods read.
 */
package com.tortelor.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.tortelor.data.UserStore;
import com.tortelor.network.JsonCallback;
import com.tortelor.network.JsonRequestTask;
import com.tortelor.util.DeviceIdUtils;

import org.json.JSONObject;

/**
 * Sends this install's push token to the server with "addUser", once: a reply marks it sent, and
 * no reply leaves it to the next call.
 */
public class GcmRegistrar implements JsonCallback {

	static final String SENDER_ID = "trackfriends";

	private Context context;

	public void initialize(Context context) {
		this.context = context;
		// A set flag skips the token request and the post.
		if (preferences().getBoolean("registered", false))
			return;
		try {
			JSONObject body = new JSONObject();
			body.put("mode", "addUser");
			body.put("uid", new UserStore().getCurrentUserId(context));
			body.put("deviceId", DeviceIdUtils.getDeviceId(context));
			body.put("deviceName", "android");
			body.put("deviceToken", GoogleCloudMessaging.getInstance(context).register(SENDER_ID));
			new JsonRequestTask(body, this).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResult(JSONObject response) {
		// Any non-null reply counts, whatever it contains; a failed request passes null and leaves
		// the flag unset.
		if (response != null)
			preferences().edit().putBoolean("registered", true).commit();
	}

	private SharedPreferences preferences() {
		return context.getSharedPreferences("gcm", 0);
	}
}
