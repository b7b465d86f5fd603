/*
 * Completes the Facebook "me" request during login. With a user, it stores the user id and posts
 * an addUser JSON with uid and name, leaving the result and the dialog to AddUserResponseHandler.
 * Without a user, or if building the request fails, it dismisses the progress dialog and shows a
 * retry message.
 */
package com.tortelor.trackfriends;

import com.tortelor.data.UserStore;
import com.tortelor.network.JsonRequestTask;
import com.tortelor.util.AlertHelper;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;

import org.json.JSONObject;

class UserLoginCallback implements Request.GraphUserCallback {
    final MainActivity activity;

    UserLoginCallback(MainActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onCompleted(GraphUser user, Response response) {

        // user is null when the request returned no user; response is not inspected here.
        if (user != null) {
            // The id is saved before the server call, and AddUserResponseHandler clears it again
            // if the reply is null.
            new UserStore().saveCurrentUserId(
                    activity.getApplicationContext(), user);

            JSONObject object = new JSONObject();
            try {
                object.put("mode", "addUser");
                object.put("uid", user.getId());
                object.put("name", user.getName());

                new JsonRequestTask(object, new AddUserResponseHandler(this))
                        .execute();

            } catch (Exception e) {
                activity.progressDialog.dismiss();
                AlertHelper
                        .showMessage(activity,
                                "Fail to submit data , please try again.");
            }
        } else {
            try {
                activity.progressDialog.dismiss();
                AlertHelper.showMessage(activity,
                        "Connection problem , please try again.");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
