/*
 * Write-only request body for adding an item to a shopping list: product and news ids, two checked
 * flags, a user token and a user-added value, all strings set through setters. Any field never set
 * stays null.
 */
package com.ralrarix.eurofresh.models;

public class ShoppingListAddItemRequest {

    private String ProductId;
    private String SSNewsId;
    /**
     * Both checked flags are strings, so callers choose the exact text sent.
     */
    private String IsChecked;
    private String IsCheckedFromMyCart;
    private String UserToken;
    private String UserAddedItem;

    public void setProductId(String productId) {
        ProductId = productId;
    }

    public void setSSNewsId(String sSNewsId) {
        SSNewsId = sSNewsId;
    }

    public void setIsChecked(String isChecked) {
        IsChecked = isChecked;
    }

    public void setIsCheckedFromMyCart(String isCheckedFromMyCart) {
        IsCheckedFromMyCart = isCheckedFromMyCart;
    }

    public void setUserToken(String userToken) {
        UserToken = userToken;
    }

    public void setUserAddedItem(String userAddedItem) {
        UserAddedItem = userAddedItem;
    }
}
