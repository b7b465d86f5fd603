/*
 * Stand-in for the Facebook SDK 3 (a sign-in service not had here): asks Graph's /me for the
 * session's account on a background thread and answers on the main thread.
 */
package com.facebook;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

public class Request implements Runnable {

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final GraphUserCallback callback;
	private Bundle parameters = new Bundle();

	private Request(Session session, GraphUserCallback callback) {
		this.session = session;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	public void executeAsync() {
		new Thread(this).start();
	}

	@Override
	public void run() {
		GraphUser user = null;
		try {
			Uri.Builder uri = Uri.parse("https://graph.facebook.com/me").buildUpon()
					.appendQueryParameter("access_token", session.getAccessToken());
			for (String key : parameters.keySet())
				uri.appendQueryParameter(key, String.valueOf(parameters.get(key)));
			InputStream in = new URL(uri.build().toString()).openStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;)
				body.write(buffer, 0, n);
			in.close();
			JSONObject me = new JSONObject(body.toString("UTF-8"));
			user = new GraphUser(me.getString("id"), me.getString("name"));
		} catch (Exception e) {
			// A failed fetch is only printed here: the callback gets a null user and an empty
			// Response, unlike the SDK, whose Response then carries the request's error.
			e.printStackTrace();
		}
		final GraphUser result = user;
		final Response response = new Response();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCompleted(result, response);
			}
		});
	}
}
