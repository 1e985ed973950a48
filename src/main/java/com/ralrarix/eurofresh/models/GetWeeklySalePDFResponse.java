package com.ralrarix.eurofresh.models;

import java.util.ArrayList;

public class GetWeeklySalePDFResponse {

    private ErrorMessage ErrorMessage;
    private ArrayList<StoreWeeklyAdPDFFiles> StoreWeeklyAdPDFFiles;

    public ErrorMessage getErrorMessage() {
        return ErrorMessage;
    }

    public ArrayList<StoreWeeklyAdPDFFiles> getStoreWeeklyAdPDFFiles() {
        return StoreWeeklyAdPDFFiles;
    }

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

    public class StoreWeeklyAdPDFFiles {

        private String StoreId;

        public void setStoreId(String storeId) {
            StoreId = storeId;
        }

        @Override
        public boolean equals(Object obj) {
            StoreWeeklyAdPDFFiles pdfFiles = (StoreWeeklyAdPDFFiles) obj;
            // files are equal when their store ids match
            return StoreId != null && StoreId.equals(pdfFiles.StoreId);
        }
    }
}
