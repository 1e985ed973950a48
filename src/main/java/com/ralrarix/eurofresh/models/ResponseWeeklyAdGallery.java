/*
 * Holds a gallery type, an ad start and end date and a list of gallery items, each with its own
 * type and a URL, all as strings, next to whatever CommonResponse holds.
 */
package com.ralrarix.eurofresh.models;

import java.util.ArrayList;

public class ResponseWeeklyAdGallery extends CommonResponse {
    private String GalleryType;
    private String AdStartDate;
    private String AdEndDate;
    private ArrayList<GalleryItems> GalleryItems;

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

    public class GalleryItems {

        /**
         * Each item has its own GalleryType besides the response-level one; the two are read
         * separately and nothing links them.
         */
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
