/*
 * Stand-in for the Facebook SDK 3 (a sign-in service not had here): while its activity is in
 * front, session changes reach the activity's callback.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {

	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.callback = callback;
	}

	/** No saved session to restore: the stand-in keeps its session in memory. */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
		Session.foregroundCallback = callback;
	}

	public void onPause() {
		if (Session.foregroundCallback == callback)
			Session.foregroundCallback = null;
	}

	public void onDestroy() {
		onPause();
	}

	/** Sign-in opens no screen here, so no result comes back. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onSaveInstanceState(Bundle outState) {
	}
}
