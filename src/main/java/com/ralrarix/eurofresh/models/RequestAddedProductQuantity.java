/*
 * Holds seven string values for one request about a product entry and its quantity, set and read
 * through plain accessors with no checks or conversion. Any value not yet set reads as null.
 */
package com.ralrarix.eurofresh.models;

public class RequestAddedProductQuantity {
	
	private String UserAddedItem;
	/**
	 * The flag-like fields and Quantity are kept as text. A value such as "3" or "true" is stored
	 * verbatim, and any parsing or range check is left to the code that reads it.
	 */
	private String IsRemoveProductFromMyCart;
	private String Quantity;
	private String MyCartProductId;
	private String UserToken;
	private String IsChecked;
	private String ProductId;
	
	public String getUserAddedItem() {
		return UserAddedItem;
	}
	public void setUserAddedItem(String userAddedItem) {
		this.UserAddedItem = userAddedItem;
	}
	public String getIsRemoveProductFromMyCart() {
		return IsRemoveProductFromMyCart;
	}
	public void setIsRemoveProductFromMyCart(String isRemoveProductFromMyCart) {
		this.IsRemoveProductFromMyCart = isRemoveProductFromMyCart;
	}
	public String getQuantity() {
		return Quantity;
	}
	public void setQuantity(String quantity) {
		this.Quantity = quantity;
	}
	public String getMyCartProductId() {
		return MyCartProductId;
	}
	public void setMyCartProductId(String myCartProductId) {
		this.MyCartProductId = myCartProductId;
	}
	public String getUserToken() {
		return UserToken;
	}
	public void setUserToken(String userToken) {
		this.UserToken = userToken;
	}
	public String getIsChecked() {
		return IsChecked;
	}
	public void setIsChecked(String isChecked) {
		this.IsChecked = isChecked;
	}
	public String getProductId() {
		return ProductId;
	}
	public void setProductId(String productId) {
		this.ProductId = productId;
	}
	

}
