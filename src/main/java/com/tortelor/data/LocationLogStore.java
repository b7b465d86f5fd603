/*
 * Stores position logs in two SQLite tables reached through TrackDatabase. uploadLocationLog
 * queues this device's own positions, and log holds other users' positions received from the
 * server. saveLogs converts server times with DateFormatter.toLocalDateTime before storing them,
 * and getLastLogTime converts back with toServerDateTime, so stored times are in local form. Each
 * method catches and prints any exception, leaving an empty list, the default time or no change.
 */
package com.tortelor.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.tortelor.database.TrackDatabase;
import com.tortelor.model.FriendSummary;
import com.tortelor.network.ResponseConstants;
import com.tortelor.util.DateFormatter;

public class LocationLogStore {
	/**
	 * Scratch fields shared across methods and overwritten per row. userId is assigned only in
	 * saveLogs, since getLogs and getLastLogTime use parameters of that name.
	 */
	private String logId;
	private String userId;
	private String latitude;
	private String longitude;
	private String dateTime;
	
	
	
	public ArrayList<FriendSummary> getUploadLocations(Context context)
	{
		ArrayList<FriendSummary> result = new ArrayList< FriendSummary>();
		try
	  	 {
			SQLiteDatabase db = TrackDatabase.getDatabase ( context );
			// Grouping by dateTime collapses rows with the same time into one, and the rows come
			// back newest first.
			Cursor cursor = db.query("uploadLocationLog", null, null, null, "dateTime", null, "dateTime DESC");
			 if(cursor.getCount() > 0)
			 {
				 cursor.moveToFirst();
				 do
				 {
					 logId = cursor.getString(cursor.getColumnIndex("lid"));
					 latitude = cursor.getString(cursor.getColumnIndex("lat"));
					 longitude = cursor.getString(cursor.getColumnIndex("lon"));
					 dateTime = cursor.getString(cursor.getColumnIndex("dateTime"));
					 
					 
					 // userId here is the field, so it is null unless saveLogs ran earlier on this
					 // instance, in which case it holds the last uid saved.
					 FriendSummary data = new FriendSummary(logId, latitude, longitude, dateTime,userId);
					 result.add(data);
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
	
	public void deleteUploadLocation(Context context, String dateTime)
	{	
		try
	  	 {
			SQLiteDatabase db = TrackDatabase.getDatabase ( context ); 
			// Removes every queued row with exactly this time text, duplicates included.
			db.delete("uploadLocationLog", "dateTime=?", new String[]{dateTime});
	  	 }
		 catch ( Exception e)
		 {
			e.printStackTrace();
		 }
	}
	
	public void deleteOtherLogs(Context context, String uid, String dateTime)
	{	
		try
	  	 {
			SQLiteDatabase db = TrackDatabase.getDatabase ( context ); 
			// Keeps only the rows for uid whose dateTime equals the given one; other users' rows
			// are untouched.
			db.delete("log", "uid=? and dateTime<>?", new String[]{uid, dateTime});
	  	 }
		 catch ( Exception e)
		 {
			e.printStackTrace();
		 }
	}
	
	public void saveUploadLocation(Context context, String latitude, String longitude, String dateTime)
	{
		try
	  	 {
			SQLiteDatabase database = TrackDatabase.getDatabase ( context ); 
			ContentValues values = new ContentValues();
			// The empty-string prefix stores a null argument as the text null.
			values.put("lat", ""+latitude);
			values.put("lon", ""+longitude);
			values.put("dateTime", ""+dateTime);
			database.insert("uploadLocationLog", null, values);
	  	 }
			 
				 
		 catch ( Exception e)
		 {
			e.printStackTrace();
		 }
	}
	public void saveLogs(Context context, JSONObject response)
	{
		try
	  	 {
			 // A null response or a missing key changes nothing. Rows are added without clearing
			 // old ones, so a repeated response can store the same entry twice; getLogs collapses
			 // such duplicates by grouping on dateTime.
			 if ( response != null && response.has(ResponseConstants.responseKey) ) {
		         JSONArray data = response.getJSONArray(ResponseConstants.responseKey);
		         // Insert into DB
		         SQLiteDatabase database = TrackDatabase.getDatabase ( context ); 
		         
					// There is no transaction, so a failure on one element keeps the rows inserted
					// before it.
					for( int i = 0; i < data.length(); i++ ) {
			             ContentValues values = new ContentValues();
			             JSONObject friendObj = data.getJSONObject(i);
			             userId = friendObj.getString("uid");
			             latitude = friendObj.getString("lat");
			             longitude = friendObj.getString("lon"); 
			             dateTime = friendObj.getString("dateTime");
			             values.put("uid", userId);
			             values.put("lat", latitude);
			             values.put("lon", longitude);
			             values.put("dateTime", DateFormatter.toLocalDateTime(dateTime));
			             database.insert("log", null, values);
					}
		      }
				 
		 }
		 catch ( Exception e)
		 {
			e.printStackTrace();
		 }
	}
	

	public String getLastLogTime(Context context, String userId)
	{	
		// Returned when the user has no log rows or the query fails; like a stored value, it is
		// passed through toServerDateTime.
		String dateTime = "2000-01-01 00:00:00";
		try
	  	 {
			SQLiteDatabase db = TrackDatabase.getDatabase ( context );
			
			// The newest entry is picked by the text order of dateTime, which matches time order
			// for fixed-width, year-first text like the default.
			Cursor cursor = db.query("log", null, "uid=?", new String[]{userId}, null, null, "dateTime desc", "1");
			 if(cursor.getCount() > 0)
			 {
				 cursor.moveToFirst();
				 dateTime = cursor.getString(cursor.getColumnIndex("dateTime"));
			 }
			 cursor.close();
	  	 }
		 catch ( Exception e)
		 {
			e.printStackTrace();
		 }
		 return DateFormatter.toServerDateTime(dateTime);
	}
	
	public ArrayList<FriendSummary> getLogs(Context context, String userId)
	{
		ArrayList<FriendSummary> result = new ArrayList< FriendSummary>();
		try
	  	 {
			SQLiteDatabase db = TrackDatabase.getDatabase ( context );		 
			// At most 50 rows, one per distinct dateTime, newest first.
			Cursor cursor = db.query("log", null, "uid=?", new String[]{userId}, "dateTime", null, "dateTime desc", "50");
			 if(cursor.getCount() > 0)
			 {
				 cursor.moveToFirst();
				 do
				 {
					 latitude = cursor.getString(cursor.getColumnIndex("lat"));
					 longitude = cursor.getString(cursor.getColumnIndex("lon"));
					 dateTime = cursor.getString(cursor.getColumnIndex("dateTime"));
					 
					 // Log rows have no id of their own.
					 FriendSummary data = new  FriendSummary(null, latitude, longitude, dateTime,userId);
					 result.add(data);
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
	
}
