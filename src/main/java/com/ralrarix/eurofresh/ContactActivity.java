/*
 * Contact screen drawn inside BaseActivity's frame. It shows a phone number, email and web links,
 * legal links and the app version. Tapping a link logs an event and opens the dialer, a mail app
 * or the in-app web view. With the WithoutLogin extra, the drawer is locked, the menu button is
 * replaced by a back button, and back simply finishes the screen. The drawer, toolbar views,
 * search container and isHomeScreenOpen all come from BaseActivity.
 */
package com.ralrarix.eurofresh;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrarix.eurofresh.Utils.PrefUtils;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.models.ResponseGetClientStore;

import java.util.List;

public class ContactActivity extends BaseActivity implements View.OnClickListener {

    Context context;
    TextView txtMobileNo, txtGmailId, txtWebsite, labelSupportWebsite, txtSupportWebsite, labelTermsWebsite, txtTermsWebsite, labelPolicyWebsite, txtPolicyWebsite, txtAppVersion, txtStoreName, txtAddressLine, txtTime;
    String mobileNo1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates into BaseActivity's frameLayout instead of calling setContentView, which keeps
        // the base toolbar and drawer around this content.
        getLayoutInflater().inflate(R.layout.activity_contact, frameLayout);
        initializeUIControl();
    }

    private void initializeUIControl() {

        context = this;

        txtToolbarTitle.setText("Contact");

        // The extra defaults to false, which keeps the normal menu and drawer.
        if (getIntent().getBooleanExtra("WithoutLogin", false)) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            menu.setVisibility(View.GONE);
            txtBaseBack.setVisibility(View.VISIBLE);
            txtBaseBack.setOnClickListener(this);
        }

        searchContainer.setVisibility(View.GONE);
        txtToolbarTitle.setVisibility(View.VISIBLE);
        txtMobileNo = (TextView) findViewById(R.id.txtMobileNo);
        // underLineText copies the text the view already holds; the span does not change the
        // string that getText().toString() later returns as a URL or address.
        underLineText(txtMobileNo);
        txtMobileNo.setOnClickListener(this);
        txtGmailId = (TextView) findViewById(R.id.txtGmailId);
        // The email view is hidden but still wired, so it only reacts if something makes it
        // visible again.
        txtGmailId.setVisibility(View.GONE);
        underLineText(txtGmailId);
        txtGmailId.setOnClickListener(this);
        txtWebsite = (TextView) findViewById(R.id.txtWebsite);
        underLineText(txtWebsite);
        txtWebsite.setOnClickListener(this);

        labelSupportWebsite = (TextView) findViewById(R.id.labelSupportWebsite);
        underLineText(labelSupportWebsite);
        txtSupportWebsite = (TextView) findViewById(R.id.txtSupportWebsite);
        underLineText(txtSupportWebsite);
        txtSupportWebsite.setOnClickListener(this);

        labelTermsWebsite = (TextView) findViewById(R.id.labelTermsWebsite);
        underLineText(labelTermsWebsite);
        txtTermsWebsite = (TextView) findViewById(R.id.txtTermsWebsite);
        underLineText(txtTermsWebsite);
        txtTermsWebsite.setOnClickListener(this);

        labelPolicyWebsite = (TextView) findViewById(R.id.labelPolicyWebsite);
        underLineText(labelPolicyWebsite);
        txtPolicyWebsite = (TextView) findViewById(R.id.txtPolicyWebsite);
        underLineText(txtPolicyWebsite);
        txtPolicyWebsite.setOnClickListener(this);

        txtAppVersion = (TextView) findViewById(R.id.txtAppVersion);
        txtStoreName = (TextView) findViewById(R.id.txtStoreName);
        txtAddressLine = (TextView) findViewById(R.id.txtAddressLine);
        txtTime = (TextView) findViewById(R.id.txtTime);

        setData();

    }

    private void setData() {

        // An empty stored user id means nobody is signed in. A signed-in user sees the fixed
        // version text "1.0", while others see the package's versionName.
        if (!PrefUtils.getPrefUserId(context).equalsIgnoreCase("")) {
            ResponseGetClientStore responseGetClientStore = new ResponseGetClientStore();
            ResponseGetClientStore.GetClientStores getClientStores = responseGetClientStore.new GetClientStores();
            getClientStores.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            txtAppVersion.setText("" + "App Version" + " " + "1.0");
        } else {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = null;
            try {
                // Flags 0 asks only for the basic package info, which includes versionName.
                info = manager.getPackageInfo(
                        context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String version = info.versionName;
            txtAppVersion.setText("" + "App Version" + " " + version);
        }

        // The number comes from a string resource and is what the dialer receives.
        mobileNo1 = getResources().getString(R.string.contact_full_no);
    }

    private void underLineText(TextView text) {
        SpannableString spanString = new SpannableString(text.getText().toString());
        // The span covers index 0 to the text's length, so the whole text is underlined.
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
        text.setText(spanString);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtBaseBack:
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                finish();
                break;
            case  R.id.txtGmailId:
                Utility.trackEvent(getClass().getSimpleName(), txtGmailId.getText().toString(), "open mail box");
                sendMail(txtGmailId.getText().toString());
                break;
            case R.id.txtMobileNo:
                Utility.trackEvent(getClass().getSimpleName(), mobileNo1, "dialer open");
                try {
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call itself.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + mobileNo1));
                    startActivity(intent);
                } catch (ActivityNotFoundException exception) {
                    // Shown when no app on the device handles dialing.
                    Toast.makeText(context, "Dial is not support.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.txtPolicyWebsite:
                Utility.trackEvent(getClass().getSimpleName(), "Open " + txtPolicyWebsite.getText().toString(), "open privacy-policy webview");
                openWebsite(txtPolicyWebsite.getText().toString());
                break;
            case R.id.txtSupportWebsite:
                // The support entry is treated as an email address and opens a mail app rather
                // than the web view.
                Utility.trackEvent(getClass().getSimpleName(), txtSupportWebsite.getText().toString(), "open mail box");
                sendMail(txtSupportWebsite.getText().toString());
                break;
            case R.id.txtTermsWebsite:
                Utility.trackEvent(getClass().getSimpleName(), "Open " + txtTermsWebsite.getText().toString(), "open terms webview");
                openWebsite(txtTermsWebsite.getText().toString());
                break;
            case R.id.txtWebsite:
                Utility.trackEvent(getClass().getSimpleName(), "Open " + txtWebsite.getText().toString(), "open website");
                openWebsite(txtWebsite.getText().toString());
                break;
        }

    }

    private void openWebsite(String url) {
        // ViewWebViewActivity receives the link under the "url" extra.
        Intent in = new Intent(context, ViewWebViewActivity.class);
        in.putExtra("url", url);
        startActivity(in);
    }

    private void sendMail(String gmail) {
        // Queries which activities handle a text/plain send. The first one whose package ends in
        // ".gm" or whose class name contains "gmail" is pinned as the target. If none matches, the
        // intent stays implicit and the system picks the app.
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(
                emailIntent, 0);
        // Prefer the Gmail app when it is installed
        ResolveInfo gmailResolveInfo = null;
        for (ResolveInfo info : resolveInfos) {
            if (info.activityInfo.packageName.endsWith(".gm")
                    || info.activityInfo.name.toLowerCase().contains("gmail")) {
                gmailResolveInfo = info;
                break;
            }
        }
        // EXTRA_EMAIL takes an array of recipients; here it holds the one address that was tapped.
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                new String[]{gmail});
        try {
            if (gmailResolveInfo != null) {
                emailIntent.setClassName(
                        gmailResolveInfo.activityInfo.packageName,
                        gmailResolveInfo.activityInfo.name);
            }
            startActivity(emailIntent);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(context, "There are no email applications installed.", Toast.LENGTH_SHORT).show();
        }
    }

    int MY_PERMISSION_CALL = 12;

    @Override
    protected void onResume() {
        super.onResume();
        // When the back button is hidden, the screen is in normal menu mode, and isHomeScreenOpen
        // is reset to false.
        if (txtBaseBack.getVisibility() == View.GONE) {
            isHomeScreenOpen = false;
        }
    }

    @Override
    public void onBackPressed() {
        // In back-button mode, back unlocks the drawer and finishes, the same as tapping
        // txtBaseBack; otherwise BaseActivity handles back.
        if (txtBaseBack.getVisibility() == View.VISIBLE) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
