/*
 * Keeps the locally tracked devices in a SQLite devices table reached through TrackDatabase. It
 * also records whether this device has registered with the server, and reads or clears the queued
 * uploadLocationLog rows. createTable must run before the device methods, since it is what creates
 * the devices table. registerDevice sends a request only while the submitted flag is false, and
 * DeviceRegisterCallback sets that flag when a response arrives. The database methods catch and
 * print exceptions, then fall back to an empty list, empty string, false or no change.
 */
package com.tortelor.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONObject;

import com.tortelor.database.TrackDatabase;
import com.tortelor.model.Device;
import com.tortelor.network.JsonRequestTask;
import com.tortelor.util.DeviceIdUtils;

public class DeviceStore {

	public void createTable(Context context){

		 try
	  	 {
	  		 // A preference flag records that the table was made, so later calls skip the SQL. The
	  		 // flag is written only after execSQL succeeds, so a failure is retried on the next
	  		 // call.
	  		 SharedPreferences sp = context.getSharedPreferences("tableDevices", 0);
	  		 boolean isCreated = sp.getBoolean("created", false);
	  		 
	  		 if(isCreated == false){
	  		 SQLiteDatabase db = TrackDatabase.getDatabase ( context );
	  		 
			 db.execSQL("CREATE TABLE IF NOT EXISTS \"devices\" (\"did\" TEXT, \"nickName\" TEXT)");
			 SharedPreferences.Editor e = sp.edit();
			 e.putBoolean("created", true);
			 e.commit();
	  		 }
		 }
		 catch ( Exception e)
		 {
			e.printStackTrace();
		 }
	}
	
	/**
	 * There is no uniqueness check: inserting the same did twice stores two rows, so deviceExists
	 * is the way to test first.
	 */
	public void insertDevice(Context context, Device device)
	{
		 try
	  	 {
			SQLiteDatabase database = TrackDatabase.getDatabase ( context ); 
			ContentValues values = new ContentValues();
			values.put("did", device.getDeviceId());
			values.put("nickName", device.getNickName());
			database.insert("devices", null, values);
	  	 }
		 catch ( Exception e)
		 {
			e.printStackTrace();
		 }
	}

	
	public void deleteDevice(Context context, String did)
	{
		 try
	  	 {
			SQLiteDatabase database = TrackDatabase.getDatabase ( context ); 
			// Removes every row with this did, duplicates included.
			database.delete("devices", "did=?", new String[]{did});
	  	 }
		 catch ( Exception e)
		 {
			e.printStackTrace();
		 }
	}
	
	public ArrayList<Device> getDevices(Context context)
	{
		ArrayList<Device> result = new ArrayList<Device>();
		try
	  	 {
			 SQLiteDatabase db = TrackDatabase.getDatabase ( context ); 			 
			 Cursor cursor = db.query("devices", null, null, null, null, null, null);
			 // Rows come back in table order, since no ordering is requested. An empty table or
			 // any failure yields an empty list.
			 if(cursor.getCount() > 0)
			 {
				 cursor.moveToFirst();
				 do
				 {
					 Device device = new Device();
					 device.setDeviceId(cursor.getString(cursor.getColumnIndex("did")));
					 device.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
					 result.add(device);
				 } while (cursor.moveToNext());
			 }
			 cursor.close();
		 }
		 catch ( Exception e)
		 {
			e.printStackTrace();
		 }
		 return result;
	}
	
	/**
	 * True only when a row with this did exists; a query failure also gives false.
	 */
	public boolean deviceExists(Context context, String did)
	{
		try
	  	 {
			SQLiteDatabase db = TrackDatabase.getDatabase ( context ); 
			Cursor cursor = db.query("devices", null, "did=?", new String[]{did}, null, null, null);
			 if(cursor.getCount() > 0)
			 {
				 cursor.close();
				 return true;
			 }
			 cursor.close();
	  	 }
		 catch ( Exception e)
		 {
			e.printStackTrace();
		 }
		 Log.e("isDeviceExists", "no");
		 return false;
	}
	
