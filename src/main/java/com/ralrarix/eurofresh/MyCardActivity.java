/*
 * Shows the signed-in member's card: name, member number, barcode image and total savings. On
 * create, the name comes from the stored user, and GetMyCardAndSaveAmountInfoAsync asks the
 * card-and-savings endpoint using the stored token. If that call fails, or returns an error code
 * other than "1", the member number and barcode come from the stored user instead. In that case
 * loginAsync logs in again with the stored email and PIN, stores the returned user and fills in
 * the savings amount. Each task opens its own progress dialog, which cannot be cancelled, and
 * closes it in both of its callbacks.
 */
package com.ralrarix.eurofresh;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrarix.eurofresh.Utils.PrefUtils;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.async.BaseRestAsyncTask;
import com.ralrarix.eurofresh.async.Result;
import com.ralrarix.eurofresh.models.GetMyCardAndSaveAmountDetails;
import com.ralrarix.eurofresh.models.RequestLogin;
import com.ralrarix.eurofresh.models.ResponseLogin;
import com.ralrarix.eurofresh.webapi.PetesFreshApiService;

import java.math.RoundingMode;
import java.text.NumberFormat;

import retrofit.RetrofitError;

/**
 * Inflates its layout into frameLayout from BaseActivity and reuses the inherited toolbar title,
 * search container and isHomeScreenOpen flag.
 */
public class MyCardActivity extends BaseActivity {

