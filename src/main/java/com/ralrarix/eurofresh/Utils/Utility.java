/*
 * Collects app-wide static helpers and mutable static state shared by activities, fragments and
 * adapters. Retrofit failures become localized messages, timestamps in parentheses are parsed into
 * display dates or whole days remaining, amounts become rounded dollar strings, and images load
 * through Picasso with a placeholder. The public static flags, tab index and appVersion are
 * process-wide state that any caller can read or write. setDefaultValue resets most of them and
 * clears stored settings, and goToHomeScreen reads appVersion to pick the start activity.
 */
package com.ralrarix.eurofresh.Utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.ralrarix.eurofresh.FThirdVersionActivity;
import com.ralrarix.eurofresh.FirstVersionActivity;
import com.ralrarix.eurofresh.LoginActivity;
import com.ralrarix.eurofresh.MyApplication;
import com.ralrarix.eurofresh.R;
import com.ralrarix.eurofresh.SecondVersionActivity;
import com.ralrarix.eurofresh.ThirdVersionActivity;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import retrofit.RetrofitError;

public class Utility {

    /**
     * Boxed, so both stay null until assigned, and unboxing either before then throws
     * NullPointerException.
     */
    public static Integer MemberCardMinLength;
    public static Integer MemberCardMaxLength;
    /**
     * Integer keys, all distinct from one another and from the codes below; none is final, so any
     * class can reassign them.
     */
    public static int KEY_CHANGE_STORE = 900;
    public static int KEY_CHANGE_STORE_PROFILE = 1000;

    public static int KEY_COUPON_DETAILS_CODE = 100;
    public static int KEY_DEPT_COUPON_DETAILS_CODE = 200;
    public static int KEY_WEEKLY_PRODUCT_CODE = 300;
    public static int KEY_WEEKLY_DEPT_PRODUCT_CODE = 400;
    public static int KEY_SHOPPING_LIST_CODE = 500;
    public static int KEY_PRODUCT_SEARCH_DETAILS = 600;
    public static int KEY_JUST_FOR_YOU_DETAILS = 800;
    public static int KEY_SHOPPING_PRODUCT_DETAILS = 700;
    public static int KEY_SHOPPING_COUPON_DETAILS_CODE = 1001;
    public static int KEY_PRODUCT_SEARCH_DETAILS_CODE = 2001;
    public static int KEY_COUPON_SEARCH_CODE = 3001;
    public static String notification = "";
    public static String device_id = "3";
    public static String english_local = "en";
    public static String spanish_local = "es";
    /**
     * Process-wide flags that keep their value until setDefaultValue or a caller clears them; they
     * last only as long as the process.
     */
    public static boolean isItemChanged = false;
    public static boolean isRewardsItemChanged = false;
    public static boolean isMakeMyStoreChange = false;
    public static boolean isDisplayExistingCardLinkInKesslers = true;
    public static boolean isDisplayExistingCardLinkInBaeslers = true;
    public static boolean isDisplayExistingCardLinkInWhitesFoodliner = true;
    // current version
    public static double appVersion;
    public static boolean isTrendingFragmentResume = false;
    public static boolean isCouponActivityResume = false;
    public static boolean isJustForYouFragmentResume = false;
    public static boolean isCouponChangedNouUpdateShopping = false;
    /**
     * Index of the selected tab, put back to 0 by setDefaultValue.
     */
    public static int currentSelectTab = 0;

    /**
     * Chooses a message by failure type. A NETWORK failure is logged under the context's class
     * name and maps to the unable-to-connect string, and an HTTP 500 response maps to the
     * server-error string. Every other case, including other status codes or a null response, maps
     * to the unknown-error string.
     */
    public static String showError(RetrofitError error, Context context) {
        String errorMessage = "";

        if (error.getKind().equals(RetrofitError.Kind.NETWORK)) {

            Log.e(context.getClass().getSimpleName(), "network error", error);
            errorMessage = context.getString(R.string.un_able_to_connect_at_this_time);
        } else if (error.getResponse() != null && error.getResponse().getStatus() == 500) {

            errorMessage = context.getString(R.string.internal_server_error);
        } else {
            errorMessage = context.getString(R.string.an_unknown_error_has_occurred);
        }

        return errorMessage;
    }

