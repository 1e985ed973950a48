/*
 * A tabbed home screen that hosts five child activities (coupons, rewards, list, card, account)
 * and keeps the chosen tab in Utility.currentSelectTab so it is restored on resume and after each
 * tab change. onCreate first runs initializeUIControl, which sets the shared context field and
 * builds the tabs. It then starts four background jobs: fetching client store data, reading the
 * Play Store version, fetching weekly ad settings, and sending the Firebase instance token to the
 * server. Results go into PrefUtils and BaseActivity statics. initializeUIControl reads the weekly
 * ad settings back from PrefUtils on a later launch to choose the weekly ad screen.
 */
package com.ralrarix.eurofresh;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.ralrarix.eurofresh.Utils.AlertUtil;
import com.ralrarix.eurofresh.Utils.LocaleHelper;
import com.ralrarix.eurofresh.Utils.PrefUtils;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.async.BaseRestAsyncTask;
import com.ralrarix.eurofresh.async.Result;
import com.ralrarix.eurofresh.models.CommonPostRequest;
import com.ralrarix.eurofresh.models.CommonResponse;
import com.ralrarix.eurofresh.models.GetWeeklyAddSettingsResponse;
import com.ralrarix.eurofresh.models.RequestUpdateDeviceInfo;
import com.ralrarix.eurofresh.models.ResponseGetClientStore;
import com.ralrarix.eurofresh.webapi.EnvironmentConfig;
import com.ralrarix.eurofresh.webapi.PetesFreshApiService;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import retrofit.RetrofitError;

public class HomeActivity extends TabActivity {
    ImageView imgFooter;
    /**
     * Set in initializeUIControl. Every async task and the token listener use it, so it must be
     * assigned before any of them runs.
     */
    Context context;
    /**
     * Static reference to the running home screen so other classes can reach it. It is overwritten
     * each time initializeUIControl runs.
     */
    public static Context HomeActivityContext;
    TabHost tabHost;
    /**
     * Starts as a WeeklyAdActivity intent. Both the cached settings in initializeUIControl and a
     * fresh GetWeeklyAdSettings response can replace it or add extras to it.
     */
    Intent weeklyAdIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Must come before the tasks below because it assigns context, which their callbacks read.
        initializeUIControl();
        new HomeActivity.GetClientStoreAsync().execute();
        new HomeActivity.GetVersionCode().execute();
        new HomeActivity.GetWeeklyAdSettings().execute();
        // Passing the activity scopes the listener to it, so Play services drops the callback once
        // the activity stops.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(HomeActivity.this, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult){
                String newToken = instanceIdResult.getToken();
                // The token is stored before the null or empty check, so a null token is saved as
                // well.
                PrefUtils.setPrefDeviceToken(context,newToken);

