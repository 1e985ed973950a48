/*
 * Extends the common response with a list of terms, each holding a title and a URL string, read
 * through getters only.
 */
package com.ralrarix.eurofresh.models;

import java.util.ArrayList;

public class GetTermsList extends CommonResponse {
    private ArrayList<Terms> Terms;

    public ArrayList<Terms> getTerms() {
        return Terms;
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
