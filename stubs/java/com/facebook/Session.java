/*
 * Stand-in for the Facebook SDK 3 (a sign-in service not had here). Opening the active session
 * signs in the account named by the system property "facebook.account"; the access token names
 * that account, and the Graph stand-in answers for it. Without the setting, login fails.
 */
package com.facebook;

import android.app.Activity;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static final String ACCOUNT_SETTING = "facebook.account";

	private static Session activeSession;
	/** The callback of the activity in front, set by its UiLifecycleHelper. */
	static StatusCallback foregroundCallback;

	private String accessToken = "";
	private SessionState state = SessionState.CLOSED;

	public static Session getActiveSession() {
		return activeSession;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI,
			StatusCallback callback) {
		Session session = new Session();
		activeSession = session;
		String account = System.getProperty(ACCOUNT_SETTING);
		if (account == null) {
			session.setState(SessionState.CLOSED_LOGIN_FAILED,
					new FacebookException("No account to sign in"), callback);
		} else {
			session.accessToken = account;
			session.setState(SessionState.OPENED, null, callback);
		}
		return session;
	}

	public boolean isClosed() {
		return !state.isOpened();
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void closeAndClearTokenInformation() {
		accessToken = "";
		setState(SessionState.CLOSED, null, null);
	}

	private void setState(SessionState newState, Exception exception, StatusCallback callback) {
		state = newState;
		if (callback != null)
			callback.call(this, state, exception);
		if (foregroundCallback != null && foregroundCallback != callback)
			foregroundCallback.call(this, state, exception);
	}
}
