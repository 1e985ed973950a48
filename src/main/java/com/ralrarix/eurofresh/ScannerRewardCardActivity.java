/*
 * Scans a reward card barcode and validates it as a member number before handing it back to the
 * calling screen. Setup matches the product scanner: the same layout, a fixed title, and
 * BarCodeScannerFragment added once camera permission is available. Each new trimmed code starts
 * ValidateMemberNumber, which shows a blocking progress dialog and sends the code to the API
 * service without a user token. When the server returns error code "1", the task sets result code
 * RegisterWithMyCardActivity.KEY_SCAN_BARCODE with the number in the "cardNumber" extra, then
 * finishes. An invalid card shows the server's message and leaves the scanner open.
 */
package com.ralrarix.eurofresh;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrarix.eurofresh.BarcodeScanner.BarCodeScannerFragment;
import com.ralrarix.eurofresh.Utils.AlertUtil;
import com.ralrarix.eurofresh.Utils.PrefUtils;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.async.BaseRestAsyncTask;
import com.ralrarix.eurofresh.async.Result;
import com.ralrarix.eurofresh.models.CommonPostRequest;
import com.ralrarix.eurofresh.models.SearchProductInfoResponse;
import com.ralrarix.eurofresh.models.ValidateMemberNumberResponse;
import com.ralrarix.eurofresh.webapi.PetesFreshApiService;

import retrofit.RetrofitError;

public class ScannerRewardCardActivity extends Activity implements View.OnClickListener, BarCodeScannerFragment.OnContinueListener{
    RelativeLayout barcodeScannerContainer;
    BarCodeScannerFragment barCodeScannerFragment;
    /**
     * Last card number sent for validation. A repeat of the same trimmed code is ignored, even
     * after that card was rejected, until a different code has been scanned.
     */
    String barcodeText = "";
    /**
     * Request code shared by requestPermissions and onRequestPermissionsResult.
     */
    int MY_PERMISSION_CAMERA = 1;
    boolean isEnter;
    TextView txt_btn_cancel;
    TextView scanResult;
    Context context;
    TextView txtToolbarTitle;

