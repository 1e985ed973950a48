/*
 * Holds nine string values for a login request, behind plain getters and setters with no checks or
 * conversion. The values cover the user name and password, a customer id, and device and mobile
 * details. Any value not yet set reads as null.
 */
package com.ralrarix.eurofresh.models;

public class RequestLogin {
	
	private String DeviceRegistrationId;
	private String DeviceId;
	private String CustomerId;
	private String MobileOS;
	private String MobileOSVersion;
	private String UserName;
	private String MobileModel;
	public String getDeviceRegistrationId() {
		return DeviceRegistrationId;
	}
	public void setDeviceRegistrationId(String deviceRegistrationId) {
		this.DeviceRegistrationId = deviceRegistrationId;
	}
	public String getDeviceId() {
		return DeviceId;
	}
	public void setDeviceId(String deviceId) {
		this.DeviceId = deviceId;
	}
	public String getCustomerId() {
		return CustomerId;
	}
	public void setCustomerId(String customerId) {
		this.CustomerId = customerId;
	}
	public String getMobileOSVersion() {
		return MobileOSVersion;
	}
	public void setMobileOSVersion(String mobileOSVersion) {
		this.MobileOSVersion = mobileOSVersion;
	}
	public String getPassword() {
		return Password;
	}
	public void setPassword(String password) {
		this.Password = password;
	}
	/**
	 * This field is declared after several accessors. Where a field sits in a Java class does not
	 * change access, so the getter and setter above use it as if it were declared with the other
	 * fields.
	 */
	private String Password;
	public String getDeviceInfo() {
		return DeviceInfo;
	}
	public void setDeviceInfo(String deviceInfo) {
		this.DeviceInfo = deviceInfo;
	}
	private String DeviceInfo;
	public String getMobileOS() {
		return MobileOS;
	}
	public void setMobileOS(String mobileOS) {
		this.MobileOS = mobileOS;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		this.UserName = userName;
	}
	public String getMobileModel() {
		return MobileModel;
	}
	public void setMobileModel(String mobileModel) {
		this.MobileModel = mobileModel;
	}

}