                Log.d("Registration id :", "token received");
                // The server update is sent only for a non-empty token and carries the saved user
                // token plus Utility.device_id.
                if (newToken != null && !newToken.equalsIgnoreCase("")) {
                    RequestUpdateDeviceInfo requestUpdateDeviceInfo = new RequestUpdateDeviceInfo();
                    requestUpdateDeviceInfo.setUserToken(PrefUtils.getPrefUserToken(context));
                    requestUpdateDeviceInfo.setDeviceInfo(newToken);
                    requestUpdateDeviceInfo.setDeviceId(Utility.device_id);

                    new HomeActivity.UpdateDeviceInfo(requestUpdateDeviceInfo).execute();
                }
            }
        });
    }

    private void initializeUIControl() {
        context = this;
        HomeActivityContext = this;
        imgFooter = findViewById(R.id.imgFooter);
        // getTabHost requires the layout set in onCreate to contain the TabActivity's tabhost, so
        // this must run after setContentView.
        tabHost = getTabHost();
        tabHost.getTabWidget().setDividerDrawable(null);

        Intent couponIntent = new Intent(this, CouponActivity.class);
        couponIntent.putExtra("IsHome", true);
        Intent shoppingListIntent = new Intent(this, ShoppingListActivity.class);
        shoppingListIntent.putExtra("IsHome", true);
        Intent rewardsIntent = new Intent(this, RewardsActivity.class);
        rewardsIntent.putExtra("IsHome", true);
        Intent myCardIntent = new Intent(this, MyCardActivity.class);
        myCardIntent.putExtra("IsHome", true);
        Intent pumpPerksIntent = new Intent(this, PumpPerksActivity.class);
        pumpPerksIntent.putExtra("IsHome", true);
        Intent profileIntent = new Intent(this, ProfileActivity.class);
        profileIntent.putExtra("IsHome", true);
        weeklyAdIntent = new Intent(this, WeeklyAdActivity.class);

        // Pick the weekly ad screen from the cached settings
        if (PrefUtils.getPrefFlipDetails(context) != null && PrefUtils.getPrefFlipDetails(context).getWeeklyAdType() != null){
            // The settings are read from PrefUtils several times. On first launch nothing is
            // cached and the default WeeklyAdActivity intent stays.
            String typeWeeklyAd = PrefUtils.getPrefFlipDetails(context).getWeeklyAdType();
            // The type is compared ignoring case. "Flipp" copies the access token, store ID and
            // merchant ID into BaseActivity statics and swaps in a new flyer intent, which has no
            // earlier extras. "Gallery" keeps WeeklyAdActivity and flags it. Any other type leaves
            // the plain intent.
            if(typeWeeklyAd.equalsIgnoreCase("Flipp")){
                BaseActivity.flipp_access_token = PrefUtils.getPrefFlipDetails(context).getAccessToken();
                BaseActivity.flipp_defaultstoreid = PrefUtils.getPrefFlipDetails(context).getDefaultStoreID();
                BaseActivity.flipp_MerchantID = PrefUtils.getPrefFlipDetails(context).getMerchantID();
                weeklyAdIntent = new Intent(context, WeeklyAdFlyerActivity.class);
            }else if(typeWeeklyAd.equalsIgnoreCase("Gallery")){
                weeklyAdIntent.putExtra("Gallery", true);
            }
        }
        // Added after the choice so IsHome lands on whichever intent was finally picked.
        weeklyAdIntent.putExtra("IsHome", true);

        // Tabs get indices in insertion order, so index 0 is Coupons and index 4 is Account.
        // Utility.currentSelectTab and setTabColor rely on this order.
        setNewTab(this, tabHost, "Coupons", getString(R.string.menu_coupons), R.drawable.icon_coupon_tab, couponIntent);
        setNewTab(this, tabHost, "Rewards", getString(R.string.lbl_rewards), R.drawable.icon_reward_tab, rewardsIntent);
        setNewTab(this, tabHost, "List", getString(R.string.home_menu_list), R.drawable.icon_shopping_card_tab, shoppingListIntent);
        setNewTab(this, tabHost, "Card", getString(R.string.home_menu_card), R.drawable.icon_card_tab, myCardIntent);
        setNewTab(this, tabHost, "Account", getString(R.string.home_menu_account), R.drawable.icon_account_tab, profileIntent);
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Saving the index first means setTabColor's call to setCurrentTab reselects the
                // same tab instead of jumping back.
                Utility.currentSelectTab = tabHost.getCurrentTab();
                setTabColor(tabHost);
            }
        });

        // Applies the tint once at startup, because the change listener only fires on later
        // switches.
        setTabColor(tabHost);
    }

    private void setNewTab(Context context, TabHost tabHost, String tag, String title, int icon_id, Intent intent) {
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);
        tabSpec.setIndicator(getTabIndicator(tabHost.getContext(), title, icon_id));
        // FLAG_ACTIVITY_CLEAR_TOP goes on every tab intent before it becomes the tab content.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        tabSpec.setContent(intent);
        tabHost.addTab(tabSpec);
    }

    private View getTabIndicator(Context context, String title, int icon_id) {
        // Inflated with no parent. The tab widget attaches it when the spec is added.
        View view = LayoutInflater.from(context).inflate(R.layout.tab_layout1, null);
        ImageView iv = (ImageView) view.findViewById(R.id.imageView);
        iv.setImageResource(icon_id);
        TextView tv = (TextView) view.findViewById(R.id.textView);
        tv.setText(title);
        return view;
    }

    @Override
    public void onBackPressed() {
        // Replaces the default finish with a logout confirmation, so Back never closes the screen
        // directly.
        AlertUtil.showConfirmDialogWithLogoutActivity(context, getString(R.string.logout_confirmation));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the home screen as open in a BaseActivity static. The saved tab index is then
        // reapplied, since a child screen may have changed it.
        BaseActivity.isHomeScreenOpen = true;
        getTabHost().setCurrentTab(Utility.currentSelectTab);
    }

    /**
     * Reselects the saved tab and then tints only that tab's icon green, clearing the filter on
     * the others. For example, with currentSelectTab = 2 the List icon (index 2) is tinted and
     * indices 0, 1, 3 and 4 are cleared.
     */
    public void setTabColor(TabHost tabHost) {
        Utility.trackEvent(this.getClass().getSimpleName(), "Tab changed and set tab is " + tabHost.getCurrentTab(), "Changed action from bottom panel");

        getTabHost().setCurrentTab(Utility.currentSelectTab);
        // Each tab indicator is a tab_layout1 view, so findViewById(R.id.imageView) finds its
        // icon.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            ImageView iv = (ImageView) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.imageView);

            if (tabHost.getCurrentTab() == i) {
                iv.setColorFilter(ContextCompat.getColor(context, R.color.app_green));
            } else {
                iv.clearColorFilter();
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context passes through LocaleHelper.onAttach before attaching, so resource
        // lookups here, such as the tab titles from getString, use the returned context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    // Reads the current app version from the Play Store page
    private class GetVersionCode extends AsyncTask<Void, String, String> {

        /**
         * Runs off the UI thread. It fetches the app's store page with a 30 second timeout and a
         * fixed user agent and referrer.
         */
        @Override
        protected String doInBackground(Void... voids) {

            String newVersion = null;
            try {
                Document document = Jsoup.connect(EnvironmentConfig.playStoreUrl + "store/apps/details?id=" + getPackageName() + "&hl=en")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get();
                if (document != null) {
                    // Finds elements whose own text contains "Current Version" and takes the text
                    // of their siblings.
                    org.jsoup.select.Elements element = document.getElementsContainingOwnText("Current Version");
                    for (Element ele : element) {
                        if (ele.siblingElements() != null) {
                            org.jsoup.select.Elements sibElemets = ele.siblingElements();
                            // Each sibling overwrites newVersion, so the last sibling of the last
                            // match wins. For example, siblings with texts "X" then "Y" give "Y".
                            for (Element sibElemet : sibElemets) {
                                newVersion = sibElemet.text();
                            }
                        }
                    }
                }

            } catch (IOException e) {
                // On an IOException the error is only logged and null is returned.
                e.printStackTrace();
            }
            return newVersion;

        }

        @Override
        protected void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);
            Utility.trackEvent(this.getClass().getSimpleName(), "Play store version is " + onlineVersion, "Get playstore version");
            Log.d("onlineVersion", "onlineVersion ===>" + onlineVersion);
            // Runs on the UI thread and saves the result even when it is null.
            PrefUtils.setPrefPlayStoreVersion(context, onlineVersion);
        }
    }

    public class UpdateDeviceInfo extends BaseRestAsyncTask<Void, CommonResponse> {
        /**
         * A blocking progress dialog that each callback dismisses and then sets to null, so it is
         * never dismissed twice.
         */
        Dialog progressbarfull;
        RequestUpdateDeviceInfo requestUpdateDeviceInfo;

        public UpdateDeviceInfo(RequestUpdateDeviceInfo requestUpdateDeviceInfo) {
            this.requestUpdateDeviceInfo = requestUpdateDeviceInfo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // requestWindowFeature has to run before setContentView, or the window rejects it.
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            // Clearing FLAG_DIM_BEHIND and using a transparent background leaves only the dialog
            // layout visible over the screen. setCancelable(false) stops Back from closing it
            // while the request runs.
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        protected Result<CommonResponse> doInBackground(final Void... args) {
            // Runs on a background thread through the API service singleton. BaseRestAsyncTask
            // then routes the Result to onSuccess or onFailure.
            return PetesFreshApiService.getInstance().UpdateDeviceInfo(requestUpdateDeviceInfo);
        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();
            if (progressbarfull != null) {
                // Exceptions and Errors from dismiss are caught and only logged, so a failed
                // dismiss cannot crash the callback.
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onSuccess(CommonResponse data) {
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
            // Logged for any response, whatever its error code.
            Utility.trackEvent(this.getClass().getSimpleName(), "Update Device Info", "Device info updated");
            data.getErrorMessage().getErrorCode().equalsIgnoreCase("1");
        }
    }

    public class GetWeeklyAdSettings extends BaseRestAsyncTask<Void, GetWeeklyAddSettingsResponse> {
        /**
         * Same full-screen progress dialog pattern as in UpdateDeviceInfo.
         */
        Dialog progressbarfull;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        protected Result<GetWeeklyAddSettingsResponse> doInBackground(final Void... args) {
            // Sends the saved user token together with an empty CommonPostRequest.
            return PetesFreshApiService.getInstance().GetWeeklyAddSettingsResponse(PrefUtils.getPrefUserToken(context), new CommonPostRequest());
        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
            // Unlike the device update, a failure here is shown to the user through
            // Utility.showError.
            Utility.showError(error, context);
        }

        @Override
        public void onSuccess(GetWeeklyAddSettingsResponse data) {
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }

            // Error code "1", compared ignoring case, is treated as success. Any other code leaves
            // the cached settings and weeklyAdIntent unchanged.
            if (data.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                Utility.trackEvent(this.getClass().getSimpleName(), "Weekly Ad Type " + (data.getWeeklyAdSettings() != null ? data.getWeeklyAdSettings().getWeeklyAdType() : null), "Get weekly ad type");
                // The settings are cached even when null. initializeUIControl reads this cache on
                // the next launch.
                PrefUtils.setPrefFlipDetails(context, data.getWeeklyAdSettings());
                if (data.getWeeklyAdSettings() != null && data.getWeeklyAdSettings().getWeeklyAdType() != null) {
                    String typeWeeklyAd = data.getWeeklyAdSettings().getWeeklyAdType();
                    // Uses the same Flipp and Gallery branching as initializeUIControl, applied to
                    // the fresh response.
                    if (typeWeeklyAd.equalsIgnoreCase("Flipp")) {
                        BaseActivity.flipp_access_token = data.getWeeklyAdSettings().getAccessToken();
                        BaseActivity.flipp_defaultstoreid = data.getWeeklyAdSettings().getDefaultStoreID();
                        BaseActivity.flipp_MerchantID = data.getWeeklyAdSettings().getMerchantID();
                        weeklyAdIntent = new Intent(context, WeeklyAdFlyerActivity.class);
                    } else if (typeWeeklyAd.equalsIgnoreCase("Gallery")) {
                        weeklyAdIntent.putExtra("Gallery", true);
                    }
                }
            }
        }
    }


    /**
     * Runs with no progress dialog, so the store lookup does not block the screen.
     */
    public class GetClientStoreAsync extends BaseRestAsyncTask<Void, ResponseGetClientStore> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Result<ResponseGetClientStore> doInBackground(final Void... args) {
            return PetesFreshApiService.getInstance().getClientStore(new CommonPostRequest());
        }

        @Override
        public void onFailure(RetrofitError error) {
            // Failures are only logged. Nothing is shown and the cached store stays as it was.
            error.printStackTrace();
        }

        @Override
        public void onSuccess(ResponseGetClientStore data) {
            if (data.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                // On code "1" the whole response is saved through PrefUtils.setStore.
                PrefUtils.setStore(context, data);
            } else {
                try {
                    // On any other code, a dialog is shown only when the error details are
                    // non-null and non-empty. Any exception while showing it is logged.
                    if (data.getErrorMessage().getErrorDetails() != null && !data.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, data.getErrorMessage().getErrorDetails());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
