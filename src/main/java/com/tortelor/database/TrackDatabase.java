package com.tortelor.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database: friends in "users", their locations in "log" and the own fixes
 * waiting for upload in "uploadLocationLog". DeviceStore creates "devices" itself.
 */
public class TrackDatabase extends SQLiteOpenHelper {

	private static TrackDatabase instance;
	private final Context context;

	private TrackDatabase(Context context) {
		super(context, "trackfriends.db", null, 1);
		this.context = context;
	}

	/**
	 * One helper per application, so every caller shares one open database.
	 */
	public static synchronized SQLiteDatabase getDatabase(Context context) {
		Context application = context.getApplicationContext();
		if (instance == null || instance.context != application)
			instance = new TrackDatabase(application);
		return instance.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE users (uid TEXT, name TEXT)");
		db.execSQL("CREATE TABLE log (uid TEXT, lat TEXT, lon TEXT, dateTime TEXT)");
		db.execSQL("CREATE TABLE uploadLocationLog (lid INTEGER PRIMARY KEY, lat TEXT, lon TEXT, dateTime TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
