/*
 * Adapts the Facebook session status callback to MainActivity, forwarding every session change
 * unchanged to onSessionStateChanged, which fetches the profile once the session opens.
 */
package com.tortelor.trackfriends;

import com.facebook.Session;
import com.facebook.SessionState;

class MainActivitySessionCallback implements Session.StatusCallback {

final MainActivity mainActivity;     

MainActivitySessionCallback(MainActivity mainActivity)
{
	this.mainActivity=mainActivity;
	
}

@Override
public void call(Session session, SessionState state, Exception exception)
{


mainActivity.onSessionStateChanged(session, state, exception);

}

}
