/*
 * A row of the upload queue or the location log, kept as strings just as they are stored.
 */
package com.tortelor.model;

/**
 * One logged location: its latitude, longitude and time.
 */
public class FriendSummary {

	private String logId;
	private String latitude;
	private String longitude;
	private String dateTime;
	private String userId;

	public FriendSummary(String logId, String latitude, String longitude, String dateTime, String userId) {
		this.logId = logId;
		this.latitude = latitude;
		this.longitude = longitude;
		this.dateTime = dateTime;
		this.userId = userId;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	/**
	 * LocationUploadTask uses this string as the key when it deletes the fix from the queue.
	 */
	public String getDateTime() {
		return dateTime;
	}
}
