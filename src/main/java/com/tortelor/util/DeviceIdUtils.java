package com.tortelor.util;

import android.content.Context;
import android.provider.Settings;

public class DeviceIdUtils {

	/**
	 * This device's id: its uid on the server and the text of its QR code.
	 */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
