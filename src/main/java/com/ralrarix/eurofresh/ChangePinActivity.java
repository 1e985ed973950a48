/*
 * Lets a signed-in user change a 4-character PIN. Tapping save runs checkValidation and starts
 * ChangePinAsync only if every check passes. The task's constructor captures the customer id,
 * token, stored PIN and new PIN, and doInBackground sends them through the API singleton. On
 * success the new PIN is saved locally and a dialog appears; its OK button finishes this screen
 * and restarts at LoginActivity in a fresh task. attachBaseContext wraps the context with
 * LocaleHelper so resources follow the chosen locale.
 */
package com.ralrarix.eurofresh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrarix.eurofresh.Utils.AlertUtil;
import com.ralrarix.eurofresh.Utils.LocaleHelper;
import com.ralrarix.eurofresh.Utils.PrefUtils;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.async.BaseRestAsyncTask;
import com.ralrarix.eurofresh.async.Result;
import com.ralrarix.eurofresh.models.CommonResponse;
import com.ralrarix.eurofresh.models.RequestChangePin;
import com.ralrarix.eurofresh.webapi.PetesFreshApiService;

import retrofit.RetrofitError;

public class ChangePinActivity extends Activity implements View.OnClickListener {
    ImageView txtBack;
    TextView txtToolbarTitle, txt_btn_save;
    EditText edt_confirm_pin, edt_new_pin, edt_current_pin;
    LinearLayout linChangePinContainer;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pin);
        initilaizeUI();
    }

    private void initilaizeUI() {
        context = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        txtBack = (ImageView) findViewById(R.id.txtBack);
        txtBack.setOnClickListener(this);
        edt_confirm_pin = (EditText) findViewById(R.id.edt_confirm_pin);
        edt_new_pin = (EditText) findViewById(R.id.edt_new_pin);
        edt_current_pin = (EditText) findViewById(R.id.edt_current_pin);

        txt_btn_save = (TextView) findViewById(R.id.txt_btn_save);
        txt_btn_save.setOnClickListener(this);
        txtToolbarTitle = (TextView) findViewById(R.id.txtToolbarTitle);

        linChangePinContainer = (LinearLayout) findViewById(R.id.linChangePinContainer);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtBack:
                Utility.trackEvent(getClass().getSimpleName(), "Press on back", "Close change pin screen");
                finish();
                break;
            case R.id.txt_btn_save:
                Utility.trackEvent(getClass().getSimpleName(), "Press on save", "save to change pin");
                // Nothing is sent unless validation passes. Once the task starts, the
                // non-cancelable progress dialog covers the screen until a callback dismisses it.
                if (checkValidation()) {
                    new ChangePinAsync().execute();
                }
                break;
        }
    }

    /**
     * Checks fields in a fixed order and stops at the first failure, setting an error on that
     * field and focusing it. The order is current present, 4 characters, equal to the stored PIN;
     * new present, 4 characters, different from current; confirm present, 4 characters, equal to
     * new. For example, with stored PIN "1234", new "1234" fails the different check, and new
     * "5678" with confirm "5679" fails the match check.
     */
    private boolean checkValidation() {
        String currentPin = edt_current_pin.getText().toString().trim();
        String newPin = edt_new_pin.getText().toString().trim();
        String confirmPin = edt_confirm_pin.getText().toString().trim();

        if (TextUtils.isEmpty(currentPin)) {
            edt_current_pin.setError(getString(R.string.enter_corrent_pin));
            edt_current_pin.requestFocus();
            return false;
        } else if (currentPin.length() != 4) {
            edt_current_pin.setError(getString(R.string.error_4_digit_pin));
            edt_current_pin.requestFocus();
            return false;
        } else if (!currentPin.equals(PrefUtils.getPrefUserPIN(context))) {
            edt_current_pin.setError(getString(R.string.enter_correct_pin));
            edt_current_pin.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(newPin)) {
            edt_new_pin.setError(getString(R.string.enter_new_pin));
            edt_new_pin.requestFocus();
            return false;
        } else if (newPin.length() != 4) {
            edt_new_pin.setError(getString(R.string.error_4_digit_pin));
            edt_new_pin.requestFocus();
            return false;
        } else if (newPin.equals(currentPin)) {
            edt_new_pin.setError(getString(R.string.different_pin));
            edt_new_pin.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(confirmPin)) {
            edt_confirm_pin.setError(getString(R.string.error_confirm_pin));
            edt_confirm_pin.requestFocus();
            return false;
        } else if (confirmPin.length() != 4) {
            edt_confirm_pin.setError(getString(R.string.error_login_pin));
            edt_confirm_pin.requestFocus();
            return false;
        } else if (!newPin.equals(confirmPin)) {
            edt_confirm_pin.setError(getString(R.string.error_pin_not_match));
            edt_confirm_pin.requestFocus();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Shows the blocking progress dialog before the request and dismisses it in both callbacks
     * before handling the result.
     */
    public class ChangePinAsync extends BaseRestAsyncTask<Void, CommonResponse> {
        Dialog progressbarfull;
        RequestChangePin requestChangePin;

        /**
         * Runs on the UI thread when the task is created, so the request holds the field text from
         * the moment of the tap. The old password is the stored PIN, which checkValidation has
         * already matched against the typed current PIN. The new PIN is read from the field
         * without the trim that validation applied.
         */
        public ChangePinAsync() {
            requestChangePin = new RequestChangePin();
            requestChangePin.setCustomerId(PrefUtils.getUser(context).getCustomerId());
            requestChangePin.setUserToken(PrefUtils.getUser(context).getUserToken());
            requestChangePin.setOldPassword(PrefUtils.getPrefUserPIN(context));
            requestChangePin.setNewPassword(edt_new_pin.getText().toString());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        public void onFailure(RetrofitError e) {
            e.printStackTrace();
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception e1) {
                    e1.printStackTrace();
                } catch (Error error) {
                    error.printStackTrace();
                }
            }
            String retError = Utility.showError(e, context);
            if (retError != null)
                AlertUtil.showInfoDialog(context, retError);
        }

        @Override
        public void onSuccess(CommonResponse commonResponse) {
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error error) {
                    error.printStackTrace();
                }
            }

            // Error code "1" means success. The new PIN replaces the stored one, so later checks
            // compare against it, and then the success dialog opens. Other codes show any
            // non-empty error details.
            if (commonResponse.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                Utility.trackEvent("Change pin screen", "Password changed Successfully.", "Password changed Successfully.");
                PrefUtils.setPrefUserPIN(context, edt_new_pin.getText().toString());
                createInfoDialogWithDirectLoginActivity(context, getString(R.string.pin_change_successdully));
            } else {
                try {
                    if (commonResponse.getErrorMessage().getErrorDetails()!=null && !commonResponse.getErrorMessage().getErrorDetails().equalsIgnoreCase("")){
                        AlertUtil.showInfoDialog(context, commonResponse.getErrorMessage().getErrorDetails());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        }

        @Override
        protected Result<CommonResponse> doInBackground(Void... voids) {
            // Sends the request built in the constructor, off the UI thread.
            return PetesFreshApiService.getInstance().changePin(requestChangePin);

        }
    }

    /**
     * Shows a custom-styled dialog with a bounce animation and the background dimmed to 0.2. Its
     * OK button dismisses the dialog, finishes the given activity and opens LoginActivity.
     */
    private void createInfoDialogWithDirectLoginActivity(final Context context, String message) {
        final Dialog dialog = new Dialog(context, R.style.AlertDialogCustom);
        dialog.getWindow().getAttributes().windowAnimations = R.style.bounceDialogAnimation1;
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(R.layout.custom_dialog_errore);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        TextView txtDialogMessage = (TextView) dialog.findViewById(R.id.txtDialogMessage);
        txtDialogMessage.setText(message);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.trackEvent ("password change successfully","Press Ok and move to login screen", "Press on ok button and move to login screen");
                dialog.dismiss();
                ((Activity)context).finish();
                Intent intent = new Intent(context,LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // CLEAR_TASK works only together with NEW_TASK. Together they discard the existing
                // back stack and make the login screen the new root.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);

            }
        });
        // Shown only while the activity is not finishing, since a dialog cannot be attached to a
        // window that is going away.
        if (!dialog.isShowing() && !((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {

        // Wraps the base context before the activity uses it, so resource lookups follow the
        // locale LocaleHelper applies.
        super.attachBaseContext(LocaleHelper.onAttach (newBase));

    }
}
