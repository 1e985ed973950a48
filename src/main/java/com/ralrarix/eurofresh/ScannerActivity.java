/*
 * Shows a camera barcode scanner and turns each scanned code into either a product search or a
 * coupon search, chosen by the boolean intent extra hasCouponSearch. Once camera permission is
 * present or granted, BarCodeScannerFragment is placed in the container, and it reports codes back
 * through OnContinueBarcodeScanFragment. That callback starts one of two inner tasks. Each task
 * shows a blocking progress dialog and calls the API service with the stored user token. On a
 * success code it stores the results through PrefUtils, opens the matching search screen and
 * closes this one. On a failure or any other code the user sees an info dialog and the scanner
 * stays open.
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
import com.ralrarix.eurofresh.Utils.LocaleHelper;
import com.ralrarix.eurofresh.Utils.PrefUtils;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.async.BaseRestAsyncTask;
import com.ralrarix.eurofresh.async.Result;
import com.ralrarix.eurofresh.models.CommonPostRequest;
import com.ralrarix.eurofresh.models.GetAllProductListResponse;
import com.ralrarix.eurofresh.models.SearchProductInfoResponse;
import com.ralrarix.eurofresh.webapi.PetesFreshApiService;

import retrofit.RetrofitError;

public class ScannerActivity extends Activity implements View.OnClickListener, BarCodeScannerFragment.OnContinueListener{
    RelativeLayout barcodeScannerContainer;
    BarCodeScannerFragment barCodeScannerFragment;
    /**
     * Last code sent for lookup. It starts empty and is compared with each trimmed scan, so the
     * same code is not looked up twice in a row. It is never reset, so scanning the same code
     * again does nothing until a different code has been scanned.
     */
    String barcodeText = "";
    /**
     * Request code passed to requestPermissions and checked again in onRequestPermissionsResult;
     * both places must use this same value.
     */
    int MY_PERMISSION_CAMERA = 1;
    /**
     * Set when a lookup starts and cleared at the top of each task's onSuccess; the onFailure
     * paths leave it set.
     */
    boolean isEnter;
    TextView txt_btn_cancel;
    TextView scanResult;
    RelativeLayout relScannerContainer;
    Context context;
    TextView txtToolbarTitle;
    /**
     * Read once from the launching intent. It is false when the extra is absent, which selects the
     * product search.
     */
    boolean hasCouponSearch;

    ImageView txtBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);
        initializeUIControl();
    }

    private void initializeUIControl() {
        context = this;
        hasCouponSearch = getIntent().getBooleanExtra("hasCouponSearch", false);
        scanResult = (TextView)findViewById(R.id.scanResult);
        scanResult.setVisibility(View.INVISIBLE);
        txtToolbarTitle = (TextView)findViewById(R.id.txtToolbarTitle);


        // Only coupon mode changes the title; otherwise the layout's own title text stays.
        if (hasCouponSearch)
        {
            txtToolbarTitle.setText(R.string.title_coupon_search);
        }

        // The cancel text and the back arrow both route to onClick, which just finishes the
        // activity without setting a result.
        txt_btn_cancel = (TextView)findViewById(R.id.txt_btn_cancel);
        txt_btn_cancel.setOnClickListener(this);


        txtBack = (ImageView)findViewById(R.id.txtBack);
        txtBack.setOnClickListener(this);

        barcodeScannerContainer = (RelativeLayout)findViewById(R.id.barcodeScannerContainer);

        relScannerContainer = (RelativeLayout)findViewById(R.id.relScannerContainer);

        // Camera permission is needed before the scanner can be shown.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&  checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
        {
            // On this path the scanner fragment is not added yet; it waits for
            // onRequestPermissionsResult.
            String [] PERMISSIONS_CAMERA = {Manifest.permission.CAMERA};
            requestPermissions(PERMISSIONS_CAMERA, MY_PERMISSION_CAMERA);
        }
        else
        {
            // Permission is already held, or the device is below API 23 where permissions come
            // with installation, so the scanner is added now. Using replace keeps at most one
            // fragment in the container.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (barCodeScannerFragment == null) {
                barCodeScannerFragment = new BarCodeScannerFragment();
            }
            ft.replace(R.id.barcodeScannerContainer, barCodeScannerFragment);
            ft.commit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSION_CAMERA)
        {
            // grantResults can be empty when the permission prompt is interrupted, so the length
            // check comes first. If the user denies the permission, nothing is added and the
            // container stays empty.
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
        // Trimming before the comparison means " 0123 " followed by "0123" counts as one code, so
        // the second scan is ignored.
        barcode = barcode.trim();
        // Runs before the duplicate check, so every callback is tracked, including repeats.
        Utility.trackEvent(getClass().getSimpleName(), "scan barcode is: " + barcode, "barcode is scanned");
        if (this.barcodeText.equals(barcode) == false)
        {
            scanResult.setVisibility(View.VISIBLE);
            barcodeText = barcode;
            isEnter = true;
            scanResult.setText(barcodeText);
            // Both tasks pass "U" as the product type; only the mode flag from the intent decides
            // which endpoint is called.
            if (hasCouponSearch == false) {
                new SearchToProductAsync(barcodeText, "U").execute();
            }
            else {
                new SearchToCouponAsync(barcodeText, "U").execute();
            }
        }
    }

    /**
     * Looks up products by the scanned code. onPreExecute shows a dialog, doInBackground queries
     * the service, and the onSuccess and onFailure overrides of BaseRestAsyncTask handle the
     * outcome.
     */
    public class SearchToProductAsync extends BaseRestAsyncTask<Void, SearchProductInfoResponse> {
        Dialog progressbarfull;
        String searchText;
        String productType;

        public SearchToProductAsync(String text, String strProductType) {
            searchText = text;
            productType = strProductType;

            // Tracking happens when the task is constructed, before execute is called.
            Utility.trackEvent("Scanner Page", "search product: " + searchText, "barcode is scanned");

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // requestWindowFeature has to run before setContentView, or Android throws. The
            // transparent background and the cleared dim flag leave only the dialog layout visible
            // over the scanner, and setCancelable(false) stops the back key from closing it while
            // the request runs.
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
            // The dismiss call is wrapped in try/catch and the field is nulled afterwards, so any
            // Exception or Error from dismiss is only logged and the rest of the callback still
            // runs.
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

            // Utility.showError turns the Retrofit error into text; a null return means no dialog
            // is shown.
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

            isEnter = false;
            // Product search counts error code "0" as success, using a case-insensitive string
            // compare. The coupon task uses "1" instead, so the two checks are not
            // interchangeable.
            if (result.getErrorMessage().getErrorCode().equalsIgnoreCase("0")) {

                Utility.trackEvent("Scanner Page", "Display product list via scanner", "display product list");


                Intent search_card_intent = new Intent(context, ProductSearchActivity.class);
                // Results are handed over through PrefUtils rather than intent extras, and they
                // are stored before the next screen is started.
                PrefUtils.setPrefFilterResult(context, result.getProductInfo());

                // Finishing the scanner after starting the results screen means that pressing back
                // from the results skips the scanner.
                startActivity(search_card_intent);
                ((ScannerActivity) context).finish();

            } else {
                try {
                    // When the details are null or empty, no dialog appears; the scanner stays
                    // open with the code still shown.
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

            // An empty CommonPostRequest is sent as the body; the token, type and code go in as
            // separate arguments.
            CommonPostRequest model = new CommonPostRequest();
            return PetesFreshApiService.getInstance().searchProductInfoResponse(
                    PrefUtils.getPrefUserToken(context),
                    productType,
                    searchText,
                    model

                    );

        }
    }

    /**
     * Same flow as SearchToProductAsync, but it calls searchCouponInfoResponse, accepts "1" as
     * success, stores getSpecials() with the coupon setter of PrefUtils and opens
     * CouponSearchActivity.
     */
    public class SearchToCouponAsync extends BaseRestAsyncTask<Void, GetAllProductListResponse> {
        Dialog progressbarfull;
        String searchText;
        String productType;

        public SearchToCouponAsync(String text, String strProductType) {
            searchText = text;
            productType = strProductType;

            Utility.trackEvent("Scanner Page", "search product: " + searchText, "barcode is scanned");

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
        public void onSuccess(GetAllProductListResponse result) {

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

            isEnter = false;
            if (result.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {

                Utility.trackEvent("Scanner Page", "Display product list via scanner", "display product list");


                Intent search_card_intent = new Intent(context, CouponSearchActivity.class);
                PrefUtils.setPrefCouponSearchResult(context, result.getSpecials());

                startActivity(search_card_intent);
                ((ScannerActivity) context).finish();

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
        protected Result<GetAllProductListResponse> doInBackground(Void... params) {

            CommonPostRequest model = new CommonPostRequest();
            return PetesFreshApiService.getInstance().searchCouponInfoResponse(
                    PrefUtils.getPrefUserToken(context),
                    productType,
                    searchText,
                    model

            );

        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The context returned by LocaleHelper.onAttach becomes the base context, so resource
        // lookups such as the coupon title string go through it.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }
}
