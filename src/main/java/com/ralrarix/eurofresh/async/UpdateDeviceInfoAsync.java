/*
 * Sends device information to the backend on a background thread while a full-screen progress
 * dialog blocks the UI. onPreExecute builds and shows the dialog, and doInBackground passes the
 * requestUpdateDeviceInfo field to the API service. onSuccess and onFailure both dismiss the
 * dialog, and only the success path also records a tracking event that includes the stored device
 * token.
 */
package com.ralrarix.eurofresh.async;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

import com.ralrarix.eurofresh.R;
import com.ralrarix.eurofresh.Utils.PrefUtils;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.models.CommonResponse;
import com.ralrarix.eurofresh.models.RequestUpdateDeviceInfo;
import com.ralrarix.eurofresh.webapi.PetesFreshApiService;

import retrofit.RetrofitError;

public class UpdateDeviceInfoAsync extends BaseRestAsyncTask<Void, CommonResponse> {

    /**
     * Not assigned anywhere in this class, so whatever it holds when the task runs is what gets
     * sent.
     */
    RequestUpdateDeviceInfo requestUpdateDeviceInfo;
    Context context;
    /**
     * Set to null after dismissal, so a later callback's null check skips a second dismiss.
     */
    Dialog progressbarfull;

    public UpdateDeviceInfoAsync(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Full-screen, non-cancelable progress dialog
        progressbarfull = new Dialog(context);
        progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        // Android only accepts this before setContentView, so the order here is fixed.
        progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressbarfull.setContentView(R.layout.full_process_dialog);
        // Together with the transparent background, this shows the layout over the screen without
        // dimming what is behind it.
        progressbarfull.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        progressbarfull.setCancelable(false);
        progressbarfull.show();
    }

    @Override
    public void onFailure(RetrofitError e) {
        if (progressbarfull != null) {
            // Any Exception or Error from dismissing is printed instead of being thrown out of the
            // callback.
            try {
                progressbarfull.dismiss();
                progressbarfull = null;
            } catch (Exception e2) {
                e2.printStackTrace();
            } catch (Error e2) {
                e2.printStackTrace();
            }
        }
    }

    @Override
    public void onSuccess(CommonResponse obj) {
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
        // The event label joins the device token read from preferences for this context.
        Utility.trackEvent(getClass().getSimpleName(), "Update Device Info " + PrefUtils.getPrefDeviceToken(context), "Device info updated");
    }

    @Override
    protected Result<CommonResponse> doInBackground(Void... params) {
        // Runs off the UI thread and returns the service's Result as it is, with no error handling
        // here.
        return PetesFreshApiService.getInstance().UpdateDeviceInfo(requestUpdateDeviceInfo);
    }
}
