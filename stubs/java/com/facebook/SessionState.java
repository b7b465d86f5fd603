/*
 * Stand-in for the Facebook SDK 3 (a sign-in service not had here): the states of a session.
 */
package com.facebook;

public enum SessionState {
	OPENED, CLOSED_LOGIN_FAILED, CLOSED;

	public boolean isOpened() {
		return this == OPENED;
	}
}
