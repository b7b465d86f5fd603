/*
 * Stand-in for Google Play services (a device service not had here): the client connects at once
 * and its location requests go to the framework's LocationManager.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final Context context;
		private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();

		public Builder(Context context) {
			this.context = context;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
			callbacks.add(callback);
			return this;
		}

		/** Connecting never fails here, so the listener is not called. */
		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		public Builder addApi(Api api) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}

	private final Context context;
	private final List<ConnectionCallbacks> callbacks;
	private final List<LocationListener> locationListeners = new ArrayList<LocationListener>();
	private boolean connected;

	GoogleApiClient(Builder builder) {
		this.context = builder.context;
		this.callbacks = builder.callbacks;
	}

	public LocationManager getLocationManager() {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** Keeps a framework listener so that disconnecting removes it. */
	public void addLocationListener(LocationListener listener) {
		locationListeners.add(listener);
	}

	/** Connects: the callbacks hear of it on the main thread. */
	public void connect() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				connected = true;
				for (ConnectionCallbacks callback : callbacks)
					callback.onConnected(null);
			}
		});
	}

	/** Disconnects, ending its location updates. */
	public void disconnect() {
		connected = false;
		for (LocationListener listener : locationListeners)
			getLocationManager().removeUpdates(listener);
		locationListeners.clear();
	}

	/** True from the callbacks' onConnected until disconnect(). */
	public boolean isConnected() {
		return connected;
	}
}
