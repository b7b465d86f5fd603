/*
 * Handles the server's reply to the addUser request sent by UserLoginCallback. A non-null reply
 * shows the logged-in fragment. A null reply reports failure and undoes the login by clearing the
 * stored current user and the Facebook session token. Both paths then dismiss the activity's
 * progress dialog.
 */
package com.tortelor.trackfriends;

import com.tortelor.data.UserStore;
import com.tortelor.network.JsonCallback;
import com.tortelor.util.AlertHelper;
import com.facebook.Session;

import org.json.JSONObject;

class AddUserResponseHandler implements JsonCallback {
    final UserLoginCallback parent;

    AddUserResponseHandler(UserLoginCallback parent) {
        this.parent=parent;
    }

    @Override
    public void onResult(JSONObject object) {
        if (object != null) {
            parent.activity.showLoggedInFragment();
        } else {
            AlertHelper
                    .showMessage(parent.activity,
                            "Fail to submit data , please try again.");
            new UserStore().clearCurrentUser(
                    parent.activity.getApplicationContext());
            Session.getActiveSession().closeAndClearTokenInformation();
        }
        parent.activity.progressDialog.dismiss();
    }

}
