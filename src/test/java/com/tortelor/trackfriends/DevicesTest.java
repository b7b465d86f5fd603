/*
 * Exercises the device-tracking screen, TrackDevice, against a device table seeded with one stored
 * device, "dev-a" named "Car". The names helper reads the list rows without the footer. The scan
 * helper walks the add flow: the scanner intent is started, a scanned id is fed back, and the
 * naming dialog is filled and confirmed. The tests check the list, the device store, toasts and
 * the action mode that a long press opens.
 */
package com.tortelor.trackfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tortelor.data.DeviceStore;
import com.tortelor.model.Device;
import com.tortelor.util.DeviceIdUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DevicesTest extends AppTest {

	private TrackDevice activity;

	@Before
	public void storedCar() {
		// The table must exist before the insert, and both must come before the activity is built,
		// because setup() creates the activity and fills its list from the store then.
		new DeviceStore().createTable(app);
		new DeviceStore().insertDevice(app, new Device("dev-a", "Car"));
		// Granting these up front keeps setup from asking for them. A denied permission instead
		// shows up as a started request intent, as addDeviceAsksForCameraFirst checks.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
				Manifest.permission.ACCESS_FINE_LOCATION);
		activity = Robolectric.buildActivity(TrackDevice.class).setup().get();
	}

	/** The names the list shows, without its footer. */
	private List<String> names() {
		ListView list = activity.deviceList;
		List<String> names = new ArrayList<String>();
		// The footer sits last in the adapter, so subtracting the footer count leaves only device
		// rows. One stored device plus one footer gives a count of 2, so the loop reads position 0
		// only.
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++)
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvName)).getText().toString());
		return names;
	}

	/** Scans a QR code carrying the id, then names it in the dialog. */
	private void scan(String deviceId, String name) {
		// A null view stands in for the add button's view. The scanner request is recorded rather
		// than run, so the result is delivered by hand below.
		activity.addNewDeviceCall(null);
		ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
		// The activity reads the scanned id from the SCAN_RESULT extra of a RESULT_OK reply.
		shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", deviceId));
		// A null name skips the naming dialog, for an id the activity refuses before asking, as in
		// storedDeviceIsNotAddedTwice.
		if (name != null) {
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			((EditText) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(0)).setText(name);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
		}
	}

	@Test
	public void trackDevicesListsDevicesShowsOwnQrCodeAndRegisters() throws Exception {
		assertEquals(List.of("Car"), names());
		// The QR code dialog is built in the background, so the test waits for the field before
		// opening it from the menu.
		waitFor("the QR code dialog", () -> activity.dialog != null);
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_device_id));
		assertTrue(activity.dialog.isShowing());
		assertEquals("Track This Device", shadowOf(activity.dialog).getTitle());
		waitFor("the device on the server", () -> server.users.containsKey(DeviceIdUtils.getDeviceId(app)));
	}

	@Test
	public void scannedDeviceIsAddedUnderItsNameOrId() {
		scan("dev-b", "Bike");
		// A name of only spaces makes the device show under its id, "dev-c", while "Bike" is kept
		// as typed.
		scan("dev-c", "  ");
		assertEquals(List.of("Car", "Bike", "dev-c"), names());
	}

	@Test
	public void addDeviceAsksForCameraFirst() {
		shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
		activity.addNewDeviceCall(null);
		// With the camera denied, the only activity started is the permission request, so the
		// scanner is not launched.
		assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void storedDeviceIsNotAddedTwice() {
		scan("dev-a", null);
		assertEquals("Device already added.", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("Car"), names());
	}

	@Test
	public void longPressRemovesDevice() {
		ListView list = activity.deviceList;
		// A long press on row 0 selects that row's device id and opens the action mode whose
		// callback handles removal.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("dev-a", activity.selectedDevice);
		activity.actionModeCallback.onActionItemClicked(activity.actionMode, new RoboMenuItem(R.id.action_remove));

		assertTrue(names().isEmpty());
		assertTrue(new DeviceStore().getDevices(app).isEmpty());
		assertNull(activity.actionMode);
	}

	@Test
	public void footerRowOpensAndSelectsNothing() {
		ListView list = activity.deviceList;
		View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
		// The footer is the last position: a click on it starts nothing, and a long press on it
		// returns false and opens no action mode.
		list.performItemClick(footer, list.getCount() - 1, 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, footer, list.getCount() - 1, 0));
		assertNull(activity.actionMode);
	}
}
