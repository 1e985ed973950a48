/*
 * Holds fourteen string values for one request, each behind a plain getter and setter, with no
 * constructor logic, validation or conversion. Callers fill it through the setters and read it
 * back through the getters. There is no shared or static state and no required call order, except
 * that a getter called before its setter returns null.
 */
package com.ralrarix.eurofresh.models;

public class RequestAddToCardProduct {

	/**
	 * Every field here is a String, including the date-like, amount-like and flag-like ones such
	 * as ExpiresOn, Amount and IsInNCRImpressions. No format or range is checked, so an empty or
	 * malformed value is stored and returned unchanged.
	 */
	private String ValidFrom;
	private String Amount;
	private String OfferId;
	private String CategoryId;
	private String ExpiresOn;
	private String Details;
	private String NCRPromotionCode;
	private String UserFirstName;
	private String MemberNumber;
	private String UserToken;
	private String ProductName;
	private String IsInNCRImpressions;
	private String Title;
	private String UPC;
	
	public String getValidFrom() {
		return ValidFrom;
	}
	public void setValidFrom(String validFrom) {
		this.ValidFrom = validFrom;
	}
	public String getAmount() {
		return Amount;
	}
	public void setAmount(String amount) {
		this.Amount = amount;
	}
	public String getOfferId() {
		return OfferId;
	}
	public void setOfferId(String offerId) {
		this.OfferId = offerId;
	}
	public String getCategoryId() {
		return CategoryId;
	}
	public void setCategoryId(String categoryId) {
		this.CategoryId = categoryId;
	}
	public String getExpiresOn() {
		return ExpiresOn;
	}
	public void setExpiresOn(String expiresOn) {
		this.ExpiresOn = expiresOn;
	}
	public String getDetails() {
		return Details;
	}
	public void setDetails(String details) {
		this.Details = details;
	}
	public String getNCRPromotionCode() {
		return NCRPromotionCode;
	}
	/**
	 * Under JavaBeans naming this pair defines a property still spelled NCRPromotionCode, as
	 * getUPC keeps UPC. Most other pairs here map to a lower-case first letter, such as validFrom
	 * for getValidFrom.
	 */
	public void setNCRPromotionCode(String nCRPromotionCode) {
		this.NCRPromotionCode = nCRPromotionCode;
	}
	public String getUserFirstName() {
		return UserFirstName;
	}
	public void setUserFirstName(String userFirstName) {
		this.UserFirstName = userFirstName;
	}
	public String getMemberNumber() {
		return MemberNumber;
	}
	public void setMemberNumber(String memberNumber) {
		this.MemberNumber = memberNumber;
	}
	public String getUserToken() {
		return UserToken;
	}
	public void setUserToken(String userToken) {
		this.UserToken = userToken;
	}
	public String getProductName() {
		return ProductName;
	}
	public void setProductName(String productName) {
		this.ProductName = productName;
	}
	public String getIsInNCRImpressions() {
		return IsInNCRImpressions;
	}
	public void setIsInNCRImpressions(String isInNCRImpressions) {
		this.IsInNCRImpressions = isInNCRImpressions;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		this.Title = title;
	}
	public String getUPC() {
		return UPC;
	}
	public void setUPC(String uPC) {
		this.UPC = uPC;
	}

}
