/*
 * Receives the friends reply from Volley and moves parsing and storage onto a new thread through
 * FriendsParseTask.
 */
package com.tortelor.trackfriends;

class FriendsResponseListener implements com.android.volley.Response.Listener<String> {
    final FriendsFragment fragment;

    FriendsResponseListener(FriendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(final String json) {
        new Thread(new FriendsParseTask(this, json)).start();
    }
}
