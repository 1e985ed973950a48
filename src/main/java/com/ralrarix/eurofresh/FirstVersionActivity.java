/*
 * Shows a pre-login landing screen whose buttons open sign-in, registration, coupons, weekly ad,
 * locations, about and contact screens, most of them with a WithoutLogin extra set to true. On
 * creation it marks the app as no longer first-run and as logged out, resets
 * Utility.currentSelectTab, wires all seven buttons to onClick and starts
 * GetGlobalContactSettingsAsync. When that request succeeds, its handler sets
 * isvisible_btn_registerwith_card and the member card length limits in Utility. onClick later
 * reads the flag to choose between the link-card dialog and plain registration. Button labels are
 * reloaded in the saved locale on every onResume, and GetContactInfoAsync fills the same fields
 * from a typed response whose values arrive as strings.
 */
package com.ralrarix.eurofresh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralrarix.eurofresh.Utils.AlertUtil;
import com.ralrarix.eurofresh.Utils.LocaleHelper;
import com.ralrarix.eurofresh.Utils.PrefUtils;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.async.BaseRestAsyncTask;
import com.ralrarix.eurofresh.async.Result;
import com.ralrarix.eurofresh.models.GetContactInfo;
import com.ralrarix.eurofresh.models.RequestGetCompanySettingsByStoreGroup;
import com.ralrarix.eurofresh.webapi.EnvironmentConfig;
import com.ralrarix.eurofresh.webapi.PetesFreshApiService;

import java.util.Map;

import retrofit.RetrofitError;

