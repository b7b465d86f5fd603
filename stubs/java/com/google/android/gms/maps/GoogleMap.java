/*
 * Stand-in for Google Maps (a renderer not had here): keeps the markers, the camera and the
 * listeners, and shows markers, the info window and the my-location button in the map's panel.
 */
package com.google.android.gms.maps;

import android.location.Location;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap implements Marker.Host, LocationSource.OnLocationChangedListener {

	public interface OnMyLocationButtonClickListener {
		boolean onMyLocationButtonClick();
	}

	/** getInfoWindow gives the whole window, getInfoContents its contents; null for the default. */
	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	private final LinearLayout panel;
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
	private InfoWindowAdapter infoWindowAdapter;
	private OnInfoWindowClickListener infoWindowClickListener;
	private LocationSource locationSource;
	private OnMyLocationButtonClickListener myLocationButtonListener;
	private Button myLocationButton;
	private Location myLocation;
	private Marker shownMarker;
	private View infoWindow;

	GoogleMap(LinearLayout panel) {
		this.panel = panel;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options, new TextView(panel.getContext()));
		markers.add(marker);
		panel.addView(marker.view);
		return marker;
	}

	/** Removes every marker and the info window. */
	public void clear() {
		if (shownMarker != null)
			hideInfoWindow(shownMarker);
		for (Marker marker : markers)
			panel.removeView(marker.view);
		markers.clear();
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.applyTo(camera);
	}

	/** Animates the camera; here it just moves. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
		myLocationButtonListener = listener;
	}

	/** Turns the my-location layer on: fixes come from the source, and a button centres on them. */
	public void setMyLocationEnabled(boolean enabled) {
		if (enabled && myLocationButton == null) {
			// With no source set, no fixes ever reach this map and the button never moves the
			// camera; the real map falls back on its own built-in location provider.
			if (locationSource != null)
				locationSource.activate(this);
			myLocationButton = new Button(panel.getContext());
			myLocationButton.setText("My Location");
			myLocationButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean handled = myLocationButtonListener != null
							&& myLocationButtonListener.onMyLocationButtonClick();
					if (!handled && myLocation != null)
						moveCamera(CameraUpdateFactory.newLatLng(new LatLng(myLocation.getLatitude(),
								myLocation.getLongitude())));
				}
			});
			panel.addView(myLocationButton, 0);
		} else if (!enabled && myLocationButton != null) {
			if (locationSource != null)
				locationSource.deactivate();
			panel.removeView(myLocationButton);
			myLocationButton = null;
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		myLocation = location;
	}

	@Override
	public void showInfoWindow(final Marker marker) {
		if (shownMarker != null)
			hideInfoWindow(shownMarker);
		View view = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
		// Contents from the adapter are shown bare here, without the default window frame that the
		// real map draws around them.
		if (view == null && infoWindowAdapter != null)
			view = infoWindowAdapter.getInfoContents(marker);
		if (view == null) {
			TextView title = new TextView(panel.getContext());
			title.setText(marker.getTitle());
			view = title;
		}
		// The view stays live in the panel here, while the real map draws its info window as an
		// image, so only this whole-window tap is heard there.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (infoWindowClickListener != null)
					infoWindowClickListener.onInfoWindowClick(marker);
			}
		});
		panel.addView(view);
		infoWindow = view;
		shownMarker = marker;
	}

	@Override
	public void hideInfoWindow(Marker marker) {
		if (shownMarker == marker) {
			panel.removeView(infoWindow);
			infoWindow = null;
			shownMarker = null;
		}
	}

	@Override
	public boolean isInfoWindowShown(Marker marker) {
		return shownMarker == marker;
	}
}
