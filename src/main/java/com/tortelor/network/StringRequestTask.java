package com.tortelor.network;

import android.os.AsyncTask;

import java.net.URL;

import org.json.JSONObject;

/**
 * Gets a JSON document from a URL in the background and hands it, or null on any failure, to the
 * callback.
 */
public class StringRequestTask extends AsyncTask<Object, Object, JSONObject> {

	private final String url;
	private final JsonCallback callback;

	public StringRequestTask(String url, JsonCallback callback) {
		this.url = url;
		this.callback = callback;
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

	@Override
	protected void onPostExecute(JSONObject result) {
		callback.onResult(result);
	}
}
