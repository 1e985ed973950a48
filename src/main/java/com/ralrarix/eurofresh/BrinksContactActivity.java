/*
 * Shows store contact details fetched from the server and turns the phone, mail and link fields
 * into actions. onCreate inflates the layout into the inherited content frame, wires the views and
 * starts GetContactInfoAsync. Its onSuccess either shows a server message or hands the response to
 * setData, which fills and underlines the fields and only then reveals the hidden details
 * container. onClick reads back the text setData placed in each view, plus the digits-only phone
 * in mobileNo1, to open the dialer, a send intent or the in-app web view. A WithoutLogin intent
 * extra switches the screen to a back-button mode, which onBackPressed and onResume detect through
 * the back view's visibility.
 */
package com.ralrarix.eurofresh;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrarix.eurofresh.Utils.AlertUtil;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.async.BaseRestAsyncTask;
import com.ralrarix.eurofresh.async.Result;
import com.ralrarix.eurofresh.models.GetContactInfo;
import com.ralrarix.eurofresh.webapi.PetesFreshApiService;

import java.util.List;

import retrofit.RetrofitError;

public class BrinksContactActivity extends BaseActivity implements View.OnClickListener {
    Context context;
    TextView txtContactProfile;
    TextView txtMobileNo;
    TextView txtGmailId;
    TextView txtWebsite;
    TextView labelSupportWebsite;
    TextView txtSupportWebsite;
    TextView labelTermsWebsite;
    TextView txtTermsWebsite;
    TextView labelPolicyWebsite;
    TextView txtPolicyWebsite;
    TextView txtAppVersion;
    TextView txtStoreName;
    TextView txtAddressLine;
    TextView txtTime;
    /**
     * Kept GONE until setData has filled every field, so rows are never shown half filled.
     */
    LinearLayout contactDetailsContainer;
    int MY_PERMISSION_CALL = 12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates into the frame inherited from BaseActivity rather than calling setContentView,
        // so the base toolbar and drawer stay around this content.
        getLayoutInflater().inflate(R.layout.activity_contact, frameLayout);
        initializeUIControl();
    }

    private void initializeUIControl() {

        context = this;
        // Defaults to false when the extra is absent, which gives the normal drawer-and-menu
        // screen. True locks the drawer closed and shows a back control that this activity handles
        // in onClick.
        boolean withoutLogin = getIntent().getBooleanExtra("WithoutLogin", false);
        if (withoutLogin) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            menu.setVisibility(View.GONE);
            txtBaseBack.setVisibility(View.VISIBLE);
            txtBaseBack.setOnClickListener(this);
        }

        txtToolbarTitle.setText("Customer Care");

        searchContainer.setVisibility(View.GONE);
        txtToolbarTitle.setVisibility(View.VISIBLE);
        txtContactProfile = (TextView) findViewById(R.id.txtContactProfile);
        txtMobileNo = (TextView) findViewById(R.id.txtMobileNo);
        txtMobileNo.setOnClickListener(this);
        txtGmailId = (TextView) findViewById(R.id.txtGmailId);
        txtGmailId.setOnClickListener(this);
        txtWebsite = (TextView) findViewById(R.id.txtWebsite);
        txtWebsite.setOnClickListener(this);
        labelSupportWebsite = (TextView) findViewById(R.id.labelSupportWebsite);
        txtSupportWebsite = (TextView) findViewById(R.id.txtSupportWebsite);
        txtSupportWebsite.setOnClickListener(this);
        labelTermsWebsite = (TextView) findViewById(R.id.labelTermsWebsite);
        txtTermsWebsite = (TextView) findViewById(R.id.txtTermsWebsite);
        txtTermsWebsite.setOnClickListener(this);
        labelPolicyWebsite = (TextView) findViewById(R.id.labelPolicyWebsite);
        txtPolicyWebsite = (TextView) findViewById(R.id.txtPolicyWebsite);
        txtPolicyWebsite.setOnClickListener(this);
        txtAppVersion = (TextView) findViewById(R.id.txtAppVersion);
        txtStoreName = (TextView) findViewById(R.id.txtStoreName);
        txtAddressLine = (TextView) findViewById(R.id.txtAddressLine);
        txtTime = (TextView) findViewById(R.id.txtTime);
        contactDetailsContainer = (LinearLayout) findViewById(R.id.contactDetailsContainer);
        // Shown again only at the end of setData. After a failed request, an offline message or an
        // error code other than "1", the container stays hidden.
        contactDetailsContainer.setVisibility(View.GONE);

        // Runs the fetch on each onCreate, so a recreated activity fetches again.
        new GetContactInfoAsync().execute();
    }

    /**
     * Shows a blocking progress dialog in onPreExecute and dismisses it in both onSuccess and
     * onFailure before reacting to the outcome.
     */
    public class GetContactInfoAsync extends BaseRestAsyncTask<Void, GetContactInfo> {
        /**
         * Set in onPreExecute and nulled after dismissal, so the null checks in the callbacks skip
         * a second dismiss.
         */
        Dialog progressbarfull;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull = new Dialog(context);
            // A transparent background, no title and no dimming leave only the progress layout
            // over the screen. setCancelable(false) keeps back from closing it while the request
            // runs.
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // Must precede setContentView, because window features cannot be requested once
            // content has been added.
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        public void onFailure(RetrofitError e) {
            e.printStackTrace();
            if (progressbarfull !=null){
                // Any Exception or Error from dismissing is printed and swallowed, so the error
                // reporting below still runs.
                try {
                    progressbarfull.dismiss();
                    progressbarfull =null;
                }catch (Exception ex){
                    ex.printStackTrace();
                }catch (Error error){
                    error.printStackTrace();
                }
            }
            // Utility.showError turns the RetrofitError into a message. A null return means no
            // dialog is shown.
            String retError = Utility.showError(e, context);
            if (retError != null)
                AlertUtil.showInfoDialog(context, retError);
        }

        @Override
        public void onSuccess(GetContactInfo getContactInfo) {
            if (progressbarfull !=null){
                try {
                    progressbarfull.dismiss();
                    progressbarfull =null;
                }catch (Exception e){
                    e.printStackTrace();
                }catch (Error error){
                    error.printStackTrace();
                }
            }
            // Checks run in priority order. A non-blank offline message wins, and the literal text
            // "null" counts as blank. Next, error code "1" means success and fills the screen.
            // Otherwise, any non-empty error details are shown. For example, offline "" with code
            // "1" goes to setData, while offline "null" with code "0" and details "x" shows "x".
            if (getContactInfo.getErrorMessage().getOfflineMessage() != null && !getContactInfo.getErrorMessage().getOfflineMessage().equalsIgnoreCase("") && !getContactInfo.getErrorMessage().getOfflineMessage().equalsIgnoreCase("null")) {

                AlertUtil.showInfoDialog(context, getContactInfo.getErrorMessage().getOfflineMessage());

            } else if(getContactInfo.getErrorMessage().getErrorCode().equalsIgnoreCase("1")){
                setData(getContactInfo);
            } else {
                // Exceptions while reading the error details are printed, and the screen is left
                // without a dialog.
                try {
                    if (getContactInfo.getErrorMessage().getErrorDetails() != null && !getContactInfo.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                    AlertUtil.showInfoDialog(context, (getContactInfo.getErrorMessage().getErrorDetails()));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        }

        @Override
        protected Result<GetContactInfo> doInBackground(Void... voids) {
            // Runs off the UI thread and returns the Result that the base task turns into
            // onSuccess or onFailure.
            return PetesFreshApiService.getInstance().GetContactInfo();

        }
    }

    /**
     * Fills each view from the response and hides rows whose value is null or empty. It then
     * underlines the clickable views and reveals the container, in that order.
     */
    private void setData(GetContactInfo getContactInfo) {

        PackageManager pm = context.getPackageManager();
        String versionName = null;
        PackageInfo pInfo = null;
        try {
            // Flags 0 ask only for basic package info, which already includes versionName.
            pInfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionName = pInfo.versionName;
        // For versionName "2.3" this reads "App Version 2.3".
        txtAppVersion.setText("App Version " + versionName);
        if (getContactInfo.getClientProfile() != null && !getContactInfo.getClientProfile().equalsIgnoreCase("")) {
            txtContactProfile.setVisibility(View.VISIBLE);
            txtContactProfile.setText(getContactInfo.getClientProfile());
        } else {
            txtContactProfile.setVisibility(View.GONE);
        }

        if (getContactInfo.getClientStoreName() != null && !getContactInfo.getClientStoreName().equalsIgnoreCase("")) {
            txtStoreName.setVisibility(View.VISIBLE);
            txtStoreName.setText(getContactInfo.getClientStoreName());
        } else {
            txtStoreName.setVisibility(View.GONE);
        }

        if (getContactInfo.getAddressLine2() != null && !getContactInfo.getAddressLine2().equalsIgnoreCase("")) {
            txtAddressLine.setText(getContactInfo.getAddressLine1() + "\n" + getContactInfo.getCity() + " , " + getContactInfo.getAddressLine2() + " - " + getContactInfo.getZipCode());
        } else {
            txtAddressLine.setText(getContactInfo.getAddressLine1() + "\n" + getContactInfo.getCity() + " - " + getContactInfo.getZipCode());
        }
        try {
            // mobileNo1 keeps only digits for the tel: URI, while the view shows the trimmed
            // original. For example, " (555) 123-4567" gives 5551234567 and "(555) 123-4567". An
            // exception such as a null number is printed and leaves both unchanged.
            mobileNo1 = getContactInfo.getStorePhoneNumber().trim().replaceAll("[^0-9]","");
            txtMobileNo.setText(getContactInfo.getStorePhoneNumber().trim());
        }catch (Exception e){
            e.printStackTrace();
        }
        if (getContactInfo.getStoreTimings() != null && !getContactInfo.getStoreTimings().equalsIgnoreCase("")) {
            txtTime.setVisibility(View.VISIBLE);
            txtTime.setText(getContactInfo.getStoreTimings());
        } else {
            txtTime.setVisibility(View.GONE);
        }

        if (getContactInfo.getWebSiteURL() != null && !getContactInfo.getWebSiteURL().equalsIgnoreCase("")) {
            txtWebsite.setVisibility(View.VISIBLE);
            txtWebsite.setText(getContactInfo.getWebSiteURL());
        } else {
            txtWebsite.setVisibility(View.GONE);
        }

        // For support, terms and policy, the label and its value are shown or hidden together.
        if (getContactInfo.getSupportURL() != null && !getContactInfo.getSupportURL().equalsIgnoreCase("")) {
            txtSupportWebsite.setVisibility(View.VISIBLE);
            labelSupportWebsite.setVisibility(View.VISIBLE);
            txtSupportWebsite.setText(getContactInfo.getSupportURL());
        } else {
            labelSupportWebsite.setVisibility(View.GONE);
            txtSupportWebsite.setVisibility(View.GONE);
        }

        if (getContactInfo.getTermsAndConditions() != null && !getContactInfo.getTermsAndConditions().equalsIgnoreCase("")) {
            txtTermsWebsite.setVisibility(View.VISIBLE);
            labelTermsWebsite.setVisibility(View.VISIBLE);
            txtTermsWebsite.setText(getContactInfo.getTermsAndConditions());
        } else {
            labelTermsWebsite.setVisibility(View.GONE);
            txtTermsWebsite.setVisibility(View.GONE);
        }
        if (getContactInfo.getPrivacyAndPolicy() != null && !getContactInfo.getPrivacyAndPolicy().equalsIgnoreCase("")) {
            labelPolicyWebsite.setVisibility(View.VISIBLE);
            txtPolicyWebsite.setVisibility(View.VISIBLE);
            txtPolicyWebsite.setText(getContactInfo.getPrivacyAndPolicy());
        } else {
            labelPolicyWebsite.setVisibility(View.GONE);
            txtPolicyWebsite.setVisibility(View.GONE);
        }
        // When the store email equals the support text, the mail row is hidden, because the
        // support row already shows and mails that same value. A null or empty email leaves the
        // row as the layout set it.
        if (getContactInfo.getStoreEmail() != null && !getContactInfo.getStoreEmail().equalsIgnoreCase("")) {
            if(getContactInfo.getStoreEmail().equals(getContactInfo.getSupportURL())){
                txtGmailId.setVisibility(View.GONE);
            }else {
                txtGmailId.setVisibility(View.VISIBLE);
                txtGmailId.setText(getContactInfo.getStoreEmail());
            }
        }
        // Underlining must follow every setText above, because underLineText copies the current
        // text. Underlining earlier would mark stale text, and a later setText would drop the
        // span.
        underLineText(txtMobileNo);
        underLineText(txtGmailId);
        underLineText(txtWebsite);
        underLineText(labelSupportWebsite);
        underLineText(txtSupportWebsite);
        underLineText(labelTermsWebsite);
        underLineText(txtTermsWebsite);
        underLineText(labelPolicyWebsite);
        underLineText(txtPolicyWebsite);
        contactDetailsContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the view's text with a copy underlined over its whole length. An empty text gets a
     * zero-length span and shows nothing.
     */
    private void underLineText(TextView referProgramLink) {
        SpannableString underlinedText = new SpannableString(referProgramLink.getText().toString());
        underlinedText.setSpan(new UnderlineSpan(), 0, underlinedText.length(), 0);
        referProgramLink.setText(underlinedText);
    }

    /**
     * Digits-only phone written by setData and read by onClick to build the dial URI.
     */
    String mobileNo1;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtMobileNo:
                Utility.trackEvent(getClass().getSimpleName(), mobileNo1, "dialer open");
                try {
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call. With no dialer installed, startActivity throws and a toast is
                    // shown.
                    Intent in = new Intent(android.content.Intent.ACTION_DIAL, Uri.parse("tel:" + mobileNo1));
                    startActivity(in);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "There are no dial applications found.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.txtGmailId:
                Utility.trackEvent(getClass().getSimpleName(), txtGmailId.getText().toString(), "open mail box");
                sendMail(txtGmailId.getText().toString());
                break;
            case R.id.txtWebsite:
                Utility.trackEvent(getClass().getSimpleName(), "Open " + txtWebsite.getText().toString(), "open website");
                openWebsite(txtWebsite.getText().toString());
                break;
            case R.id.txtSupportWebsite:
                // The support value is passed to sendMail as an email address, not opened as a web
                // page.
                Utility.trackEvent(getClass().getSimpleName(), txtSupportWebsite.getText().toString(), "open mail box");
                sendMail(txtSupportWebsite.getText().toString());
                break;
            case R.id.txtTermsWebsite:
                Utility.trackEvent(getClass().getSimpleName(), "Open " + txtTermsWebsite.getText().toString(), "open terms webview");
                openWebsite(txtTermsWebsite.getText().toString());
                break;
            case R.id.txtPolicyWebsite:
                Utility.trackEvent(getClass().getSimpleName(), "Open " + txtPolicyWebsite.getText().toString(), "open privacy-policy webview");
                openWebsite(txtPolicyWebsite.getText().toString());
                break;
            // The back view gets this listener only in WithoutLogin mode. The drawer is unlocked
            // before the screen closes.
            case R.id.txtBaseBack:
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Passes the URL under the "url" extra to ViewWebViewActivity rather than handing it to an
     * external browser.
     */
    private void openWebsite(String WebsiteURL) {
        Intent intent = new Intent(context, ViewWebViewActivity.class);
        intent.putExtra("url", WebsiteURL);
        startActivity(intent);
    }

    /**
     * Builds a plain-text ACTION_SEND with the address in EXTRA_EMAIL. If an installed activity
     * matches by name, the intent is pinned to it; otherwise the system resolves it.
     */
    private void sendMail(String emailId) {


        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");


        // Queried before EXTRA_EMAIL is added, which does not change the result because resolution
        // uses the action and type, not extras.
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(intent, 0);

        ResolveInfo best = null;

        // Prefer the first Gmail activity that can handle the send intent
        for (final ResolveInfo info : resInfo)
            if (info.activityInfo.packageName.endsWith(".gm") ||
                    info.activityInfo.name.toLowerCase().contains("gmail")) {
                // Only the first match is kept.
                best = info;
                break;
            }

        try {
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailId});
            if (best != null) {
                // setClassName makes the intent explicit, so the system does not offer a chooser.
                intent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
            }
            // Throws ActivityNotFoundException when nothing can handle the intent; the catch shows
            // a toast.
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, "There are no email applications installed.", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // In normal mode (back view hidden) this clears the inherited isHomeScreenOpen flag. In
        // WithoutLogin mode the flag is left unchanged.
        if (txtBaseBack.getVisibility() == View.GONE) {
            isHomeScreenOpen = false;
        }
    }

    @Override
    public void onBackPressed() {
        // In WithoutLogin mode this mirrors the back-view click. Otherwise the base class handles
        // back.
        if (txtBaseBack.getVisibility() == View.VISIBLE) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