    TextView txtName, txtMemberNo,
            txtTotalSaving,txtCongratsLbl,txtSavingLbl;
    LinearLayout linMyCardContainer;
    Context context;
    ImageView imgBarcode;
    /**
     * Read from the "IsHome" intent extra, defaulting to false; onResume copies it into the shared
     * isHomeScreenOpen flag.
     */
    boolean IsHome = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_my_card, frameLayout);
        initializeUIControl();
    }

    private void initializeUIControl() {
        // Must be assigned before either task runs, since both build dialogs and read preferences
        // through this field.
        context = this;
        txtToolbarTitle.setText(R.string.title_my_card);
        searchContainer.setVisibility(View.GONE);
        // Any exception while reading the extra is printed and IsHome stays false.
        try {
            IsHome = getIntent().getBooleanExtra("IsHome", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        txtName = (TextView) findViewById(R.id.txtName);
        txtMemberNo = (TextView) findViewById(R.id.txtMemberNo);
        imgBarcode = (ImageView) findViewById(R.id.imgBarcode);
        txtTotalSaving = (TextView) findViewById(R.id.txtTotalSaving);
        linMyCardContainer = (LinearLayout) findViewById(R.id.linMyCardContainer);

        // Both parts come from a fresh PrefUtils.getUser call, so the shown name is whatever user
        // is stored at creation time.
        txtName.setText(PrefUtils.getUser(context).getFirstName() + " " + PrefUtils.getUser(context).getLastName());
        String name = txtName.getText().toString().toUpperCase();


        txtSavingLbl = (TextView) findViewById(R.id.txtSavingLbl);
        txtCongratsLbl = (TextView) findViewById(R.id.txtCongratsLbl);
        // Started only after every view is looked up, because its callbacks write to txtMemberNo,
        // imgBarcode and txtTotalSaving.
        new GetMyCardAndSaveAmountInfoAsync().execute();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the shared flag is reset each time this
        // screen becomes visible again.
        if(IsHome){
            isHomeScreenOpen=true;
        }else {
            isHomeScreenOpen=false;
        }

    }

    public class GetMyCardAndSaveAmountInfoAsync extends BaseRestAsyncTask<Void, GetMyCardAndSaveAmountDetails> {
        Dialog progressbarfull;

        public GetMyCardAndSaveAmountInfoAsync() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is tied to the activity context, with a transparent background, no title,
            // no dimming and no cancel, so Back cannot dismiss it while the request runs.
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // Android requires window features to be requested before content is set, so this call
            // must stay ahead of setContentView.
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        protected Result<GetMyCardAndSaveAmountDetails> doInBackground(Void... params) {
            // Runs off the UI thread; the token is read from preferences at call time.
            return PetesFreshApiService.getInstance().GetMyCardAndSaveAmountInfo(PrefUtils.getPrefUserToken(context));
        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();
            // The null check plus nulling afterwards means dismiss runs at most once; anything
            // dismiss throws, including Errors, is printed and swallowed.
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
            // Fallback path: member number and barcode are taken from the stored user rather than
            // the server response.
            Utility.trackEvent("My Card Activity", "Member No : " + PrefUtils.getUser(context).getMemberNumber(), "Get member number");
            Utility.trackEvent("My Card Activity", "Barcode : " + PrefUtils.getUser(context).getMyCardBarCodeImagePath(), "Get user barcode url");

            txtMemberNo.setText(PrefUtils.getUser(context).getMemberNumber());
            // The barcode is bound only when the stored path is non-null and not empty, otherwise
            // imgBarcode keeps its layout image.
            if (PrefUtils.getUser(context).getMyCardBarCodeImagePath() != null && !(PrefUtils.getUser(context).getMyCardBarCodeImagePath()).equalsIgnoreCase("")) {
                Utility.bindImage(context, PrefUtils.getUser(context).getMyCardBarCodeImagePath(), imgBarcode);
            }

            // Savings are not set here; the follow-up login fills txtTotalSaving either way.
            new loginAsync().execute();
        }

        @Override
        public void onSuccess(GetMyCardAndSaveAmountDetails myCardAndSaveAmountDetails) {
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
            // Only error code "1" takes the branch that shows the server's card data; any other
            // code falls back to stored data and a fresh login.
            if (myCardAndSaveAmountDetails.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                Utility.trackEvent("My Card Activity", "Member No : " + myCardAndSaveAmountDetails.getMemberNumber(), "Get member number");
                Utility.trackEvent("My Card Activity", "Barcode : " + myCardAndSaveAmountDetails.getBarCodeUrl(), "Get user barcode url");

                txtMemberNo.setText(myCardAndSaveAmountDetails.getMemberNumber());
                if (myCardAndSaveAmountDetails.getBarCodeUrl() != null && !(myCardAndSaveAmountDetails.getBarCodeUrl()).equalsIgnoreCase("")) {
                    Utility.bindImage(context, myCardAndSaveAmountDetails.getBarCodeUrl(), imgBarcode);
                }

                // Null, "" and exactly "0" all show "$0.00"; "0.0" is not caught here, so it
                // parses to 0, has no fraction and prints as "$0".
                if (myCardAndSaveAmountDetails.getTotalSavingsAmount() != null && !(myCardAndSaveAmountDetails.getTotalSavingsAmount()).equalsIgnoreCase("")
                        && !(myCardAndSaveAmountDetails.getTotalSavingsAmount()).equalsIgnoreCase("0")) {
                    Utility.trackEvent("My Card Activity", "Saving amount : " + myCardAndSaveAmountDetails.getTotalSavingsAmount(), "Get member number");
                    // Traced through the formatting below: "40" gives d % 1 == 0, so zero decimals
                    // and "$40". "12.5" leaves 0.5, so two decimals and "$12.50". "3.456" rounds
                    // HALF_UP to "$3.46".
                    Double d = Double.parseDouble(myCardAndSaveAmountDetails.getTotalSavingsAmount());
                    // The default-locale instance also adds grouping, so 1234.5 prints as
                    // "1,234.50" in a US locale; the "$" prefix is added separately and does not
                    // follow the locale.
                    NumberFormat format = NumberFormat.getInstance();
                    format.setRoundingMode(RoundingMode.HALF_UP);
                    // whole amounts are shown without decimals
                    if(d % 1 == 0) {
                        format.setMaximumFractionDigits(0);
                        format.setMinimumFractionDigits(0);
                    }else {
                        format.setMaximumFractionDigits(2);
                        format.setMinimumFractionDigits(2);
                    }

                    txtTotalSaving.setText("$" + format.format(d));
                } else {
                    txtTotalSaving.setText("$0.00");
                }
            } else {
                // Same fallback as onFailure: stored member number and barcode, then a re-login to
                // get savings.
                Utility.trackEvent("My Card Activity", "Member No : " + PrefUtils.getUser(context).getMemberNumber(), "Get member number");
                Utility.trackEvent("My Card Activity", "Barcode : " + PrefUtils.getUser(context).getMyCardBarCodeImagePath(), "Get user barcode url");

                txtMemberNo.setText(PrefUtils.getUser(context).getMemberNumber());
                if (PrefUtils.getUser(context).getMyCardBarCodeImagePath() != null && !(PrefUtils.getUser(context).getMyCardBarCodeImagePath()).equalsIgnoreCase("")) {
                    Utility.bindImage(context, PrefUtils.getUser(context).getMyCardBarCodeImagePath(), imgBarcode);
                }

                new loginAsync().execute();
            }
        }
    }

    /**
     * Logs in again with stored credentials so the savings amount can come from the login response
     * and the stored user is refreshed.
     */
    public class loginAsync extends BaseRestAsyncTask<Void, ResponseLogin> {

        RequestLogin requestLogin;
        Dialog progressbarfull;
        public loginAsync() {

            // The request is built in the constructor, so it runs on the thread that creates the
            // task (the UI thread here) and captures preferences at that moment; the stored PIN is
            // sent as the password.
            RequestLogin login = new RequestLogin();
            login.setUserName(PrefUtils.getPrefUserEmail(context));
            login.setPassword(PrefUtils.getPrefUserPIN(context));
            login.setDeviceInfo(PrefUtils.getPrefDeviceToken(context));
            login.setDeviceId(Utility.device_id);
            login.setCustomerId("1");
            login.setMobileOS("android");
            login.setDeviceRegistrationId("1.0");
            // The OS version is sent as "os.version(INCREMENTAL)" and the model as "MODEL
            // (PRODUCT)".
            String myVersion = System.getProperty("os.version");   // O.S version
            String model = android.os.Build.MODEL;                // Model
            String product = android.os.Build.PRODUCT;            // Product
            String osVersionName = Build.VERSION.INCREMENTAL;
            login.setMobileOSVersion(myVersion + "(" + osVersionName + ")");
            login.setMobileModel(model + " (" + product + ")");
            this.requestLogin = login;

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
        protected Result<ResponseLogin> doInBackground(Void... voids) {
            return PetesFreshApiService.getInstance().createUserLogin(requestLogin);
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
            // On failure the member number and barcode from the fallback stay on screen and
            // savings read "$0.00".
            txtTotalSaving.setText("$0.00");
        }

        @Override
        public void onSuccess(ResponseLogin data) {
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
            // Uses getErrorMesasge as the response model spells it; code "1" is the only branch
            // that updates anything.
            if (data.getErrorMesasge().getErrorCode().equalsIgnoreCase("1")) {
                // Replaces the stored user with this response, so later PrefUtils.getUser reads,
                // here and elsewhere, see the refreshed values.
                PrefUtils.setUser(context, data);

                // Same rules as the card task: null, "" or "0" show "$0.00"; whole numbers show no
                // decimals, others two decimals rounded HALF_UP.
                if (data.getTotalSavingsAmount() != null && !(data.getTotalSavingsAmount()).equalsIgnoreCase("")
                        && !(data.getTotalSavingsAmount()).equalsIgnoreCase("0")) {
                    Double d = Double.parseDouble(data.getTotalSavingsAmount());
                    NumberFormat format = NumberFormat.getInstance();
                    format.setRoundingMode(RoundingMode.HALF_UP);
                    if(d % 1 == 0) {
                        format.setMaximumFractionDigits(0);
                        format.setMinimumFractionDigits(0);
                    }else {
                        format.setMaximumFractionDigits(2);
                        format.setMinimumFractionDigits(2);
                    }

                    txtTotalSaving.setText("$" + format.format(d));
                } else {
                    txtTotalSaving.setText("$0.00");
                }

            } else {
                // Any other code leaves the stored user unchanged and shows zero savings.
                txtTotalSaving.setText("$0.00");
            }
        }
    }

    /**
     * Converts dp to pixels by scaling with densityDpi over the 160 dpi baseline and rounding,
     * e.g. 10 dp at 480 dpi gives 10 × 3 = 30 px, at 240 dpi 15 px.
     */
    public int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().densityDpi;
        // The density is held as a float so the ratio keeps its fraction; integer division would
        // turn 240/160 into 1 instead of 1.5.
        return Math.round((float) dp * (density / DisplayMetrics.DENSITY_DEFAULT));
    }
}
