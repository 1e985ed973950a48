/*
 * Shows a product search screen inside the base activity's frame layout. It starts from a list
 * read by PrefUtils.getPrefFilterResult and replaces it with results from a background REST task
 * when the user submits a query of at least three characters through the keyboard's search action.
 * Tapping a row opens a details screen, whose result carries the row position, cart flag and
 * quantity back so that row can be updated and the adapter refreshed. productInfoArrayList and
 * searchProductListAdapter are shared by the initial load, the task's success callback and
 * onActivityResult, so row positions only stay valid while both refer to the same list.
 */
package com.ralrarix.eurofresh;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrarix.eurofresh.Utils.AlertUtil;
import com.ralrarix.eurofresh.Utils.PrefUtils;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.adapter.SearchProductListAdapter;
import com.ralrarix.eurofresh.async.BaseRestAsyncTask;
import com.ralrarix.eurofresh.async.Result;
import com.ralrarix.eurofresh.models.CommonPostRequest;
import com.ralrarix.eurofresh.models.SearchProductInfoResponse;
import com.ralrarix.eurofresh.webapi.PetesFreshApiService;

import java.util.ArrayList;

import retrofit.RetrofitError;

/**
 * Row clicks start the details screen for a result, and the scan icon is handled through this
 * class's own onClick.
 */
public class ProductSearchActivity extends BaseActivity implements View.OnClickListener {
    Context context;

