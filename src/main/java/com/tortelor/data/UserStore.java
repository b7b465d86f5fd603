/*
 * Keeps the friend list in a SQLite users table and the signed-in user's state in
 * SharedPreferences. The user id and first-run flag share the user file, and the last known
 * position sits in the location file. saveUsers replaces the whole table from a response's data
 * array, and getAllUsers joins each user with the log table to attach a position. Database methods
 * and preference writes catch and print exceptions, except clearCurrentUser, which drops them
 * silently.
 */
package com.tortelor.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import com.facebook.model.GraphUser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.tortelor.database.TrackDatabase;
import com.tortelor.model.FriendDetails;

public class UserStore {
	/**
	 * Scratch fields reused by each row read; after a call they hold the last row.
	 */
	private String userId;
	private String userName;
	private String latitude;
	private String longitude;
	private String dateTime;
	
	public FriendDetails getUser(Context context, String uid)
	{	
		// Stays null when no user has this uid or the query fails; with duplicate rows, the first
		// one is used.
		FriendDetails user = null;
		try
	  	 {
			SQLiteDatabase db = TrackDatabase.getDatabase ( context );		 
			Cursor cursor = db.query("users", null, "uid=?", new String[]{uid}, null, null, null);
			 if(cursor.getCount() > 0)
			 {
				 cursor.moveToFirst();
				 userId = cursor.getString(cursor.getColumnIndex("uid"));
				 userName = cursor.getString(cursor.getColumnIndex("name"));
				
				 // The users table holds no position, so none is given.
				 user = new FriendDetails(userId, userName, null, null, null);
			}
			cursor.close();
	  	 }
		 catch ( Exception e)
		 {
			e.printStackTrace();
		 }
		 return user;
	}
	
	public ArrayList<FriendDetails> getAllUsers(Context context)
	{
		ArrayList<FriendDetails> users = new ArrayList<FriendDetails>();
		try
	  	 {
			SQLiteDatabase db = TrackDatabase.getDatabase ( context );		 
			
			// Grouping by uid gives one row per user, sorted by name. Which of a user's log rows
			// supplies lat, lon and dateTime is not fixed by the query, and users with no log rows
			// get nulls.
			final String MY_QUERY = "select u.uid,u.name,l.lat,l.lon,l.dateTime from users u left join log l on u.uid=l.uid group by u.uid order by u.name";
			 
			Cursor cursor = db.rawQuery(MY_QUERY, null);
			if(cursor.getCount() > 0)
			{
				 cursor.moveToFirst();
				 do
				 {
					 userId = cursor.getString(cursor.getColumnIndex("uid"));
					 userName = cursor.getString(cursor.getColumnIndex("name"));
					
					 latitude = cursor.getString(cursor.getColumnIndex("lat"));
					 longitude = cursor.getString(cursor.getColumnIndex("lon"));
					 dateTime = cursor.getString(cursor.getColumnIndex("dateTime"));
					 
					 FriendDetails user = new FriendDetails(userId, userName, latitude, longitude, dateTime);
					 
					 users.add(user);
				 } while (cursor.moveToNext());
			 }
			 cursor.close();
			 
			 
	  	 }
		 catch ( Exception e)
		 {
			e.printStackTrace();
		 }
		 return users;
	}
	
	public void saveLocation(Context context, android.location.Location location)
	{
		if(location != null){
			try
		  	 {
				SharedPreferences sp = context.getSharedPreferences("location", 0);
				SharedPreferences.Editor e = sp.edit();
				// Coordinates are stored as floats, so about seven significant digits survive:
				// 12.3456789 reads back near 12.345679.
				e.putFloat("lat", (float)location.getLatitude());
				e.putFloat("lon", (float)location.getLongitude());
				e.commit();
		  	 }
			 catch ( Exception e)
			 {
				e.printStackTrace();
			 }
		}
	}
	
	public void saveCurrentUserId(Context context, GraphUser user)
	{
		try
	  	 {
			SharedPreferences sp = context.getSharedPreferences("user", 0);
			SharedPreferences.Editor e = sp.edit();
			// A null user throws here, and the stored id stays as it was.
			e.putString("uid", user.getId());
			e.commit();
	  	 }
		 catch ( Exception e)
		 {
			e.printStackTrace();
		 }
	}
	
	public void saveUsers(Context context, JSONObject response)
	{
		try
	  	 {
			SQLiteDatabase database = TrackDatabase.getDatabase ( context ); 
			
			// The table is emptied first, even when the response is null, so a null response
			// leaves no users.
			database.delete("users", null, null);
		
			if ( response != null ) {
		         // Each element needs an id and a name. A missing key stops the loop and keeps the
		         // rows inserted before it.
		         JSONArray data = response.getJSONArray("data");
		         // Insert into DB
				 
				
					for( int i = 0; i < data.length(); i++ ) {
						JSONObject friend = data.getJSONObject(i);
						ContentValues values = new ContentValues();
						values.put("uid", friend.getString("id"));
						values.put("name", friend.getString("name"));
						database.insert("users", null, values);
			        	
					
					}
		    	}
			
			
	  	}
		 catch ( Exception e)
		 {
			e.printStackTrace();
		 }
	}
	
	public Location getSavedLocation(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("location", 0);
		// With nothing saved, both coordinates read as 0, and the provider name is empty.
		Location loc = new Location("");
		loc.setLatitude(sp.getFloat("lat", 0));
		loc.setLongitude(sp.getFloat("lon", 0));
		return loc;
	}
	
	public String getCurrentUserId(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("user", 0);
		// Null until saveCurrentUserId has stored an id.
		return sp.getString("uid", null);
	}
	
	public void clearCurrentUser(Context context)
	{
		try
	  	 {
			SharedPreferences sp = context.getSharedPreferences("user", 0);
			SharedPreferences.Editor e = sp.edit();
			// Clears the whole user file, so isFirstTime also goes back to true.
			e.clear();
			e.commit();	
	  	 }
		 catch ( Exception e)
		 {}
	}
	
	public String getUserIdsCsv(Context context)
	{	
		String result = "";
		try
	  	 {
			SQLiteDatabase db = TrackDatabase.getDatabase ( context ); 
			// Ids are joined by plain commas without quotes, unlike DeviceStore.getDeviceIdsCsv:
			// users 1 and 2 give 1,2.
			final String MY_QUERY = "select group_concat(uid, ',') from users";
			Cursor cursor = db.rawQuery(MY_QUERY, null);
			if(cursor.getCount() > 0)
			 {			 
		       cursor.moveToFirst();
		       result = cursor.getString(0);
		       cursor.close();
			 }  			 
	  	 }
		 catch ( Exception e)
		 {
			e.printStackTrace();
		 }
		return result;
	}

	public boolean isFirstTime(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("user", 0);
		// True until markNotFirstTime runs, and true again after clearCurrentUser.
		return sp.getBoolean("isFirstTime", true);
	}
	
	public void markNotFirstTime(Context context)
	{
		try{
			SharedPreferences sp = context.getSharedPreferences("user", 0);
	  		 SharedPreferences.Editor e = sp.edit();
			 e.putBoolean("isFirstTime", false);
			 e.commit();
		} catch ( Exception e)
		 {
			e.printStackTrace();
		 }
	}
	
}
