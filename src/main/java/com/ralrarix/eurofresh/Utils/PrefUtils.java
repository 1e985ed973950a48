package com.ralrarix.eurofresh.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrarix.eurofresh.models.GetAllProductListResponse;
import com.ralrarix.eurofresh.models.GetWeeklyAddSettingsResponse;
import com.ralrarix.eurofresh.models.ProductSearchCouponDetailsResponse;
import com.ralrarix.eurofresh.models.ResponseGetClientStore;
import com.ralrarix.eurofresh.models.ResponseLogin;
import com.ralrarix.eurofresh.models.SearchProductInfoResponse;

import java.util.ArrayList;

/**
 * Store adhoc data in shared pref.
 */
public class PrefUtils {

    /**
     * Every key in this class lives in the app's default shared preferences file, so all of them
     * share one namespace and one clear().
     */
    private static final String TAG = PrefUtils.class.getSimpleName();

    // application pref keys
    public static final String PREF_isAppFirstTime = "pref_isappfirsttime";

    public static void setPrefIsAppFirstTime(Context context, boolean isAppFirstTime) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // commit() writes to disk on the calling thread and returns a success flag, which is
        // ignored here and in every setter below.
        pref.edit().putBoolean(PREF_isAppFirstTime, isAppFirstTime).commit();
    }

    public static boolean getPrefIsAppFirstTime(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // With no stored value the app counts as being on its first run.
        return pref.getBoolean(PREF_isAppFirstTime, true);
    }

    // application locale
    public static final String PREF_LOCALE = "pref_locale";

    public static String getPrefLocale(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to "en" when no locale has been saved.
        return pref.getString(PREF_LOCALE, "en");
    }

    public static void setPrefLocale(Context context, String locale) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putString(PREF_LOCALE, locale).commit();
    }

    public static final String PREF_UPDATE_DIALOG_APP_DATE = "pref_update_dialog_app_date";

    public static String getPrefUpdateDialogAppDate(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // An empty string means no date has been saved yet.
        return pref.getString(PREF_UPDATE_DIALOG_APP_DATE, "");
    }

    public static void setPrefUpdateDialogAppDate(Context context, String updateDate) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putString(PREF_UPDATE_DIALOG_APP_DATE, updateDate).commit();
    }

    public static final String PREF_UPDATE_DIALOG_APP_COUNT = "pref_update_dialog_app_count";

    public static Integer getPrefUpdateDialogAppCount(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns 0 until a count is saved. The int is boxed, so the result is never null.
        return pref.getInt(PREF_UPDATE_DIALOG_APP_COUNT, 0);
    }

    public static void setPrefUpdateDialogAppCount(Context context, Integer count) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // The count is unboxed for putInt, so a null count throws NullPointerException.
        pref.edit().putInt(PREF_UPDATE_DIALOG_APP_COUNT, count).commit();
    }
    //get weekly settings update date
    public static final String PREF_WEEKLY_SETTINGS_UPDATE_DATE = "pref_weekly_settings_update_date";

    public static String getPrefWeeklySettingsUpdateDate(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // An empty string means no date has been saved yet. ClearSettingsDataWhileLogoutUser
        // resets this key to that state.
        return pref.getString(PREF_WEEKLY_SETTINGS_UPDATE_DATE, "");
    }
    // set weekly settings update date
    public static void setPrefWeeklySettingsUpdateDate(Context context, String updateDate) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putString(PREF_WEEKLY_SETTINGS_UPDATE_DATE, updateDate).commit();
    }


    public static final String PREF_PLAYSTORE_VERSION = "pref_playstore_version";

    public static String getPrefPlayStoreVersion(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // An empty string means no version has been saved yet.
        return pref.getString(PREF_PLAYSTORE_VERSION, "");
    }

    public static void setPrefPlayStoreVersion(Context context, String playStoreVersion) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putString(PREF_PLAYSTORE_VERSION, playStoreVersion).commit();
    }


    // Manage user location on shared preference

    //latitude
    public final static String PREF_LAT = "pref_lat";
    //longitude
    public final static String PREF_LNG = "pref_lng";

    public static String getPrefUserLat(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Coordinates are kept as strings, and "0" is returned when none has been saved, so
        // callers must parse the value and treat "0" as unset.
        return pref.getString(PREF_LAT, "0");
    }

    public static void setPrefUserLat(Context context, String lat) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putString(PREF_LAT, lat).commit();
    }

    public static String getPrefUserLong(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString(PREF_LNG, "0");
    }

    public static void setPrefUserLong(Context context, String lng) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putString(PREF_LNG, lng).commit();
    }


    // Manage user token on shared preference
    public final static String PREF_TOKEN = "pref_token";

    /**
     * @param context
     * @return User token from shared preference
     */
    public static String getPrefUserToken(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // An empty string means no token is stored. logoutUser removes this key.
        return pref.getString(PREF_TOKEN, "");
    }

    /**
     * @param context
     * @param token   Store user token on shared preference
     */
    public static void setPrefUserToken(Context context, String token) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putString(PREF_TOKEN, token).commit();
    }

    public final static String PREF_DEVICE_TOKEN = "pref_device_token";

    /**
     * @param context
     * @return Device token from shared preference
     */
    public static String getPrefDeviceToken(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString(PREF_DEVICE_TOKEN, "");
    }

    /**
     * @param context
     * @param token   Store device token on shared preference
     */
    public static void setPrefDeviceToken(Context context, String token) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putString(PREF_DEVICE_TOKEN, token).commit();
    }

    // Manage user pin on shared preference
    public final static String PREF_USER_PIN = "pref_user_pin";

    /**
     * @param context
     * @return User pin from shared preference
     */
    public static String getPrefUserPIN(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString(PREF_USER_PIN, "");
    }

    /**
     * @param context
     * @param pin     Store user pin on shared preference
     */
    public static void setPrefUserPIN(Context context, String pin) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putString(PREF_USER_PIN, pin).commit();
    }

    // Manage user reminder status on shared preference
    public final static String PREF_IS_REMINDER = "pref_is_reminder";

    /**
     * @param context
     * @return Reminder flag from shared preference
     */
    public static boolean getPrefIsReminder(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // The reminder stays off until it is set explicitly.
        return pref.getBoolean(PREF_IS_REMINDER, false);
    }

    /**
     * @param context
     * @param isReminder Store reminder flag on shared preference
     */
    public static void setPrefIsReminder(Context context, boolean isReminder) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putBoolean(PREF_IS_REMINDER, isReminder).commit();
    }

    // Manage user login flag on shared preference
    public final static String PREF_USER_LOGOUT = "pref_user_logout";

    /**
     * @param context
     * @return User login flag from shared preference
     */
    public static boolean getPrefIsLogout(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // With no stored value the user counts as logged out. Only setUser stores false here.
        return pref.getBoolean(PREF_USER_LOGOUT, true);
    }

    /**
     * @param context
     * @param isLogout Store User Logout flag on shared preference
     */
    public static void setPrefIsLogout(Context context, boolean isLogout) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putBoolean(PREF_USER_LOGOUT, isLogout).commit();
    }

    // Manage user email on shared preference
    public final static String PREF_USER_EMAIL = "pref_user_email";

    /**
     * @param context
     * @return User email from shared preference
     */
    public static String getPrefUserEmail(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString(PREF_USER_EMAIL, "");
    }

    /**
     * @param context
     * @param userEmail Store User Email on shared preference
     */
    public static void setPrefUserEmail(Context context, String userEmail) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putString(PREF_USER_EMAIL, userEmail).commit();
    }

    // Manage user id on shared preference
    public final static String PREF_USER_ID = "pref_user_id";

    /**
     * @param context
     * @return User Id from shared preference
     */
    public static String getPrefUserId(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString(PREF_USER_ID, "");
    }

    /**
     * @param context
     * @param userId  Store User ID on shared preference
     */
    public static void setPrefUserId(Context context, String userId) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putString(PREF_USER_ID, userId).commit();

    }

    /**
     * Logout user
     *
     * @param context
     */
    public static void logoutUser(Context context) {

        // Only the token, user id and pay customer id are removed. The "customer" JSON, email, PIN
        // and logout flag stay as they are, so getUser can still return the last profile after
        // this runs.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // clear user token
        pref.edit().remove(PREF_TOKEN).commit();
        //clear user id
        pref.edit().remove(PREF_USER_ID).commit();
        // clear pref pay customer id
        pref.edit().remove(PREF_PAY_CUSTOMER_ID).commit();
    }

    // reset Shared Preference
    public static void clearPreference(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // This clears every key in the default preferences file, not just user data. Afterwards
        // getPrefIsAppFirstTime reads true, the locale reads "en" and getPrefIsLogout reads true.
        pref.edit().clear().commit();
    }

    /**
     * Store user login response on shared pref
     *
     * @param context
     * @param user
     */
    public static void setUser(Context context, ResponseLogin user) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        Gson gson = new Gson();
        String serializedUserProfile = gson.toJson(user);
        // The key "customer" is a literal rather than a constant, so it must stay identical to the
        // one read in getUser.
        pref.edit().putString("customer", serializedUserProfile).commit();

        //save user values on shared pref
        //user token
        PrefUtils.setPrefUserToken(context, user.getUserToken());
        //user id
        PrefUtils.setPrefUserId(context, user.getUserId());
        //user email
        PrefUtils.setPrefUserEmail(context, user.getUsername());

        // The logout flag is cleared only after the JSON, token, id and email are written. Each
        // value is committed on its own, so a reader in between can see the profile before the
        // token. The email field holds user.getUsername(). A null user throws NullPointerException
        // before the token is written, but only after the string "null" has been stored under
        // "customer".
        setPrefIsLogout(context, false);
    }

    /**
     * @param context
     * @return login response from shared pref
     */
    public static ResponseLogin getUser(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String serializedUserProfile = pref.getString("customer", null);
        // If no "customer" entry has been saved, getString yields null and Gson returns null for
        // null input, so callers get null rather than an empty ResponseLogin. Malformed JSON
        // throws JsonSyntaxException instead.
        return new Gson().fromJson(serializedUserProfile, ResponseLogin.class);
    }

    /**
     * Store user store on shared pref
     *
     * @param context
     * @param store
     */
    public static void setStore(Context context, ResponseGetClientStore store) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        Gson gson = new Gson();
        String serializedStore = gson.toJson(store);
        pref.edit().putString("store", serializedStore).commit();
    }

    /**
     * Gat Store from shared preference
     *
     * @param context
     * @return store
     */
    public static ResponseGetClientStore getStore(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String serializedStore = pref.getString("store", null);
        // Without a saved "store" entry this returns null. The key "store" must match the one
        // written in setStore.
        return new Gson().fromJson(serializedStore, ResponseGetClientStore.class);
    }

    public final static String PREF_FB_ID = "pref_fb_id";

    public final static String PREF_BANNER_LIST = "pref_banner_list";
    public final static String PREF_FILTER_RESULT = "pref_filter_result";
    public final static String PREF_COUPON_SEARCH_RESULT = "pref_coupon_search_result";
    public final static String PREF_COUPON_RESULT = "pref_coupon_result";
    //store flip details store
    public final static String PREF_WEEKLY_FLIP_DETAILS = "pref_weekly_flip_details";
    // order Id store in SharedPref
    public final static String PREF_ORDER_ID = "pref_order_id";

    //filter result store
    public static void setPrefFilterResult(Context context, ArrayList<SearchProductInfoResponse.ProductInfo> categoryList) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        String serializedSourceCategoryList = gson.toJson(categoryList);
        pref.edit().putString(PREF_FILTER_RESULT, serializedSourceCategoryList).commit();
    }

    //get filter result
    public static ArrayList<SearchProductInfoResponse.ProductInfo> getPrefFilterResult(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String serializedSourceCategoryList = pref.getString(PREF_FILTER_RESULT, null);
        // The TypeToken keeps the element type, which erasure would otherwise drop; without it
        // Gson would return a list of generic maps, and reading an element as ProductInfo would
        // throw ClassCastException.
        return new Gson().fromJson(serializedSourceCategoryList, new TypeToken<ArrayList<SearchProductInfoResponse.ProductInfo>>() {
        }.getType());
    }

    //coupon search result
    public static void setPrefCouponSearchResult(Context context, ArrayList<GetAllProductListResponse.Specials> list) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        String serializedSourceCategoryList = gson.toJson(list);
        pref.edit().putString(PREF_COUPON_SEARCH_RESULT, serializedSourceCategoryList).commit();
    }
    //get coupon search result
    public static ArrayList<GetAllProductListResponse.Specials> getPrefCouponSearchResult(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String serializedSourceCategoryList = pref.getString(PREF_COUPON_SEARCH_RESULT, null);
        // Returns null, not an empty list, when nothing has been saved under this key.
        return new Gson().fromJson(serializedSourceCategoryList, new TypeToken<ArrayList<GetAllProductListResponse.Specials>>() {
        }.getType());
    }

    //coupon result
    public static void setProductCategories(Context context, ArrayList<ProductSearchCouponDetailsResponse.CouponsInfo> categoryList) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        String serializedSourceCategoryList = gson.toJson(categoryList);
        pref.edit().putString(PREF_COUPON_RESULT, serializedSourceCategoryList).commit();
    }
    //get coupon result
    public static ArrayList<ProductSearchCouponDetailsResponse.CouponsInfo> getProductCategories(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String serializedSourceCategoryList = pref.getString(PREF_COUPON_RESULT, null);
        // This reads the coupon list stored under PREF_COUPON_RESULT, the same key
        // setProductCategories writes.
        return new Gson().fromJson(serializedSourceCategoryList, new TypeToken<ArrayList<ProductSearchCouponDetailsResponse.CouponsInfo>>() {
        }.getType());
    }

    /**
     * Store  stored flip details in shared ref
     * @param context
     * @param response   of weekly ad settings
     */
    public static void setPrefFlipDetails(Context context, GetWeeklyAddSettingsResponse.WeeklyAdSettings response) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        String serializedSourceCategoryList = gson.toJson(response);
        pref.edit().putString(PREF_WEEKLY_FLIP_DETAILS, serializedSourceCategoryList).commit();
    }

    /**
     * get store Flip details from shared preference
     * @param context
     * @return  the stored flip details
     */

    public static GetWeeklyAddSettingsResponse.WeeklyAdSettings getPrefFlipDetails(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String serializedSourceCategoryList = pref.getString(PREF_WEEKLY_FLIP_DETAILS, null);
        // Returns null when no flip details have been saved.
        return new Gson().fromJson(serializedSourceCategoryList, GetWeeklyAddSettingsResponse.WeeklyAdSettings.class);
    }

    // pay customer id
    public final static String PREF_PAY_CUSTOMER_ID = "pref_pay_customer_id";

    /**
     * Clears the weekly settings update date and the update dialog count and date
     *
     * @param context
     */
    public static void ClearSettingsDataWhileLogoutUser(Context context) {
        // After these removals the two date getters return "" and the count getter returns 0, the
        // same values as on a fresh install.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        //clears weekly settings update date
        pref.edit().remove(PREF_WEEKLY_SETTINGS_UPDATE_DATE).commit();
        //clears app count
        pref.edit().remove(PREF_UPDATE_DIALOG_APP_COUNT).commit();
        //clears app date
        pref.edit().remove(PREF_UPDATE_DIALOG_APP_DATE).commit();
    }

}
