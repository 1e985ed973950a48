/*
 * Holds the client's fixed settings: endpoint roots, API version, locale and identifiers. Setting
 * the system property sends every address to one server; otherwise built-in hosts are used. The
 * merchant ID and access token are read from static fields of BaseActivity.
 */
package com.ralrarix.eurofresh.webapi;

import android.util.Log;

import com.ralrarix.eurofresh.BaseActivity;

import retrofit.RestAdapter;

public class EnvironmentConfig {
    public static final String ENV = "MarketClient";
    public static final String TAG = EnvironmentConfig.class.getSimpleName();
    // Setting: -Deurofresh.server=http://127.0.0.1:PORT points every address at that server
    public final static String server = System.getProperty("eurofresh.server");
    public final static String rootUrl = server != null ? server + "/" : "https://api.flipp.com/";
    public final static String playStoreUrl = server != null ? server + "/" : "https://play.google.com/";
    public final static String locale = "en-US";

    public EnvironmentConfig() {
        Log.i(TAG, "ENV: " + ENV);
    }

    public String getFlipMerchantID() {
        return "4489";
    }

    public String getFlipPostalCode() {
        return "L4W1L6";
    }

    /**
     * Reads the static field on each call, so it returns whatever value was stored last.
     */
    public static String getMerchantIdentifier()  {
        return BaseActivity.flipp_MerchantID;
    }

    public String getFlyerKitUrl() {
        // The result has no trailing slash, ending in "flyerkit/v3.0".
        return rootUrl + "flyerkit/" + getFlipApiVersion();
    }

    public static String getFlipAccessToken(){
        return BaseActivity.flipp_access_token;
    }

    public RestAdapter.LogLevel getRetrofitLogLevel() {
        // Request logging would expose passwords and access tokens in logcat
        return RestAdapter.LogLevel.NONE;
    }

    public static String GetClientStore() {
        return "1";
    }

    public static String getFlipApiVersion() {
        return "v3.0";
    }

    public static String getFlipLoyaltyCardID() {
        return "3333";
    }

    public static String getFlipLoyaltyCardProgramID() {
        return "1234567890";
    }

    public String getBaseUrl() {
        return (server != null ? server : "https://store-services.example") + "/Services/SSWebRestApi.svc";
    }

    public String getGlobalServiceUrl() {
        // Under the property, the "/global" prefix keeps this service apart from the store service
        // on the same server.
        return (server != null ? server + "/global" : "https://global-services.example") + "/Services/SSWebRestApi.svc";
    }

}
