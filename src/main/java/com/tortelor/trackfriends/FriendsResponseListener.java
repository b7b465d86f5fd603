package com.tortelor.trackfriends;

/**
 * Parsing and saving run on a new thread.
 */
class FriendsResponseListener implements com.b.a.v<String> {
    final FriendsFragment fragment;

    FriendsResponseListener(FriendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(final String json) {
        new Thread(new FriendsParseTask(this, json)).start();
    }
}
