/*
 * Builds a contact screen from settings fetched from the server for one store. onCreate inflates
 * the layout into the base activity's frame, wires the views and click handling, registers the
 * item callback and then starts GetGlobalContactSettingsAsync. On success that task fills the
 * store name, address, hours, phone, website and support email, and splits link entries into a
 * social-media list and an "other links" list, each sorted by sequence number and shown in its own
 * RecyclerView. Taps on list items come back through onClickInterface as a sequence number, which
 * openView resolves against getContactUrlLists before opening a web view or a mail composer. The
 * "WithoutLogin" extra changes the toolbar, back and drawer behaviour and decides which store id
 * the request carries, while mobileNo1 carries the digits-only phone number from the loaders to
 * the dialer click.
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
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralrarix.eurofresh.Utils.AlertUtil;
import com.ralrarix.eurofresh.Utils.PrefUtils;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.adapter.ContactUrlListAdapter;
import com.ralrarix.eurofresh.adapter.SocialMediaUrlListAdapter;
import com.ralrarix.eurofresh.async.BaseRestAsyncTask;
import com.ralrarix.eurofresh.models.GetContactUrlList;
import com.ralrarix.eurofresh.models.RequestGetCompanySettingsByStoreGroup;
import com.ralrarix.eurofresh.models.ResponseGetClientStore;
import com.ralrarix.eurofresh.webapi.EnvironmentConfig;
import com.ralrarix.eurofresh.webapi.PetesFreshApiService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import retrofit.RetrofitError;

/**
 * For contact us page
 **/
