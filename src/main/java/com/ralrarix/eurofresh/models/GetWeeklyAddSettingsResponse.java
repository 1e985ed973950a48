/*
 * Carries the weekly ad settings from a server response: one nested WeeklyAdSettings object
 * holding the ad type, an access token, a default store id and a merchant id, all as strings.
 * Nothing here assigns the private fields, so they stay null unless something fills them by
 * reflection. Any mapper that matches them by name depends on the exact capitalized spelling.
 */
package com.ralrarix.eurofresh.models;

public class GetWeeklyAddSettingsResponse extends CommonResponse {
    private WeeklyAdSettings WeeklyAdSettings;

    public WeeklyAdSettings getWeeklyAdSettings() {
        return WeeklyAdSettings;
    }

    /**
     * Non-static inner class, so each instance keeps a hidden reference to the outer response.
     */
    public class WeeklyAdSettings {

        private String WeeklyAdType;
        private String AccessToken;
        private String DefaultStoreID;
        private String MerchantID;

        public String getWeeklyAdType() {
            return WeeklyAdType;
        }

        public String getAccessToken() {
            return AccessToken;
        }

        public String getDefaultStoreID() {
            return DefaultStoreID;
        }

        public String getMerchantID() {
            return MerchantID;
        }
    }
}
