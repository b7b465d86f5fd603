package com.tortelor.model;

/**
 * A tracked device: the id its QR code carries and the name the user gave it.
 */
public class Device {

	private String deviceId;
	private String nickName;

	public Device() {
	}

	public Device(String deviceId, String nickName) {
		this.deviceId = deviceId;
		this.nickName = nickName;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
