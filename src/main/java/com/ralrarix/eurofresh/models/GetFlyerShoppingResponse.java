/*
 * Carries a shopping result made of two lists of item records and one error record, all as nested
 * types with getters and setters and no other logic. Both lists hold the same item type. The
 * setters store the list reference they are given, so the getters hand back that same list, and
 * changes made through it are seen by every holder. Item records count as equal by their
 * FlippItemId alone, and ArrayList methods such as contains, indexOf and remove rely on that to
 * find an item. Both nested types are inner classes, so every instance is created through an
 * enclosing response object.
 */
package com.ralrarix.eurofresh.models;

import java.io.Serializable;
import java.util.ArrayList;

public class GetFlyerShoppingResponse {

    /**
     * Named the same as its element type, MyCartInfo; the field stays null until it is set, and
     * nothing here creates an empty list.
     */
    private ArrayList<MyCartInfo> MyCartInfo;

    /**
     * Refers to the ErrorMessage nested in this class, not the one in GetContactDetails; the two
     * are unrelated types even though they have the same three fields.
     */
    private ErrorMessage ErrorMessage;

    /**
     * A second list of the same item type, kept apart from MyCartInfo; nothing here links, merges
     * or de-duplicates the two lists.
     */
    private ArrayList<MyCartInfo> MyCartProductInfo;



