package com.ralrarix.eurofresh.models;

public class RequestSaveMyCartFlip {
	
	String UserToken;
	String PublicationId;
	String FlippItemId;
	
	public RequestSaveMyCartFlip(String user_session, String p_flipp_theme_id, String p_flipp_item_id)
	{
		UserToken = user_session;
		PublicationId = p_flipp_theme_id;
		FlippItemId = p_flipp_item_id;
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
