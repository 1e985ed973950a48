/*
 * Holds three strings, device info, a device id and a user token, behind plain accessors with no
 * checks.
 */
package com.ralrarix.eurofresh.models;

public class RequestUpdateDeviceInfo {
	private String DeviceInfo;
	public String getDeviceInfo() {
		return DeviceInfo;
	}
	public void setDeviceInfo(String deviceInfo) {
		this.DeviceInfo = deviceInfo;
	}
	private String UserToken;
	private String DeviceId;
	public String getDeviceId() {
		return DeviceId;
	}
	public void setDeviceId(String deviceId) {
		// This assignment omits this. and relies on the parameter's lower-case first letter to
		// tell it apart from the field.
		DeviceId = deviceId;
	}
	public String getUserToken() {
		return UserToken;
	}
	public void setUserToken(String userToken) {
		this.UserToken = userToken;
	}

}
