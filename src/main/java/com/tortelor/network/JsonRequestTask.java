package com.tortelor.network;

import android.os.AsyncTask;

import org.json.JSONObject;

/**
 * Posts the body in the background and hands the reply, or null on any failure, to the callback.
 */
public class JsonRequestTask extends AsyncTask<Object, Object, JSONObject> {

	private final JSONObject body;
	private final JsonCallback callback;

	public JsonRequestTask(JSONObject body, JsonCallback callback) {
		this.body = body;
		this.callback = callback;
	}

	@Override
	protected JSONObject doInBackground(Object... params) {
		try {
			return new JsonClient().post(body);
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
