package com.tortelor.trackfriends;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.Session;

/**
 * The login screen. Its Track Devices button calls MainActivity.trackDevicesCall from the layout.
 */
public class LoginFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login, container, false);
        v.findViewById(R.id.btnLogin).setOnClickListener(this);
        return v;
    }

    /**
     * Opens the Facebook session; MainActivity's session callback fetches the profile.
     */
    @Override
    public void onClick(View v) {
        Session.openActiveSession(getActivity(), true, null);
    }
}
