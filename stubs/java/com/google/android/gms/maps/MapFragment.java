/*
 * Stand-in for Google Maps (a renderer not had here): a framework fragment whose view is a plain
 * panel that holds the markers, the info window and the my-location button.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class MapFragment extends Fragment {

	private LinearLayout panel;
	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		panel = new LinearLayout(getActivity());
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setGravity(Gravity.CENTER); // the camera centres on the markers
		panel.setBackgroundColor(0xFFE3EDE0);
		return panel;
	}

	public GoogleMap getMap() {
		if (map == null)
			map = new GoogleMap(panel);
		return map;
	}
}
