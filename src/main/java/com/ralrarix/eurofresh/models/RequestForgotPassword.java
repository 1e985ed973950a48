/*
 * Wraps a single string user name behind a getter and setter. It reads null until set.
 */
package com.ralrarix.eurofresh.models;

public class RequestForgotPassword {
	
	private String UserName;

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		this.UserName = userName;
	}

}