    public ArrayList<MyCartInfo> getMyCartInfo ()
    {
        return MyCartInfo;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes the caller makes to that list
     * also show up here.
     */
    public void setMyCartInfo (ArrayList<MyCartInfo> MyCartInfo)
    {
        this.MyCartInfo = MyCartInfo;
    }

    /**
     * Returns the stored list itself, or null if it was never set; edits made through it change
     * this response.
     */
    public ArrayList<MyCartInfo> getMyCartProductInfo ()
    {
        return MyCartProductInfo;
    }

    public void setMyCartProductInfo (ArrayList<MyCartInfo> MyCartProductInfo)
    {
        this.MyCartProductInfo = MyCartProductInfo;
    }

    public ErrorMessage getErrorMessage ()
    {
        return ErrorMessage;
    }

    public void setErrorMessage (ErrorMessage ErrorMessage)
    {
        this.ErrorMessage = ErrorMessage;
    }



    /**
     * A non-static inner class, so an item needs an enclosing response, as in response.new
     * MyCartInfo(). Prices, amounts, counts, dates and codes are all kept as strings and never
     * parsed here, so callers must convert them before doing any arithmetic or comparison.
     */
    public class MyCartInfo implements Serializable
    {


        private String AddToCart;

        private String Details;

        private String DiscountAmount;

        private String MyCartId;

        private String PLUCode;

        private String UpsellProductId;

        private String SpecialPrice;

        private String CategoryId;

        private String CustomerId;

        /**
         * Like IsChecked and IsInNCRImpressions, this flag is held as a string; the code here
         * gives no meaning to its values and does not convert them.
         */
        private String IsDiscountPercentage;

        private String IsChecked;

        private String ProductName;

        private String UpsellPrice;

        private String DepartmentName;

        private String Amount;

        private String ExpiresOn;

        private String ProductCode;

        private String NewsCategoryId;

        private String RedeemOn;

        private String UpSellCount;

        private String Title;

        private String ProductId;

        private String NoDiscountCount;

        private String OfferId;

        private String UpSellProductCode;

        private String SalePrice;

        private String NCRPromotionCode;

        private String RedeemDate;

        private String IsInNCRImpressions;

        private String ImagePath;

        private String ProductImage;

        private String MyCartProductId;

        /**
         * Sets the item's identity: equals below compares this field and no other.
         */
        private String FlippItemId;

        /**
         * The only boolean in the record. It defaults to false until setProduct is called, and its
         * accessors use the boolean style isProduct/setProduct instead of get/set.
         */
        private boolean isProduct;

        /**
         * ValidFrom and Quantity are declared among the methods instead of with the other fields;
         * where they are placed does not change how they behave.
         */
        private String ValidFrom;

        public String getValidFrom() {
            return ValidFrom;
        }

        public void setValidFrom(String validFrom) {
            ValidFrom = validFrom;
        }

        private String Quantity;

    public String getQuantity() {
        return Quantity;
    }

    public void setQuantity(String quantity) {
        Quantity = quantity;
    }

    public String getAddToCart ()
        {
            return AddToCart;
        }

        public void setAddToCart (String AddToCart)
        {
            this.AddToCart = AddToCart;
        }

        public String getDetails ()
        {
            return Details;
        }

        public void setDetails (String Details)
        {
            this.Details = Details;
        }

        public String getDiscountAmount ()
        {
            return DiscountAmount;
        }

        public boolean isProduct() {
            return isProduct;
        }

        public void setProduct(boolean product) {
            isProduct = product;
        }

        public void setDiscountAmount (String DiscountAmount)
        {
            this.DiscountAmount = DiscountAmount;
        }

        public String getMyCartId ()
        {
            return MyCartId;
        }

        public void setMyCartId (String MyCartId)
        {
            this.MyCartId = MyCartId;
        }

        public String getPLUCode ()
        {
            return PLUCode;
        }

        public void setPLUCode (String PLUCode)
        {
            this.PLUCode = PLUCode;
        }

        public String getUpsellProductId ()
        {
            return UpsellProductId;
        }

        public void setUpsellProductId (String UpsellProductId)
        {
            this.UpsellProductId = UpsellProductId;
        }

        public String getSpecialPrice ()
        {
            return SpecialPrice;
        }

        public void setSpecialPrice (String SpecialPrice)
        {
            this.SpecialPrice = SpecialPrice;
        }

        public String getCategoryId ()
        {
            return CategoryId;
        }

        public void setCategoryId (String CategoryId)
        {
            this.CategoryId = CategoryId;
        }

        public String getCustomerId ()
        {
            return CustomerId;
        }

        public void setCustomerId (String CustomerId)
        {
            this.CustomerId = CustomerId;
        }

        public String getIsDiscountPercentage ()
        {
            return IsDiscountPercentage;
        }

        public void setIsDiscountPercentage (String IsDiscountPercentage)
        {
            this.IsDiscountPercentage = IsDiscountPercentage;
        }

        public String getIsChecked ()
        {
            return IsChecked;
        }

        public void setIsChecked (String IsChecked)
        {
            this.IsChecked = IsChecked;
        }

        public String getProductName ()
        {
            return ProductName;
        }

        public void setProductName (String ProductName)
        {
            this.ProductName = ProductName;
        }

        public String getUpsellPrice ()
        {
            return UpsellPrice;
        }

        public void setUpsellPrice (String UpsellPrice)
        {
            this.UpsellPrice = UpsellPrice;
        }

        public String getDepartmentName ()
        {
            return DepartmentName;
        }

        public void setDepartmentName (String DepartmentName)
        {
            this.DepartmentName = DepartmentName;
        }

        public String getAmount ()
        {
            return Amount;
        }

        public void setAmount (String Amount)
        {
            this.Amount = Amount;
        }

        public String getExpiresOn ()
        {
            return ExpiresOn;
        }

        public void setExpiresOn (String ExpiresOn)
        {
            this.ExpiresOn = ExpiresOn;
        }

        public String getProductCode ()
        {
            return ProductCode;
        }

        public void setProductCode (String ProductCode)
        {
            this.ProductCode = ProductCode;
        }

        public String getNewsCategoryId ()
        {
            return NewsCategoryId;
        }

        public void setNewsCategoryId (String NewsCategoryId)
        {
            this.NewsCategoryId = NewsCategoryId;
        }

        public String getRedeemOn ()
        {
            return RedeemOn;
        }

        public void setRedeemOn (String RedeemOn)
        {
            this.RedeemOn = RedeemOn;
        }

        public String getUpSellCount ()
        {
            return UpSellCount;
        }

        public void setUpSellCount (String UpSellCount)
        {
            this.UpSellCount = UpSellCount;
        }

        public String getTitle ()
        {
            return Title;
        }

        public void setTitle (String Title)
        {
            this.Title = Title;
        }

        public String getProductId ()
        {
            return ProductId;
        }

        public void setProductId (String ProductId)
        {
            this.ProductId = ProductId;
        }

        public String getNoDiscountCount ()
        {
            return NoDiscountCount;
        }

        public void setNoDiscountCount (String NoDiscountCount)
        {
            this.NoDiscountCount = NoDiscountCount;
        }

        public String getOfferId ()
        {
            return OfferId;
        }

        public void setOfferId (String OfferId)
        {
            this.OfferId = OfferId;
        }

        public String getUpSellProductCode ()
        {
            return UpSellProductCode;
        }

        public void setUpSellProductCode (String UpSellProductCode)
        {
            this.UpSellProductCode = UpSellProductCode;
        }

        public String getSalePrice ()
        {
            return SalePrice;
        }

        public void setSalePrice (String SalePrice)
        {
            this.SalePrice = SalePrice;
        }

        public String getNCRPromotionCode ()
        {
            return NCRPromotionCode;
        }

        public void setNCRPromotionCode (String NCRPromotionCode)
        {
            this.NCRPromotionCode = NCRPromotionCode;
        }

        public String getRedeemDate ()
        {
            return RedeemDate;
        }

        public void setRedeemDate (String RedeemDate)
        {
            this.RedeemDate = RedeemDate;
        }

        public String getIsInNCRImpressions ()
        {
            return IsInNCRImpressions;
        }

        public void setIsInNCRImpressions (String IsInNCRImpressions)
        {
            this.IsInNCRImpressions = IsInNCRImpressions;
        }

        public String getImagePath ()
        {
            return ImagePath;
        }

        public void setImagePath (String ImagePath)
        {
            this.ImagePath = ImagePath;
        }

        public String getProductImage ()
        {
            return ProductImage;
        }

        public void setProductImage (String ProductImage)
        {
            this.ProductImage = ProductImage;
        }

        public String getMyCartProductId ()
        {
            return MyCartProductId;
        }

        public void setMyCartProductId (String MyCartProductId)
        {
            this.MyCartProductId = MyCartProductId;
        }

        public String getFlippItemId ()
        {
            return FlippItemId;
        }

        public void setFlippItemId (String FlippItemId)
        {
            this.FlippItemId = FlippItemId;
        }
        /**
         * Two items are equal only when the other object is a MyCartInfo and both FlippItemId
         * strings are non-null and match exactly, case included; every other field is ignored. For
         * example, items with FlippItemId "42" but different ProductName or Quantity are equal, so
         * ArrayList.contains finds one when given the other. An item whose FlippItemId is null
         * equals nothing, not even itself, so a list lookup for such an item never finds it.
         */
        @Override
        public boolean equals(Object obj) {
            // instanceof is false for null, so a null argument leaves mCart null and the method
            // returns false without throwing.
            MyCartInfo mCart = obj instanceof MyCartInfo ? (MyCartInfo) obj : null;

            // The && checks run left to right and stop at the first false, so getFlippItemId() is
            // only dereferenced after the null tests pass.
            return  mCart != null && getFlippItemId() != null && getFlippItemId().equals(mCart.getFlippItemId());
        }
    }


    /**
     * An inner class like MyCartInfo, so it is created through an enclosing response. Its three
     * fields match those of the ErrorMessage in GetContactDetails, but the two types are distinct
     * and neither can be assigned to the other.
     */
    public class ErrorMessage implements  Serializable
    {

        private String ErrorCode;

        private String ErrorDetails;

        private String OfflineMessage;

        public String getErrorCode ()
        {
            return ErrorCode;
        }

        public void setErrorCode (String ErrorCode)
        {
            this.ErrorCode = ErrorCode;
        }

        public String getErrorDetails ()
        {
            return ErrorDetails;
        }

        public void setErrorDetails (String ErrorDetails)
        {
            this.ErrorDetails = ErrorDetails;
        }

        public String getOfflineMessage ()
        {
            return OfflineMessage;
        }

        public void setOfflineMessage (String OfflineMessage)
        {
            this.OfflineMessage = OfflineMessage;
        }
    }
}
