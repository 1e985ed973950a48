/*
 * Holds ten string values for registering a user, each behind a plain getter and setter with no
 * checks. They cover the member number, credentials, name, device, zip code, and store and
 * customer ids. The fields match RequestRegisterUser, except that the member number field is named
 * MemberNumber here rather than ExistingMemberNumber.
 */
package com.ralrarix.eurofresh.models;

public class RequestRegisterNewUser {
	
	/**
	 * These fields have no access modifier, so same-package code can assign them directly and
	 * bypass the setters. The password is a plain String like every other value here.
	 */
	String MemberNumber;
	String UserName;
	String Password;
	String FirstName;
	String LastName;
	String DeviceType;
	String DeviceId;
	String ZipCode;
	String ClientStoreId;
	String CustomerId;
	public String getMemberNumber() {
		return MemberNumber;
	}
	public void setMemberNumber(String memberNumber) {
		this.MemberNumber = memberNumber;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		this.UserName = userName;
	}
	public String getPassword() {
		return Password;
	}
	public void setPassword(String password) {
		this.Password = password;
	}
	public String getFirstName() {
		return FirstName;
	}
	public void setFirstName(String firstName) {
		this.FirstName = firstName;
	}
	public String getLastName() {
		return LastName;
	}
	public void setLastName(String lastName) {
		this.LastName = lastName;
	}
	public String getDeviceType() {
		return DeviceType;
	}
	public void setDeviceType(String deviceType) {
		this.DeviceType = deviceType;
	}
	public String getDeviceId() {
		return DeviceId;
	}
	public void setDeviceId(String deviceId) {
		this.DeviceId = deviceId;
	}
	public String getZipCode() {
		return ZipCode;
	}
	public void setZipCode(String zipCode) {
		this.ZipCode = zipCode;
	}
	public String getCustomerId() {
		return CustomerId;
	}
	public void setCustomerId(String customerId) {
		this.CustomerId = customerId;
	}
	public String getClientStoreId() {
		return ClientStoreId;
	}
	public void setClientStoreId(String clientStoreId) {
		this.ClientStoreId = clientStoreId;
	}

}
