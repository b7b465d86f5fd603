/*
 * Stand-in for Google Maps (a renderer not had here): the map's controls.
 */
package com.google.android.gms.maps;

public class UiSettings {

	boolean zoomControlsEnabled = true;

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}
}
