/*
 * Opens FriendMap for a tapped friend row, passing the FriendDetails at that position as the
 * "user" extra. Positions map straight onto fragment.friends: with 3 friends, rows 0 to 2 open a
 * map and row 3 is the footer.
 */
package com.tortelor.trackfriends;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

class FriendItemClickListener implements AdapterView.OnItemClickListener {
    final FriendsFragment fragment;

    FriendItemClickListener(FriendsFragment fragment) {
        this.fragment=fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The share footer comes after the friends and opens nothing.
        if (position >= fragment.friends.size())
            return;
        // CLEAR_TOP closes any activities above an existing FriendMap in this task.
        Intent intent = new Intent(fragment.getActivity(), FriendMap.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("user",
                (Serializable) fragment.friends.get(position));

        fragment.startActivity(intent);
        fragment.getActivity().overridePendingTransition(R.anim.trans_left_in,
                R.anim.trans_left_out);
    }
}
