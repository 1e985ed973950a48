package com.ralrarix.eurofresh.models;

public class GetWeeklyAddSettingsResponse {

    private ErrorMessage ErrorMessage;
    private WeeklyAdSettings WeeklyAdSettings;

    public ErrorMessage getErrorMessage() {
        return ErrorMessage;
    }

    public WeeklyAdSettings getWeeklyAdSettings() {
        return WeeklyAdSettings;
    }

    public class ErrorMessage {

        private String ErrorCode;

        public String getErrorCode() {
            return ErrorCode;
        }
    }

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
