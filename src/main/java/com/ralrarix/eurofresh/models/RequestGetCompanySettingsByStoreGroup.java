/*
 * Holds four string identifiers for a store, a store group, a client and a client app, each behind
 * a plain getter and setter with no checks.
 */
package com.ralrarix.eurofresh.models;

public class RequestGetCompanySettingsByStoreGroup {
	
	/**
	 * Identifiers are strings, so a numeric-looking id is neither parsed nor validated here, and
	 * an empty one is kept as given.
	 */
	private String StoreId;
	private String ClientAppName;
	private String ClientId;
	private String StoreGroupId;
	
	public String getStoreId() {
		return StoreId;
	}
	public void setStoreId(String storeId) {
		this.StoreId = storeId;
	}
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
	public String getStoreGroupId() {
		return StoreGroupId;
	}
	public void setStoreGroupId(String storeGroupId) {
		this.StoreGroupId = storeGroupId;
	}

}
