/*
 * Holds a list of messages, each with an id, a title and details, from a response that also
 * carries whatever CommonResponse holds. Both classes are Serializable, so they can be passed
 * around as serialized objects.
 */
package com.ralrarix.eurofresh.models;

import java.io.Serializable;
import java.util.ArrayList;

public class ResponseMessages extends CommonResponse implements Serializable {
    /**
     * The getter is named getGetClientMessages after this field; the list stays null unless filled
     * from outside.
     */
    private ArrayList<Messages> GetClientMessages;

    public ArrayList<Messages> getGetClientMessages() {
        return GetClientMessages;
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
