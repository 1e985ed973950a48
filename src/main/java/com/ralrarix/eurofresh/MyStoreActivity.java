/*
 * Shows one client store's name, address, formatted phone number and hours, taken from the cached
 * store list, and lets the user dial the store, open a map with directions, or pick or confirm a
 * store as their own. On start it fills the views from the store id in the launching intent, or
 * from the user's saved store id when the intent has none. Separately, it reads a last-known
 * position into lat and lng after checking location permission and the location setting. Both
 * store-change paths, direct confirmation and picking through LocationActivity, end in
 * UpdateUserProfileAsync, which saves the new id into the cached user only after the server
 * returns code "1". The isGoToGPSON flag carries state across a trip to system settings, so
 * onResume repeats the permission check.
 */
package com.ralrarix.eurofresh;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrarix.eurofresh.Utils.AlertUtil;
import com.ralrarix.eurofresh.Utils.PrefUtils;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.async.BaseRestAsyncTask;
import com.ralrarix.eurofresh.async.Result;
import com.ralrarix.eurofresh.models.CommonResponse;
import com.ralrarix.eurofresh.models.RequestUpdateProfile;
import com.ralrarix.eurofresh.models.ResponseGetClientStore;
import com.ralrarix.eurofresh.models.ResponseLogin;
import com.ralrarix.eurofresh.webapi.PetesFreshApiService;

import java.util.Locale;

import retrofit.RetrofitError;

/**
 * Acts as its own click listener for the phone number, the change or make store link, and the
 * directions link; onClick dispatches on the view id.
 */
public class MyStoreActivity extends BaseActivity implements View.OnClickListener {
    TextView txtAddressline1, txtAddressline2, txtDirections, txtCallNo, txtTime, txtChangeMyStore;
    Context context;
    RelativeLayout relMyStoreContainer;
    /**
     * Request code for the location permission request, matched again in
     * onRequestPermissionsResult.
     */
    int MY_PERMISSION_LOCATION = 8;
    /**
     * Last-known coordinates; they stay 0.0 until a location is read, and they are put into the
     * directions geo URI as they are.
     */
    double lat, lng;
    /**
     * isGoToGPSON is set when the user leaves for location settings, so onResume rechecks once;
     * isLocation is read only in onCreate.
     */
    boolean isGoToGPSON, isLocation;
    /**
     * Store name written into the cached user after a successful update; it comes from
     * txtAddressline1 or from LocationActivity's result.
     */
    String clientStoreName = "";
    /**
     * Unformatted phone number of the shown store, used for the dial intent; it stays null until
     * setData finds a store.
     */
    String mobileNo1;
    /**
     * Store id from the launching intent's "clientStoreId" extra; null when the extra is absent,
     * which means the user's own store is shown.
     */
    String previousClientStoreId = "";
    int MY_PERMISSION_CALL = 14;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates this screen into the inherited frameLayout container; initializeUIControl must
        // run after this because it looks up views from this layout.
        getLayoutInflater().inflate(R.layout.activity_mystore, frameLayout);
        initializeUIControl();

