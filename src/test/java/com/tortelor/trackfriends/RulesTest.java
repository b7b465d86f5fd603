/*
 * Tests the rules beneath the screens directly against the app context, without building
 * activities. They cover DateFormatter's conversions between server and local time, how
 * FriendLocationParser treats bad input, and the queries of UserStore, DeviceStore and
 * LocationLogStore. The list helper wraps items under ResponseConstants.responseKey, the shape
 * that the parser and saveLogs read.
 */
package com.tortelor.trackfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tortelor.data.DeviceStore;
import com.tortelor.data.FriendLocationParser;
import com.tortelor.data.LocationLogStore;
import com.tortelor.data.UserStore;
import com.tortelor.model.Device;
import com.tortelor.model.FriendDetails;
import com.tortelor.model.FriendSummary;
import com.tortelor.network.ResponseConstants;
import com.tortelor.util.DateFormatter;

import java.util.ArrayList;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the jobs rest on: time conversions, parsing and the stores' queries. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private static JSONObject list(String items) throws Exception {
		return new JSONObject("{" + ResponseConstants.responseKey + ":[" + items + "]}");
	}

	@Test
	public void dateFormatterConvertsBetweenServerAndLocalTime() {
		// Berlin is set as the default zone and restored in finally, so the expected strings hold
		// on any machine and later tests keep their own zone.
		TimeZone before = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		try {
			// 1700000000000 ms formats as 22:13:20 server time. Berlin is one hour ahead in
			// November, so local time is 23:13:20, and converting back returns 22:13:20.
			assertEquals("2023-11-14 22:13:20", DateFormatter.format(DateFormatter.fromMillis(1700000000000L)));
			assertEquals("2023-11-14 23:13:20", DateFormatter.toLocalDateTime("2023-11-14 22:13:20"));
			assertEquals("2023-11-14 22:13:20", DateFormatter.toServerDateTime("2023-11-14 23:13:20"));
			assertEquals("14 Nov 2023, 11:13 PM", DateFormatter.formatForDisplay("2023-11-14 23:13:20"));
			// A string that does not parse as a date comes back unchanged.
			assertEquals("soon", DateFormatter.toServerDateTime("soon"));
		} finally {
			TimeZone.setDefault(before);
		}
	}

	@Test
	public void parserHandlesNullMissingKeyNullCoordinatesAndBadItems() throws Exception {
		FriendLocationParser parser = new FriendLocationParser();
		// Both null and a response without the list key give an empty list.
		assertTrue(parser.parseFriends(null).isEmpty());
		assertTrue(parser.parseFriends(new JSONObject("{status:'1'}")).isEmpty());

		ArrayList<FriendDetails> friends = parser.parseFriends(list(
				"{uid:'1',name:'A',lat:null,lon:'',dateTime:'t'},{uid:'2',name:'B',lat:'1.5'}"));
		assertEquals(1, friends.size());
		assertEquals("0.0", friends.get(0).getLatitude());
		assertEquals("0.0", friends.get(0).getLongitude());
	}

	@Test
	public void userStoreListsUsersWithAndWithoutLogsAndJoinsIds() throws Exception {
		UserStore users = new UserStore();
		// With no users stored the id list is null, not an empty string.
		assertNull(users.getUserIdsCsv(context));
		users.saveUsers(context, new JSONObject("{data:[{id:'2',name:'Ben'},{id:'1',name:'Ann'}]}"));
		new LocationLogStore().saveLogs(context, list("{uid:'2',lat:'1.5',lon:'2.5',dateTime:'2024-01-01 10:00:00'}"));

		// Users come back ordered by name, so user "1" comes first. Only user "2" has a log and
		// gets its latitude; the other keeps null.
		ArrayList<FriendDetails> all = users.getAllUsers(context);
		assertEquals("Ann", all.get(0).getUserName());
		assertNull(all.get(0).getLatitude());
		assertEquals("1.5", all.get(1).getLatitude());
		// The ids are joined in the order they were saved, "2,1", not in name order.
		assertEquals("2,1", users.getUserIdsCsv(context));
	}

	@Test
	public void deviceIdsAreQuotedForTheServer() {
		DeviceStore devices = new DeviceStore();
		devices.createTable(context);
		// An empty table yields the quoted 'null'. Stored ids are each single-quoted and joined by
		// commas.
		assertEquals("'null'", devices.getDeviceIdsCsv(context));
		devices.insertDevice(context, new Device("a", "Car"));
		devices.insertDevice(context, new Device("b", "Bike"));
		assertEquals("'a','b'", devices.getDeviceIdsCsv(context));
	}

	@Test
	public void logStoreGivesLastTimeAndClearsOlderLogs() throws Exception {
		LocationLogStore logs = new LocationLogStore();
		// With no logs, the last time falls back to a fixed start converted to server time.
		assertEquals(DateFormatter.toServerDateTime("2000-01-01 00:00:00"), logs.getLastLogTime(context, "2"));
		logs.saveLogs(context, list("{uid:'2',lat:'1',lon:'1',dateTime:'2024-01-01 10:00:00'},"
				+ "{uid:'2',lat:'2',lon:'2',dateTime:'2024-01-02 10:00:00'},{uid:'3',lat:'3',lon:'3',dateTime:'2024-01-01 10:00:00'}"));
		assertEquals("2024-01-02 10:00:00", logs.getLastLogTime(context, "2"));

		ArrayList<FriendSummary> newestFirst = logs.getLogs(context, "2");
		// Logs come newest first, so deleting the others keeps the newest log of "2", latitude
		// "2", and leaves the log of "3" untouched.
		logs.deleteOtherLogs(context, "2", newestFirst.get(0).getDateTime());
		assertEquals(1, logs.getLogs(context, "2").size());
		assertEquals("2", logs.getLogs(context, "2").get(0).getLatitude());
		assertEquals(1, logs.getLogs(context, "3").size());
	}
}
