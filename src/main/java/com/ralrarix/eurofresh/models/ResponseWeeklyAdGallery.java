package com.ralrarix.eurofresh.models;

import java.util.ArrayList;

public class ResponseWeeklyAdGallery {

    private ErrorMessage ErrorMessage;
    private String GalleryType;
    private String AdStartDate;
    private String AdEndDate;
    private ArrayList<GalleryItems> GalleryItems;

    public ErrorMessage getErrorMessage() {
        return ErrorMessage;
    }

    public String getGalleryType() {
        return GalleryType;
    }

    public String getAdStartDate() {
        return AdStartDate;
    }

    public String getAdEndDate() {
        return AdEndDate;
    }

    public ArrayList<GalleryItems> getGalleryItems() {
        return GalleryItems;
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

    public class GalleryItems {

        private String GalleryType;
        private String URL;

        public String getGalleryType() {
            return GalleryType;
        }

        public String getURL() {
            return URL;
        }
    }
}
