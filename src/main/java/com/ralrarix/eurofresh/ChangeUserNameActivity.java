/*
 * Lets a signed-in user choose a new user name, checks it on the device, sends it to the server,
 * and on success saves it into the stored user and sends the user back to login. A Save click runs
 * checkValidation, and only if that passes does it create a ChangeUserNameAsync. That task's
 * constructor reads the stored token and the field text. onPreExecute shows a blocking progress
 * dialog, which onSuccess or onFailure then dismisses. A server error code of "1" counts as
 * success; any other code shows the server's error details when there are any.
 */
package com.ralrarix.eurofresh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.ralrarix.eurofresh.models.RequestChangeUserName;
import com.ralrarix.eurofresh.models.ResponseLogin;
import com.ralrarix.eurofresh.webapi.PetesFreshApiService;

import retrofit.RetrofitError;

public class ChangeUserNameActivity extends Activity implements View.OnClickListener {

    /**
     * Set to this activity in initilaizeUI; the inner task and the dialogs all use it, so it must
     * be set before any click can start a task.
     */
    Context context;
    ImageView txtBack;
    EditText edt_new_username, edt_confirm_username;
    TextView txt_btn_save, txtToolbarTitle;
    LinearLayout linChangeUserName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_username);
        // Must run after setContentView, because findViewById only searches the layout that is
        // already inflated.
        initilaizeUI();
    }
    private void initilaizeUI() {
        context = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Clears the toolbar's default start and end insets so the custom back icon and title can
        // sit at its edges.
        toolbar.setContentInsetsAbsolute(0,0);
        txtBack = (ImageView) findViewById(R.id.txtBack);
        txtBack.setOnClickListener(this);
        edt_new_username = (EditText) findViewById(R.id.edt_new_username);
        edt_confirm_username = (EditText)findViewById(R.id.edt_confirm_username);
        txt_btn_save = (TextView) findViewById(R.id.txt_btn_save);
        txt_btn_save.setOnClickListener(this);
        txtToolbarTitle = (TextView)findViewById(R.id.txtToolbarTitle);
        linChangeUserName=findViewById(R.id.linChangeUserName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtBack:
                Utility.trackEvent(getClass().getSimpleName(), "Back press", "Close change username screen");
                onBackPressed();
                break;
            case R.id.txt_btn_save:
                Utility.trackEvent(getClass().getSimpleName(), "Change username", "Changed username");
                // The request is sent only when every rule in checkValidation passes; a failed
                // rule leaves an error on the field instead.
                if (checkValidation()) {
                    new ChangeUserNameAsync().execute();
                }
                break;
        }

    }

    /**
     * Shows a dimmed dialog with the given message. Its OK button closes this screen and opens
     * LoginActivity in a fresh task, so the user must sign in again after the name change.
     */
    private void createInfoDialogWithDirectLoginActivity(final Context context, String value) {

        final Dialog dialog = new Dialog(context, R.style.AlertDialogCustom);
        dialog.getWindow().getAttributes().windowAnimations = R.style.bounceDialogAnimation1;
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        // 0.20 dims the content behind the dialog by 20 percent; the FLAG_DIM_BEHIND added below
        // is what makes the dim take effect.
        wmlp.dimAmount = .20f;
        dialog.getWindow().setAttributes(wmlp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(R.layout.custom_dialog_errore);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        TextView txtDialogMessage = (TextView) dialog.findViewById(R.id.txtDialogMessage);
        txtDialogMessage.setText(value);


        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.trackEvent("Change User Name", "Press Ok and move to login screen", "Press on ok button and move to login screen");
                dialog.dismiss();
                ((Activity) context).finish();
                Intent intent = new Intent(context, LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK empties the back stack, so pressing back from
                // login cannot return to the signed-in screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
        });

        if (!dialog.isShowing()) {
            // The dialog is not shown on a finishing activity, because showing a window there can
            // throw a bad-token error.
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            }
        }


    }

    public class ChangeUserNameAsync extends BaseRestAsyncTask<Void, CommonResponse> {

        Dialog progressbarfull;
        RequestChangeUserName requestChangeUserName;

        /**
         * The request is built when the task is created. It holds the stored user's token and the
         * new name exactly as typed, without the trim that checkValidation applies.
         */
        public ChangeUserNameAsync() {
            requestChangeUserName = new RequestChangeUserName();
            requestChangeUserName.setUserToken(PrefUtils.getUser(context).getUserToken());
            requestChangeUserName.setUserName(edt_new_username.getText().toString());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // A non-cancelable dialog blocks further taps, including a second Save, until a
            // callback dismisses it.
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }


        @Override
        protected Result<CommonResponse> doInBackground(Void... voids) {
            // Runs the request synchronously off the main thread and returns its Result.
            return PetesFreshApiService.getInstance().ChangeUserName(requestChangeUserName);
        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();
            // The dialog is dismissed once and the field set to null so it is not dismissed again;
            // Exception and Error are both caught, because dismiss can throw if the window is
            // already gone.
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
            // Utility.showError returns the text to show, or null; null means no dialog is shown.
            String msg = Utility.showError(error, context);
            if (msg != null) {
                AlertUtil.showInfoDialog(context, msg);
            }
        }

        @Override
        public void onSuccess(CommonResponse response) {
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
            // The server reports success as the error code "1", compared without regard to case.
            if (response.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                Utility.trackEvent("Change User Name", "UserName changed successfully", "UserName changed successfully");

                // Updates the saved copy of the user so other screens read the new name; the value
                // again comes from the raw field text.
                ResponseLogin user = PrefUtils.getUser(context);
                user.setUsername(edt_new_username.getText().toString());
                PrefUtils.setUser(context, user);
                createInfoDialogWithDirectLoginActivity(context, getString(R.string.username_changed_successdully));
            } else {
                try {
                    // The server's details are shown only when they are non-null and non-empty;
                    // any exception while reading them is caught so that a malformed response does
                    // not end the activity.
                    if (response.getErrorMessage().getErrorDetails() != null && !response.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, response.getErrorMessage().getErrorDetails());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Checks the rules in order and stops at the first failure, setting the error on that field
     * and focusing it. Example: new "anna" and confirm "Anna" pass the first three checks but fail
     * the last, because equals is case-sensitive.
     */
    private boolean checkValidation() {
        String new_username_value = edt_new_username.getText().toString().trim();
        String confirm_username_value = edt_confirm_username.getText().toString().trim();

        if (TextUtils.isEmpty(new_username_value)) {
            edt_new_username.setError(getString(R.string.enter_username));
            edt_new_username.requestFocus();
            return false;
        } else if (new_username_value.equals(PrefUtils.getPrefUserEmail(context))) {
            edt_new_username.setError(getString(R.string.different_username));
            edt_new_username.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(confirm_username_value)) {
            edt_confirm_username.setError(getString(R.string.confirm_username_enter));
            edt_confirm_username.requestFocus();
            return false;
        } else if (!new_username_value.equals(confirm_username_value)) {
            edt_confirm_username.setError(getString(R.string.confirm_username_not_match));
            edt_confirm_username.requestFocus();
            return false;
        } else {
            return true;
        }
    }

   @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleHelper so this screen's resources load in the saved
        // language.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
