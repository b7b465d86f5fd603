/*
 * Shows the user's Facebook friends who use the app, first from the copy kept in UserStore and
 * then, when online, from the Graph friends request. onCreateView checks the location providers,
 * fills the list with a share footer, starts loadFriends and calls GcmRegistrar.initialize. The
 * reply goes through FriendsResponseListener to FriendsParseTask on a background thread, which
 * stores the users and posts FriendsUpdateRunnable and FriendsRefreshRunnable back to the UI
 * thread. After each load, syncFriendsToServer sends the friend ids until the server confirms
 * receipt.
 */
package com.tortelor.trackfriends;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.tortelor.data.UserStore;
import com.tortelor.gcm.GcmRegistrar;
import com.tortelor.gps.AlarmScheduler;
import com.tortelor.model.FriendDetails;
import com.tortelor.network.JsonRequestTask;
import com.tortelor.util.NetworkUtils;
import com.facebook.Session;
import com.google.android.gms.plus.PlusOneButton;

import java.util.ArrayList;

import org.json.JSONObject;

/*
 * Lists the user's Facebook friends who also use the app.
 */
public class FriendsFragment extends Fragment {

    private PlusOneButton plusOneButton;
    /**
     * Replaced as a whole by FriendsUpdateRunnable together with the adapter's list; its size
     * marks where the footer row begins.
     */
    ArrayList<FriendDetails> friends;
    com.tortelor.adapters.FriendListAdapter friendAdapter;
    UserStore preferences;
    ProgressBar progressBar;
    /**
     * Set when the user opens location settings from the dialog. It is not cleared, so every later
     * resume schedules location updates again.
     */
    boolean settingsOpened = false;

    /**
     * check if the GPS or Network Location providers are enabled
     *
     * @return true if it is enabled
     */
    private boolean checkLocationEnabled() {
        boolean ret = false;
        LocationManager lm = null;
        if (lm == null)
            lm = (LocationManager) getActivity()
                    .getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        // An exception from either provider check counts as that provider being disabled.
        try {
            gps_enabled = lm
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }

        boolean network_enabled = false;
        try {
            network_enabled = lm
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        // The dialog shows only when both providers are off; for example, with GPS off and network
        // on, the method returns true and shows no dialog.
        if (!gps_enabled && !network_enabled) {
            ret = false;
            // notify user
            AlertDialog.Builder dialog = new AlertDialog.Builder(
                    getActivity());
            dialog.setTitle("Location services disabled");
            dialog.setMessage(getResources().getString(R.string.app_name)
                    + " needs access to your location. Please turn on location access.");
            dialog.setPositiveButton("Settings",
                    new LocationSettingsDialogListener(this));
            dialog.setNegativeButton("Ignore", new LocationDialogCancelListener(this));
            dialog.create().show();
        } else {
            ret = true;
        }

        return ret;
    }


    void shareApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "TrackFriends");
        intent.putExtra(
                Intent.EXTRA_TEXT,
                "Check out Awesome App for track Facebook friends Location. Download it today from https://play.google.com/store/apps/details?id=com.example.trackfriends");
        startActivity(Intent.createChooser(intent, "Tell a friend via..."));
    }

    /**
     * Called on the offline path when the cached list is empty, and by FriendsRefreshRunnable
     * after a parse.
     */
    void showNoFriendsDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle("No Friends Found!")
                .setMessage(
                        "You don't have any Facebook friends who are using Track Friends app")
                .setPositiveButton("Tell Your Friends",
                        new ShareDialogListener(this))
                .setNegativeButton("Not Now", null).create().show();
    }

    void loadFriends() {
        try {
            // Offline, the cached list stays on screen, and the dialog appears only if that cache
            // is empty.
            if (!NetworkUtils
                    .isConnected(getActivity())) {
                progressBar.setVisibility(View.GONE);
                syncFriendsToServer();

                if (friends == null || friends.size() == 0) {
                    showNoFriendsDialog();
                }

            } else {
                // Method 0 is a GET. The reply is parsed off the UI thread by FriendsParseTask,
                // while errors are only logged.
                com.android.volley.toolbox.Volley.newRequestQueue(getContext())
                        .add(new com.android.volley.toolbox.StringRequest(
                                0,
                                "https://graph.facebook.com/v2.2/me/friends?limit=5000&access_token="
                                        + Session.getActiveSession()
                                        .getAccessToken(),
                                new FriendsResponseListener(this),
                                new FriendsErrorListener(this)));
            }

        } catch (Exception e) {

            // A failure here, such as having no active session, is printed and the list keeps its
            // cached contents.
            e.printStackTrace();
        }
    }

    void syncFriendsToServer() {
        // Runs only when online and while UserStore still marks this as the first time;
        // SendNotificationResponseHandler clears that mark on success.
        if (NetworkUtils.isConnected(getActivity())
                && preferences
                .isFirstTime(getActivity())) {
            try {

                String str = preferences.getUserIdsCsv(getActivity());

                JSONObject j = new JSONObject();
                j.put("mode", "sendNotification");
                j.put("uid", preferences
                        .getCurrentUserId(getActivity()));
                // Concatenation turns a null CSV into the text "null".
                j.put("friendList", "" + str);

                new JsonRequestTask(j,
                        new SendNotificationResponseHandler(this))
                        .execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Runs first, so the location dialog, if needed, appears as the fragment opens.
        checkLocationEnabled();

        View v = inflater.inflate(R.layout.fragment_track_friends, container,
                false);

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);

        ListView gv = (ListView) v.findViewById(R.id.listView1);
        preferences = new UserStore();
        // Cached users from an earlier load are shown at once, before any network reply arrives.
        friends = preferences.getAllUsers(getActivity());
        friendAdapter = new com.tortelor.adapters.FriendListAdapter(getActivity(), getActivity(),
                friends);


        LayoutInflater inflater2 = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View parent = inflater2.inflate(R.layout.style_share, null, false);

        plusOneButton = (PlusOneButton) parent.findViewById(R.id.plus_one_button);

        // The footer is added before setAdapter, which older ListView versions require. It sits
        // after the last friend, at index friends.size().
        gv.addFooterView(parent);
        gv.setAdapter(friendAdapter);

        try {
            gv.setOnItemClickListener(new FriendItemClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Started only after the adapter and progress bar exist, since the callbacks use both.
        loadFriends();

        v.setOnTouchListener(new NoOpTouchListener(this));

        new GcmRegistrar().initialize(getActivity().getApplicationContext());

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // After a trip to location settings, location updates are scheduled again on return.
        if (settingsOpened)
            AlarmScheduler
                    .scheduleLocationUpdates(getActivity());
        // The +1 button is initialized again on every resume, with request code 0.
        plusOneButton.initialize("https://market.android.com/details?id=com.example.trackfriends", 0);

    }

    /**
     * Opens TrackDevice with the same slide-left transition used for FriendMap.
     */
    public void trackDevicesCall(View v) {
        startActivity(new Intent(getContext(), TrackDevice.class));
        getActivity().overridePendingTransition(R.anim.trans_left_in,
                R.anim.trans_left_out);
    }

}
