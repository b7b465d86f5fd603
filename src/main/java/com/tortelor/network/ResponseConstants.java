package com.tortelor.network;

/**
 * The app server's address and the key its lists come under.
 */
public class ResponseConstants {

	public static final String responseKey = "result";

	/**
	 * Where JsonClient posts; a setting, taken from the system property "trackfriends.server".
	 */
	public static String serverUrl = System.getProperty("trackfriends.server", "http://localhost:8080/");
}
