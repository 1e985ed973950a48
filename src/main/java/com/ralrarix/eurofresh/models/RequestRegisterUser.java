/*
 * Holds ten string values for registering a user, each behind a plain getter and setter with no
 * validation. They cover credentials, name, device, zip code, store and customer ids, and an
 * existing member number. Any value not yet set reads as null.
 */
package com.ralrarix.eurofresh.models;

public class RequestRegisterUser {
	
	/**
	 * These fields are package-private, so same-package code may assign them without the setters.
	 * Compared with RequestRegisterNewUser, only the member number field differs, named
	 * ExistingMemberNumber here.
	 */
	String UserName;
	String Password;
	String FirstName;
	String LastName;
	String DeviceType;
	String DeviceId;
	String ZipCode;
	String ClientStoreId;
	String CustomerId;
	/**
	 * Kept as a String, so an empty value and an unset null one stay distinct, and neither is
	 * checked here.
	 */
	String ExistingMemberNumber;
	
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
	public String getExistingMemberNumber() {
		return ExistingMemberNumber;
	}
	public void setExistingMemberNumber(String existingMemberNumber) {
		this.ExistingMemberNumber = existingMemberNumber;
	}

}
