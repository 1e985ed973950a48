/*
 * Carries a shopping-list response with two lists of the same item type, MyCartInfo and
 * MyCartProductInfo. Each item keeps the server's values as text, plus an isProduct flag that is
 * set only through setProduct. Both classes are Serializable. The item class is a non-static inner
 * class, so serializing an item also writes the response that encloses it.
 */
package com.ralrarix.eurofresh.models;

import java.io.Serializable;
import java.util.ArrayList;

public class GetShoppingListResponse extends CommonResponse implements Serializable {
    /**
     * Both getters return the stored lists themselves, so a caller's changes to a list show up in
     * this response.
     */
    private ArrayList<MyCartInfo> MyCartInfo;
    private ArrayList<MyCartInfo> MyCartProductInfo;

    public ArrayList<MyCartInfo> getMyCartInfo() {
        return MyCartInfo;
    }

    public ArrayList<MyCartInfo> getMyCartProductInfo() {
        return MyCartProductInfo;
    }

    public class MyCartInfo implements Serializable {

        /**
         * Amounts, prices, flags and quantity are all held as strings, so callers parse or compare
         * them as text.
         */
        private String Details;
        private String DiscountAmount;
        private String PLUCode;
        private String SpecialPrice;
        private String IsDiscountPercentage;
        private String IsChecked;
        private String ProductName;
        private String ExpiresOn;
        private String NewsCategoryId;
        private String Title;
        private String ProductId;
        private String OfferId;
        private String ImagePath;
        private String ProductImage;
        private String MyCartProductId;
        private String Quantity;
        /**
         * The only non-text field; it stays false unless setProduct changes it.
         */
        private boolean isProduct;

        public String getDetails() {
            return Details;
        }

        public String getDiscountAmount() {
            return DiscountAmount;
        }

        public String getPLUCode() {
            return PLUCode;
        }

        public String getSpecialPrice() {
            return SpecialPrice;
        }

        public String getIsDiscountPercentage() {
            return IsDiscountPercentage;
        }

        public String getIsChecked() {
            return IsChecked;
        }

        /**
         * Takes the checked state as text, matching how the field is stored.
         */
        public void setIsChecked(String isChecked) {
            IsChecked = isChecked;
        }

        public String getProductName() {
            return ProductName;
        }

        public void setProductName(String productName) {
            ProductName = productName;
        }

        public String getExpiresOn() {
            return ExpiresOn;
        }

        public String getNewsCategoryId() {
            return NewsCategoryId;
        }

        public String getTitle() {
            return Title;
        }

        public String getProductId() {
            return ProductId;
        }

        public String getOfferId() {
            return OfferId;
        }

        public String getImagePath() {
            return ImagePath;
        }

        public String getProductImage() {
            return ProductImage;
        }

        public String getMyCartProductId() {
            return MyCartProductId;
        }

        public String getQuantity() {
            return Quantity;
        }

        public boolean isProduct() {
            return isProduct;
        }

        public void setProduct(boolean isProduct) {
            this.isProduct = isProduct;
        }

        @Override
        public boolean equals(Object obj) {
            // Only the product name counts, compared ignoring case: "Milk" equals "MILK" even when
            // ids and prices differ. An item with a null name matches nothing, not even itself.
            MyCartInfo myCartInfo = obj instanceof MyCartInfo ? (MyCartInfo) obj : null;
            // an entry typed by hand matches the item of the same name
            return myCartInfo != null && getProductName() != null && getProductName().equalsIgnoreCase(myCartInfo.getProductName());
        }
    }

}
