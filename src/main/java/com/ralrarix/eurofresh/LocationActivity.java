/*
 * Shows a searchable list of client stores and tries to record the device's last known position.
 * onCreate resets the saved coordinates, builds the list from the store response cached in
 * preferences, or fetches it with GetClientStoreAsync when there is none. It then checks location
 * permission (on M and later) and whether location is turned on, before reading a position. A
 * nonzero "requestCode" extra turns the screen into a picker that hands the chosen store back with
 * setResult; otherwise a tap opens MyStoreActivity. If the user leaves for location settings,
 * isGoToGPSON makes onResume repeat the check once on return.
 */
package com.ralrarix.eurofresh;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralrarix.eurofresh.Utils.AlertUtil;
import com.ralrarix.eurofresh.Utils.PrefUtils;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.adapter.LocationListAdapter;
import com.ralrarix.eurofresh.async.BaseRestAsyncTask;
import com.ralrarix.eurofresh.async.Result;
import com.ralrarix.eurofresh.models.CommonPostRequest;
import com.ralrarix.eurofresh.models.ResponseGetClientStore;
import com.ralrarix.eurofresh.webapi.PetesFreshApiService;

import java.util.ArrayList;
import java.util.Locale;

import retrofit.RetrofitError;

public class LocationActivity extends BaseActivity {

