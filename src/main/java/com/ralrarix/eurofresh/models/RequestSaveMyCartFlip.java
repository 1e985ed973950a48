/*
 * Holds a user token, a publication id and an item id as plain strings, set together by the
 * constructor and replaceable one at a time by setters, with no checks, so null or empty values
 * are kept as given.
 */
package com.ralrarix.eurofresh.models;

public class RequestSaveMyCartFlip {
	
	/**
	 * The fields have no access modifier, so code in the same package can read and write them
	 * without the accessors.
	 */
	String UserToken;
	String PublicationId;
	String FlippItemId;
	
	public RequestSaveMyCartFlip(String userToken, String publicationId, String flippItemId)
	{
		UserToken = userToken;
		PublicationId = publicationId;
		FlippItemId = flippItemId;
	}
	
	public String getUserToken() {
		return UserToken;
	}
	public void setUserToken(String userToken) {
		this.UserToken = userToken;
	}
	public String getPublicationId() {
		return PublicationId;
	}
	public void setPublicationId(String publicationId) {
		this.PublicationId = publicationId;
	}
	public String getFlippItemId() {
		return FlippItemId;
	}
	public void setFlippItemId(String flippItemId) {
		this.FlippItemId = flippItemId;
	}
	

}
