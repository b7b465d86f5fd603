/*
 * Stand-in for the Facebook SDK 3 (a sign-in service not had here): a failed sign-in or request.
 */
package com.facebook;

public class FacebookException extends RuntimeException {

	public FacebookException(String message) {
		super(message);
	}
}