    /**
     * Item clicks look up the tapped store by position in this list, so it is reassigned whenever
     * the adapter gets a new store list.
     */
    ArrayList<ResponseGetClientStore.GetClientStores> getClientStoresArrayList;
    ListView allMessagesList;
    Context context;
    EditText edt_search_product;
    LinearLayout linLocationContainer;
    View dividerView;
    /**
     * Zero means the normal screen; any other value, read from the "requestCode" extra, switches
     * to picker mode and is also used as the result code in setResult.
     */
    int requestCode = 0;
    LocationListAdapter locationListAdapter;
    ImageView ic_location;
    /**
     * Boxed, so both stay null until currentLocationMarkerDisplay reads a location.
     */
    Double lat, lng;
    /**
     * Set when the user is sent to location settings, so onResume knows to run the permission and
     * location check again.
     */
    boolean isGoToGPSON;
    /**
     * Request codes that onRequestPermissionsResult switches on to tell the two permission
     * requests apart.
     */
    final int MY_PERMISSION_LOCATION = 10;
    final int MY_PERMISSION_CALL = 11;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_locations, frameLayout);
        initializeUIControl();
        // Both coordinates are stored as "0" before any lookup, so they read as zero until a
        // position is found on this visit; context is only usable here because initializeUIControl
        // has just set it.
        PrefUtils.setPrefUserLat(context, String.valueOf(0));
        PrefUtils.setPrefUserLong(context, String.valueOf(0));
        // From Android M onward, location needs a runtime permission, so the check goes through
        // marshmallowGPSPremissionCheck.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                marshmallowGPSPremissionCheck();
        } else {
            // Build version is below Android M (6.0)
            if (!isLocationEnabled()) {
                showGPSDisabledAlertToUser();
            } else {
                currentLocationMarkerDisplay();
            }
        }
    }

    /**
     * Must run before any use of context, which is assigned on its first line; the toolbar, search
     * container, menu, back button and drawer used here are inherited from BaseActivity.
     */
    private void initializeUIControl() {
        context = LocationActivity.this;
        txtToolbarTitle.setText(getString(R.string.lbl_locations));
        searchContainer.setVisibility(View.GONE);
        ic_location = (ImageView) findViewById(R.id.ic_location);
        ic_location.setColorFilter(ContextCompat.getColor(context, R.color.app_green));
        linLocationContainer = (LinearLayout) findViewById(R.id.linLocationContainer);
        try {
            // getIntExtra returns the default 0 when the extra is absent, so a plain launch stays
            // in normal mode.
            requestCode = getIntent().getIntExtra("requestCode", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
       
        // Picker mode hides the menu, shows a back button and locks the drawer closed; leaving
        // through that button or onBackPressed unlocks it again.
        if (requestCode != 0) {
            menu.setVisibility(View.GONE);
            txtBaseBack.setVisibility(View.VISIBLE);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            txtBaseBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LocationActivity.this.finish();
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }
            });
        }

        dividerView = findViewById(R.id.dividerView);
        dividerView.setVisibility(View.GONE);
        allMessagesList = (ListView) findViewById(R.id.allMessagesList);
        // With a cached response no request is made; without one, getClientStoresArrayList stays
        // null until GetClientStoreAsync succeeds.
        final ResponseGetClientStore responseGetClientStore = PrefUtils.getStore(context);
        if (responseGetClientStore != null) {
            getClientStoresArrayList = responseGetClientStore.getGetClientStores();
            locationListAdapter = new LocationListAdapter(context, responseGetClientStore.getGetClientStores(), 0);
            allMessagesList.setAdapter(locationListAdapter);
        } else {
            new GetClientStoreAsync().execute();
        }

        edt_search_product = (EditText) findViewById(R.id.edt_search_product);
        edt_search_product.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is lowercased with the default locale before being passed to the
                // adapter's filter; the adapter is null while the fetch is still pending, and the
                // text is then ignored.
                String searchText = edt_search_product.getText().toString().toLowerCase(Locale.getDefault());
                if (locationListAdapter != null) {
                    locationListAdapter.filter(searchText);
                }
                // Runs after every change to the field, so each typed character records a separate
                // event.
                com.ralrarix.eurofresh.Utils.Utility.trackEvent(getClass().getSimpleName(), "search to location " + searchText, "Search to location");
            }
        });

        allMessagesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is used directly as an index into getClientStoresArrayList.
                if (requestCode != 0) {
                    com.ralrarix.eurofresh.Utils.Utility.trackEvent(getClass().getSimpleName(), "Choose location as mystore", "Go to mystore screen");
                    Intent intent = new Intent();
                    intent.putExtra("clientStoreId", getClientStoresArrayList.get(position).getClientStoreId());
                    intent.putExtra("clientStoreName", getClientStoresArrayList.get(position).getClientStoreName());
                    // The result code sent back is the requestCode received, not RESULT_OK, so the
                    // caller has to compare against its own code.
                    setResult(requestCode, intent);
                    LocationActivity.this.finish();
                } else {
                    com.ralrarix.eurofresh.Utils.Utility.trackEvent(getClass().getSimpleName(), "Tap On Location and Go to MyStore Screen", "Go to mystore screen");
                    Intent intent = new Intent(context, MyStoreActivity.class);
                    intent.putExtra("clientStoreId", getClientStoresArrayList.get(position).getClientStoreId());
                    startActivity(intent);
                }
            }
        });
    }
    /**
     * On KitKat and later, reads LOCATION_MODE; if that setting is not found, locationMode keeps
     * LOCATION_MODE_OFF and the result is false. Older versions count location as on when the list
     * of allowed providers is not empty.
     */
    public boolean isLocationEnabled() {
        int locationMode = Settings.Secure.LOCATION_MODE_OFF;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(this.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            String locationProviders = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }
    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For the location request, a grant leads to the same enabled check as onCreate; a denial,
        // or an empty result array from a cancelled request, does nothing, so no coordinates are
        // saved. The call permission result triggers no action.
        switch (requestCode) {
            case MY_PERMISSION_LOCATION:
                // check whether you received the permission or not, grantResults[0] is corresponding to your first permission
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission granted, so check whether GPS is enabled
                    if (!isLocationEnabled()) {
                        showGPSDisabledAlertToUser();
                    } else {
                        currentLocationMarkerDisplay();
                    }
                }
                break;

            case MY_PERMISSION_CALL:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                break;
        }
    }
    /**
     * The dialog cannot be dismissed by tapping outside it. "Go to settings" sets isGoToGPSON
     * before opening the location settings screen, so the check runs again in onResume; cancel
     * only closes the dialog.
     */
    private void showGPSDisabledAlertToUser() {
        com.ralrarix.eurofresh.Utils.Utility.trackEvent(getClass().getSimpleName(), "Display GPS dialog", "Show GPS Dialog for enable gps");
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(R.string.GPS_disable_message)
                .setCancelable(false)
                .setPositiveButton(R.string.go_to_settings, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        dialog.cancel();
                        // Must be set before startActivity, because onResume reads it as soon as
                        // the user comes back.
                        isGoToGPSON = true;
                        Intent callGPSSettingIntent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(callGPSSettingIntent);
                    }
                });
        alertDialogBuilder.setNegativeButton(R.string.small_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }
    /**
     * Also called from onResume. The pre-M branch repeats onCreate's older-version path, so this
     * method works on any version.
     */
    private void marshmallowGPSPremissionCheck(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Marshmallow+
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                //checking condition whther permission is given or not
                com.ralrarix.eurofresh.Utils.Utility.trackEvent(getClass().getSimpleName(), "Ask for location permission", "Ask for location permission");
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSION_LOCATION);
            } else {
                //if permission is granted then check GPS enable or disable
                if (!isLocationEnabled()) {
                    showGPSDisabledAlertToUser();
                } else {
                    currentLocationMarkerDisplay();
                }
            }
        } else {
            // Pre-Marshmallow
            if (!isLocationEnabled()) {
                showGPSDisabledAlertToUser();
            } else {
                currentLocationMarkerDisplay();
            }
        }
    }
    /**
     * Returns without doing anything unless fine or coarse location is granted. It takes the
     * passive provider's last known fix and does not request a fresh one, so when no fix is
     * cached, nothing is stored and the zeros from onCreate remain.
     */
    @SuppressLint("MissingPermission")
    public void currentLocationMarkerDisplay(){
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Location location = locationManager.getLastKnownLocation(locationManager.PASSIVE_PROVIDER);
        if (location != null) {
            lat = location.getLatitude();
            lng = location.getLongitude();

            if(lat!=null & lng!=null){
                com.ralrarix.eurofresh.Utils.Utility.trackEvent(getClass().getSimpleName(), "Get Current Lat:"+lat +", Long: "+lng, "Get current location");
                // Coordinates are saved as strings, in the same form as the "0" values written in
                // onCreate.
                PrefUtils.setPrefUserLat(context, String.valueOf(lat));
                PrefUtils.setPrefUserLong(context, String.valueOf(lng));
                // A new adapter is built after the coordinates are saved, using the same store
                // list, and it replaces the one from initializeUIControl.
                locationListAdapter = new LocationListAdapter(context, getClientStoresArrayList, 0);
                allMessagesList.setAdapter(locationListAdapter);
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        Log.v("TAG", "on resume");
        // isHomeScreenOpen is an inherited flag and is cleared each time this screen resumes.
        isHomeScreenOpen = false;
        if(isGoToGPSON){
            // The flag is cleared before the check runs, so one trip to settings causes one
            // recheck, even if the dialog appears again.
            isGoToGPSON =false;
            Log.v("TAG", "on resume ==>"+isGoToGPSON);
            marshmallowGPSPremissionCheck();
        }
    }
    @Override
    public void onBackPressed() {
        // In picker mode the screen closes without setResult, so the caller gets the platform
        // default, RESULT_CANCELED, and the drawer is unlocked again.
        if (requestCode != 0) {
            finish();
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Fetches the store list while a full-screen progress dialog is showing, then either caches
     * and displays the result or shows an error message. The dialog is dismissed and the field set
     * to null on both success and failure.
     */
    public class GetClientStoreAsync extends BaseRestAsyncTask<Void, ResponseGetClientStore> {
        Dialog progressbarfull;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Transparent, untitled and not dimming the screen behind it. requestWindowFeature has
            // to come before setContentView, and setCancelable(false) keeps the user from closing
            // it during the request.
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();
            // Dismissal is wrapped in a try block so that a failure, for example if the window is
            // already gone, does not prevent the error from being shown.
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (Error err) {
                    err.printStackTrace();
                }
            }
            // Utility.showError returns the message text to show, and only a non-null message
            // opens the info dialog.
            final String error_msg = Utility.showError(error, context);
            if (error_msg != null) {
                AlertUtil.showInfoDialog(context, error_msg);
            }
        }

        @Override
        public void onSuccess(ResponseGetClientStore responseGetClientStore) {
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error err) {
                    err.printStackTrace();
                }
            }
            // Error code "1" is the success case here. The response is saved to preferences so the
            // next visit builds the list from the cache instead of fetching it again.
            if (responseGetClientStore.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                getClientStoresArrayList = responseGetClientStore.getGetClientStores();
                PrefUtils.setStore(context, responseGetClientStore);
                locationListAdapter = new LocationListAdapter(context, responseGetClientStore.getGetClientStores(), 0);
                allMessagesList.setAdapter(locationListAdapter);
            } else {
                // Any other code shows the server's error details, but only when they are present
                // and non-empty; an exception while reading them is only logged.
                try {
                    if (responseGetClientStore.getErrorMessage().getErrorDetails() != null
                            && !responseGetClientStore.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, responseGetClientStore.getErrorMessage().getErrorDetails());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected Result<ResponseGetClientStore> doInBackground(Void... voids) {
            // A new CommonPostRequest is sent as it is constructed, with no fields set here.
            CommonPostRequest commonPostRequest = new CommonPostRequest();
            return PetesFreshApiService.getInstance().getClientStore(commonPostRequest);
        }
    }

    /**
     * Applies an SRC_IN tint of the given color resource to every non-null compound drawable of
     * the field. M and later resolve the color with Context.getColor; older versions use
     * Resources.getColor.
     */
    private void setTextViewDrawableColor(EditText textView, int color) {
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    drawable.setColorFilter(new PorterDuffColorFilter(getColor(color), PorterDuff.Mode.SRC_IN));
                } else {
                    drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(color), PorterDuff.Mode.SRC_IN));
                }
            }
        }
    }
}