	public String getDeviceNickName(Context context, String did)
	{	
		String result = "";
		try
	  	 {
			SQLiteDatabase db = TrackDatabase.getDatabase ( context ); 
			Cursor cursor = db.query("devices", null, "did=?", new String[]{did}, null, null, null);
			 // With duplicate rows, the first row's nickname is returned; with no match the result
			 // stays an empty string.
			 if(cursor.getCount() > 0)
			 {			 
		       cursor.moveToFirst();
		       result = cursor.getString(cursor.getColumnIndex("nickName"));
			 }
			 cursor.close();
	  	 }
		 catch ( Exception e)
		 {
			e.printStackTrace();
		 }
		return result;
	}
	
	public boolean isSubmitted(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("sp_device", 0);
		return sp.getBoolean("submitted", false);
	}
	
	public void markSubmitted(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("sp_device", 0);
		SharedPreferences.Editor e = sp.edit();
		e.putBoolean("submitted", true);
		// commit writes the flag synchronously, so isSubmitted sees it straight after.
		e.commit();
	}
	
	public void registerDevice(Context context)
	{
		if(!isSubmitted(context)){
		try{
			 // An exception while building or sending the body drops the request. The flag then
			 // stays false, so a later call tries again.
			 TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			 JSONObject body = new JSONObject();
			 	body.put("mode", "addUser");
				// uid goes through string concatenation and is always a String, while name takes
				// the getDeviceId result unchanged.
				body.put("uid", "" + DeviceIdUtils.getDeviceId(context));
				body.put("name", DeviceIdUtils.getDeviceId(context));
				body.put("deviceId", telephonyManager.getDeviceId());
				body.put("deviceName", "android");
				body.put("deviceToken", "trackDevice");
				new JsonRequestTask(body, new DeviceRegisterCallback(this, context)).execute();
		}
		catch(Exception e){
			//ignore it
		}
		}	
		
	}
	
	
	public String getDeviceIdsCsv(Context context)
	{	
		String result = "";
		try
	  	 {
			SQLiteDatabase db = TrackDatabase.getDatabase ( context ); 
			// The SQL literal ''',''' is the three characters quote, comma, quote, used as the
			// separator. With the outer quotes added below, ids a and b give 'a','b'.
			final String MY_QUERY = "select group_concat(did, ''',''') from devices";
			Cursor cursor = db.rawQuery(MY_QUERY, null);
			if(cursor.getCount() > 0)
			 {			 
		       cursor.moveToFirst();
		       result = "'" + cursor.getString(0) + "'";
		       cursor.close();
			 }  			 
	  	 }
		 catch ( Exception e)
		 {
			e.printStackTrace();
		 }
		return result;
	}

	
	public String getLocationLogs(Context context)
	{
		StringBuilder builder = new StringBuilder("");
		String latitude;
		String longitude;
		String dateTime;
		try
	  	 {
			SQLiteDatabase db = TrackDatabase.getDatabase ( context );
			 
			// Grouping by dateTime yields one row per distinct time, oldest first.
			Cursor cursor = db.query("uploadLocationLog", null, null, null, "dateTime", null, "dateTime ASC");
			 if(cursor.getCount() > 0)
			 {
				 cursor.moveToFirst();
				 do
				 {
					 latitude = cursor.getString(cursor.getColumnIndex("lat"));
					 longitude = cursor.getString(cursor.getColumnIndex("lon"));
					 dateTime = cursor.getString(cursor.getColumnIndex("dateTime"));					
					 // Each entry is lat,lon,dateTime followed by <TRK>, the last entry included.
					 // Two rows give 1,2,T1<TRK>3,4,T2<TRK>, and no rows give an empty string.
					 builder.append(latitude).append(",").append(longitude).append(",").append(dateTime).append("<TRK>");
				 } while (cursor.moveToNext());
			 }
			 cursor.close();
	  	 }
		 catch ( Exception e)
		 {
			e.printStackTrace();
		 }
		 return builder.toString();
	}
	
	public void clearLocationLogs(Context context)
	{	
		try
	  	 {
			SQLiteDatabase db = TrackDatabase.getDatabase ( context ); 
			// Deletes every queued row, whether or not getLocationLogs has read it.
			db.delete("uploadLocationLog", null, null);
	  	 }
		 catch ( Exception e)
		 {
			e.printStackTrace();
		 }
	}
	
}
