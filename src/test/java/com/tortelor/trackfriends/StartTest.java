/*
 * Checks a first start of MainActivity with nobody signed in. It shows the login fragment and the
 * Track Devices button, schedules an alarm, registers this device on the server under its device
 * id with the name "android", and asks for fine location. READ_PHONE_STATE is granted first, so
 * the permission asked for last is fine location.
 */
package com.tortelor.trackfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.support.v4.app.Fragment;
import android.widget.Button;

import com.tortelor.util.DeviceIdUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

	@Test
	public void startShowsLoginSchedulesUpdatesRegistersDeviceAndAsksForLocation() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Registration runs in the background, so the test waits for the server before checking
		// anything else.
		waitFor("device registration", () -> server.users.containsKey(DeviceIdUtils.getDeviceId(app)));

		Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
		assertTrue(shown instanceof LoginFragment);
		assertEquals("Track Devices", ((Button) activity.findViewById(R.id.btnTrackDevices)).getText().toString());
		assertNotNull(shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
		assertEquals("android", server.users.get(DeviceIdUtils.getDeviceId(app)).getString("deviceName"));
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
				shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
	}
}
