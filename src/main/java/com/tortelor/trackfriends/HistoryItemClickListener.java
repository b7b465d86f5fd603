/*
 * Selects the tapped history row on the map. logAdapter gets the same list that HistoryLoadHandler
 * stores in locationLogs, so row positions match entries.
 */
package com.tortelor.trackfriends;

import android.view.View;
import android.widget.AdapterView;

class HistoryItemClickListener implements AdapterView.OnItemClickListener {

    final FriendMap map;

    HistoryItemClickListener(FriendMap map) {
        this.map = map;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        map.selectLocation(position);
    }
}
