package com.tortelor.network;

import org.json.JSONObject;

/**
 * Receives a server reply on the main thread; null when there was none.
 */
public interface JsonCallback {
	void onResult(JSONObject result);
}
