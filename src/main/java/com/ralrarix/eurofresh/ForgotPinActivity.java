/*
 * Collects an email address, validates it and submits a forgot-PIN request, and a back icon closes
 * the screen. A save tap is tracked, then checkValidation runs, and only if it passes is a new
 * ForgotPinAsync started. That task builds the request from the email field in its constructor,
 * shows a blocking progress dialog, calls the service in the background and reports the reply.
 * Error code "1" counts as success and is shown through showInfoDialogWithFinishActivity; any
 * other code shows a plain info dialog. Both prefer the server's details over a stock string.
 */
package com.ralrarix.eurofresh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrarix.eurofresh.Utils.AlertUtil;
import com.ralrarix.eurofresh.Utils.LocaleHelper;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.async.BaseRestAsyncTask;
import com.ralrarix.eurofresh.async.Result;
import com.ralrarix.eurofresh.models.CommonResponse;
import com.ralrarix.eurofresh.models.RequestForgotPassword;
import com.ralrarix.eurofresh.webapi.PetesFreshApiService;

import retrofit.RetrofitError;

public class ForgotPinActivity extends Activity implements View.OnClickListener
{
    TextView txt_btn_save;
    ImageView txtBack;
    TextView txtToolbarTitle;
    EditText edt_email;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        initilaizeUI();
    }

    private void initilaizeUI()
    {
        context = ForgotPinActivity.this;
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // Zero insets let the custom toolbar content start at the toolbar's edges.
        mToolbar.setContentInsetsAbsolute(0, 0);
        txtBack=(ImageView) findViewById(R.id.txtBack);
        txtBack.setOnClickListener(this);
        edt_email=(EditText)findViewById(R.id.edt_email);
        txt_btn_save=(TextView)findViewById(R.id.txt_btn_save);
        txt_btn_save.setOnClickListener(this);
        txtToolbarTitle=(TextView)findViewById(R.id.txtToolbarTitle);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.txt_btn_save:
                Utility.trackEvent(this.getClass().getSimpleName(), "Press on save", "save to forgot password");
                if (checkValidation())
                {
                    new ForgotPinAsync().execute();
                }
                break;

            case R.id.txtBack:
                finish();
                break;
        }
    }
    private boolean checkValidation()
    {
        String email_value = edt_email.getText().toString().trim();
        if (TextUtils.isEmpty(email_value))
        {
            edt_email.setError(getString(R.string.error_emailid));
            edt_email.requestFocus();
            return false;
        }
        else if (!email_value.matches(android.util.Patterns.EMAIL_ADDRESS.toString())) {
            edt_email.setError(getString(R.string.error_valid_emailid));
            edt_email.requestFocus();
            return false;
        }
        return true;
    }
    @Override
    protected void attachBaseContext(Context newBase)
    {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    public class ForgotPinAsync extends BaseRestAsyncTask<Void, CommonResponse> {
        RequestForgotPassword requestForgotPassword;
        Dialog progressbarfull;

        /**
         * The constructor runs on the UI thread when the task is created, so the request holds the
         * trimmed email as it was at the tap; later edits do not change it.
         */
        public ForgotPinAsync() {
            requestForgotPassword = new RequestForgotPassword();
            requestForgotPassword.setUserName(edt_email.getText().toString().trim());
        }
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // The dialog is built on the activity context with a transparent background, no title,
            // no dimming and no cancel, so it blocks the screen until a callback dismisses it.
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(
                    android.graphics.Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        protected Result<CommonResponse> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().forgotPin(requestForgotPassword);
        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();
            // The guard and the null assignment keep dismiss from being called twice; any
            // Exception or Error from dismiss is only printed.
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
        public void onSuccess(CommonResponse result) {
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
            // Only the code "1", compared case-insensitively, counts as success.
            if (result.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                Utility.trackEvent("Forgot Pin", "You request has been submitted. Please check your email for new PIN.", "You request has been submitted. Please check your email for new PIN.");
                // Null or empty details fall back to request_submitted; either way the dialog
                // comes from showInfoDialogWithFinishActivity.
                if(result.getErrorMessage().getErrorDetails() != null && !result.getErrorMessage().getErrorDetails().equalsIgnoreCase("")){
                    AlertUtil.showInfoDialogWithFinishActivity(context, result.getErrorMessage().getErrorDetails());
                }else{
                    AlertUtil.showInfoDialogWithFinishActivity(context, getString(R.string.request_submitted));
                }
            }
            else {
                // Any exception while reading the error details is printed and no dialog is shown.
                try {
                    if(result.getErrorMessage().getErrorDetails() != null && !result.getErrorMessage().getErrorDetails().equalsIgnoreCase("")){
                        AlertUtil.showInfoDialog(context, result.getErrorMessage().getErrorDetails());
                    }else{
                        AlertUtil.showInfoDialog(context, getString(R.string.an_unknown_error_has_occurred));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
