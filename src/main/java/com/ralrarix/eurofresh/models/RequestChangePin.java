/*
 * Holds four string values, the old and new password among them, behind plain getters and setters,
 * with no comparison or check between the two.
 */
package com.ralrarix.eurofresh.models;

public class RequestChangePin {

	/**
	 * These fields have no access modifier, so code in the same package can read or change them
	 * without going through the setters.
	 */
	String NewPassword;
	String OldPassword;
	String CustomerId;
	String UserToken;
	
	public String getOldPassword() {
		return OldPassword;
	}
	public void setOldPassword(String oldPassword) {
		this.OldPassword = oldPassword;
	}
	public String getNewPassword() {
		return NewPassword;
	}
	public void setNewPassword(String newPassword) {
		this.NewPassword = newPassword;
	}
	public String getCustomerId() {
		return CustomerId;
	}
	public void setCustomerId(String customerId) {
		this.CustomerId = customerId;
	}
	public String getUserToken() {
		return UserToken;
	}
	public void setUserToken(String userToken) {
		this.UserToken = userToken;
	}
	
}