public class FirstVersionActivity extends Activity implements View.OnClickListener
{
    Context context;
    TextView txt_btn_signin, txt_btn_new_user_sign_up, txt_btn_coupons, txt_btn_weekly_ad, txt_btn_location, txt_btn_about_us, txt_btn_contact_us;
    TextView lblWelcomeApp;
    /**
     * Written only by the settings tasks and read in onClick; it stays false until a response sets
     * it, so a new-user tap before then opens RegisterActivity.
     */
    boolean isvisible_btn_registerwith_card = false;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_first);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23, so the dark status bar icons are
        // requested only there.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // On API 21 and above setStatusBarGradiant runs next and calls setBackgroundDrawable with
        // white_bg, which replaces this lewis_bg background.
        getWindow().setBackgroundDrawableResource(R.mipmap.lewis_bg);
        setStatusBarGradiant(FirstVersionActivity.this);
        // Must follow setContentView, because setContent looks up the views from that layout.
        setContent();
    }

    public void setContent()
    {
        context = FirstVersionActivity.this;
        // Both flags are written every time this screen is created, not only on first launch.
        PrefUtils.setPrefIsAppFirstTime(context,false);
        PrefUtils.setPrefIsLogout(context,true);
        Utility.currentSelectTab=0;

        lblWelcomeApp=(TextView)findViewById(R.id.lblWelcomeApp);
        txt_btn_signin=(TextView)findViewById(R.id.txt_btn_signin);
        txt_btn_new_user_sign_up=(TextView)findViewById(R.id.txt_btn_new_user_sign_up);
        txt_btn_coupons=(TextView)findViewById(R.id.txt_btn_coupons);
        txt_btn_weekly_ad=(TextView)findViewById(R.id.txt_btn_weekly_ad);
        txt_btn_location=(TextView)findViewById(R.id.txt_btn_location);
        txt_btn_about_us=(TextView)findViewById(R.id.txt_btn_about_us);
        txt_btn_contact_us=(TextView)findViewById(R.id.txt_btn_contact_us);


        txt_btn_signin.setOnClickListener(this);
        txt_btn_new_user_sign_up.setOnClickListener(this);
        txt_btn_coupons.setOnClickListener(this);
        txt_btn_weekly_ad.setOnClickListener(this);
        txt_btn_location.setOnClickListener(this);
        txt_btn_about_us.setOnClickListener(this);
        txt_btn_contact_us.setOnClickListener(this);
        // The progress dialog this task shows cannot be cancelled, so it covers the buttons until
        // onSuccess or onFailure dismisses it.
        new FirstVersionActivity.GetGlobalContactSettingsAsync().execute();
    }

    @Override
    public void onClick(View view)
    {
        // Resources come from the context that LocaleHelper sets to the saved locale, so the
        // extras and alert titles below use the app's chosen language rather than the device
        // language.
        Resources mResources = LocaleHelper.setLocale(this, PrefUtils.getPrefLocale(context)).getResources();
        switch (view.getId())
        {
            case R.id.txt_btn_signin:
                startActivity(new Intent(context, LoginActivity.class));
                break;

            case R.id.txt_btn_new_user_sign_up:
                // True only after the settings response allows link-card registration; the dialog
                // gets the localized loyalty_card string as its name.
                if (isvisible_btn_registerwith_card)
                {
                    String alertName = mResources.getString(R.string.loyalty_card);
                    AlertUtil.createConfirmDialogForLinkCard(context,alertName);
                }
                else
                {
                    startActivity(new Intent(context, RegisterActivity.class));
                }
                break;
            case R.id.txt_btn_coupons:
                Intent couponIntent = new Intent(context, GetDepartmentWiseProductListActivity.class);
                // The product id is passed as the string "-1" together with the localized coupons
                // title; the receiving activity reads both.
                couponIntent.putExtra("productId","-1");
                couponIntent.putExtra("productName",mResources.getString(R.string.lbl_coupons));
                couponIntent.putExtra("WithoutLogin",true);
                startActivity(couponIntent);
                break;

            case R.id.txt_btn_weekly_ad:
                Intent cIntent = new Intent(context, WeeklyAdActivity.class);
                cIntent.putExtra("Gallery",true);
                cIntent.putExtra("WithoutLogin",true);
                startActivity(cIntent);
                break;

            case R.id.txt_btn_location:
                Intent intent = new Intent(context, LocationWithoutLoginActivity.class);
                startActivity(intent);
                break;
            case R.id.txt_btn_about_us:
                Utility.trackEvent(this.getClass().getSimpleName(), "About us", "Press on about us tab in login screen");
                // About and contact open the same DynimicContactActivity and differ only in the
                // toolBarTitle extra and the tracked event.
                Intent contactIntent1 = new Intent(context, DynimicContactActivity.class);
                contactIntent1.putExtra("toolBarTitle",mResources.getString(R.string.lbl_about_us));
                contactIntent1.putExtra("WithoutLogin",true);
                startActivity(contactIntent1);
                break;
            case R.id.txt_btn_contact_us:
                Utility.trackEvent(this.getClass().getSimpleName(), "Contact", "Press on contact tab in login screen");
                Intent contactIntent = new Intent(context, DynimicContactActivity.class);
                contactIntent.putExtra("toolBarTitle",mResources.getString(R.string.txt_contact_us));
                contactIntent.putExtra("WithoutLogin",true);
                startActivity(contactIntent);
                break;
        }
    }

    /**
     * Called from onResume, so labels follow a locale change made on another screen while this one
     * was in the background. The welcome line takes app_name from the activity's own getString,
     * not from mResources.
     */
    private void setLocalization()
    {
        Resources mResources = LocaleHelper.setLocale(this, PrefUtils.getPrefLocale(context)).getResources();
        lblWelcomeApp.setText(mResources.getString(R.string.welcome_to)+"\n"+getString(R.string.app_name));
        txt_btn_signin.setText(mResources.getString(R.string.txt_signin));
        txt_btn_new_user_sign_up.setText(mResources.getString(R.string.txt_newuser));
        txt_btn_contact_us.setText(mResources.getString(R.string.txt_contact_us));
        txt_btn_weekly_ad.setText(mResources.getString(R.string.lbl_weekly_ad));
        txt_btn_coupons.setText(mResources.getString(R.string.lbl_coupons));
        txt_btn_about_us.setText(mResources.getString(R.string.lbl_about_us));
        txt_btn_location.setText(mResources.getString(R.string.lbl_locations));

        // Spanish reserves two lines on every button and any other locale one; both branches are
        // needed because setMinLines stays on the views between resumes.
        if (Utility.spanish_local.equals(PrefUtils.getPrefLocale(context)))
        {
            txt_btn_signin.setMinLines(2);
            txt_btn_new_user_sign_up.setMinLines(2);
            txt_btn_coupons.setMinLines(2);
            txt_btn_weekly_ad.setMinLines(2);
            txt_btn_contact_us.setMinLines(2);
            txt_btn_about_us.setMinLines(2);
            txt_btn_location.setMinLines(2);
        }
        else
        {
            txt_btn_signin.setMinLines(1);
            txt_btn_new_user_sign_up.setMinLines(1);
            txt_btn_coupons.setMinLines(1);
            txt_btn_weekly_ad.setMinLines(1);
            txt_btn_contact_us.setMinLines(1);
            txt_btn_about_us.setMinLines(1);
            txt_btn_location.setMinLines(1);
        }

    }

    /**
     * From API 21 it lets the window draw the system bar background, makes the status bar
     * transparent and sets white_bg as the window background, so that drawable shows behind the
     * status bar.
     */
    public void setStatusBarGradiant(Activity activity)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = activity.getWindow();
            Drawable background = activity.getResources().getDrawable(R.mipmap.white_bg);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setBackgroundDrawable(background);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase)
    {
        // Wraps the base context before the activity uses it, so resources resolved through this
        // activity follow the locale chosen by LocaleHelper.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        setLocalization();
    }
    /**
     * Fetches contact info as a typed model and converts its string fields into the same shared
     * card settings that GetGlobalContactSettingsAsync sets.
     */
    public class GetContactInfoAsync extends BaseRestAsyncTask<Void, GetContactInfo> {
        Dialog progressbarfull;

        public GetContactInfoAsync() {
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // The dialog is built on the activity context before the request runs, with a
            // transparent background, no title, no dimming and no cancel, so it acts as a
            // full-screen blocker.
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }
        @Override
        protected Result<GetContactInfo> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().GetContactInfo();
        }
        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();
            // Dismissal is guarded and the field set to null, so a repeated callback does nothing;
            // any Exception or Error raised by dismiss is only printed.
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
            // Utility.showError may return null, and then no dialog is shown.
            String errorMsg = Utility.showError(error, context);
            if (errorMsg != null) {
                AlertUtil.showInfoDialog(context, errorMsg);
            }
        }

        @Override
        public void onSuccess(GetContactInfo result) {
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

            // A null or empty value gives -1, and a value such as "12" gives 12. Integer.parseInt
            // throws NumberFormatException for text such as "12a", and nothing here catches it.
            if(result.getMemberCardMinLength() != null && !result.getMemberCardMinLength().equals("")) {
                Utility.MemberCardMinLength = Integer.parseInt(result.getMemberCardMinLength());
            }else{
                Utility.MemberCardMinLength = -1;
            }

            if(result.getMemberCardMaxLength() != null && !result.getMemberCardMaxLength().equals("")) {
                Utility.MemberCardMaxLength = Integer.parseInt(result.getMemberCardMaxLength());
            }else{
                Utility.MemberCardMaxLength = -1;
            }

            // Compared case-insensitively, so "TRUE" enables the link-card dialog; null or any
            // other text disables it.
            if (result.getAllowLinkCardRegistration() != null && result.getAllowLinkCardRegistration().equalsIgnoreCase("true"))
            {
                isvisible_btn_registerwith_card = true;
            }
            else
            {
                isvisible_btn_registerwith_card = false;
            }
        }
    }
    /**
     * Posts the company-settings request for the configured store group and reads the
     * CompanySettings object out of the untyped JSON reply.
     */
    public class GetGlobalContactSettingsAsync extends BaseRestAsyncTask<Void, JsonElement>
    {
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
        protected Result<JsonElement> doInBackground(Void... params)
        {
            // Built inside doInBackground, so the store id comes from
            // Utility.getStoreIdForContactBeforeLogin when the task runs, not when it is created.
            RequestGetCompanySettingsByStoreGroup request = new RequestGetCompanySettingsByStoreGroup();
            request.setClientAppName(getString(R.string.app_name));
            request.setClientId(getString(R.string.client_id));
            request.setStoreGroupId(EnvironmentConfig.GetClientStore());
            request.setStoreId(Utility.getStoreIdForContactBeforeLogin());
            return PetesFreshApiService.getInstance().GetCompanySettingsAndContactInfoByStoreGroup(request);
        }
        @Override
        public void onFailure(RetrofitError e) {
            e.printStackTrace();
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception ex) {
                    ex.printStackTrace();
                } catch (Error ex) {
                    ex.printStackTrace();
                }
            }
            String errorMsg = Utility.showError(e, context);
            if (errorMsg != null)
            {
                AlertUtil.showInfoDialog(context, errorMsg);
            }
        }

        @Override
        public void onSuccess(JsonElement result)
        {
            if (progressbarfull != null)
            {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
            try {
                // If the result is null or not a JSON object, the exception is caught by the outer
                // catch and the flag and lengths keep their previous values.
                JsonObject object = result.getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : object.entrySet())
                {
                    String Key = entry.getKey();
                    Log.v("list key", Key);
                    // Keys are matched case-insensitively; every other key is only logged.
                    if (Key.equalsIgnoreCase("CompanySettings")) {
                        // If CompanySettings is null or not an object, nothing is changed.
                        if (entry.getValue().isJsonObject())
                        {
                            JsonObject cardObject  = entry.getValue().getAsJsonObject();
                            boolean AllowLinkCardRegistration = false;
                            try {
                                // A missing key makes get return null, and the
                                // NullPointerException is caught, so the flag falls back to false;
                                // for example, {"AllowLinkCardRegistration":true} gives true.
                                AllowLinkCardRegistration = cardObject.get("AllowLinkCardRegistration").getAsBoolean();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (AllowLinkCardRegistration)
                            {
                                isvisible_btn_registerwith_card=true;
                            }
                            else
                            {
                                isvisible_btn_registerwith_card=false;
                            }

                            //set the length for membership id
                            try {
                                // A missing or non-numeric value sets -1; for example,
                                // {"MemberCardMinLength":8} gives 8.
                                Utility.MemberCardMinLength = cardObject.get("MemberCardMinLength").getAsInt();
                            } catch (Exception e) {
                                Utility.MemberCardMinLength = -1;
                                e.printStackTrace();
                            }

                            try {
                                // The maximum is read independently of the minimum, so one can be
                                // -1 while the other holds a value.
                                Utility.MemberCardMaxLength = cardObject.get("MemberCardMaxLength").getAsInt();
                            } catch (Exception e) {
                                Utility.MemberCardMaxLength = -1;
                                e.printStackTrace();
                            }

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