        // Sampled once here; the permission callback later uses this value to choose between the
        // settings dialog and reading the location.
        isLocation = isLocationEnabled();
        // From Marshmallow on, the runtime permission is checked first; below it, the permission
        // is granted at install, so only the location setting decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            marshmallowGPSPremissionCheck();
        } else {
            if (!isLocation) {
                showGPSDisabledAlertToUser();
            } else {
                currentLocationMarkerDisplay();
            }
        }
    }

    /**
     * From KitKat on, reads LOCATION_MODE, and any mode other than off counts as enabled, while a
     * missing setting returns false; older versions count location as enabled when the
     * allowed-providers string is non-empty.
     */
    public boolean isLocationEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int locationMode = 0;
            try {
                locationMode = Settings.Secure.getInt(this.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            String locationProviders = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    private void initializeUIControl() {
        context = this;
        txtToolbarTitle.setText(getString(R.string.menu_store));
        searchContainer.setVisibility(View.GONE);
        txtAddressline1 = (TextView) findViewById(R.id.txtAddressline1);
        txtAddressline2 = (TextView) findViewById(R.id.txtAddressline2);
        txtDirections = (TextView) findViewById(R.id.txtDirections);
        // Underlines the text the view holds at this moment, taken from the layout.
        underLineText(txtDirections);
        txtDirections.setOnClickListener(this);
        txtCallNo = (TextView) findViewById(R.id.txtCallNo);
        txtTime = (TextView) findViewById(R.id.txtTime);
        txtChangeMyStore = (TextView) findViewById(R.id.txtChangeMyStore);
        txtChangeMyStore.setOnClickListener(this);
        underLineText(txtCallNo);
        txtCallNo.setOnClickListener(this);
        relMyStoreContainer = (RelativeLayout) findViewById(R.id.relMyStoreContainer);

        // getStringExtra returns null when the extra is absent, so the null check below is what
        // separates the two launch modes.
        try {
            previousClientStoreId = getIntent().getStringExtra("clientStoreId");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no extra, the user's own store is shown with the CHANGE label; otherwise the label
        // is CHANGE only if the passed id equals the saved one, else MAKE, and onClick later reads
        // this label to choose its action.
        if (previousClientStoreId == null) {
            txtChangeMyStore.setText(R.string.CHANGE_MY_STORE);
            setData(PrefUtils.getUser(context).getClientStoreId());
        } else {
            if (previousClientStoreId.equals(PrefUtils.getUser(context).getClientStoreId())) {
                txtChangeMyStore.setText(R.string.CHANGE_MY_STORE);
            } else {
                txtChangeMyStore.setText(R.string.MAKE_MY_STORE);
            }
            setData(previousClientStoreId);
        }

    }

    /**
     * Spans an underline over the whole current text of the view.
     */
    private void underLineText(TextView textView) {
        SpannableString content = new SpannableString(textView.getText().toString());
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        textView.setText(content);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtCallNo:
                Utility.trackEvent(MyStoreActivity.this.getClass().getSimpleName(), "Open dialer and call to " +mobileNo1, "Open dialer and call" );
                // Dials only when a number was found; ACTION_DIAL opens the dialer with the number
                // filled in, without placing the call.
                if (mobileNo1 != null && !mobileNo1.equalsIgnoreCase("")) {
                    try {
                        Intent callDial = new Intent(Intent.ACTION_DIAL);
                        callDial.setData(Uri.parse("tel:" + mobileNo1));
                        context.startActivity(callDial);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, R.string.No_dial, Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case R.id.txtChangeMyStore:
                Utility.trackEvent(MyStoreActivity.this.getClass().getSimpleName(), "Make my store" , "Make my store" );
                // The CHANGE label opens LocationActivity for a result, with KEY_CHANGE_STORE as
                // both the extra and the request code; onActivityResult expects the same value
                // back as the result code.
                if (txtChangeMyStore.getText().toString().equalsIgnoreCase(getString(R.string.CHANGE_MY_STORE))) {
                    Intent locationActivityIntent = new Intent(context, LocationActivity.class);
                    locationActivityIntent.putExtra("requestCode", Utility.KEY_CHANGE_STORE);
                    startActivityForResult(locationActivityIntent, Utility.KEY_CHANGE_STORE);
                } else {
                    // The MAKE label confirms the store already on screen: the shared flags are
                    // set, the name is taken from txtAddressline1, which setData filled, and
                    // previousClientStoreId is sent.
                    Utility.isMakeMyStoreChange = true;
                    Utility.isItemChanged=true;
                    Utility.isRewardsItemChanged=true;
                    clientStoreName = txtAddressline1.getText().toString();
                    new UpdateUserProfileAsync(previousClientStoreId).execute();
                }
                break;

            case R.id.txtDirections:
                Utility.trackEvent(MyStoreActivity.this.getClass().getSimpleName(), "Tap On Directions" , "Start map app and display direction "  );
                String label = txtAddressline2.getText().toString();
                // Locale.ENGLISH keeps a decimal point in %f: lat 12.5 and lng 77.25 give
                // "geo:12.500000,77.250000?q=" followed by the encoded address, whose spaces and
                // newline Uri.encode escapes.
                String uriBegin = String.format(Locale.ENGLISH, "geo:%f,%f?q=%s", lat, lng, Uri.encode(label));
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uriBegin)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Finds the store in the cached list only when a user id is stored; if no match is found,
     * clientStore stays null and every view keeps its current text.
     */
    private void setData(String storeId) {

        Utility.trackEvent(MyStoreActivity.this.getClass().getSimpleName(), "set dat based on store id is : " + storeId,"Set data based on store id");
        ResponseGetClientStore.GetClientStores clientStore = null;
        Log.v("TAG", "client store id ===>" + PrefUtils.getUser(context).getClientStoreId());
        ResponseGetClientStore responseGetClientStore = PrefUtils.getStore(context);
        if (!PrefUtils.getPrefUserId(context).equalsIgnoreCase("")) {
            // Look up the store by id; equality of GetClientStores is based on the id
            ResponseGetClientStore responseClientStore = new ResponseGetClientStore();
            ResponseGetClientStore.GetClientStores getClientStores = responseClientStore.new GetClientStores();
            getClientStores.setClientStoreId(storeId);
            // The probe object has only its id set, so indexOf finds the first cached store with
            // that id.
            int position = responseGetClientStore.getGetClientStores().indexOf(getClientStores);
            if (position != -1) {
                try {
                    clientStore = responseGetClientStore.getGetClientStores().get(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (clientStore != null) {
            try {
                mobileNo1 = clientStore.getStorePhoneNumber();
                // Formats a ten-digit number such as "5551234567" as "(555)" + "123-" + "4567" =
                // "(555)123-4567"; a number shorter than six characters throws here, so txtCallNo
                // keeps its text while mobileNo1, already set, still allows dialing.
                String mobile = "(" + clientStore.getStorePhoneNumber().substring(0, 3) + ")";
                mobile += mobileNo1.substring(3, 6) + "-";
                mobile += mobileNo1.substring(6, mobileNo1.length());
                txtCallNo.setText(mobile);
            } catch (Exception e) {
                e.printStackTrace();
            }
            txtAddressline1.setText(clientStore.getClientStoreName());
            // With a second address line present, the text is "Line1\nCity, Line2 - Zip";
            // otherwise it is "Line1\nCity - Zip".
            if (clientStore.getAddressLine2() != null && !clientStore.getAddressLine2().equalsIgnoreCase("")) {
                txtAddressline2.setText(clientStore.getAddressLine1() + "\n" +
                        clientStore.getCity() + ", " + clientStore.getAddressLine2() +
                        " - " + clientStore.getZipCode());
            } else {
                txtAddressline2.setText(clientStore.getAddressLine1() + "\n" +
                        clientStore.getCity() + " - " + clientStore.getZipCode());
            }

            // The hours row is hidden when the store has no timings text.
            if (clientStore.getStoreTimings() != null && !clientStore.getStoreTimings().equalsIgnoreCase("")) {
                txtTime.setVisibility(View.VISIBLE);
                txtTime.setText(clientStore.getStoreTimings());
            } else {
                txtTime.setVisibility(View.GONE);
            }


        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles only the location request; a denial or an empty result, as on a cancelled
        // request, does nothing, so lat and lng stay unchanged.
        if (requestCode == MY_PERMISSION_LOCATION) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                if (!isLocation) {
                    showGPSDisabledAlertToUser();
                } else {
                    currentLocationMarkerDisplay();
                }
            }
        }
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap; choosing settings sets isGoToGPSON
     * so that onResume runs the check again on return.
     */
    private void showGPSDisabledAlertToUser() {
        Utility.trackEvent(MyStoreActivity.this.getClass().getSimpleName(), "Display GPS dialog", "Show GPS Dialog for enable gps");
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(R.string.GPS_disable_message).setCancelable(false).setPositiveButton(R.string.go_to_settings,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        dialog.cancel();
                        isGoToGPSON = true;
                        Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(callGPSSettingIntent);
                    }
                });
        alertDialogBuilder.setNegativeButton(R.string.small_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /**
     * Called from onCreate only on Marshmallow and up, but from onResume on any version, so the
     * pre-Marshmallow branch reads the location directly.
     */
    private void marshmallowGPSPremissionCheck() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                Utility.trackEvent(this.getClass().getSimpleName(), "Ask for location permission" ,"Ask for location permission");
                requestPermissions(new String[]{
                                android.Manifest.permission.ACCESS_FINE_LOCATION}
                        , MY_PERMISSION_LOCATION);
            } else {
                currentLocationMarkerDisplay();
            }
        } else {
            currentLocationMarkerDisplay();
        }
    }

    /**
     * Returns without reading when neither fine nor coarse location is granted; the passive
     * provider gives only a cached fix, which may be null and then leaves the coordinates as they
     * were.
     */
    public void currentLocationMarkerDisplay() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Location location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        if (location != null) {
            lat = location.getLatitude();
            lng = location.getLongitude();
            Utility.trackEvent(this.getClass().getSimpleName(), "Get Current Lat:"+lat+", Long: "+lng,"Get current location");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v("TAG", "on resume");
        isHomeScreenOpen = false;
        // The flag is cleared before the recheck, so the check runs once per visit to settings.
        if (isGoToGPSON) {
            isGoToGPSON = false;
            Log.v("TAG", "on resume ==>" + isGoToGPSON);
            marshmallowGPSPremissionCheck();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when both the request code and the result code equal KEY_CHANGE_STORE; in that
        // case the result intent must carry clientStoreId and clientStoreName.
        if (requestCode == Utility.KEY_CHANGE_STORE && resultCode == Utility.KEY_CHANGE_STORE) {
            Utility.isRewardsItemChanged=true;
            Utility.isItemChanged=true;
            Utility.isMakeMyStoreChange=true;
            String storeId = data.getStringExtra("clientStoreId");
            clientStoreName = data.getStringExtra("clientStoreName");
            Utility.trackEvent(MyStoreActivity.this.getClass().getSimpleName(), "Make my store is :"+clientStoreName, "Make my store");
            new UpdateUserProfileAsync(storeId).execute();
        }
    }

    /**
     * Builds the update request in its constructor from the new store id and the cached user's
     * token and names, shows a progress dialog before the call, runs the service call off the main
     * thread, and dismisses the dialog first in both onSuccess and onFailure.
     */
    public class UpdateUserProfileAsync extends BaseRestAsyncTask<Void, CommonResponse> {
        RequestUpdateProfile requestUpdateProfile;
        String clientStoreId;
        Dialog progressbarfull;

        public UpdateUserProfileAsync(String clientStoreId) {
            this.clientStoreId = clientStoreId;
            requestUpdateProfile = new RequestUpdateProfile();
            requestUpdateProfile.setClientStoreId(clientStoreId);
            requestUpdateProfile.setUserToken(PrefUtils.getUser(context).getUserToken());
            requestUpdateProfile.setFirstName(PrefUtils.getUser(context).getFirstName());
            requestUpdateProfile.setLastName(PrefUtils.getUser(context).getLastName());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull = new Dialog(context);
            // Transparent background, no title and no dimming, so only the layout's content shows;
            // requestWindowFeature has to come before setContentView.
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        protected Result<CommonResponse> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().UpdateUserProfile(requestUpdateProfile);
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
            // Utility.showError returns either a message or null, and the alert is shown only for
            // a message.
            String err = Utility.showError(error, context);
            if (err != null) {
                AlertUtil.showInfoDialog(context, err);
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
            // Error code "1" is treated as success: the cached user gets the new id and name, and
            // the views are refreshed from the cached store list with that id.
            if (data.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                ResponseLogin responseLogin = PrefUtils.getUser(context);
                responseLogin.setClientStoreId(clientStoreId);
                responseLogin.setClientStoreName(clientStoreName);
                PrefUtils.setUser(context, responseLogin);
                setData(clientStoreId);
                // A store opened from elsewhere has now become the user's own, so its MAKE label
                // turns to CHANGE; with no passed id, the label already reads CHANGE.
                if (previousClientStoreId != null) {
                    txtChangeMyStore.setText(getString(R.string.CHANGE_MY_STORE));
                }
            } else {
                try {
                    // Any other code shows the server's details only when they are non-empty;
                    // nothing in the stored user changes.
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
