/*
 * Holds a list of product records from a response that also carries whatever CommonResponse holds.
 * Each record keeps its values as strings: ids, name, image, UPC, quantity and several yes/no
 * flags. Unlike the coupon records, almost every field has a setter, so a record can be built or
 * edited locally after it is read. Both classes are Serializable.
 */
package com.ralrarix.eurofresh.models;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchProductInfoResponse extends CommonResponse implements Serializable {
    /**
     * Nothing here creates the list, so it is null until filled from outside.
     */
    private ArrayList<ProductInfo> ProductInfo;

    public ArrayList<ProductInfo> getProductInfo() {
        return ProductInfo;
    }

    /**
     * Non-static inner class, so serializing a ProductInfo also writes the enclosing response
     * through its hidden outer reference, which works because the outer class is Serializable.
     */
    public class ProductInfo implements Serializable {

        private String ProductId;
        private String ProductName;
        private String ProductImage;
        private String ProductUPC;
        /**
         * Quantity is a string, so changing it means parsing, updating and storing the text back
         * through setQuantity.
         */
        private String Quantity;
        private String IsCouponsAvailable;
        private String IsInCart;
        /**
         * The flags IsCouponsAvailable, IsInCart and IsChecked are strings, not booleans; callers
         * compare text, and the values they expect are not fixed here.
         */
        private String IsChecked;
        /**
         * A second id next to ProductId; nothing in this class ties the two together.
         */
        private String MyCartProductId;

        public String getProductId() {
            return ProductId;
        }

        /**
         * Setters store values exactly as given, with no null or format check.
         */
        public void setProductId(String productId) {
            ProductId = productId;
        }

        public String getProductName() {
            return ProductName;
        }

        public void setProductName(String productName) {
            ProductName = productName;
        }

        public String getProductImage() {
            return ProductImage;
        }

        public void setProductImage(String productImage) {
            ProductImage = productImage;
        }

        public void setProductUPC(String productUPC) {
            ProductUPC = productUPC;
        }

        public String getQuantity() {
            return Quantity;
        }

        public void setQuantity(String quantity) {
            Quantity = quantity;
        }

        public String getIsCouponsAvailable() {
            return IsCouponsAvailable;
        }

        public void setIsCouponsAvailable(String isCouponsAvailable) {
            IsCouponsAvailable = isCouponsAvailable;
        }

        public String getIsInCart() {
            return IsInCart;
        }

        public void setIsInCart(String isInCart) {
            IsInCart = isInCart;
        }

        public String getIsChecked() {
            return IsChecked;
        }

        public void setIsChecked(String isChecked) {
            IsChecked = isChecked;
        }

        public String getMyCartProductId() {
            return MyCartProductId;
        }

        public void setMyCartProductId(String myCartProductId) {
            MyCartProductId = myCartProductId;
        }
    }
}
