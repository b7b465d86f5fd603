package com.tortelor.model;

import java.io.Serializable;

/**
 * A friend or a device with its last known location.
 */
public class FriendDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String userName;
	private String latitude;
	private String longitude;
	private String dateTime;

	public FriendDetails(String userId, String userName, String latitude, String longitude, String dateTime) {
		this.userId = userId;
		this.userName = userName;
		this.latitude = latitude;
		this.longitude = longitude;
		this.dateTime = dateTime;
	}

	/**
	 * The Facebook id, or the device id.
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * The name shown for this user.
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * Replaces the shown name.
	 */
	public void setNickName(String nickName) {
		this.userName = nickName;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}
}
