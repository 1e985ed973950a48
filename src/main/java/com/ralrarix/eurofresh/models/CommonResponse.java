/*
 * Wraps an optional error block of three strings. Every accessor here stores and returns its value
 * unchanged, so any of them may yield null.
 */
package com.ralrarix.eurofresh.models;

public class CommonResponse {

    /**
     * The field has the same name as its type. In the setter, the bare name resolves to this
     * field.
     */
    private ErrorMessage ErrorMessage;

    public ErrorMessage getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(ErrorMessage errorMessage) {
        ErrorMessage = errorMessage;
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing CommonResponse, e.g.
     * response.new ErrorMessage().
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
}
