/*
 * Stand-in for Google Maps (a renderer not had here): a marker is a pin in the map's view, coloured
 * by its icon's hue; a tap on it shows its info window.
 */
package com.google.android.gms.maps.model;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

public class Marker implements View.OnClickListener {

	/** What the map does for its markers. */
	public interface Host {
		void showInfoWindow(Marker marker);

		void hideInfoWindow(Marker marker);

		boolean isInfoWindowShown(Marker marker);
	}

	private final Host host;
	private final String title;
	private LatLng position;
	public final TextView view;

	public Marker(Host host, MarkerOptions options, TextView view) {
		this.host = host;
		this.title = options.title;
		this.position = options.position;
		this.view = view;
		view.setText(title == null ? "\u25CF" : title);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(Color.HSVToColor(new float[] { options.icon.hue, 0.8f, 0.7f }));
		view.setOnClickListener(this);
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public void showInfoWindow() {
		host.showInfoWindow(this);
	}

	public void hideInfoWindow() {
		host.hideInfoWindow(this);
	}

	public boolean isInfoWindowShown() {
		return host.isInfoWindowShown(this);
	}

	@Override
	public void onClick(View v) {
		showInfoWindow();
	}
}
