/*
 * Follows a location fix from the location manager through the app. The screens save it as the
 * user's location, queue it in LocationLogStore and upload it under the device id. A fired alarm
 * uploads the last known fix under both the device and the signed-in user. The gps setup grants
 * fine location and prepares the fix. takeFix reports a newer copy, waits until the screen has
 * saved it, then clears the saved location so the next check starts from latitude 0.
 */
package com.tortelor.trackfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.tortelor.data.LocationLogStore;
import com.tortelor.data.UserStore;
import com.tortelor.network.ResponseConstants;
import com.tortelor.util.DeviceIdUtils;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class LocationTest extends AppTest {

	private Location fix;

	@Before
	public void gps() {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(48.5);
		fix.setLongitude(11.5);
		// takeFix adds 60000 ms on each call, so every report carries a later time than the one
		// before.
		fix.setTime(1700000000000L);
	}

	@Test
	public void fixIsSavedQueuedAndUploadedUnderDeviceId() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		// The fix is reported only after setup and idle, once the activity has had the chance to
		// register for updates.
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);

		waitFor("the upload", () -> server.fixes.size() == 1);
		assertEquals(DeviceIdUtils.getDeviceId(app), server.fixes.get(0).getString("uid"));
		assertEquals("48.5", server.fixes.get(0).getString("lat"));
		assertEquals(48.5, new UserStore().getSavedLocation(app).getLatitude(), 1e-4);
		// The queue empties only after the upload has gone through.
		waitFor("an empty queue", () -> new LocationLogStore().getUploadLocations(app).isEmpty());
	}

	@Test
	public void alarmUploadsLastFixUnderDeviceAndUser() throws Exception {
		signIn("1001");
		shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Robolectric.buildActivity(TrackDevice.class).setup();
		AlarmManager alarms = app.getSystemService(AlarmManager.class);
		// Sending the alarm's pending intent runs the scheduled update by hand. It uploads the
		// last known fix twice, first under the device id, then under user "1001".
		shadowOf(alarms).getNextScheduledAlarm().operation.send();

		waitFor("the uploads", () -> server.fixes.size() == 2);
		assertEquals(DeviceIdUtils.getDeviceId(app), server.fixes.get(0).getString("uid"));
		assertEquals("1001", server.fixes.get(1).getString("uid"));
		waitFor("an empty queue", () -> new LocationLogStore().getUploadLocations(app).isEmpty());
	}

	/** The GPS reports a newer fix, the screen saves it, and the saved position is cleared again. */
	private void takeFix(Class<? extends Activity> screen) throws Exception {
		fix.setTime(fix.getTime() + 60000);
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
		// Latitude 0 means nothing has been saved yet, because saving an empty Location clears the
		// saved position back to 0.
		waitFor("the fix from " + screen.getSimpleName(), () -> new UserStore().getSavedLocation(app).getLatitude() != 0);
		new UserStore().saveLocation(app, new Location(""));
	}

	@Test
	public void failedUploadStaysQueued() throws Exception {
		ResponseConstants.serverUrl = deadUrl();
		Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
		idle();
		// The upload fails, and once all background tasks are done the fix must remain as one
		// queued entry.
		finishTasks();

		assertEquals(1, new LocationLogStore().getUploadLocations(app).size());
	}

	@Test
	public void screensLeftBeforeFixTakeItOnReturn() throws Exception {
		signIn("1001");
		for (Class<? extends Activity> screen : List.of(MainActivity.class, TrackDevice.class, AroundMe.class, AroundMeDevices.class)) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
			idle();
			// The screen is paused, stopped and resumed before any fix arrives, so each screen
			// must still take the fix on return and leave no progress dialog showing.
			controller.pause().stop().restart().start().resume();
			idle();
			takeFix(screen);
			for (Dialog dialog : ShadowDialog.getShownDialogs())
				assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void permissionGrantedAfterConnectingStartsUpdates() throws Exception {
		for (Class<? extends Activity> screen : List.of(MainActivity.class, TrackDevice.class)) {
			// Denying first makes the screen ask during setup. Granting and then reporting the
			// result must start updates, which takeFix proves.
			shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
			Activity activity = Robolectric.buildActivity(screen).setup().get();
			idle();
			shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
			activity.onRequestPermissionsResult(0, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
					new int[] {PackageManager.PERMISSION_GRANTED});
			idle();
			takeFix(screen);
		}
	}
}
