package com.tortelor.network;

import java.net.URL;

import org.json.JSONObject;

/**
 * Gets a JSON document from a URL in the background and hands it, or null on any failure, to the
 * callback.
 */
public class StringRequestTask extends JsonRequestTask {

	private final String url;

	public StringRequestTask(String url, JsonCallback callback) {
		super(null, callback);
		this.url = url;
	}

	@Override
	protected JSONObject doInBackground(Object... params) {
		try {
			return new JSONObject(JsonClient.read(new URL(url).openStream()));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
