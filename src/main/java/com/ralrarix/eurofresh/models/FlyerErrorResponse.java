/*
 * Carries one error message string, exposed read-only.
 */
package com.ralrarix.eurofresh.models;

public class FlyerErrorResponse {

    private String message;

    public String getMessage() {
        return message;
    }
}
