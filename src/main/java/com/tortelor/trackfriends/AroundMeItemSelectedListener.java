/*
 * Forwards each selection on the adapter view to the owning AroundMe screen, calling fetchAroundMe
 * with the chosen position; clearing the selection does nothing.
 */
package com.tortelor.trackfriends;

import android.view.View;
import android.widget.AdapterView;

class AroundMeItemSelectedListener implements AdapterView.OnItemSelectedListener {

	final AroundMe aroundMe;

	AroundMeItemSelectedListener(AroundMe aroundMe) {
		this.aroundMe = aroundMe;
	}

	@Override
	public void onItemSelected(AdapterView<?> hour, View view, int position,
			long id) {

		this.aroundMe.fetchAroundMe(position);

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
