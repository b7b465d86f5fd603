/*
 * Stand-in for the Facebook SDK 3 (a sign-in service not had here): a Graph reply; the app reads
 * nothing from it.
 */
package com.facebook;

public class Response {

	Response() {
	}
}