    String searchText="";
    /**
     * Empty until the first search sets it to "N"; it is never reset, so every later search sends
     * the same value.
     */
    String productType="";
    ImageView ic_scan;
    EditText edt_search_product;
    ListView productSearchList;
    LinearLayout linProductSearch;
    SearchProductListAdapter searchProductListAdapter;
    /**
     * Null until a list is loaded; row clicks and onActivityResult index into it by adapter
     * position, so it must hold the adapter's current data.
     */
    ArrayList<SearchProductInfoResponse.ProductInfo> productInfoArrayList=null;
    View dividerFull;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated into the base frame before initializeUIControl, because every
        // findViewById call there needs these views to exist.
        getLayoutInflater().inflate(R.layout.activity_product_search, frameLayout);
        initializeUIControl();

    }
    private void initializeUIControl()
    {
        context=this;
        txtToolbarTitle.setText(R.string.title_product_search);

        // Hides the search container inherited from the base activity, so only this screen's own
        // search field is shown.
        searchContainer.setVisibility(View.GONE);
        ic_scan=(ImageView)findViewById(R.id.ic_scan);
        ic_scan.setOnClickListener(this);
        try
        {
            // If reading the stored list throws, the exception is only logged and the list stays
            // null, so no adapter is attached below.
            productInfoArrayList=PrefUtils.getPrefFilterResult(context);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        searchText="";
        productType="";
        dividerFull=(View) findViewById(R.id.dividerFull);
        dividerFull.setVisibility(View.GONE);
        edt_search_product=(EditText) findViewById(R.id.edt_search_product);
        try
        {
            // Prefills the field from the "searchText" extra and puts the cursor at its end; this
            // does not start a search.
            if(getIntent().getStringExtra("searchText")!=null)
            {
               String searchTextView=getIntent().getStringExtra("searchText");
                edt_search_product.setText(searchTextView);
                edt_search_product.setSelection(searchTextView.length());
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        productSearchList=(ListView) findViewById(R.id.productSearchList);
        linProductSearch=(LinearLayout) findViewById(R.id.linProductSearch);


        edt_search_product.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false for other actions
                // leaves them to the default handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchToProduct(edt_search_product.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });

        // With no stored list, the ListView stays empty and the divider hidden until a search
        // succeeds.
        if(productInfoArrayList!=null)
        {
            searchProductListAdapter=new SearchProductListAdapter(context,productInfoArrayList);
            productSearchList.setAdapter(searchProductListAdapter);
            dividerFull.setVisibility(View.VISIBLE);
        }

        productSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position is sent along with the item so that the details screen can return
                // it, and onActivityResult then updates that same row.
                Intent intentDetails=new Intent(context,ProductSearchDetailsActivity.class);
                intentDetails.putExtra("productSearch",productInfoArrayList.get(i));
                intentDetails.putExtra("position", i);
                intentDetails.putExtra("requestCode", 0);
                startActivityForResult(intentDetails,Utility.KEY_PRODUCT_SEARCH_DETAILS_CODE);
            }
        });


    }

    public void searchToProduct(String searchText)
    {
        // The caller trims the text first, so "  ab " fails with an inline error on the field
        // while "abc" hides the keyboard and runs the search.
        if(searchText.length()>=3)
        {
            hideKeyboard();
            Utility.trackEvent(this.getClass().getSimpleName(), "Search product is :"+searchText, "Search to product");
            if(productType.equalsIgnoreCase(""))
            {
                productType="N";
            }
            new SearchToProductAsync(searchText, productType).execute();
        }
        else
        {
            edt_search_product.setError(getString(R.string.enter_minimum_3_character));
        }
    }


    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edt_search_product.getWindowToken(), 0);
    }


    /**
     * Shows a blocking dialog in onPreExecute, calls the search API off the main thread in
     * doInBackground, and on either callback dismisses the dialog before showing results or an
     * error.
     */
    public class SearchToProductAsync extends BaseRestAsyncTask<Void, SearchProductInfoResponse> {
        String searchText;
        String productType;

        Dialog progressbarfull;
        public SearchToProductAsync(String searchText, String productType){
            this.searchText=searchText;
            this.productType=productType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Transparent, untitled and non-cancelable, so the user cannot interact with the
            // screen until a callback dismisses it.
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
            if(progressbarfull!=null) {

                // Any Exception or Error from dismissing is logged rather than thrown, and the
                // field is nulled so a second callback skips the dismiss.
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error er) {
                    er.printStackTrace();
                }
            }

            // Utility.showError yields the text to show, or null, in which case no dialog appears.
            String errorMessage = Utility.showError(error, context);
            if(errorMessage!=null)
            {
                AlertUtil.showInfoDialog(context, errorMessage);
            }
        }

        @Override
        public void onSuccess(SearchProductInfoResponse response) {
            if(progressbarfull!=null)
            {

                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error er) {
                    er.printStackTrace();
                }
            }
            // An error code of "0" counts as success; the list and adapter are replaced, so
            // positions from later row clicks refer to the new results.
            if(response.getErrorMessage().getErrorCode().equalsIgnoreCase("0"))
            {
                productInfoArrayList=response.getProductInfo();
                searchProductListAdapter=new SearchProductListAdapter(context,productInfoArrayList);
                productSearchList.setAdapter(searchProductListAdapter);
                dividerFull.setVisibility(View.VISIBLE);
            }
            else
            {
                try {
                    // A failure reply shows its error details only when they are non-null and
                    // non-empty; any exception while reading them is logged.
                    if(response.getErrorMessage().getErrorDetails()!=null)
                    {
                        if(!response.getErrorMessage().getErrorDetails().equalsIgnoreCase(""))
                            AlertUtil.showInfoDialog(context,response.getErrorMessage().getErrorDetails());
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        }

        @Override
        protected Result<SearchProductInfoResponse> doInBackground(Void... params) {
            CommonPostRequest commonPostRequest=new CommonPostRequest();
            // The user token from preferences, the product type and the query are passed as
            // separate arguments next to a freshly created, empty request body.
            return PetesFreshApiService.getInstance().searchProductInfoResponse(PrefUtils.getPrefUserToken(context), productType, searchText,commonPostRequest);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            // The scan icon is the only view that registers this listener, and the scanner is
            // started without waiting for a result.
            case R.id.ic_scan:
                Utility.trackEvent(this.getClass().getSimpleName(), "Scan is start ", "Start scanner");
                Intent scanintent=new Intent(ProductSearchActivity.this,ScannerActivity.class);
                startActivity(scanintent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only replies from the details screen that also set its request code as the result code
        // are applied; any other result is ignored.
        if(requestCode== Utility.KEY_PRODUCT_SEARCH_DETAILS_CODE && resultCode==Utility.KEY_PRODUCT_SEARCH_DETAILS_CODE)
        {
            // The position is the row index that was put in the details intent, and -1 is the
            // default when the extra is absent.
            Integer position = data.getIntExtra("position", -1);
            String isInCart = data.getStringExtra("isInCart");
            String quantity = data.getStringExtra("quantity");

            // The row is updated in place and then the adapter is notified, so the list redraws
            // without a new search.
            productInfoArrayList.get(position).setQuantity(quantity);
            productInfoArrayList.get(position).setIsInCart(isInCart);
            searchProductListAdapter.notifyDataSetChanged();

        }
    }
    /**
     * Tints each non-null compound drawable of the field with SRC_IN, reading the color through
     * Context.getColor on API 23 and above and through Resources.getColor on older versions.
     */
    private void setTextViewDrawableColor(EditText editText, int color) {
        for (Drawable drawable : editText.getCompoundDrawables()) {
            if (drawable != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    drawable.setColorFilter(new PorterDuffColorFilter(context.getColor(color), PorterDuff.Mode.SRC_IN));
                else
                    drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(color), PorterDuff.Mode.SRC_IN));

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the base activity's isHomeScreenOpen flag every time this screen comes to the
        // foreground.
        isHomeScreenOpen = false;
    }
}
