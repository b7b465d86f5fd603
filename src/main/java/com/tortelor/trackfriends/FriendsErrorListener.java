/*
 * Volley error callback for the friends request; it writes the error to the log under the tag
 * "response" and changes nothing else.
 */
package com.tortelor.trackfriends;

import android.util.Log;

class FriendsErrorListener implements com.android.volley.Response.ErrorListener {
    final FriendsFragment fragment;

    FriendsErrorListener(FriendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        Log.e("response", ">" + error);
    }
}
