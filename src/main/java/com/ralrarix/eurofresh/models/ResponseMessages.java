package com.ralrarix.eurofresh.models;

import java.io.Serializable;
import java.util.ArrayList;

public class ResponseMessages implements Serializable {

    private ErrorMessage ErrorMessage;
    private ArrayList<Messages> GetClientMessages;

    public ErrorMessage getErrorMessage() {
        return ErrorMessage;
    }

    public ArrayList<Messages> getGetClientMessages() {
        return GetClientMessages;
    }

    public class ErrorMessage implements Serializable {

        private String ErrorCode;
        private String ErrorDetails;

        public String getErrorCode() {
            return ErrorCode;
        }

        public String getErrorDetails() {
            return ErrorDetails;
        }
    }

    public class Messages implements Serializable {

        private String MessageId;
        private String Title;
        private String Details;

        public String getMessageId() {
            return MessageId;
        }

        public String getTitle() {
            return Title;
        }

        public String getDetails() {
            return Details;
        }
    }
}