    ImageView txtBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the product scanner's layout, so the same view ids are looked up below.
        setContentView(R.layout.activity_scanner);
        initializeUIControl();
    }

    private void initializeUIControl() {
        context = this;
        scanResult = (TextView)findViewById(R.id.scanResult);
        scanResult.setVisibility(View.INVISIBLE);
        txtToolbarTitle = (TextView)findViewById(R.id.txtToolbarTitle);

        txtToolbarTitle.setText("SCAN CARD NUMBER");


        txt_btn_cancel = (TextView)findViewById(R.id.txt_btn_cancel);
        // Back and cancel finish without calling setResult, so the caller receives the default
        // cancelled result and no card number.
        txt_btn_cancel.setOnClickListener(this);


        txtBack = (ImageView)findViewById(R.id.txtBack);
        txtBack.setOnClickListener(this);

        barcodeScannerContainer = (RelativeLayout)findViewById(R.id.barcodeScannerContainer);

        // Camera permission is needed before the scanner can be shown.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&  checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
        {
            // On this path the scanner fragment is added later, in onRequestPermissionsResult, and
            // only if the user grants the permission.
            String [] PERMISSIONS_CAMERA = {Manifest.permission.CAMERA};
            requestPermissions(PERMISSIONS_CAMERA, MY_PERMISSION_CAMERA);
        }
        else
        {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (barCodeScannerFragment == null) {
                barCodeScannerFragment = new BarCodeScannerFragment();
            }
            // Using replace keeps a single scanner fragment in the container.
            ft.replace(R.id.barcodeScannerContainer, barCodeScannerFragment);
            ft.commit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSION_CAMERA)
        {
            // An empty grantResults array, as from an interrupted prompt, is treated like a denial
            // and nothing is added.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                if (barCodeScannerFragment == null) {
                    barCodeScannerFragment = new BarCodeScannerFragment();
                }
                ft.replace(R.id.barcodeScannerContainer, barCodeScannerFragment);
                ft.commit();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.txtBack:
            {
                finish();
                break;
            }

            case R.id.txt_btn_cancel:
            {
                finish();
                break;
            }
        }
    }

    @Override
    public void OnContinueBarcodeScanFragment(String barcode) {
        // Trimming first makes codes that differ only in surrounding spaces count as duplicates.
        barcode = barcode.trim();

        if (this.barcodeText.equals(barcode) == false)
        {
            // Unlike the product scanner, tracking here runs only for new codes, because it sits
            // inside the duplicate check.
            Utility.trackEvent("Scanner card", "scan link card is " + barcode, "scan to card");
            barcodeText = barcode;
            isEnter = true;
            scanResult.setVisibility(View.VISIBLE);
            scanResult.setText(barcodeText);

            new ValidateMemberNumber(barcodeText).execute();
        }
    }

    /**
     * Validates one card number. It shows a progress dialog, calls validateMemberNumberResponse in
     * doInBackground, and either returns the number to the caller or reports the server's error.
     */
    public class ValidateMemberNumber extends BaseRestAsyncTask<Void, ValidateMemberNumberResponse> {
        Dialog progressbarfull;
        String cardnumber;

        public ValidateMemberNumber(String number) {
            cardnumber = number;

            // Tracking happens when the task is constructed, before execute is called.
            Utility.trackEvent("Scanner card", "check whether " + number + "is valid or not", "check card no valid or not");

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // requestWindowFeature must come before setContentView. The dialog cannot be cancelled
            // with the back key, so it stays up until onSuccess or onFailure dismisses it.
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();
            // Dismissal errors are only logged, so the callback always goes on to the error
            // dialog.
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error ex) {
                    ex.printStackTrace();
                }
            }

            // A null message from Utility.showError means no dialog appears.
            String error_msg = Utility.showError(error, context);
            if (error_msg != null) {
                AlertUtil.showInfoDialog(context, error_msg);

            }
        }

        @Override
        public void onSuccess(ValidateMemberNumberResponse result) {

            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error ex) {
                    ex.printStackTrace();
                }
            }

            // Validation counts "1" as a valid card; any other code leaves this screen open.
            if (result.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {

                Intent intentObj = new Intent();
                intentObj.putExtra("cardNumber", cardnumber);
                // KEY_SCAN_BARCODE is passed as the result code instead of RESULT_OK, so the
                // caller has to compare against that constant to find the number under
                // "cardNumber".
                setResult(RegisterWithMyCardActivity.KEY_SCAN_BARCODE, intentObj);

                finish();

            } else {
                try {
                    if (result.getErrorMessage().getErrorDetails() != null && !result.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {

                        // Shown only when the server supplies non-empty details; otherwise a
                        // rejected card gives no feedback beyond the dismissed dialog.
                        AlertUtil.showInfoDialog(context, result.getErrorMessage().getErrorDetails());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected Result<ValidateMemberNumberResponse> doInBackground(Void... params) {

            // Only the card number and an empty body are sent; unlike the searches, no user token
            // is read from PrefUtils.
            CommonPostRequest model = new CommonPostRequest();
            return PetesFreshApiService.getInstance().validateMemberNumberResponse(
                    cardnumber,
                    model

            );

        }
    }

    /**
     * Follows the same flow as ScannerActivity.SearchToProductAsync: "0" counts as success, the
     * product info is stored through PrefUtils, ProductSearchActivity opens and this activity
     * finishes. Unlike that version, its constructor does no event tracking.
     */
    public class SearchToProductAsync extends BaseRestAsyncTask<Void, SearchProductInfoResponse> {
        Dialog progressbarfull;
        String searchText;
        String productType;

        public SearchToProductAsync(String text, String strProductType) {
            searchText = text;
            productType = strProductType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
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
                } catch (Error ex) {
                    ex.printStackTrace();
                }
            }

            String error_msg = Utility.showError(error, context);
            if (error_msg != null) {
                AlertUtil.showInfoDialog(context, error_msg);

            }
        }

        @Override
        public void onSuccess(SearchProductInfoResponse result) {

            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error ex) {
                    ex.printStackTrace();
                }
            }

            // Cleared before the result is checked, so it is reset whether or not the search
            // succeeded.
            isEnter = false;
            if (result.getErrorMessage().getErrorCode().equalsIgnoreCase("0")) {

                Intent search_card_intent = new Intent(context, ProductSearchActivity.class);
                PrefUtils.setPrefFilterResult(context, result.getProductInfo());

                startActivity(search_card_intent);
                ((ScannerRewardCardActivity) context).finish();

            } else {
                try {
                    if (result.getErrorMessage().getErrorDetails() != null && !result.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {

                        AlertUtil.showInfoDialog(context, result.getErrorMessage().getErrorDetails());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected Result<SearchProductInfoResponse> doInBackground(Void... params) {

            CommonPostRequest model = new CommonPostRequest();
            // The user token read from PrefUtils is sent along with the type and the search text.
            return PetesFreshApiService.getInstance().searchProductInfoResponse(
                    PrefUtils.getPrefUserToken(context),
                    productType,
                    searchText,
                    model

            );

        }
    }
}
