/*
 * Shows a message as a long toast.
 */
package com.tortelor.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short notices to the user.
 */
public class AlertHelper {

	public static void showMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
