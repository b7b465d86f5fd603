package com.tortelor.trackfriends;

import com.tortelor.model.FriendDetails;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Saves the friends response, then refreshes the fragment on the UI thread.
 */
class FriendsParseTask implements Runnable {
    final FriendsResponseListener listener;

    final String json;

    FriendsParseTask(FriendsResponseListener listener, String json) {
        this.listener = listener;
        this.json = json;
    }

    @Override
    public void run() {
        try {
            JSONObject j = new JSONObject(json);

            // The response is saved first and then read back, so the list shown matches the store.
            listener.fragment.preferences.saveUsers(listener.fragment.getActivity(), j);

            final ArrayList<FriendDetails> temp = listener.fragment.preferences
                    .getAllUsers(listener.fragment.getActivity());
            // Posted before FriendsRefreshRunnable, so the refresh sees the new list.
            listener.fragment.getActivity().runOnUiThread(new FriendsUpdateRunnable(this, temp));

        } catch (Exception e) {

            e.printStackTrace();
        }

        // Also runs after a parse error, so the progress bar is always hidden and the sync is
        // still attempted. Once the user has left the screen there is no activity to run it on.
        android.app.Activity activity = listener.fragment.getActivity();
        if (activity != null)
            activity.runOnUiThread(new FriendsRefreshRunnable(this));
    }
}
