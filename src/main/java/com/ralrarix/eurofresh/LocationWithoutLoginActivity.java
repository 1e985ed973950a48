/*
 * Shows a searchable list of client stores to a user who has not logged in. onCreate first reads a
 * cached store response from preferences. If there is one, it fills the list right away; otherwise
 * it runs GetClientStoreAsync, which fetches stores, caches a successful response and fills the
 * same list and divider. Each edit in the search box filters whichever adapter is present and logs
 * a tracking event. The back icon closes the screen, and attachBaseContext applies the saved
 * locale before any layout is inflated.
 */
package com.ralrarix.eurofresh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrarix.eurofresh.Utils.AlertUtil;
import com.ralrarix.eurofresh.Utils.LocaleHelper;
import com.ralrarix.eurofresh.Utils.PrefUtils;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.adapter.LocationListAdapter;
import com.ralrarix.eurofresh.async.BaseRestAsyncTask;
import com.ralrarix.eurofresh.async.Result;
import com.ralrarix.eurofresh.models.CommonPostRequest;
import com.ralrarix.eurofresh.models.ResponseGetClientStore;
import com.ralrarix.eurofresh.webapi.PetesFreshApiService;

import java.util.Locale;

import retrofit.RetrofitError;

public class LocationWithoutLoginActivity extends Activity implements View.OnClickListener {

    ListView allMessagesList;
    Context context;
    EditText edt_search_product;
    LinearLayout linLocationContainer;
    View dividerView;
    /**
     * Stays null until a non-empty store list arrives from the cache or the network, which is why
     * the search watcher checks it before filtering.
     */
    LocationListAdapter locationListAdapter;
    ImageView txtBack;
    TextView txtToolbarTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locations_without_login);
        initializeUIControl();
    }

    private void initializeUIControl() {
        // Assigned first because the preference read, the adapter and GetClientStoreAsync's dialog
        // all use this context.
        context = LocationWithoutLoginActivity.this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);

        txtBack = (ImageView) findViewById(R.id.txtBack);
        txtBack.setOnClickListener(this);
        dividerView = findViewById(R.id.dividerView);
        // Hidden by default and shown only once a non-empty list is bound, so an empty screen has
        // no stray divider.
        dividerView.setVisibility(View.GONE);
        linLocationContainer = (LinearLayout) findViewById(R.id.linLocationContainer);
        allMessagesList = (ListView) findViewById(R.id.allMessagesList);
        // A cached response, even one holding an empty list, suppresses the network call, so the
        // list stays empty until that cache is replaced.
        ResponseGetClientStore responseGetClientStore = PrefUtils.getStore(context);
        if (responseGetClientStore != null) {
            if (responseGetClientStore.getGetClientStores() != null && responseGetClientStore.getGetClientStores().size() > 0) {
                dividerView.setVisibility(View.VISIBLE);
                locationListAdapter = new LocationListAdapter(context, responseGetClientStore.getGetClientStores(), 1);
                allMessagesList.setAdapter(locationListAdapter);
            }
        } else {
            // Runs before the search box is looked up; the adapter is built later in onSuccess, so
            // typing before then filters nothing.
            new GetClientStoreAsync().execute();
        }

        edt_search_product = (EditText) findViewById(R.id.edt_search_product);
        txtToolbarTitle = (TextView) findViewById(R.id.txtToolbarTitle);

        edt_search_product.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field rather than the Editable and lowercases it with the device
                // locale, so "Main" and "main" send the same string to filter.
                String searchText = edt_search_product.getText().toString().toLowerCase(Locale.getDefault());
                if (locationListAdapter != null) {
                    locationListAdapter.filter(searchText);
                }
                // Logged on every change, including deletions down to an empty string.
                com.ralrarix.eurofresh.Utils.Utility.trackEvent(getClass().getSimpleName(), "search to location "+searchText, "Search to location");
            }
        });
    }
    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener, so other ids fall through with no
        // action.
        switch (v.getId()) {
            case R.id.txtBack:
                finish();
                break;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context here makes the locale apply to resources loaded in onCreate.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }




    public class GetClientStoreAsync extends BaseRestAsyncTask<Void, ResponseGetClientStore> {
        /**
         * Created in onPreExecute and set to null after dismissal, so whichever callback runs
         * second skips the dismiss.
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
            // Not cancelable and shown without dim, so the user waits on the request until
            // onSuccess or onFailure dismisses it.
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
                }
                catch (final Exception e) {
                    e.printStackTrace();
                }
                catch (Error err) {
                    err.printStackTrace();
                }
            }
            // An alert appears only when showError returns a message; a null result leaves the
            // failure silent apart from the stack trace.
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
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                catch (Error err) {
                    err.printStackTrace();
                }
            }

            // Only error code "1", compared case-insensitively, counts as success; the whole
            // response is then cached so later launches skip the fetch.
            if (responseGetClientStore.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                PrefUtils.setStore(context, responseGetClientStore);
                if (responseGetClientStore.getGetClientStores() != null && responseGetClientStore.getGetClientStores().size() > 0) {
                    dividerView.setVisibility(View.VISIBLE);
                    locationListAdapter = new LocationListAdapter(context, responseGetClientStore.getGetClientStores(), 1);
                    allMessagesList.setAdapter(locationListAdapter);
                }
            } else {
                // For any other code the server's detail text is shown only if it is non-empty;
                // exceptions while reading it are just logged.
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
            // The request is sent with no fields set, and the service's Result is returned to the
            // base task.
            CommonPostRequest commonPostRequest = new CommonPostRequest();
            return PetesFreshApiService.getInstance().getClientStore(commonPostRequest);
        }
    }
}