public class DynimicContactActivity extends BaseActivity implements View.OnClickListener {
    NestedScrollView ViewNestedScroll;
    /**
     * Callback handed to both list adapters; it is assigned in initializeUIControl before the
     * loader starts, so the adapters built in onSuccess receive a non-null instance.
     */
    onClickInterface onClickInterface;
    TextView txtWebsite;
    Context context;
    TextView txtWelcomeText, txtMobileNo, txtStorName, txtAddressLine, txtAppVersion, txtGmailId, txtSupportMailLink, txtUrlTitle;
    RecyclerView urlsList, socialIconsList;
    /**
     * Read once from the "WithoutLogin" intent extra (default false). It picks guest-mode toolbar
     * and back handling, the onResume and onBackPressed paths, and the store id sent in each
     * request.
     */
    boolean withoutLogin;
    LinearLayout linWebsiteContainer, contactDetailsContainer;
    final public static String URL_REGEX = "^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$";
    /**
     * getContactUrlLists holds the social entries followed by the other entries, and openView
     * searches it. The two sublists are the adapters' data sources, and all three are recreated on
     * each successful load.
     */
    ArrayList<GetContactUrlList> getContactUrlLists, socialMediaList, noSocialMediaList;
    TextView txt_btn_signin, txtTime;
    /**
     * Digits-only phone number used to build the tel: URI in onClick. The loaders overwrite it
     * with the stripped store number whenever the response has one.
     */
    String mobileNo1;
    int MY_PERMISSION_CALL = 12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates into the base activity's frameLayout instead of calling setContentView, so the
        // inherited toolbar and drawer stay in place around this content.
        getLayoutInflater().inflate(R.layout.activity_dynimic_contact, frameLayout);
        initializeUIControl();
    }

    private void initializeUIControl() {
        context = this;
        txtToolbarTitle.setText(getString(R.string.contact));
        searchContainer.setVisibility(View.GONE);
        txtToolbarTitle.setVisibility(View.VISIBLE);
        // In guest mode the screen acts as a standalone page: a custom title if one was passed, no
        // menu button, a back arrow, and a drawer locked shut.
        withoutLogin = getIntent().getBooleanExtra("WithoutLogin", false);
        if (withoutLogin) {
            // Only a non-empty "toolBarTitle" extra replaces the default contact title; null or ""
            // falls back to R.string.contact.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("toolBarTitle"))) {
                txtToolbarTitle.setText(getIntent().getStringExtra("toolBarTitle"));
            } else {
                txtToolbarTitle.setText(getString(R.string.contact));
            }
            menu.setVisibility(View.GONE);
            txtBaseBack.setVisibility(View.VISIBLE);
            // Locks the drawer closed so it can't be swiped open while the menu button is hidden;
            // both exit paths (this back arrow and onBackPressed) set it back to unlocked.
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            txtBaseBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }
            });
        }

        urlsList = (RecyclerView) findViewById(R.id.urlsList);
        // Disabling nested scrolling makes the list scroll with the enclosing NestedScrollView
        // instead of scrolling on its own inside it.
        urlsList.setNestedScrollingEnabled(false);
        urlsList.setLayoutManager(new LinearLayoutManager(context));
        socialIconsList = (RecyclerView) findViewById(R.id.socialIconsList);
        // This list gets no layout manager here; onSuccess picks a grid span from the number of
        // social links before attaching the adapter.
        socialIconsList.setNestedScrollingEnabled(false);


        linWebsiteContainer = (LinearLayout) findViewById(R.id.linWebsiteContainer);

        txtWelcomeText = (TextView) findViewById(R.id.txtWelcomeText);
        txtMobileNo = (TextView) findViewById(R.id.txtMobileNo);
        txtMobileNo.setOnClickListener(this);
        txtWebsite = (TextView) findViewById(R.id.txtWebsite);
        txtWebsite.setOnClickListener(this);
        txtAppVersion = (TextView) findViewById(R.id.txtAppVersion);
        txtSupportMailLink = (TextView) findViewById(R.id.txtSupportMailLink);
        txtSupportMailLink.setOnClickListener(this);
        txt_btn_signin = (TextView) findViewById(R.id.txt_btn_signin);


        txtStorName = (TextView) findViewById(R.id.txtStorName);
        txtAddressLine = (TextView) findViewById(R.id.txtAddressLine);
        txtTime = (TextView) findViewById(R.id.txtTime);

        contactDetailsContainer = (LinearLayout) findViewById(R.id.contactDetailsContainer);
        // Kept hidden until a successful response has filled the fields; if the request fails it
        // stays hidden.
        contactDetailsContainer.setVisibility(View.GONE);
        ViewNestedScroll = (NestedScrollView) findViewById(R.id.ViewNestedScroll);
        txtUrlTitle = (TextView) findViewById(R.id.txtUrlTitle);
        // Heading text for the "other links" list comes from resources, not from the server
        // response.
        txtUrlTitle.setText(getResources().getString(R.string.for_support_contact));

        // openView builds a probe holding only the sequence number and finds it with indexOf, so
        // the lookup depends on GetContactUrlList equality matching on that number. Clicks can
        // only come from adapters created in onSuccess, so getContactUrlLists has been built by
        // then. When two entries share a number, the first one wins, and social entries come first
        // in the combined list.
        setOnClickInterface(new onClickInterface() {
            @Override
            public void openView(int sequenceNumber) {
                GetContactUrlList u = new GetContactUrlList();
                u.setSequenceNumber(sequenceNumber);
                int indexOf = getContactUrlLists.indexOf(u);
                if (indexOf != -1) {
                    // A value matching URL_REGEX opens in ViewWebViewActivity with the section
                    // title as the page title. Failing that, a value containing '@' opens the mail
                    // composer addressed to it. A value matching neither does nothing.
                    if (getContactUrlLists.get(indexOf).getUrl() != null) {
                        // is url
                        if (Pattern.compile(URL_REGEX).matcher(getContactUrlLists.get(indexOf).getUrl()).find()) {
                            Utility.trackEvent(DynimicContactActivity.this.getClass().getSimpleName(), "Open " + getContactUrlLists.get(indexOf).getUrl() + " url", "open webview");
                            Intent urlIntent = new Intent(context, ViewWebViewActivity.class);
                            urlIntent.putExtra("webTitle", getContactUrlLists.get(indexOf).getSectionTitle());
                            urlIntent.putExtra("url", getContactUrlLists.get(indexOf).getUrl());
                            context.startActivity(urlIntent);
                        } else if (getContactUrlLists.get(indexOf).getUrl().contains("@")) {
                            // is mail id
                            Utility.trackEvent(DynimicContactActivity.this.getClass().getSimpleName(), "Open mailbox and send to" + getContactUrlLists.get(indexOf).getUrl(), "open mailbox");
                            sendMail(getContactUrlLists.get(indexOf).getUrl());
                        }
                    }
                }


            }
        });
        // load contact settings
        new GetGlobalContactSettingsAsync().execute();


    }

    /**
     * Reads the installed versionName through PackageManager for the version label and resets
     * mobileNo1 to the full contact number from resources.
     */
    private void setData() {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = info.versionName;


        txtAppVersion.setText(getString(R.string.lbl_app_version) + version);
        mobileNo1 = getResources().getString(R.string.contact_full_no);
    }

    // call this functin for underline text
    private void underLineText(TextView txt_view) {
        // Wraps the view's current text in one UnderlineSpan covering the whole string, so call it
        // after setText; a later setText drops the underline.
        SpannableString spanString = new SpannableString(txt_view.getText().toString());
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
        txt_view.setText(spanString);
    }

    /**
     * Resolves storeId against the store list cached by PrefUtils.getStore, but only when a user
     * id is saved (non-empty preference). Otherwise getClientStore stays null and none of the
     * views change.
     */
    private void setSelectedMyStoreData(String storeId) {
        Log.v("TAG", "client store id ===>" + PrefUtils.getUser(context).getClientStoreId());
        ResponseGetClientStore.GetClientStores getClientStore = null;
        // after login
        ResponseGetClientStore responseGetClientStore = PrefUtils.getStore(context);
        if (!PrefUtils.getPrefUserId(context).equalsIgnoreCase("")) {
            // get only one object
            ResponseGetClientStore responseGetClientStoreTemp = new ResponseGetClientStore();
            ResponseGetClientStore.GetClientStores getClientStores2 = responseGetClientStoreTemp.new GetClientStores();
            getClientStores2.setClientStoreId(storeId);
            // Probe object carrying only the store id; indexOf finds the cached store whose
            // equality matches it, and -1 leaves getClientStore null.
            int indexOfTemp = responseGetClientStore.getGetClientStores().indexOf(getClientStores2);
            if (indexOfTemp != -1) {
                try {
                    getClientStore = responseGetClientStore.getGetClientStores().get(indexOfTemp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (getClientStore != null) {
            try {
                // mobileNo1 is assigned before formatting, so it keeps the raw number even if a
                // substring call below throws.
                mobileNo1 = getClientStore.getStorePhoneNumber();
                // Formats a number of at least six characters as "(AAA) BBB-rest": "3125550000"
                // becomes "(312) 555-0000". A shorter number throws inside substring; the catch
                // below logs it and leaves txtMobileNo unchanged.
                String phoneNumber = "(" + getClientStore.getStorePhoneNumber().substring(0, 3) + ") ";
                phoneNumber += mobileNo1.substring(3, 6) + "-";
                phoneNumber += mobileNo1.substring(6, mobileNo1.length());
                txtMobileNo.setText(phoneNumber);
            } catch (Exception e) {
                e.printStackTrace();
            }
            txtStorName.setText(getClientStore.getClientStoreName());

            // Address
            if (getClientStore.getAddressLine2() != null && !getClientStore.getAddressLine2().equalsIgnoreCase("")) {
                txtAddressLine.setText(getClientStore.getAddressLine1() + "\n" + getClientStore.getCity() + ", " + getClientStore.getAddressLine2() + " " + getClientStore.getZipCode());

            } else {
                txtAddressLine.setText(getClientStore.getAddressLine1() + "\n" + getClientStore.getCity() + " " + getClientStore.getZipCode());

            }
            // Store Timing
            if (getClientStore.getStoreTimings() != null && !getClientStore.getStoreTimings().equalsIgnoreCase("")) {
                txtTime.setVisibility(View.VISIBLE);
                txtTime.setText(getClientStore.getStoreTimings());
            } else {
                txtTime.setVisibility(View.GONE);
            }

            PackageManager manager = context.getPackageManager();
            PackageInfo info = null;
            try {
                info = manager.getPackageInfo(
                        context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String version = info.versionName;

            // This path uses a literal "App Version " label, while the loaders take the label from
            // R.string.lbl_app_version.
            txtAppVersion.setText("App Version " + version);
        }
    }

    @Override
    public void onClick(View view) {
        // Routes clicks from the views registered with this listener to the matching tracked
        // action.
        switch (view.getId()) {
            case R.id.txtGmailId:
                Utility.trackEvent(getClass().getSimpleName(), txtGmailId.getText().toString(), "open mail box");
                sendMail(txtGmailId.getText().toString());
                break;
            case R.id.txtMobileNo:
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call, so it needs no call permission. The "tel:" URI is built from the
                // digits-only mobileNo1.
                Utility.trackEvent(getClass().getSimpleName(), mobileNo1, "dialer open");
                try {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + mobileNo1));
                    startActivity(callIntent);
                } catch (ActivityNotFoundException activityException) {
                    // no dialer available
                    Toast.makeText(context, R.string.No_dial, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.txtSupportMailLink:
                // The visible support address is used as the recipient; this branch does not log a
                // tracking event.
                sendMail(txtSupportMailLink.getText().toString());
                break;
            case R.id.txtWebsite:
                Utility.trackEvent(getClass().getSimpleName(), "Open " + txtWebsite.getText().toString(), "open website");
                // Sends the displayed website text unchanged to the in-app web view as its URL.
                openWebsite(txtWebsite.getText().toString());
                break;
            default:
                break;
        }
    }

    /**
     * Opens the in-app web view with the URL only and no "webTitle" extra, unlike the item-click
     * path in openView.
     */
    private void openWebsite(String url) {
        Intent intent = new Intent(context, ViewWebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Builds a plain-text ACTION_SEND and lists every activity that can handle it. If one has a
     * package ending in ".gm" or an activity name containing "gmail", it is targeted directly with
     * setClassName, which skips the app chooser; otherwise the system picks the handler.
     */
    private void sendMail(String mailId) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");

        ResolveInfo rInfo = null;
        // Queried before the extras are added; a type-only query is enough to find activities that
        // accept text/plain sends.
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(i, 0);

        // prefer the Gmail app when installed
        for (ResolveInfo resolveInfo : resInfo) {
            if (resolveInfo.activityInfo.packageName.endsWith(".gm") ||
                    resolveInfo.activityInfo.name.toLowerCase().contains("gmail")) {
                rInfo = resolveInfo;
                break;
            }
        }

        try {

            // Subject is the app name followed by " - Support".
            i.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " - Support");

            String[] recipient = {mailId};
            // EXTRA_EMAIL takes a String array, so the single address is wrapped in a one-element
            // array.
            i.putExtra(Intent.EXTRA_EMAIL, recipient);

            if (rInfo != null) {
                i.setClassName(rInfo.activityInfo.packageName,
                        rInfo.activityInfo.name);
            }
            startActivity(i);
        } catch (android.content.ActivityNotFoundException e) {
            // Reached when no app can handle the send intent, or the explicitly targeted activity
            // can't be started.
            Toast.makeText(context, R.string.no_email_app, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isHomeScreenOpen is a base-activity flag; it is cleared only in logged-in mode, and
        // guest mode leaves it as it was.
        if (!withoutLogin) {
            isHomeScreenOpen = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Logged-in users get the base class back handling. Guest mode just finishes and unlocks
        // the drawer, the same as the toolbar back arrow.
        if (!withoutLogin) {
            super.onBackPressed();
        } else {
            finish();
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        }
    }

    /**
     * interface to send the sequence number of an item when clicked.
     */
    public interface onClickInterface {

        /**
         * This method called when an item is clicked.
         */
        public void openView(int sequenceNumber);

    }

    /**
     * Method notifies a class that requires notifying when item is clicked.
     */
    public void setOnClickInterface(
            DynimicContactActivity.onClickInterface onClickInterface) {
        // Stores the callback that the adapters built in onSuccess receive; set it before the
        // loader delivers its result, or the adapters get null.
        this.onClickInterface = onClickInterface;
    }


    /**
     * Loads the global contact settings. onPreExecute shows a blocking dialog, doInBackground
     * sends the request, and onSuccess or onFailure dismisses the dialog and then either fills the
     * screen or shows an error.
     */
    public class GetGlobalContactSettingsAsync extends BaseRestAsyncTask<Void, JsonElement> {

        Dialog progressbarfull;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A transparent, untitled, non-dimming dialog holding only the progress layout.
            // Because it can't be cancelled, the user waits for the response before using the
            // screen.
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(
                    android.graphics.Color.TRANSPARENT));
            // requestWindowFeature must be called before setContentView, since Android rejects
            // feature requests once content has been added.
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();
            // Setting the field to null after dismiss makes a second dismiss a no-op. dismiss is
            // wrapped because it can throw when the activity's window is already gone.
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (final Error e) {
                    e.printStackTrace();
                }
            }
            // Utility.showError turns the Retrofit error into a message; a null message means
            // nothing is shown.
            String strRetrofitError = Utility.showError(error, context);
            if (strRetrofitError != null)
                AlertUtil.showInfoDialog(context, strRetrofitError);
        }

        @Override
        public void onSuccess(JsonElement jsonElement) {

            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (final Error e) {
                    e.printStackTrace();
                }
            }
            // Fresh lists on every success, so a repeated load replaces earlier entries instead of
            // appending to them.
            getContactUrlLists = new ArrayList<>();
            socialMediaList = new ArrayList<>();
            noSocialMediaList = new ArrayList<>();
            // One outer try covers the whole parse. An exception (a non-object array item, a
            // non-numeric sequence number) stops reading further entries, but whatever was
            // collected so far is still sorted and displayed.
            try {
                for (Map.Entry<String, JsonElement> entry : jsonElement.getAsJsonObject().entrySet()) {
                    String key = entry.getKey();
                    Log.v("list key", key);

                    // Keys are matched case-insensitively. "CompanySettings" feeds the text
                    // fields, and "SocialMediaSettings" feeds the link lists.
                    if (key.equalsIgnoreCase("CompanySettings")) {
                        if (entry.getValue().isJsonObject()) {
                            JsonObject convertedObject = entry.getValue().getAsJsonObject();
                            // to get store welcome text
                            String welcomeText = null;
                            try {
                                // Each field has its own try: Gson's get returns null for a
                                // missing key, which throws on getAsString, and a JSON null throws
                                // too. Either way only that field stays null.
                                welcomeText = convertedObject.get("WelcomeText").getAsString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            txtWelcomeText.setText(welcomeText != null ? welcomeText : "");

                            // get store Name
                            String storeName = null;
                            try {
                                storeName = convertedObject.get("ClientStoreName").getAsString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            txtStorName.setText(storeName != null ? storeName : "");

                            // get Address
                            String AddressLine1 = null;
                            try {
                                AddressLine1 = convertedObject.get("AddressLine1").getAsString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Missing address parts become "" so the concatenation below never
                            // prints "null".
                            AddressLine1 = AddressLine1 != null ? AddressLine1 : "";
                            String addressLine2 = null;
                            try {
                                addressLine2 = convertedObject.get("AddressLine2").getAsString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            String City = null;
                            try {
                                City = convertedObject.get("City").getAsString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            City = City != null ? City : "";
                            String ZipCode = null;
                            try {
                                ZipCode = convertedObject.get("ZipCode").getAsString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ZipCode = ZipCode != null ? ZipCode : "";
                            String State = null;
                            try {
                                State = convertedObject.get("State").getAsString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            State = State != null ? State : "";
                            // With AddressLine1 "A1", City "C", State "S", ZipCode "Z": an empty
                            // AddressLine2 gives "A1\nC, S Z"; AddressLine2 "A2" gives "A1\nA2\nC,
                            // S Z".
                            if (addressLine2 != null && !addressLine2.equalsIgnoreCase("")) {
                                txtAddressLine.setText(AddressLine1 + "\n" + addressLine2 + "\n" + City + ", " + State + " " + ZipCode);

                            } else {
                                txtAddressLine.setText(AddressLine1 + "\n" + City + ", " + State + " " + ZipCode);

                            }


                            //StoreTimings
                            String StoreTimings = null;
                            // The label defaults to "Store Hours". Both reads share one try: a
                            // missing "StoreTimingLable" after valid timings keeps the default
                            // label, while missing timings skip the label read entirely.
                            String StoreTimingLable = "Store Hours";
                            try {
                                StoreTimings = convertedObject.get("StoreTimings").getAsString();
                                StoreTimingLable = convertedObject.get("StoreTimingLable").getAsString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Only non-empty timings update txtTime, as label, newline, then
                            // timings; otherwise txtTime keeps whatever text it already had.
                            if (StoreTimings != null && !StoreTimings.equalsIgnoreCase("")) {
                                txtTime.setText(StoreTimingLable + "\n" + StoreTimings);
                            }


                            String StorePhoneNumber = null;
                            try {
                                //mobile no
                                StorePhoneNumber = convertedObject.get("StorePhoneNumber").getAsString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // TextUtils.isEmpty is true for both null and "", so a missing or
                            // blank phone number hides the view.
                            if (TextUtils.isEmpty(StorePhoneNumber)) {
                                txtMobileNo.setVisibility(View.GONE);
                            } else {
                                txtMobileNo.setVisibility(View.VISIBLE);
                                txtMobileNo.setText(StorePhoneNumber != null ? StorePhoneNumber : "");
                                // Underlined after setText, because underLineText rebuilds the
                                // span from the current text.
                                underLineText(txtMobileNo);
                            }


                            //web site url
                            String webSite = null;
                            try {
                                webSite = convertedObject.get("WebSiteURL").getAsString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The whole website row, not just the text view, is hidden when there
                            // is no URL.
                            if (TextUtils.isEmpty(webSite)) {
                                linWebsiteContainer.setVisibility(View.GONE);
                            } else {
                                linWebsiteContainer.setVisibility(View.VISIBLE);
                                txtWebsite.setText(webSite != null ? webSite : "");
                                underLineText(txtWebsite);
                            }

                            // get support mail id
                            String SupportEmail = null;
                            try {
                                SupportEmail = convertedObject.get("SupportEmail").getAsString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A non-empty support email makes the link visible; an empty one
                            // leaves the link's visibility as it already was.
                            if (!TextUtils.isEmpty(SupportEmail)) {
                                txtSupportMailLink.setVisibility(View.VISIBLE);
                                txtSupportMailLink.setText(SupportEmail != null ? SupportEmail : "");
                                underLineText(txtSupportMailLink);
                            }
                            if (StorePhoneNumber != null) {
                                // Strips everything but digits for the dialer: "(312) 555-0000"
                                // becomes "3125550000".
                                mobileNo1 = StorePhoneNumber.replaceAll("\\D+", "");
                            }

                        }
                    } else if (key.equalsIgnoreCase("SocialMediaSettings")) {
                        if (entry.getValue().isJsonArray()) {
                            // Each array item must be an object; getAsJsonObject throws on
                            // anything else, which ends the parse at the outer catch.
                            JsonArray jsonArray = entry.getValue().getAsJsonArray();
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JsonObject convertedObject = jsonArray.get(i).getAsJsonObject();
                                // to get Title

                                String title_txt = null;
                                try {
                                    title_txt = convertedObject.get("Title").getAsString();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Value
                                String value = null;
                                try {
                                    value = convertedObject.get("Value").getAsString();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // SequenceNumber
                                String number = null;
                                try {
                                    number = convertedObject.get("SequenceNumber").getAsString();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // ImageURL
                                String imageURL = null;
                                try {
                                    imageURL = convertedObject.get("ImageURL").getAsString();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                String isSocialMedia = "false";
                                try {
                                    isSocialMedia = convertedObject.get("IsSocialMedia").getAsString();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Missing strings become "" and a missing sequence number becomes
                                // -1, so such entries sort ahead of numbered ones. A non-numeric
                                // value makes parseInt throw and stops the loop.
                                GetContactUrlList getContactUrlList = new GetContactUrlList(title_txt == null ? "" : title_txt, value != null ? value : "", Integer.parseInt(number != null ? number : "-1"), imageURL != null ? imageURL : "");
                                // add only link list
                                boolean isUrlOrNot = false;
                                // Only values that match URL_REGEX are kept, in both branches
                                // below; entries whose values are mail addresses or plain text are
                                // dropped here.
                                if (value != null && Pattern.compile(URL_REGEX).matcher(value).find()) {
                                    isUrlOrNot = true;
                                }
                                // The flag is read as a string and compared case-insensitively
                                // with "true"; a missing or any other value puts the entry in the
                                // "other links" list.
                                if (isSocialMedia.equalsIgnoreCase("true")) {
                                    if (isUrlOrNot) {
                                        socialMediaList.add(getContactUrlList);
                                    }
                                } else {
                                    if (isUrlOrNot) {
                                        noSocialMediaList.add(getContactUrlList);
                                    }

                                }

                            }
                            // txt_btn_signin is shown only when at least one social link survived
                            // the URL filter.
                            if (socialMediaList.size() > 0) {
                                txt_btn_signin.setVisibility(View.VISIBLE);
                            } else {
                                txt_btn_signin.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Ascending by sequence number; Collections.sort is stable, so equal numbers keep
            // their response order.
            Collections.sort(socialMediaList, new Comparator<GetContactUrlList>() {
                @Override
                public int compare(GetContactUrlList p1, GetContactUrlList p2) {
                    return p1.getSequenceNumber().compareTo(p2.getSequenceNumber()); // Ascending
                }

            });
            Collections.sort(noSocialMediaList, new Comparator<GetContactUrlList>() {
                @Override
                public int compare(GetContactUrlList p1, GetContactUrlList p2) {
                    return p1.getSequenceNumber().compareTo(p2.getSequenceNumber()); // Ascending
                }

            });
            // Social entries come first in the combined list that openView searches.
            getContactUrlLists.addAll(socialMediaList);
            getContactUrlLists.addAll(noSocialMediaList);
            // Grid span by count: 0 or 1 link gives 1 column, an even count of 2 or more gives 4,
            // and an odd count of 3 or more gives 3. For example, 4 links fill one row of 4, while
            // 5 links give rows of 3 and 2.
            if (socialMediaList.size() > 1) {
                if (socialMediaList.size() % 2 == 0) {
                    socialIconsList.setLayoutManager(new GridLayoutManager(context, 4));
                } else {
                    socialIconsList.setLayoutManager(new GridLayoutManager(context, 3));
                }
            } else {
                socialIconsList.setLayoutManager(new GridLayoutManager(context, 1));
            }


            // Both adapters share onClickInterface, which sends the clicked entry's sequence
            // number back to openView.
            SocialMediaUrlListAdapter socialMediaUrlListAdapter = new SocialMediaUrlListAdapter(context, socialMediaList, onClickInterface);
            socialIconsList.setAdapter(socialMediaUrlListAdapter);

            ContactUrlListAdapter contactUrlListAdapter = new ContactUrlListAdapter(context, noSocialMediaList, onClickInterface);
            urlsList.setAdapter(contactUrlListAdapter);

            // Reveals the details only after every field and list above has been filled.
            contactDetailsContainer.setVisibility(View.VISIBLE);
            // version
            PackageManager manager = context.getPackageManager();
            PackageInfo info = null;
            try {
                info = manager.getPackageInfo(
                        context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String version = info.versionName;


            txtAppVersion.setText(getString(R.string.lbl_app_version) + " " + version);

        }

        @Override
        protected com.ralrarix.eurofresh.async.Result<JsonElement> doInBackground(
                Void... params) {
            // The request carries the app name and client id from resources and the store group
            // from EnvironmentConfig. The store id comes from Utility in guest mode or from the
            // saved user otherwise.
            RequestGetCompanySettingsByStoreGroup requestGetCompanySettingsByStoreGroup = new RequestGetCompanySettingsByStoreGroup();
            requestGetCompanySettingsByStoreGroup.setClientAppName(getString(R.string.app_name));
            requestGetCompanySettingsByStoreGroup.setClientId(getString(R.string.client_id));
            requestGetCompanySettingsByStoreGroup.setStoreGroupId(EnvironmentConfig.GetClientStore());
            if (withoutLogin) {
                requestGetCompanySettingsByStoreGroup.setStoreId(Utility.getStoreIdForContactBeforeLogin());
            } else {
                requestGetCompanySettingsByStoreGroup.setStoreId(PrefUtils.getUser(context).getClientStoreId());
            }
            // The API call runs here, off the UI thread, and its Result is returned as-is for
            // delivery to onSuccess or onFailure.
            return PetesFreshApiService.getInstance().GetCompanySettingsAndContactInfoByStoreGroup(requestGetCompanySettingsByStoreGroup);

        }
    }

    /**
     * An alternative loader for a response of a different shape: store fields come from a
     * "StoreInfo" object, and every other top-level object except a few skipped keys is treated as
     * a link entry. Dialog and error handling are the same as in GetGlobalContactSettingsAsync.
     */
    public class GetCompanySettingsAsync extends BaseRestAsyncTask<Void, JsonElement> {

        Dialog progressbarfull;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(
                    android.graphics.Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (final Error e) {
                    e.printStackTrace();
                }
            }
            String strRetrofitError = Utility.showError(error, context);
            if (strRetrofitError != null)
                AlertUtil.showInfoDialog(context, strRetrofitError);
        }

        @Override
        public void onSuccess(JsonElement jsonElement) {

            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (final Error e) {
                    e.printStackTrace();
                }
            }
            // Fresh lists per success, so reloading replaces the previous entries.
            getContactUrlLists = new ArrayList<GetContactUrlList>();
            socialMediaList = new ArrayList<GetContactUrlList>();
            noSocialMediaList = new ArrayList<GetContactUrlList>();
            try {
                for (Map.Entry<String, JsonElement> entry : jsonElement.getAsJsonObject().entrySet()) {
                    String key = entry.getKey();
                    Log.v("list key", key);
                    // "StoreInfo" provides the same text fields as "CompanySettings" in the global
                    // loader, except that no support email is read from it.
                    if (key.equalsIgnoreCase("StoreInfo")) {
                        if (entry.getValue().isJsonObject()) {
                            JsonObject convertedObject = entry.getValue().getAsJsonObject();
                            // to get store welcome text
                            String welcomeText = null;
                            try {
                                welcomeText = convertedObject.get("WelcomeText").getAsString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            txtWelcomeText.setText(welcomeText != null ? welcomeText : "");

                            // get store Name
                            String storeName = null;
                            try {
                                storeName = convertedObject.get("ClientStoreName").getAsString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            txtStorName.setText(storeName != null ? storeName : "");

                            // get Address
                            String AddressLine1 = null;
                            try {
                                AddressLine1 = convertedObject.get("AddressLine1").getAsString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            AddressLine1 = AddressLine1 != null ? AddressLine1 : "";
                            String addressLine2 = null;
                            try {
                                addressLine2 = convertedObject.get("AddressLine2").getAsString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            String City = null;
                            try {
                                City = convertedObject.get("City").getAsString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            City = City != null ? City : "";
                            String ZipCode = null;
                            try {
                                ZipCode = convertedObject.get("ZipCode").getAsString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ZipCode = ZipCode != null ? ZipCode : "";
                            String State = null;
                            try {
                                State = convertedObject.get("State").getAsString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            State = State != null ? State : "";
                            // Same address layout as the global loader: "A1\nC, S Z" without a
                            // second line, or "A1\nA2\nC, S Z" with one.
                            if (addressLine2 != null && !addressLine2.equalsIgnoreCase("")) {
                                txtAddressLine.setText(AddressLine1 + "\n" + addressLine2 + "\n" + City + ", " + State + " " + ZipCode);

                            } else {
                                txtAddressLine.setText(AddressLine1 + "\n" + City + ", " + State + " " + ZipCode);

                            }


                            //StoreTimings
                            String StoreTimings = null;
                            try {
                                StoreTimings = convertedObject.get("StoreTimings").getAsString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (StoreTimings != null && !StoreTimings.equalsIgnoreCase("")) {

                                // A fixed "Hours " label is used here, and no label is read from
                                // the response.
                                txtTime.setText("Hours \n" + StoreTimings);
                            }


                            String StorePhoneNumber = null;
                            try {
                                //mobile no
                                StorePhoneNumber = convertedObject.get("StorePhoneNumber").getAsString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (TextUtils.isEmpty(StorePhoneNumber)) {
                                txtMobileNo.setVisibility(View.GONE);
                            } else {
                                txtMobileNo.setVisibility(View.VISIBLE);
                                txtMobileNo.setText(StorePhoneNumber != null ? StorePhoneNumber : "");
                                underLineText(txtMobileNo);
                            }
                            //web site url
                            String webSite = null;
                            try {
                                webSite = convertedObject.get("WebSiteURL").getAsString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (TextUtils.isEmpty(webSite)) {
                                linWebsiteContainer.setVisibility(View.GONE);
                            } else {
                                linWebsiteContainer.setVisibility(View.VISIBLE);
                                txtWebsite.setText(webSite != null ? webSite : "");
                                underLineText(txtWebsite);
                            }


                            // Digits-only copy of the phone number for the tel: URI in onClick.
                            if (StorePhoneNumber != null) {
                                mobileNo1 = StorePhoneNumber.replaceAll("\\D+", "");
                            }

                        }

                    } else if (key.equalsIgnoreCase("ErrorMessage") || key.equalsIgnoreCase("EnableStoreEvents") || key.equalsIgnoreCase("WebSiteURL")) {
                        // not a contact entry
                    } else {
                        // Any other key whose value is an object becomes a link entry; scalar
                        // values and arrays under other keys are ignored. "ErrorMessage",
                        // "EnableStoreEvents" and "WebSiteURL" are skipped by name.
                        if (entry.getValue().isJsonObject()) {
                            JsonObject convertedObject = entry.getValue().getAsJsonObject();
                            // to get Title

                            String title_txt = null;
                            try {
                                title_txt = convertedObject.get("Title").getAsString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Value
                            String value = null;
                            try {
                                value = convertedObject.get("Value").getAsString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // SequenceNumber
                            String number = null;
                            try {
                                number = convertedObject.get("SequenceNumber").getAsString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // ImageURL
                            String imageURL = null;
                            try {
                                imageURL = convertedObject.get("ImageURL").getAsString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String isSocialMedia = "false";
                            try {
                                isSocialMedia = convertedObject.get("IsSocialMedia").getAsString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Same defaults as the global loader: "" for missing text and -1 for a
                            // missing sequence number, with a non-numeric number ending the parse
                            // at the outer catch.
                            GetContactUrlList getContactUrlList = new GetContactUrlList(title_txt == null ? "" : title_txt, value != null ? value : "", Integer.parseInt(number != null ? number : "-1"), imageURL != null ? imageURL : "");
                            // social media entries are added only when they are links
                            boolean isUrlOrNot = false;
                            if (value != null && Pattern.compile(URL_REGEX).matcher(value).find()) {
                                isUrlOrNot = true;
                            }
                            // Social entries still need a URL value, but non-social entries are
                            // kept whatever their value. That is how openView can receive a mail
                            // address (the '@' branch) or a value it ignores.
                            if (isSocialMedia.equalsIgnoreCase("true")) {
                                if (isUrlOrNot) {
                                    socialMediaList.add(getContactUrlList);
                                }
                            } else {
                                noSocialMediaList.add(getContactUrlList);

                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            Collections.sort(socialMediaList, new Comparator<GetContactUrlList>() {
                @Override
                public int compare(GetContactUrlList p1, GetContactUrlList p2) {
                    return p1.getSequenceNumber().compareTo(p2.getSequenceNumber()); // Ascending
                }

            });
            Collections.sort(noSocialMediaList, new Comparator<GetContactUrlList>() {
                @Override
                public int compare(GetContactUrlList p1, GetContactUrlList p2) {
                    return p1.getSequenceNumber().compareTo(p2.getSequenceNumber()); // Ascending
                }

            });
            getContactUrlLists.addAll(socialMediaList);
            getContactUrlLists.addAll(noSocialMediaList);
            // Same span rule: 1 column for 0 or 1 social link, 4 for an even count of 2 or more, 3
            // for an odd count of 3 or more.
            if (socialMediaList.size() > 1) {

                if (socialMediaList.size() % 2 == 0) {
                    socialIconsList.setLayoutManager(new GridLayoutManager(context, 4));
                } else {
                    socialIconsList.setLayoutManager(new GridLayoutManager(context, 3));
                }
            } else {
                socialIconsList.setLayoutManager(new GridLayoutManager(context, 1));
            }
            SocialMediaUrlListAdapter socialMediaUrlListAdapter = new SocialMediaUrlListAdapter(context, socialMediaList, onClickInterface);
            socialIconsList.setAdapter(socialMediaUrlListAdapter);

            ContactUrlListAdapter contactUrlListAdapter = new ContactUrlListAdapter(context, noSocialMediaList, onClickInterface);
            urlsList.setAdapter(contactUrlListAdapter);

            contactDetailsContainer.setVisibility(View.VISIBLE);
            // version
            PackageManager manager = context.getPackageManager();
            PackageInfo info = null;
            try {
                info = manager.getPackageInfo(
                        context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String version = info.versionName;


            txtAppVersion.setText(getString(R.string.lbl_app_version) + version);

        }

        @Override
        protected com.ralrarix.eurofresh.async.Result<JsonElement> doInBackground(
                Void... params) {
            // Guest mode passes "0" as both the token and the store id; logged-in mode passes the
            // saved token and the user's client store id.
            if (withoutLogin) {
                return PetesFreshApiService.getInstance()
                        .GetCompanySettings("0", "0");
            } else {
                return PetesFreshApiService.getInstance()
                        .GetCompanySettings(PrefUtils.getPrefUserToken(context), PrefUtils.getUser(context).getClientStoreId());
            }

        }
    }

}
