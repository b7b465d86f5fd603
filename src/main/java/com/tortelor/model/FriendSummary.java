package com.tortelor.model;

/**
 * One logged location: getPhone() is the latitude, getEmail() the longitude and getStatus() the
 * time.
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

	public String getPhone() {
		return latitude;
	}

	public String getEmail() {
		return longitude;
	}

	public String getStatus() {
		return dateTime;
	}
}
