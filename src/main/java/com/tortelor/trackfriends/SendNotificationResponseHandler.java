/*
 * Clears the first-time flag only when the sendNotification reply has status "1". A null reply, a
 * missing or different status, or a JSON error leaves the flag set, so syncFriendsToServer sends
 * the list again next time.
 */
package com.tortelor.trackfriends;

import com.tortelor.network.JsonCallback;

import org.json.JSONException;
import org.json.JSONObject;

class SendNotificationResponseHandler implements JsonCallback {
    final FriendsFragment fragment;

    SendNotificationResponseHandler(FriendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(JSONObject jsonObject) {
        if (jsonObject != null && jsonObject.has("status")) {
            try {
                if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                    fragment.preferences
                            .markNotFirstTime(fragment.getActivity());
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
    }
}