    /**
     * Returns false when there is no active network, since getActiveNetworkInfo then gives null;
     * otherwise it reports whether that network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Expects a millisecond count inside parentheses, optionally followed by a signed offset. For
     * example "(86400000+0000)" becomes 86400000, which formats as "January 02, 1970" when the
     * device zone is UTC. The offset is discarded, so the device's default zone and locale decide
     * the day and month name shown. A string without both parentheses, or with a non-numeric
     * value, throws.
     */
    public static String getDateOFExpires(String expire_date) {

        // take the millis between the parentheses, dropping any timezone offset
        expire_date = expire_date.substring(expire_date.indexOf("(") + 1, expire_date.indexOf(")"));
        // Only the first "+" or, failing that, the first "-" is cut, so the text before it must be
        // the digits alone.
        if (expire_date.contains("+")) {

            expire_date = expire_date.substring(0, expire_date.indexOf("+"));
        } else if (expire_date.contains("-")) {

            expire_date = expire_date.substring(0, expire_date.indexOf("-"));
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Long.parseLong(expire_date));

        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        SimpleDateFormat text = new SimpleDateFormat("MMMM dd, yyyy");
        return text.format(calendar.getTime());
    }

    /**
     * Parses the same form in parentheses as getDateOFExpires but formats it as numeric
     * month/day/year, so "(86400000-0500)" gives "01/02/1970" in UTC.
     */
    public static String getDateOFWeeklyGallery(String expire_date) {

        // take the millis between the parentheses, dropping any timezone offset
        expire_date = expire_date.substring(expire_date.indexOf("(") + 1, expire_date.indexOf(")"));
        if (expire_date.contains("+")) {

            expire_date = expire_date.substring(0, expire_date.indexOf("+"));
        } else if (expire_date.contains("-")) {

            expire_date = expire_date.substring(0, expire_date.indexOf("-"));
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Long.parseLong(expire_date));

        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        SimpleDateFormat text = new SimpleDateFormat("MM/dd/yyyy");
        return text.format(calendar.getTime());
    }

    /**
     * Returns the signed whole-day gap from now to the timestamp, as text. toDays truncates toward
     * zero, so 36 hours ahead gives "1", anything under 24 hours either side gives "0", and 50
     * hours past gives "-2".
     */
    public static String remainDays(String expire_date) {

        // take the millis between the parentheses, dropping any timezone offset
        expire_date = expire_date.substring(expire_date.indexOf("(") + 1, expire_date.indexOf(")"));
        if (expire_date.contains("+")) {

            expire_date = expire_date.substring(0, expire_date.indexOf("+"));
        } else if (expire_date.contains("-")) {

            expire_date = expire_date.substring(0, expire_date.indexOf("-"));
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Long.parseLong(expire_date));
        final long different = calendar.getTimeInMillis() - (Calendar.getInstance().getTimeInMillis());
        long days = TimeUnit.MILLISECONDS.toDays(different);

        return String.valueOf(days);
    }

    /**
     * On Lollipop and later ContextCompat resolves the drawable; older versions fall back to
     * Resources.getDrawable with no theme.
     */
    public static Drawable getDrawable(Context context, @DrawableRes int drawableRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            return ContextCompat.getDrawable(context, drawableRes);
        else {
            return context.getResources().getDrawable(drawableRes);
        }
    }

