/*
 * Checks FriendMap, which shows a friend's stored location logs at once and then merges in the
 * logs it fetches from the server. Setup saves the user's own location, one local log for friend
 * "1002" and one newer fix on the server. An opened map therefore holds one log at first and two
 * after the fetch. open passes the friend in the "user" extra, and openWithFullHistory waits for
 * the merge. The tests cover the distance line, the notice shown when there is no history, an
 * unreachable server, clearing history and the marker's info window.
 */
package com.tortelor.trackfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.tortelor.data.LocationLogStore;
import com.tortelor.data.UserStore;
import com.tortelor.model.FriendDetails;
import com.tortelor.network.ResponseConstants;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class FriendMapTest extends AppTest {

	@Before
	public void friendWithHistory() throws Exception {
		Location own = new Location("");
		// 0.00027 degrees north of the local log at 52.0 is about 30 m, which the screen shows as
		// 0.03 km.
		own.setLatitude(52.00027); // 30 m from the local fix
		own.setLongitude(13.0);
		new UserStore().saveLocation(app, own);
		new LocationLogStore().saveLogs(app, new JSONObject().put(ResponseConstants.responseKey,
				new org.json.JSONArray().put(fix("52.0", "13.0", "2024-01-01 10:00:00"))));
		server.fixes.add(fix("52.1", "13.1", "2024-01-02 10:00:00"));
	}

	private static JSONObject fix(String lat, String lon, String dateTime) throws Exception {
		return new JSONObject().put("uid", "1002").put("name", "Ben Example").put("lat", lat).put("lon", lon).put("dateTime", dateTime);
	}

	private FriendMap open(String uid) {
		// Only the uid decides which logs are loaded; the friend's other details stay null.
		Intent intent = new Intent(app, FriendMap.class).putExtra("user", new FriendDetails(uid, "Ben Example", null, null, null));
		return Robolectric.buildActivity(FriendMap.class, intent).setup().get();
	}

	private FriendMap openWithFullHistory() throws Exception {
		FriendMap map = open("1002");
		// Two logs are the local log plus the server fix; a count of one means the fetch has not
		// returned yet.
		waitFor("the server's history", () -> map.locationLogs.size() == 2);
		return map;
	}

	private ViewGroup mapPanel(FriendMap map) {
		// The map fragment's view is a panel whose first child is the marker and whose last child
		// is the open info window.
		return (ViewGroup) map.getFragmentManager().findFragmentById(R.id.map).getView();
	}

	@Test
	public void historyShowsLocalLogsThenServerLogsAndDistance() throws Exception {
		FriendMap map;
		synchronized (server) { // holds the server's answer back
			map = open("1002");
			assertEquals(1, map.locationLogs.size());
			String shown = ((TextView) map.findViewById(R.id.tvKm)).getText().toString();
			// The hour is left open because the display follows the default time zone.
			assertTrue(shown, shown.matches("01 Jan 2024, \\d\\d:00 [AP]M - 0\\.03 km away"));
		}
		waitFor("the server's history", () -> map.locationLogs.size() == 2);
		assertEquals(2, map.logAdapter.getCount());
		assertEquals(View.GONE, map.progressBar.getVisibility());

		ListView list = (ListView) map.findViewById(R.id.listView1);
		// Position 0 is the newer server fix, 0.1 degree away in each direction: about 11.1 km
		// north and 6.9 km east at this latitude, so just over 13 km.
		list.performItemClick(null, 0, 0);
		String shown = ((TextView) map.findViewById(R.id.tvKm)).getText().toString();
		assertTrue(shown, shown.matches("02 Jan 2024, \\d\\d:00 [AP]M - 13\\.\\d+ km away"));

		((SlidingDrawer) map.findViewById(R.id.slidingDrawer1)).open();
		assertEquals("Hide Location History", map.historyButton.getText().toString());
	}

	@Test
	public void noHistoryShowsNoticeAndLeaves() throws Exception {
		// Friend "1003" has no local or server logs, so the map shows a notice and finishes once
		// the notice is confirmed.
		FriendMap map = open("1003");
		waitFor("the notice", () -> ShadowAlertDialog.getLatestDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Track Friends", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(map.isFinishing());
	}

	@Test
	public void historyWithoutServerAnswerKeepsLocalLogs() throws Exception {
		// With an unreachable url the fetch fails, but the map still hides its progress bar and
		// keeps the one local log.
		ResponseConstants.serverUrl = deadUrl();
		FriendMap map = open("1002");
		waitFor("the progress bar to hide", () -> map.progressBar.getVisibility() == View.GONE);
		assertEquals(1, map.locationLogs.size());
	}

	@Test
	public void clearHistoryKeepsNewestAndLeaves() throws Exception {
		FriendMap map = openWithFullHistory();
		ListView list = (ListView) map.findViewById(R.id.listView1);
		// Position 2 is the row after the two logs. Clicking it asks to clear the history;
		// confirming keeps only the newest log, the server fix at 52.1, and closes the screen.
		list.getAdapter().getView(2, null, list).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Clear Location History?", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		assertEquals(1, new LocationLogStore().getLogs(app, "1002").size());
		assertEquals("52.1", new LocationLogStore().getLogs(app, "1002").get(0).getLatitude());
		assertTrue(map.isFinishing());
	}

	@Test
	public void markerShowsAddressAndNavigates() throws Exception {
		FriendMap map = openWithFullHistory();
		ViewGroup panel = mapPanel(map);
		// Clicking the marker opens its info window at once with a loading title. The address
		// arrives later, and selectedMarkerId is set when it does.
		panel.getChildAt(0).performClick();
		TextView title = (TextView) panel.getChildAt(panel.getChildCount() - 1).findViewById(R.id.tvTitle);
		assertEquals("Loading...", title.getText().toString());

		waitFor("the address", () -> map.selectedMarkerId != null);
		View window = panel.getChildAt(panel.getChildCount() - 1);
		// The title is the newer fix in degrees and minutes: 52.1 is 52° 06' and 13.1 is 13° 06'.
		assertEquals("52\u00B006'N 13\u00B006'E", ((TextView) window.findViewById(R.id.tvTitle)).getText().toString());
		// Tapping the window shows a toast and hands the same text to a navigation intent.
		window.performClick();
		assertEquals("Opening Navigation app...", ShadowToast.getTextOfLatestToast());
		assertEquals("google.navigation:q=52\u00B006'N 13\u00B006'E",
				shadowOf(map).getNextStartedActivity().getData().toString());
	}
}
