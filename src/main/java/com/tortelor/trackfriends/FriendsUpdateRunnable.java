/*
 * Runs on the UI thread with the list that FriendsParseTask reloaded from storage. It gives that
 * same list to the adapter and to friends, so the footer check counts the rows the adapter shows.
 */
package com.tortelor.trackfriends;

import com.tortelor.model.FriendDetails;

import java.util.ArrayList;

class FriendsUpdateRunnable implements Runnable {
    final FriendsParseTask task;
    final ArrayList<FriendDetails> list;

    FriendsUpdateRunnable(FriendsParseTask task, ArrayList<FriendDetails> list) {
        this.task = task;
        this.list = list;
    }

    @Override
    public void run() {
        task.listener.fragment.friendAdapter.setFriends(list);
        task.listener.fragment.friends = list;
    }
}
