/*
 * Sends one POST per call to ResponseConstants.serverUrl and parses the whole reply as a JSON
 * object. read also serves StringRequestTask for plain GET downloads.
 */
package com.tortelor.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a JSON body, whose "mode" names the call, to the app server and reads its JSON reply.
 */
public class JsonClient {

	public JSONObject post(JSONObject body) throws IOException, JSONException {
		HttpURLConnection connection = (HttpURLConnection) new URL(ResponseConstants.serverUrl).openConnection();
		// Each of connecting and reading gives up after 15 seconds with an IOException.
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(15000);
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		OutputStream out = connection.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		// The reply must be a JSON object or a JSONException is thrown; an HTTP error status makes
		// getInputStream throw.
		return new JSONObject(read(connection.getInputStream()));
	}

	static String read(InputStream in) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
			body.write(buffer, 0, n);
		in.close();
		// The bytes are decoded only after all are read, so a multi-byte character split across
		// two 4096-byte reads stays whole.
		return body.toString("UTF-8");
	}
}
