/*
 * Shows the user's Pump Perks savings points. onCreate inflates the screen into the inherited
 * frame, sets the toolbar, reads the IsHome extra, shows "0" and starts GetPointsFromFuelandAsync.
 * The task shows a progress dialog, requests the points on a background thread using the stored
 * token and member number, then closes the dialog in either callback. On success it shows an
 * offline message, the points or the error details. onResume copies IsHome into the inherited
 * isHomeScreenOpen flag.
 */
package com.ralrarix.eurofresh;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralrarix.eurofresh.Utils.AlertUtil;
import com.ralrarix.eurofresh.Utils.PrefUtils;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.async.BaseRestAsyncTask;
import com.ralrarix.eurofresh.async.Result;
import com.ralrarix.eurofresh.models.GetPointsFromFueland;
import com.ralrarix.eurofresh.webapi.PetesFreshApiService;

import retrofit.RetrofitError;

public class PumpPerksActivity extends BaseActivity {
    Context context;
    boolean IsHome;
    TextView txtTotalSaving;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout goes into the inherited frameLayout instead of through setContentView, so
        // txtToolbarTitle and searchContainer below belong to the base screen.
        getLayoutInflater().inflate(R.layout.activity_pump_perk, frameLayout);
        initializeUIControl();
    }

    private void initializeUIControl() {
        // This must be set before the task starts, because onPreExecute, the callbacks and
        // doInBackground all read context.
        context = this;
        txtToolbarTitle.setText("Pump Perks");
        searchContainer.setVisibility(View.GONE);
        txtToolbarTitle.setVisibility(View.VISIBLE);

        try {
            // This defaults to false when the launching intent has no IsHome extra.
            IsHome = getIntent().getBooleanExtra("IsHome", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        txtTotalSaving = (TextView) findViewById(R.id.txtTotalSaving);
        // "0" stays on screen if the request fails or returns an error code other than "1".
        txtTotalSaving.setText("0");
        // The request runs only from onCreate, so coming back to this screen does not fetch the
        // points again.
        new GetPointsFromFuelandAsync().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so the shared flag again matches how this screen was launched
        // after another screen has changed it.
        if (IsHome) {
            isHomeScreenOpen = true;
        } else {
            isHomeScreenOpen = false;
        }
    }

    ///////Async Task////////////////
    public class GetPointsFromFuelandAsync extends BaseRestAsyncTask<Void, GetPointsFromFueland> {
        /**
         * The dialog is created in onPreExecute and set to null once it is dismissed, so whichever
         * callback runs dismisses it only once.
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
            // The user cannot close the dialog; only onSuccess or onFailure removes it.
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
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
            // Utility.showError returns the text to show, or null, in which case no dialog
            // appears.
            String errorMessage = Utility.showError(error, context);
            if (errorMessage != null) {
                AlertUtil.showInfoDialog(context, errorMessage);
            }
        }

        @Override
        public void onSuccess(GetPointsFromFueland models) {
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

            // A non-empty offline message takes priority over everything else. An empty string or
            // the literal text "null" counts as no message.
            if (models.getErrorMessage().getOfflineMessage() != null &&
                    !models.getErrorMessage().getOfflineMessage().equalsIgnoreCase("")
                    && !models.getErrorMessage().getOfflineMessage().equalsIgnoreCase("null")) {
                AlertUtil.showInfoDialog(context, models.getErrorMessage().getOfflineMessage());

            } else {
                // Only error code "1" counts as success. For example, code "1" with points "120"
                // logs the event and sets the text to "120".
                if (models.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                    Utility.trackEvent("Pump Perks Screen",
                            "Saving points is : " + models.getPoints(),
                            "Saving points is get");
                    txtTotalSaving.setText(models.getPoints());
                } else {
                    // For any other code the details are shown only when they are non-empty;
                    // otherwise the screen stays silent and keeps "0".
                    try {
                        if (models.getErrorMessage().getErrorDetails() != null &&
                                !models.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                            AlertUtil.showInfoDialog(context, models.getErrorMessage().getErrorDetails());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        protected Result<GetPointsFromFueland> doInBackground(Void... voids) {
            // This runs off the main thread. The token and member number are read from preferences
            // each time it runs.
            return PetesFreshApiService.getInstance().GetPointsFromFueland(
                    PrefUtils.getPrefUserToken(context),
                    PrefUtils.getUser(context).getMemberNumber()
            );
        }
    }
}