    /**
     * Parses the text as a double and rounds it half-up to a whole number, using the default
     * locale's grouping, so "1234.5" becomes "$1,235" in an English locale. Null or empty text
     * yields "0" with no dollar sign, and non-numeric text throws NumberFormatException.
     */
    public static String convertAmountToString(String amountText) {
        if (amountText != null && !amountText.equalsIgnoreCase("")) {
            Double amount = Double.parseDouble(amountText);

            NumberFormat format = NumberFormat.getInstance();
            format.setMaximumFractionDigits(0);
            format.setMinimumFractionDigits(0);
            format.setRoundingMode(RoundingMode.HALF_UP);
            return "$" + format.format(amount);
        } else {
            return "0";
        }
    }

    public static void trackEvent(String category, String action, String label) {
        MyApplication.getInstance().trackEvent(category, action, label);
    }

    /**
     * Each of these returns a constant string; none reads settings or other stored state.
     */
    public static String GetAllCouponsBeforeLoginUserToken() {
        return "YOUR_BEFORE_LOGIN_USER_TOKEN";
    }


    public static String getStoreIdBeforeLogin() {
        return "1";
    }

    public static String getStoreIdForContactBeforeLogin() {
        return "1";
    }

    public static String getWeeklyAdTokenBeforeLogin() {
        return "YOUR_WEEKLY_AD_TOKEN";
    }

    /**
     * Only ever sets the flag to true; clearing it falls to setDefaultValue or a direct
     * assignment.
     */
    public static void setIsItemChanged() {
        if (!isItemChanged) {
            isItemChanged = true;
        }
    }

    /**
     * Picasso loads the URL asynchronously into the view and shows the placeholder both while
     * loading and on failure.
     */
    public static void bindImage(Context context, String productImageURL, ImageView imgProduct) {
        Picasso.get().load(productImageURL).
                placeholder(R.mipmap.ic_placeholder).
                error(R.mipmap.ic_placeholder).
                into(imgProduct);
    }

    /**
     * Resets the tab index and the change and resume flags, then clears stored settings via
     * PrefUtils. isTrendingFragmentResume, the card-link flags and appVersion keep their values.
     */
    public static void setDefaultValue(Context context) {
        currentSelectTab = 0;
        Utility.isCouponChangedNouUpdateShopping = false;
        Utility.isMakeMyStoreChange = false;
        Utility.isCouponActivityResume = false;
        Utility.isJustForYouFragmentResume = false;


        Utility.isItemChanged = false;
        Utility.isRewardsItemChanged = false;
        PrefUtils.ClearSettingsDataWhileLogoutUser(context);
    }

    /**
     * Scales by screen density and rounds to the nearest pixel. For example 16dp at density 2.0
     * gives 32px, and 15dp at 1.5 gives 22.5, which rounds to 23.
     */
    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return Math.round(dp * displayMetrics.density);
    }

    /**
     * Keeps only the text before the first "||", so "Fresh pears||Limit 2" becomes "Fresh pears".
     * Text without the marker comes back unchanged, and null throws.
     */
    public static String getDetails(String details) {
        int position = details.indexOf("||");
        if (position != -1) {
            details = details.substring(0, details.indexOf("||"));
        }
        return details;
    }

    /**
     * Matches appVersion by exact equality to one of four home activities. Any other value,
     * including the 0.0 default before it is set, leads to LoginActivity.
     */
    public static Intent goToHomeScreen(Context context) {
        Intent intent = null;
        if (appVersion == 1.1) {
            intent = new Intent(context, FirstVersionActivity.class);
        } else if (appVersion == 1.4) {
            intent = new Intent(context, ThirdVersionActivity.class);
        } else if (appVersion == 1.2) {
            intent = new Intent(context, SecondVersionActivity.class);
        } else if (appVersion == 1.3) {
            intent = new Intent(context, FThirdVersionActivity.class);
        } else {
            intent = new Intent(context, LoginActivity.class);
        }
        // NEW_TASK allows starting from a non-activity context. CLEAR_TASK with CLEAR_TOP empties
        // the existing task, so the chosen screen becomes its root and Back does not return to
        // earlier screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        return intent;
    }
}
