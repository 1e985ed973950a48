/*
 * Wraps the list of weekly-ad PDF entries; each entry holds only a store id, set through
 * setStoreId.
 */
package com.ralrarix.eurofresh.models;

import java.util.ArrayList;

public class GetWeeklySalePDFResponse extends CommonResponse {
    private ArrayList<StoreWeeklyAdPDFFiles> StoreWeeklyAdPDFFiles;

    public ArrayList<StoreWeeklyAdPDFFiles> getStoreWeeklyAdPDFFiles() {
        return StoreWeeklyAdPDFFiles;
    }

    public class StoreWeeklyAdPDFFiles {

        private String StoreId;

        public void setStoreId(String storeId) {
            StoreId = storeId;
        }

        @Override
        public boolean equals(Object obj) {
            // Other types never match, and an entry with a null store id matches nothing, not even
            // itself.
            StoreWeeklyAdPDFFiles pdfFiles = obj instanceof StoreWeeklyAdPDFFiles ? (StoreWeeklyAdPDFFiles) obj : null;
            // files are equal when their store ids match
            return pdfFiles != null && StoreId != null && StoreId.equals(pdfFiles.StoreId);
        }
    }
}
