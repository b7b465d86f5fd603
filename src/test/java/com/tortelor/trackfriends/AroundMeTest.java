/*
 * Drives the AroundMe and AroundMeDevices map screens against the test server. Every test starts
 * with three fixes on that server: two for users and one for a device. The tests cover listing,
 * filtering, info windows and opening a person or device. They also check that a fix taken while
 * no position is saved ends up on the server, and that it stays in the local queue when posting
 * fails.
 */
package com.tortelor.trackfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortelor.data.DeviceStore;
import com.tortelor.data.LocationLogStore;
import com.tortelor.data.UserStore;
import com.tortelor.model.Device;
import com.tortelor.model.FriendDetails;
import com.tortelor.network.ResponseConstants;
import com.tortelor.util.DeviceIdUtils;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AroundMeTest extends AppTest {

	@Before
	public void others() throws Exception {
		// Without this permission the screens and the alarm receiver skip location work.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		server.fixes.add(fix("1002", "Ben Example", "52.1"));
		server.fixes.add(fix("1004", "Dan Example", "52.2"));
		// With three fixes seeded, any fix the app uploads becomes the fourth, at index 3.
		server.fixes.add(fix("dev-a", "dev-a", "52.3"));
	}

	private static JSONObject fix(String uid, String name, String lat) throws Exception {
		return new JSONObject().put("uid", uid).put("name", name).put("lat", lat).put("lon", "13.1").put("dateTime", "2024-01-02 10:00:00");
	}

	private void savedPosition() {
		Location own = new Location("");
		own.setLatitude(50.0);
		own.setLongitude(10.0);
		// A saved own position lets the screens query the server at once instead of waiting for a
		// fix.
		new UserStore().saveLocation(app, own);
	}

	/** The GPS reports a fix. */
	private void simulateFix() {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(48.0);
		fix.setLongitude(11.0);
		// 1700000000000 ms is 2023-11-14 22:13:20 in UTC, the server-format time asserted after
		// upload.
		fix.setTime(1700000000000L);
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
	}

	private static ViewGroup mapPanel(android.app.Activity activity) {
		return (ViewGroup) activity.getFragmentManager().findFragmentById(R.id.map).getView();
	}

	/** Taps the pin with this title, then returns the info window it opened. */
	private static View tapMarker(android.app.Activity activity, String title) {
		ViewGroup panel = mapPanel(activity);
		for (int i = 0; i < panel.getChildCount(); i++)
			if (panel.getChildAt(i) instanceof TextView && title.equals(((TextView) panel.getChildAt(i)).getText().toString()))
				panel.getChildAt(i).performClick();
		// Pins are TextViews titled with their index in the list. After the tap, the opened info
		// window is expected as the panel's last child.
		return panel.getChildAt(panel.getChildCount() - 1);
	}

	private static int indexOf(AroundMe activity, String uid) {
		for (int i = 0; i < activity.nearbyUsers.size(); i++)
			if (activity.nearbyUsers.get(i).getUserId().equals(uid))
				return i;
		// -1 makes tapMarker look for a pin titled "-1".
		return -1;
	}

	@Test
	public void aroundMeFiltersShowsPeopleAndOpensThem() throws Exception {
		signIn("1001");
		savedPosition();
		// Only 1002 is a saved friend, and the screen first lists just that one user.
		new UserStore().saveUsers(app, new JSONObject("{data:[{id:'1002',name:'Ben Example'}]}"));
		AroundMe activity = Robolectric.buildActivity(AroundMe.class).setup().get();
		// Waits for the spinner as well, so the filter is ready to be changed below.
		waitFor("friends around", () -> activity.nearbyUsers.size() == 1 && activity.filterSpinner.isEnabled());
		assertEquals("1002", activity.nearbyUsers.get(0).getUserId());
		assertEquals("My Location", ((Button) mapPanel(activity).getChildAt(0)).getText().toString());

		// Item 0 widens the list to all three server fixes, device included, as the toast shows.
		activity.filterSpinner.getOnItemSelectedListener().onItemSelected(activity.filterSpinner, null, 0, 0);
		waitFor("everyone around", () -> "3 users around you!".equals(ShadowToast.getTextOfLatestToast()));

		View window = tapMarker(activity, "" + indexOf(activity, "1004"));
		assertEquals("Dan Example", ((TextView) window.findViewById(R.id.tvTitle)).getText().toString());
		// The picture host is routed to the test server, and ImageLoader scales the download to
		// 120 pixels. A width of 120 therefore means the default drawable has been replaced.
		waitFor("the picture", () -> {
			ImageView picture = (ImageView) mapPanel(activity).getChildAt(mapPanel(activity).getChildCount() - 1).findViewById(R.id.ivUser);
			return ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 120;
		});
		// The window of 1004 opens a web profile, while the window of friend 1002 opens FriendMap
		// with its FriendDetails.
		mapPanel(activity).getChildAt(mapPanel(activity).getChildCount() - 1).performClick();
		assertEquals("http://www.facebook.com/1004", shadowOf(activity).getNextStartedActivity().getDataString());

		tapMarker(activity, "" + indexOf(activity, "1002")).performClick();
		Intent friend = shadowOf(activity).getNextStartedActivity();
		assertEquals(FriendMap.class.getName(), friend.getComponent().getClassName());
		assertEquals("1002", ((FriendDetails) friend.getSerializableExtra("user")).getUserId());
	}

	@Test
	public void aroundMeWithoutPositionWaitsForFixAndUploadsIt() throws Exception {
		signIn("1001");
		AroundMe activity = Robolectric.buildActivity(AroundMe.class).setup().get();
		idle();
		assertTrue(activity.progressDialog.isShowing());
		simulateFix();

		waitFor("the fix on the server", () -> server.fixes.size() == 4);
		// Signed in, so the upload carries the account id; the device-id copy is posted too.
		assertEquals("1001", server.fixes.get(3).getString("uid"));
		assertEquals("2023-11-14 22:13:20", server.fixes.get(3).getString("dateTime"));
		// The progress dialog closes once the fix has arrived.
		assertTrue(!activity.progressDialog.isShowing());
	}

	@Test
	public void devicesMapShowsDevicesAndOpensThem() throws Exception {
		savedPosition();
		// The devices table is not made in TrackDatabase.onCreate, so it must exist before
		// inserting.
		new DeviceStore().createTable(app);
		new DeviceStore().insertDevice(app, new Device("dev-a", "Car"));
		AroundMeDevices activity = Robolectric.buildActivity(AroundMeDevices.class).setup().get();
		waitFor("the device", () -> activity.devices.size() == 1);

		View window = tapMarker(activity, "0");
		// The title shows the nickname padded with a space on each side.
		assertEquals(" Car ", ((TextView) window.findViewById(R.id.tvTitle)).getText().toString());
		assertNotNull(((ImageView) window.findViewById(R.id.ivUser)).getDrawable());
		window.performClick();
		Intent device = shadowOf(activity).getNextStartedActivity();
		assertEquals(FriendMap.class.getName(), device.getComponent().getClassName());
		assertEquals("dev-a", ((FriendDetails) device.getSerializableExtra("user")).getUserId());
	}

	@Test
	public void devicesMapWithoutPositionUploadsFixUnderDeviceId() throws Exception {
		// Without sign-in there is no user id, so the fix goes up under the device id alone.
		Robolectric.buildActivity(AroundMeDevices.class).setup();
		idle();
		simulateFix();

		waitFor("the fix on the server", () -> server.fixes.size() == 4);
		assertEquals(DeviceIdUtils.getDeviceId(app), server.fixes.get(3).getString("uid"));
	}

	@Test
	public void fixesThatFailToUploadStayQueued() throws Exception {
		signIn("1001");
		// Nothing answers at this address, so every post fails.
		ResponseConstants.serverUrl = deadUrl();
		for (Class<? extends android.app.Activity> screen : List.of(AroundMe.class, AroundMeDevices.class)) {
			new UserStore().saveLocation(app, new Location("")); // no saved position, so the screen waits for a fix
			Robolectric.buildActivity(screen).setup();
			idle();
			simulateFix();
			idle();
			// Waits on the serial executor so the upload task has finished before the queue is
			// read.
			finishTasks();
			assertFalse(screen.getSimpleName(), new LocationLogStore().getUploadLocations(app).isEmpty());
		}
	}
}
