/*
 * Model for a coupon-category response: an ErrorMessage status block plus a list of
 * GetProductCategories entries, each holding name, id, coupon count, colour and image URL as
 * strings. Category identity rests on ProductCategoryId alone, since equals and hashCode both use
 * it, so entries can be found or removed as duplicates in collections by id.
 */
package com.ralrarix.eurofresh.models;

import java.util.ArrayList;

public class GetCategoriesForCoupons {

    private ArrayList<GetProductCategories> GetProductCategories;

    public ErrorMessage getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(ErrorMessage errorMessage) {
        ErrorMessage = errorMessage;
    }

    private ErrorMessage ErrorMessage;

    public ArrayList<GetProductCategories> getGetProductCategories() {
        return GetProductCategories;
    }

    public void setGetProductCategories(ArrayList<GetProductCategories> getProductCategories) {
        GetProductCategories = getProductCategories;
    }

    /**
     * Every field is a string, so status codes compare as text, not as numbers.
     */
    public class ErrorMessage {
        private String ErrorCode;
        private String ErrorDetails;
        private String OfflineMessage;

        public String getErrorCode() {
            return ErrorCode;
        }

        public void setErrorCode(String errorCode) {
            ErrorCode = errorCode;
        }

        public String getErrorDetails() {
            return ErrorDetails;
        }

        public void setErrorDetails(String errorDetails) {
            ErrorDetails = errorDetails;
        }

        public String getOfflineMessage() {
            return OfflineMessage;
        }

        public void setOfflineMessage(String offlineMessage) {
            OfflineMessage = offlineMessage;
        }
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing GetCategoriesForCoupons
     * object; every value is a string, the coupon count included.
     */
    public class GetProductCategories {

        String DeptColor;
        private String NoOfCoupons;
        private String ProductCategoryName;
        String DepartmentImageUrl;
        private String ProductCategoryId;

        public String getDeptColor() {
            return DeptColor;
        }

        public void setDeptColor(String deptColor) {
            this.DeptColor = deptColor;
        }

        public String getProductCategoryName() {
            return ProductCategoryName;
        }

        public String getDepartmentImageUrl() {
            return DepartmentImageUrl;
        }

        public void setDepartmentImageUrl(String departmentImageUrl) {
            DepartmentImageUrl = departmentImageUrl;
        }

        public void setProductCategoryName(String productCategoryName) {
            ProductCategoryName = productCategoryName;
        }

        public String getNoOfCoupons() {
            return NoOfCoupons;
        }

        public void setNoOfCoupons(String NoOfCoupons) {
            this.NoOfCoupons = NoOfCoupons;
        }

        public String getProductCategoryId() {
            return ProductCategoryId;
        }

        public void setProductCategoryId(String ProductCategoryId) {
            this.ProductCategoryId = ProductCategoryId;
        }

        @Override
        public boolean equals(Object obj) {
            // Arguments that are not categories, null included, become null and compare unequal. A
            // category with a null id equals nothing, not even itself; two entries with id "12"
            // are equal whatever their names or counts.
            GetProductCategories category = obj instanceof GetProductCategories ? (GetProductCategories) obj : null;
            // categories are equal when their ids match
            return category != null && getProductCategoryId() != null && getProductCategoryId().equals(category.getProductCategoryId());
        }

        @Override
        public int hashCode() {
            // A null id hashes to 0; only the id is used, which matches equals.
            return getProductCategoryId() != null ? getProductCategoryId().hashCode() : 0;
        }
    }
}
