/*
 * Stand-in for Google Play services (a device service not had here): the result of a failed
 * connection. The stand-in client always connects, so none is made.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public class ConnectionResult {

	private final int errorCode;

	public ConnectionResult(int errorCode) {
		this.errorCode = errorCode;
	}

	/** Whether a screen can resolve the error: none can here. */
	public boolean hasResolution() {
		return false;
	}

	public void startResolutionForResult(Activity activity, int requestCode)
			throws IntentSender.SendIntentException {
		throw new IntentSender.SendIntentException("No resolution for error " + errorCode);
	}

	public int getErrorCode() {
		return errorCode;
	}
}
