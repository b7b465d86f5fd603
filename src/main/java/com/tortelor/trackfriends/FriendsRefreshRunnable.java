/*
 * Runs on the UI thread after every friends parse, whether it succeeded or not. It shows the
 * no-friends dialog when the list is empty, hides the progress bar and tries the first-time sync.
 */
package com.tortelor.trackfriends;

import android.view.View;

class FriendsRefreshRunnable implements Runnable {
    final FriendsParseTask task;

    FriendsRefreshRunnable(FriendsParseTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // The user may have left the screen since this was posted.
        if (task.listener.fragment.getActivity() == null)
            return;
        if (task.listener.fragment.friends == null || task.listener.fragment.friends.size() == 0) {
            task.listener.fragment.showNoFriendsDialog();
        }

        task.listener.fragment.progressBar.setVisibility(View.GONE);
        task.listener.fragment.syncFriendsToServer();
    }
}
