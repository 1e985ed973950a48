/*
 * Holds a store's contact, address, policy-link and registration settings together with an
 * ErrorMessage, as plain values set and read through accessor pairs. Every value except the error
 * is a String and is stored exactly as passed, with no parsing, trimming or validation. Each value
 * stays null until its setter runs. The nested ErrorMessage groups three error strings. Because it
 * is an inner, non-static class, creating one needs an existing GetContactInfo instance.
 */
package com.ralrarix.eurofresh.models;

public class GetContactInfo {

	private String WebSiteURL;
	private String StorePhoneNumber;
	private String StoreTimings;
	private String TermsAndConditions;
	private String SupportURL;
	private String ClientProfile;
	private String ZipCode;
	private String City;
	private String State;
	/**
	 * The field shares its name with the nested type; Java reads ErrorMessage as the type in
	 * declarations and as the field in expressions, so the getter and setter compile without
	 * qualification.
	 */
	private ErrorMessage ErrorMessage;
	private String StoreEmail;
	private String PrivacyAndPolicy;
	private String ClientStoreId;
	private String AddressLine1;
	/**
	 * The registration flags are Strings rather than booleans, so their meaning depends entirely
	 * on the text the setter received.
	 */
	private String AllowNewRegistration;
	private String ClientStoreName;
	/**
	 * The card length limits are kept as text, so a caller comparing a card number's length must
	 * parse them first and handle null or non-numeric text itself.
	 */
	private String MemberCardMinLength;
	private String AddressLine2;
	private String MemberCardMaxLength;
	private String AllowLinkCardRegistration;


	public String getMemberCardMaxLength() {
		return MemberCardMaxLength;
	}

	public void setMemberCardMaxLength(String memberCardMaxLength) {
		// No this. is needed here because the lowercase parameter does not shadow the capitalized
		// field; the later setters name their parameters exactly like the fields and rely on this.
		// so they do not assign the parameter to itself.
		MemberCardMaxLength = memberCardMaxLength;
	}

	public String getMemberCardMinLength() {
		return MemberCardMinLength;
	}

	public void setMemberCardMinLength(String memberCardMinLength) {
		MemberCardMinLength = memberCardMinLength;
	}

	public String getAllowLinkCardRegistration() {
		return AllowLinkCardRegistration;
	}

	public void setAllowLinkCardRegistration(String allowLinkCardRegistration) {
		AllowLinkCardRegistration = allowLinkCardRegistration;
	}

	public String getWebSiteURL ()
	{
		return WebSiteURL;
	}

	public void setWebSiteURL (String WebSiteURL)
	{
		this.WebSiteURL = WebSiteURL;
	}

	public String getStoreTimings ()
	{
		return StoreTimings;
	}

	public void setStoreTimings (String StoreTimings)
	{
		this.StoreTimings = StoreTimings;
	}

	public String getStorePhoneNumber ()
	{
		return StorePhoneNumber;
	}

	public void setStorePhoneNumber (String StorePhoneNumber)
	{
		this.StorePhoneNumber = StorePhoneNumber;
	}

	public String getTermsAndConditions ()
	{
		return TermsAndConditions;
	}

	public void setTermsAndConditions (String TermsAndConditions)
	{
		this.TermsAndConditions = TermsAndConditions;
	}

	public String getAllowNewRegistration ()
	{
		return AllowNewRegistration;
	}

	public void setAllowNewRegistration (String AllowNewRegistration)
	{
		this.AllowNewRegistration = AllowNewRegistration;
	}

	public String getSupportURL ()
	{
		return SupportURL;
	}

	public void setSupportURL (String SupportURL)
	{
		this.SupportURL = SupportURL;
	}

	public String getClientProfile ()
	{
		return ClientProfile;
	}

	public void setClientProfile (String ClientProfile)
	{
		this.ClientProfile = ClientProfile;
	}

	public String getZipCode ()
	{
		return ZipCode;
	}

	public void setZipCode (String ZipCode)
	{
		this.ZipCode = ZipCode;
	}

	public String getCity ()
	{
		return City;
	}

	public void setCity (String City)
	{
		this.City = City;
	}

	public String getState ()
	{
		return State;
	}

	public void setState (String State)
	{
		this.State = State;
	}

	public ErrorMessage getErrorMessage ()
	{
		return ErrorMessage;
	}

	public void setErrorMessage (ErrorMessage ErrorMessage)
	{
		this.ErrorMessage = ErrorMessage;
	}

	public String getStoreEmail ()
	{
		return StoreEmail;
	}

	public void setStoreEmail (String StoreEmail)
	{
		this.StoreEmail = StoreEmail;
	}

	public String getPrivacyAndPolicy ()
	{
		return PrivacyAndPolicy;
	}

	public void setPrivacyAndPolicy (String PrivacyAndPolicy)
	{
		this.PrivacyAndPolicy = PrivacyAndPolicy;
	}

	public String getClientStoreId ()
	{
		return ClientStoreId;
	}

	public void setClientStoreId (String ClientStoreId)
	{
		this.ClientStoreId = ClientStoreId;
	}

	public String getAddressLine1 ()
	{
		return AddressLine1;
	}

	public void setAddressLine1 (String AddressLine1)
	{
		this.AddressLine1 = AddressLine1;
	}

	public String getClientStoreName ()
	{
		return ClientStoreName;
	}

	public void setClientStoreName (String ClientStoreName)
	{
		this.ClientStoreName = ClientStoreName;
	}

	public String getAddressLine2 ()
	{
		return AddressLine2;
	}

	public void setAddressLine2 (String AddressLine2)
	{
		this.AddressLine2 = AddressLine2;
	}



	/**
	 * Inner class, so it is created through an enclosing instance, for example outer.new
	 * ErrorMessage(); its three strings default to null and are never checked against each other.
	 */
	public class ErrorMessage
	{

		private String OfflineMessage;

		private String ErrorCode;

		private String ErrorDetails;

		public String getErrorCode ()
		{
			return ErrorCode;
		}

		public void setErrorCode (String ErrorCode)
		{
			this.ErrorCode = ErrorCode;
		}

		public String getOfflineMessage ()
		{
			return OfflineMessage;
		}

		public void setOfflineMessage (String OfflineMessage)
		{
			this.OfflineMessage = OfflineMessage;
		}

		public String getErrorDetails ()
		{
			return ErrorDetails;
		}

		public void setErrorDetails (String ErrorDetails)
		{
			this.ErrorDetails = ErrorDetails;
		}
	}
}
