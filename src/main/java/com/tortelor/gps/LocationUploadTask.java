package com.tortelor.gps;

import android.content.Context;
import android.os.AsyncTask;

import com.tortelor.data.LocationLogStore;
import com.tortelor.data.UserStore;
import com.tortelor.model.FriendSummary;
import com.tortelor.network.JsonClient;
import com.tortelor.util.DeviceIdUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Posts every queued fix with "addLocation" under the device id, and under the signed-in user's
 * id when there is one, then removes it from the queue. A failed post is logged and stays queued.
 */
public class LocationUploadTask extends AsyncTask<Object, Object, Object> {

	private final Context context;

	public LocationUploadTask(Context context) {
		this.context = context.getApplicationContext();
	}

	@Override
	protected Object doInBackground(Object... params) {
		LocationLogStore logDb = new LocationLogStore();
		String userId = new UserStore().getCurrentUserId(context);
		ArrayList<FriendSummary> logs = logDb.getUploadLocations(context);
		for (int i = 0; i < logs.size(); i++) {
			try {
				post(DeviceIdUtils.getDeviceId(context), logs.get(i));
				if (userId != null)
					post(userId, logs.get(i));
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}
			logDb.deleteUploadLocation(context, logs.get(i).getDateTime());
		}
		return null;
	}

	private void post(String uid, FriendSummary log) throws Exception {
		JSONObject obj = new JSONObject();
		obj.put("mode", "addLocation");
		obj.put("uid", uid);
		obj.put("lat", log.getLatitude());
		obj.put("lon", log.getLongitude());
		obj.put("dateTime", log.getDateTime());
		new JsonClient().post(obj);
	}
}
