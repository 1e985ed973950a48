/*
 * Holds eight string values, each behind a plain getter and setter with no checks. They cover a
 * setting id and its value, a user detail, a device type, a bundle, a client, a client app and a
 * user token.
 */
package com.ralrarix.eurofresh.models;

public class RequestUpdateClientUserSetting {
	
	private String SettingID;
	private String UserDetailID;
	private String DeviceTypeID;
	private String BundleID;
	public String getBundleID() {
		return BundleID;
	}
	public void setBundleID(String bundleID) {
		// This assignment omits this. and works only because the parameter differs from the field
		// in case. Renaming the parameter to BundleID would assign the parameter to itself and
		// leave the field unchanged.
		BundleID = bundleID;
	}
	private String SettingValue;
	public String getSettingValue() {
		return SettingValue;
	}
	public void setSettingValue(String settingValue) {
		// The same case-only difference as in setBundleID keeps this bare assignment pointed at
		// the field.
		SettingValue = settingValue;
	}
	private String ClientId;
	private String ClientAppName;
	public String getClientAppName() {
		return ClientAppName;
	}
	public void setClientAppName(String clientAppName) {
		this.ClientAppName = clientAppName;
	}
	public String getClientId() {
		return ClientId;
	}
	public void setClientId(String clientId) {
		this.ClientId = clientId;
	}
	public String getSettingID() {
		return SettingID;
	}
	public void setSettingID(String settingID) {
		this.SettingID = settingID;
	}
	public String getUserDetailID() {
		return UserDetailID;
	}
	public void setUserDetailID(String userDetailID) {
		this.UserDetailID = userDetailID;
	}
	public String getDeviceTypeID() {
		return DeviceTypeID;
	}
	public void setDeviceTypeID(String deviceTypeID) {
		this.DeviceTypeID = deviceTypeID;
	}
	public String getUserToken() {
		return UserToken;
	}
	public void setUserToken(String userToken) {
		this.UserToken = userToken;
	}
	private String UserToken;
	
	

}
