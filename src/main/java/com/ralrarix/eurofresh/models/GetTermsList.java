package com.ralrarix.eurofresh.models;

import java.util.ArrayList;

public class GetTermsList {

    private ErrorMessage ErrorMessage;
    private ArrayList<Terms> Terms;

    public ErrorMessage getErrorMessage() {
        return ErrorMessage;
    }

    public ArrayList<Terms> getTerms() {
        return Terms;
    }

    public class ErrorMessage {

        private String ErrorCode;
        private String ErrorDetails;
        private String OfflineMessage;

        public String getErrorCode() {
            return ErrorCode;
        }

        public String getErrorDetails() {
            return ErrorDetails;
        }

        public String getOfflineMessage() {
            return OfflineMessage;
        }
    }

    public class Terms {

        private String Title;
        private String URL;

        public String getTitle() {
            return Title;
        }

        public String getURL() {
            return URL;
        }
    }
}
