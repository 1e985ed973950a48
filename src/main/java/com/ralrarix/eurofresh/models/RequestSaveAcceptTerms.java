/*
 * Holds four string values recording an acceptance of terms: a device id, device info, an
 * acceptance time and a user token. Each sits behind plain accessors.
 */
package com.ralrarix.eurofresh.models;

public class RequestSaveAcceptTerms {
	
	private String DeviceId;
	private String DeviceInfo;
	/**
	 * The acceptance time is a String, so its format is whatever the caller sets, and nothing here
	 * parses it.
	 */
	private String AcceptDateTime;
	private String UserToken;
	
	public String getDeviceId() {
		return DeviceId;
	}
	public void setDeviceId(String deviceId) {
		this.DeviceId = deviceId;
	}
	public String getDeviceInfo() {
		return DeviceInfo;
	}
	public void setDeviceInfo(String deviceInfo) {
		this.DeviceInfo = deviceInfo;
	}
	public String getAcceptDateTime() {
		return AcceptDateTime;
	}
	public void setAcceptDateTime(String acceptDateTime) {
		this.AcceptDateTime = acceptDateTime;
	}
	public String getUserToken() {
		return UserToken;
	}
	public void setUserToken(String userToken) {
		this.UserToken = userToken;
	}

}
