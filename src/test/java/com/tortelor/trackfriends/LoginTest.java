/*
 * Drives the login flow on MainActivity. logIn chooses the account the Facebook Session will use,
 * builds the activity and clicks the login button. A successful login stores the user id, posts
 * the user to the server and swaps the login fragment for the friends fragment. A failed post
 * clears the id, closes the session and leaves the login fragment. Logout, once confirmed in its
 * dialog, closes the session, clears the user, finishes the activity and starts a new
 * MainActivity.
 */
package com.tortelor.trackfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;

import com.facebook.Session;
import com.tortelor.data.UserStore;
import com.tortelor.network.ResponseConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

	private MainActivity logIn(String account) throws Exception {
		// The system property named by Session.ACCOUNT_SETTING selects the account the login
		// returns; "1001" comes back with the name asserted below.
		System.setProperty(Session.ACCOUNT_SETTING, account);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		activity.findViewById(R.id.btnLogin).performClick();
		return activity;
	}

	private Fragment shown(MainActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
	}

	@Test
	public void loginStoresUserPostsAddUserAndShowsFriends() throws Exception {
		MainActivity activity = logIn("1001");
		waitFor("the friends screen", () -> shown(activity) instanceof FriendsFragment);

		assertEquals("1001", new UserStore().getCurrentUserId(app));
		assertEquals("Ann Example", server.users.get("1001").getString("name"));
		// The progress dialog shown during login must be dismissed once the friends screen is up.
		assertTrue(!activity.progressDialog.isShowing());
	}

	@Test
	public void loginWithoutServerAnswerClearsSession() throws Exception {
		ResponseConstants.serverUrl = deadUrl();
		MainActivity activity = logIn("1001");
		waitFor("the failure notice", () -> "Fail to submit data , please try again.".equals(ShadowToast.getTextOfLatestToast()));

		// After the failure no user id may stay stored, and the session must be closed.
		assertNull(new UserStore().getCurrentUserId(app));
		assertTrue(Session.getActiveSession().isClosed());
		assertTrue(shown(activity) instanceof LoginFragment);
	}

	@Test
	public void logoutClearsUserAndRestartsAtLogin() throws Exception {
		signIn("1001");
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION); // no permission screen first
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_logout));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		assertTrue(Session.getActiveSession().isClosed());
		assertNull(new UserStore().getCurrentUserId(app));
		assertTrue(activity.isFinishing());
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
