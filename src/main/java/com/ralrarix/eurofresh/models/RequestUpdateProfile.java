/*
 * Write-only request body for a profile update: a store id, first and last name and a user token,
 * each set through its own setter. Any field never set stays null.
 */
package com.ralrarix.eurofresh.models;

public class RequestUpdateProfile {

    private String ClientStoreId;
    private String FirstName;
    private String LastName;
    private String UserToken;

    public void setClientStoreId(String clientStoreId) {
        ClientStoreId = clientStoreId;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public void setUserToken(String userToken) {
        UserToken = userToken;
    }
}
