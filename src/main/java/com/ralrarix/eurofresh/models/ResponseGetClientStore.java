/*
 * Models a store-list result as a string flag, an error code and details pair, and a list of store
 * records whose address, contact, timing and coordinate values are all strings. Both nested types
 * are inner classes, so each instance needs an enclosing ResponseGetClientStore instance. Store
 * records are identified only by their store id, which drives equals, hashCode and therefore set
 * or map membership, while toString gives a short zip-and-city label.
 */
package com.ralrarix.eurofresh.models;

import java.util.ArrayList;

public class ResponseGetClientStore {

	/**
	 * Kept as a string rather than a boolean; nothing here parses or checks its value.
	 */
	private String EnableStoreManagement;
	private ErrorMessage ErrorMessage;
	/**
	 * Stays null until set; the getter returns this same list, so changes made through it change
	 * this object.
	 */
	private ArrayList<GetClientStores> GetClientStores;
	public ErrorMessage getErrorMessage() {
		return ErrorMessage;
	}
	public void setErrorMessage(ErrorMessage errorMessage) {
		this.ErrorMessage = errorMessage;
	}
	public ArrayList<GetClientStores> getGetClientStores() {
		return GetClientStores;
	}
	public void setGetClientStores(ArrayList<GetClientStores> getClientStores) {
		this.GetClientStores = getClientStores;
	}
	public String getEnableStoreManagement() {
		return EnableStoreManagement;
	}
	public void setEnableStoreManagement(String enableStoreManagement) {
		this.EnableStoreManagement = enableStoreManagement;
	}
	
	/**
	 * Not static, so it is created as outer.new ErrorMessage() rather than on its own.
	 */
	public class ErrorMessage{
		private String ErrorCode;
		private String ErrorDetails;
		public String getErrorCode() {
			return ErrorCode;
		}
		public void setErrorCode(String errorCode) {
			this.ErrorCode = errorCode;
		}
		public String getErrorDetails() {
			return ErrorDetails;
		}
		public void setErrorDetails(String errorDetails) {
			this.ErrorDetails = errorDetails;
		}
	}
	
	public class GetClientStores{
		private String ClientStoreId;
		private String ClientStoreName;
		private String AddressLine1;
		private String City;
		private String AddressLine2;
		private String StateName;
		private String ZipCode;
		/**
		 * Coordinates are strings, so callers must parse them before doing any arithmetic.
		 */
		private String Longitude;
		private String Latitude;
		private String StorePhoneNumber;
		private String StoreEmail;
		private String StoreTimings;
		private String WeeklyAdStoreId;
		public String getWeeklyAdStoreId() {
			return WeeklyAdStoreId;
		}

		public void setWeeklyAdStoreId(String weeklyAdStoreId) {
			this.WeeklyAdStoreId = weeklyAdStoreId;
		}
		public String getStoreTimings() {
			return StoreTimings;
		}
		public void setStoreTimings(String storeTimings) {
			this.StoreTimings = storeTimings;
		}
		public String getStorePhoneNumber() {
			return StorePhoneNumber;
		}
		public void setStorePhoneNumber(String storePhoneNumber) {
			this.StorePhoneNumber = storePhoneNumber;
		}
		public String getStoreEmail() {
			return StoreEmail;
		}
		public void setStoreEmail(String storeEmail) {
			this.StoreEmail = storeEmail;
		}
		public String getLatitude() {
			return Latitude;
		}
		public void setLatitude(String latitude) {
			this.Latitude = latitude;
		}
		public String getLongitude() {
			return Longitude;
		}
		public void setLongitude(String longitude) {
			this.Longitude = longitude;
		}
		public String getClientStoreId() {
			return ClientStoreId;
		}
		public void setClientStoreId(String clientStoreId) {
			this.ClientStoreId = clientStoreId;
		}
		public String getZipCode() {
			return ZipCode;
		}
		public void setZipCode(String zipCode) {
			this.ZipCode = zipCode;
		}
		public String getClientStoreName() {
			return ClientStoreName;
		}
		public void setClientStoreName(String clientStoreName) {
			this.ClientStoreName = clientStoreName;
		}
		public String getAddressLine1() {
			return AddressLine1;
		}
		public void setAddressLine1(String addressLine1) {
			this.AddressLine1 = addressLine1;
		}
		public String getCity() {
			return City;
		}
		public void setCity(String city) {
			this.City = city;
		}
		public String getAddressLine2() {
			return AddressLine2;
		}
		public void setAddressLine2(String addressLine2) {
			this.AddressLine2 = addressLine2;
		}
		public String getStateName() {
			return StateName;
		}
		public void setStateName(String stateName) {
			this.StateName = stateName;
		}
		
		@Override
		public boolean equals(Object obj) {
		    // Only ids are compared: stores with id "7" and different names are equal. If this
		    // store's id is null the result is false, and a non-null id against a null one is also
		    // false.
		    return obj instanceof GetClientStores && this.getClientStoreId() != null && this.getClientStoreId().equals(((GetClientStores)obj).getClientStoreId());
		}

		@Override
		public int hashCode() {
		    // Hashes the same id that equals compares, using 0 for a null id, so a HashSet keeps
		    // one record per store id.
		    return this.getClientStoreId() != null ? this.getClientStoreId().hashCode() : 0;
		}
		
		@Override
		public String toString() {
			// Joins zip and city with no separator: zip "12345" and city "Springfield" give
			// "12345Springfield", and when both are null the result is an empty string.
			return (this.getZipCode() != null ? this.getZipCode() : "")+(this.getCity() != null ? this.getCity() : "");
		}
		
	}

}
