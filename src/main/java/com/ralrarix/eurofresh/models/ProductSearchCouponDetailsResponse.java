/*
 * Holds a list of coupon records from a response that also carries whatever CommonResponse holds.
 * Every value in a record is kept as a raw string, including amounts, dates and yes/no flags. All
 * fields are read through getters, except the in-cart flag, which can also be set. Both classes
 * are Serializable, so a response or one coupon can be stored or passed as a serialized object.
 */
package com.ralrarix.eurofresh.models;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductSearchCouponDetailsResponse extends CommonResponse implements Serializable {
    /**
     * Nothing here creates this list, so it stays null until filled from outside; callers should
     * handle null as well as an empty list.
     */
    private ArrayList<CouponsInfo> CouponsInfo;

    public ArrayList<CouponsInfo> getCouponsInfo() {
        return CouponsInfo;
    }

    /**
     * Non-static inner class, so serializing a CouponsInfo also writes the enclosing response
     * through its hidden outer reference; this works only because the outer class is Serializable
     * too.
     */
    public class CouponsInfo implements Serializable {

        /**
         * Money and date values (Amount, DiscountAmount, SpecialPrice, ExpiresOn, ValidFromDate)
         * are plain strings, so any arithmetic or date comparison needs parsing by the caller.
         */
        private String Amount;
        private String CouponId;
        private String Details;
        private String DiscountAmount;
        private String ExpiresOn;
        private String ImagePath;
        /**
         * The Is* flags are strings, not booleans, so callers compare text; the accepted values
         * are not fixed by this class.
         */
        private String IsDiscountPercentage;
        private String IsInCart;
        private String IsInNCRImpressions;
        private String IsRedeem;
        private String NCRPromotionCode;
        private String NewsCategoryId;
        private String PLUCode;
        private String ProductName;
        private String SSNewsId;
        private String SpecialPrice;
        private String Title;
        private String ValidFromDate;

        public String getAmount() {
            return Amount;
        }

        public String getCouponId() {
            return CouponId;
        }

        public String getDetails() {
            return Details;
        }

        public String getDiscountAmount() {
            return DiscountAmount;
        }

        public String getExpiresOn() {
            return ExpiresOn;
        }

        public String getImagePath() {
            return ImagePath;
        }

        public String getIsDiscountPercentage() {
            return IsDiscountPercentage;
        }

        public String getIsInCart() {
            return IsInCart;
        }

        /**
         * The only setter in the class, so IsInCart is the one field that can change after the
         * object is filled; the value is stored as given, with no check.
         */
        public void setIsInCart(String isInCart) {
            IsInCart = isInCart;
        }

        public String getIsInNCRImpressions() {
            return IsInNCRImpressions;
        }

        public String getIsRedeem() {
            return IsRedeem;
        }

        public String getNCRPromotionCode() {
            return NCRPromotionCode;
        }

        public String getNewsCategoryId() {
            return NewsCategoryId;
        }

        public String getPLUCode() {
            return PLUCode;
        }

        public String getProductName() {
            return ProductName;
        }

        public String getSSNewsId() {
            return SSNewsId;
        }

        public String getSpecialPrice() {
            return SpecialPrice;
        }

        public String getTitle() {
            return Title;
        }

        public String getValidFromDate() {
            return ValidFromDate;
        }
    }
}
