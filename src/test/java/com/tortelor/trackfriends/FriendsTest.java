/*
 * Covers FriendsFragment inside MainActivity for a signed-in user. It first shows friends cached
 * in UserStore, then replaces them with the Graph friends who are also registered on the server,
 * sends their ids to the server once and reloads on refresh. appUser registers a user on the
 * server, start builds the activity and runs posted work, and names reads the list without its
 * footer. Further tests cover the no-friends dialog, disabled location services, the one-time push
 * token and replies that arrive after the fragment is gone.
 */
package com.tortelor.trackfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.tortelor.data.UserStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

public class FriendsTest extends AppTest {

	private void appUser(String id, String name) throws Exception {
		// A friend appears in the list only once the server's users map holds its id.
		server.users.put(id, new JSONObject().put("uid", id).put("name", name));
	}

	private MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return activity;
	}

	private FriendsFragment friends(MainActivity activity) {
		return (FriendsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
	}

	/** The names the list shows, without its footer. */
	private List<String> names(MainActivity activity) {
		ListView list = (ListView) friends(activity).getView().findViewById(R.id.listView1);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++)
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvName)).getText().toString());
		return names;
	}

	@Test
	public void friendsListShowsCachedThenGraphFriendsAndRefreshes() throws Exception {
		signIn("1001");
		appUser("1002", "Ben Example");
		// The cached list holds only "1003", which is not yet on the server, so it shows only
		// until the fresh list arrives.
		new UserStore().saveUsers(app, new JSONObject("{data:[{id:'1003',name:'Cat Example'}]}"));
		MainActivity activity;
		synchronized (server) { // holds Graph's answer back
			activity = start();
			assertEquals(List.of("Cat Example"), names(activity));
		}

		waitFor("the Graph friends", () -> names(activity).equals(List.of("Ben Example")));
		// isFirstTime turns false once the friend ids have been sent, and the server then holds
		// "1002" as the notification for "1001".
		waitFor("the friend ids on the server", () -> !new UserStore().isFirstTime(app));
		assertEquals("1002", server.notifications.get("1001"));

		// Registering "1003" now makes the refresh list both friends, in the order asserted.
		appUser("1003", "Cat Example");
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
		waitFor("the refreshed list", () -> names(activity).equals(List.of("Ben Example", "Cat Example")));
	}

	@Test
	public void noFriendsOffersToTellFriends() throws Exception {
		signIn("1004");
		// User "1004" has no registered friends, so the screen should offer to tell friends.
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION); // no permission screen first
		MainActivity activity = start();
		// The title is checked because the latest dialog may briefly be some other dialog.
		waitFor("the no friends dialog", () -> ShadowAlertDialog.getLatestDialog() != null
				&& "No Friends Found!".equals(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle()));
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void locationOffAsksToOpenSettings() throws Exception {
		signIn("1001");
		appUser("1002", "Ben Example");
		LocationManager manager = app.getSystemService(LocationManager.class);
		// With both providers off, starting the screen shows the dialog at once; confirming it
		// sets settingsOpened and opens the location settings.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		MainActivity activity = start();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Location services disabled", shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		assertTrue(friends(activity).settingsOpened);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void friendsScreenSendsPushTokenOnce() throws Exception {
		signIn("1001");
		start();
		waitFor("the push token", () -> server.users.containsKey("1001") && server.users.get("1001").has("deviceToken"));
		assertEquals("a1b2c3d4e5f60718", server.users.get("1001").getString("deviceId"));
		// The "registered" flag in the "gcm" preferences is what prevents a second send.
		waitFor("the sent flag", () -> app.getSharedPreferences("gcm", 0).getBoolean("registered", false));

		// After the users map is cleared, a second start must not send again. The sleep and idle
		// give any background send time to arrive, and the user must still be absent.
		server.users.clear();
		start();
		Thread.sleep(200);
		idle();
		assertFalse(server.users.containsKey("1001"));
	}

	@Test
	public void footerTapAndLateReplyAfterLeavingAreHarmless() throws Exception {
		signIn("1001");
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		MainActivity activity = start();
		ListView list = (ListView) friends(activity).getView().findViewById(R.id.listView1);
		// The last position is the footer; clicking it starts nothing.
		list.performItemClick(list.getChildAt(0), list.getCount() - 1, 0);
		assertNull(shadowOf(activity).getNextStartedActivity());

		FriendsFragment left = friends(activity);
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
		idle();
		// The test passes if a parse result and its refresh runnable, built for the fragment saved
		// before the refresh, run without throwing.
		FriendsParseTask late = new FriendsParseTask(new FriendsResponseListener(left), "{data:[]}");
		late.run();
		new FriendsRefreshRunnable(late).run(); // as when posted before the user left
	}
}
