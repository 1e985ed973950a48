/*
 * Pairs a message identifier with a user token as two strings behind plain accessors, with no
 * checks. Either reads null until it is set.
 */
package com.ralrarix.eurofresh.models;

public class RequestDeleteMessage {
	
	private String MessageId;
	private String UserToken;
	
	public String getMessageId() {
		return MessageId;
	}
	public void setMessageId(String messageId) {
		this.MessageId = messageId;
	}
	public String getUserToken() {
		return UserToken;
	}
	public void setUserToken(String userToken) {
		this.UserToken = userToken;
	}

}
