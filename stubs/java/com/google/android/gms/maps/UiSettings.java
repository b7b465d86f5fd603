/*
 * Stand-in for Google Maps (a renderer not had here): the map's controls.
 */
package com.google.android.gms.maps;

public class UiSettings {

	boolean zoomControlsEnabled = true;

	/** Shows or hides the zoom controls. */
	public void a(boolean enabled) {
		zoomControlsEnabled = enabled;
	}
}
