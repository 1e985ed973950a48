/*
 * Shows the weekly specials list to a user who is not logged in. onCreate loads the layout, and
 * initializeUIControl binds the views, installs a callback whose add and remove actions only
 * record an event and ask the user to log in, then starts the fetch task. The task shows a
 * non-cancelable progress dialog and calls the weekly-ads request in the background. On success or
 * failure it dismisses the dialog, then fills the list, shows the empty-state text, or shows an
 * error dialog. Tapping a row opens the details screen for that special, flagged as being viewed
 * without login.
 */
package com.ralrarix.eurofresh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrarix.eurofresh.Utils.AlertUtil;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.adapter.BeforeLoginWeeklyAllProductListAdapter;
import com.ralrarix.eurofresh.async.BaseRestAsyncTask;
import com.ralrarix.eurofresh.async.Result;
import com.ralrarix.eurofresh.models.GetAllProductListResponse;
import com.ralrarix.eurofresh.webapi.PetesFreshApiService;

import retrofit.RetrofitError;

public class WeeklyAdBeforeLoginActivity extends Activity implements View.OnClickListener {
    ListView allProductListView;

    Context context;

    /**
     * The callback handed to the list adapter. It is set in initializeUIControl before the task
     * starts, so it is never null when onSuccess builds the adapter.
     */
    addToCardInterface addToCardInterface;
    ImageView txtBack;
    TextView txtNoData;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_weekly_add_before_login);
        initializeUIControl();
    }

    private void initializeUIControl() {
        // Assigned first because the progress dialog, alerts and adapter all read context.
        context = this;

        allProductListView = (ListView) findViewById(R.id.allProductListView);
        txtNoData = (TextView) findViewById(R.id.txtNoData);
        // Stays hidden unless the response has no specials.
        txtNoData.setVisibility(View.GONE);

        txtBack = (ImageView) findViewById(R.id.txtBack);
        txtBack.setOnClickListener(this);

        // Both actions do the same thing: they log a tracking event and show the login prompt. pos
        // is ignored, so nothing is added to or removed from a cart before login.
        setAddToCardInterface(new addToCardInterface() {
            @Override
            public void addToCardProduct(int pos) {
                Utility.trackEvent(WeeklyAdBeforeLoginActivity.this.getClass().getSimpleName(), "Please get logged in to add this item in your cart.",
                        "Please get logged in to add this item in your cart.");
                AlertUtil.showConfirmDialogWithLoginActivity(context, getString(R.string.please_do_login));
            }

            @Override
            public void removeProduct(int pos) {
                Utility.trackEvent(WeeklyAdBeforeLoginActivity.this.getClass().getSimpleName(), "Please get logged in to add this item in your cart.",
                        "Please get logged in to add this item in your cart.");
                AlertUtil.showConfirmDialogWithLoginActivity(context, getString(R.string.please_do_login));
            }
        });

        // Started last, after the views and callback the task's result handlers use are in place.
        new GetWeeklyAdsBeforeLoginAsync().execute();
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow registers this listener.
        if (v.getId() == R.id.txtBack) {
            onBackPressed();
        }
    }

    /**
     * The adapter calls back through this with the tapped row's position.
     */
    public interface addToCardInterface {
        void addToCardProduct(int pos);

        void removeProduct(int pos);
    }

    public void setAddToCardInterface(addToCardInterface incrementDecrementClick) {
        addToCardInterface = incrementDecrementClick;
    }

    public class GetWeeklyAdsBeforeLoginAsync extends BaseRestAsyncTask<Void, GetAllProductListResponse> {

        /**
         * Null before onPreExecute and set back to null once dismissed, so a later dismissal is
         * skipped.
         */
        Dialog progressbarfull;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // The user can't cancel the dialog. Only onSuccess or onFailure remove it.
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }


        @Override
        protected Result<GetAllProductListResponse> doInBackground(Void... voids) {

            // Returns the Result of the weekly-ads request, made off the main thread.
            return PetesFreshApiService.getInstance().GetWeeklyAdsBeforeLogin();

        }


        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();

            // Any Exception or Error thrown while dismissing is printed and swallowed, so the
            // error message below still gets shown.
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (final Error error1) {
                    error1.printStackTrace();
                }
            }
            // An alert appears only when showError returns a non-null message.
            final String errorMessage = Utility.showError(error, context);
            if (errorMessage != null) {
                AlertUtil.showInfoDialog(context, errorMessage);
            }
        }

        @Override
        public void onSuccess(final GetAllProductListResponse result) {

            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (final Error error) {
                    error.printStackTrace();
                }
            }
            // An offline message takes precedence over everything else. It counts as absent when
            // it is null, empty, or the text "null" in any letter case, so "NULL" is skipped and
            // the error code is checked instead.
            if (result.getErrorMessage().getOfflineMessage() != null && !result.getErrorMessage().getOfflineMessage().equalsIgnoreCase("") && !result.getErrorMessage().getOfflineMessage().equalsIgnoreCase("null")) {
                AlertUtil.showInfoDialog(context, result.getErrorMessage().getOfflineMessage());
            } else {

                // Error code "1", compared ignoring case, is the success path. Any other code
                // falls to the error-details branch.
                if (result.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                    // A non-empty specials list shows the list. A null or empty list shows the
                    // no-data text instead.
                    if (result.getSpecials() != null && result.getSpecials().size() > 0) {
                        txtNoData.setVisibility(View.GONE);
                        allProductListView.setVisibility(View.VISIBLE);
                        // The adapter receives the callback, so its add and remove buttons trigger
                        // the login prompt.
                        BeforeLoginWeeklyAllProductListAdapter weeklyProductListAdapter = new BeforeLoginWeeklyAllProductListAdapter(context, result.getSpecials(), addToCardInterface);
                        allProductListView.setAdapter(weeklyProductListAdapter);

                        allProductListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                                Intent CouponDetailIntent=new Intent(context,CouponDetailsActivity.class);
                                // pos indexes the same specials list the adapter displays, so the
                                // extra matches the tapped row.
                                CouponDetailIntent.putExtra("Details", result.getSpecials().get(pos));
                                CouponDetailIntent.putExtra("position",pos);
                                CouponDetailIntent.putExtra("WithoutLogin",true);
                                CouponDetailIntent.putExtra("requestCode", Utility.KEY_WEEKLY_PRODUCT_CODE);
                                // The request code is passed both as an extra and as the activity
                                // request code.
                                startActivityForResult(CouponDetailIntent,Utility.KEY_WEEKLY_PRODUCT_CODE);


                            }
                        });

              } else {
                        allProductListView.setVisibility(View.GONE);
                        txtNoData.setVisibility(View.VISIBLE);
                    }
                } else {
                    try {
                        // Details are shown only when they are non-null and non-empty. Any
                        // exception raised while reading them is printed and ignored, so no dialog
                        // appears in that case.
                        if (result.getErrorMessage().getErrorDetails() != null && !result.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                            AlertUtil.showInfoDialog(context, result.getErrorMessage().getErrorDetails());
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
