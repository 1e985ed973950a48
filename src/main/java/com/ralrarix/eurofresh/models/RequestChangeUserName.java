/*
 * Holds a user token and a user name as two strings behind plain accessors. Each reads null until
 * its setter is called.
 */
package com.ralrarix.eurofresh.models;

public class RequestChangeUserName {
	
	private String UserToken;
	private String UserName;
	
	public String getUserToken() {
		return UserToken;
	}
	public void setUserToken(String userToken) {
		this.UserToken = userToken;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		this.UserName = userName;
	}

}
