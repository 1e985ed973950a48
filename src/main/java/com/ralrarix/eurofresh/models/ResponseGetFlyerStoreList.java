/*
 * Read-only holder of five strings: an id, a display name, a valid-from and valid-to pair and a
 * first-page thumbnail URL. Its field names are snake_case, unlike the other models, and it does
 * not extend CommonResponse.
 */
package com.ralrarix.eurofresh.models;

public class ResponseGetFlyerStoreList {

    private String id;
    private String external_display_name;
    private String valid_from;
    private String valid_to;
    private String first_page_thumbnail_400h_url;

    public String getId() {
        return id;
    }

    public String getExternal_display_name() {
        return external_display_name;
    }

    public String getValid_from() {
        return valid_from;
    }

    public String getValid_to() {
        return valid_to;
    }

    public String getFirst_page_thumbnail_400h_url() {
        return first_page_thumbnail_400h_url;
    }
}
