/*
 * Holds the result of a login: a nested error object, the user token and ids, the user's names,
 * store, member number, barcode image path and savings total. All values are strings except the
 * error. The names and store fields also have setters, so they can be changed after the response
 * is read, while the token, ids and other values stay as received.
 */
package com.ralrarix.eurofresh.models;

public class ResponseLogin {

    /**
     * This class does not extend CommonResponse, so errors arrive in this nested object, read
     * through getErrorMesasge.
     */
    private ErrorMessage ErrorMessage;
    private String UserToken;
    private String UserId;
    private String CustomerId;
    private String UserDetailId;
    private String UserName;
    private String FirstName;
    private String LastName;
    private String ClientStoreId;
    private String ClientStoreName;
    private String MemberNumber;
    private String MyCardBarCodeImagePath;
    /**
     * The savings total and the add-to-cart flag are strings too, so callers parse the amount and
     * compare the flag's text.
     */
    private String TotalSavingsAmount;
    private String ShowAddToCartForSpecials;

    /**
     * Returns null when the error object was never filled, so check it before reading its code or
     * details.
     */
    public ErrorMessage getErrorMesasge() {
        return ErrorMessage;
    }

    public String getUserToken() {
        return UserToken;
    }

    public String getUserId() {
        return UserId;
    }

    public String getCustomerId() {
        return CustomerId;
    }

    public String getUserDetailId() {
        return UserDetailId;
    }

    /**
     * getUsername and setUsername read and write the field UserName; the accessor names differ in
     * case from the field.
     */
    public String getUsername() {
        return UserName;
    }

    /**
     * Only the name and store fields have setters, so these are the values that can be updated
     * locally after login.
     */
    public void setUsername(String userName) {
        UserName = userName;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getClientStoreId() {
        return ClientStoreId;
    }

    public void setClientStoreId(String clientStoreId) {
        ClientStoreId = clientStoreId;
    }

    public String getClientStoreName() {
        return ClientStoreName;
    }

    public void setClientStoreName(String clientStoreName) {
        ClientStoreName = clientStoreName;
    }

    public String getMemberNumber() {
        return MemberNumber;
    }

    public String getMyCardBarCodeImagePath() {
        return MyCardBarCodeImagePath;
    }

    public String getTotalSavingsAmount() {
        return TotalSavingsAmount;
    }

    public String getShowAddToCartForSpecials() {
        return ShowAddToCartForSpecials;
    }

    /**
     * Non-static inner class, so each ErrorMessage keeps a hidden reference to its ResponseLogin.
     */
    public class ErrorMessage {

        private String ErrorCode;
        private String ErrorDetails;

        public String getErrorCode() {
            return ErrorCode;
        }

        public String getErrorDetails() {
            return ErrorDetails;
        }
    }
}
