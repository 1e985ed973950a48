/*
 * Lets a signed-in user search coupons by text, list the matches, and add or remove each coupon
 * from their card through REST calls. On creation the screen restores the last saved search result
 * from preferences, pre-fills the search box from the launching intent, and builds an
 * addToCardInterface callback that the list adapter calls with a row position. The search action
 * runs SearchToProductAsync, whose result replaces productInfoArrayList and the adapter. The add
 * and remove tasks then index that same list by position, so adapter positions must match the
 * current list. Each task shows a non-cancelable progress dialog before its call and dismisses it
 * in both its success and failure callbacks.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrarix.eurofresh.Utils.AlertUtil;
import com.ralrarix.eurofresh.Utils.PrefUtils;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.adapter.CouponSearchProductListAdapter;
import com.ralrarix.eurofresh.async.BaseRestAsyncTask;
import com.ralrarix.eurofresh.async.Result;
import com.ralrarix.eurofresh.models.CommonPostRequest;
import com.ralrarix.eurofresh.models.CommonResponse;
import com.ralrarix.eurofresh.models.GetAllProductListResponse;
import com.ralrarix.eurofresh.models.RequestAddToCardProduct;
import com.ralrarix.eurofresh.models.SaveAddToProductResponse;
import com.ralrarix.eurofresh.webapi.PetesFreshApiService;

import java.util.ArrayList;

import retrofit.RetrofitError;

public class CouponSearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in initializeUIControl. onDestroy clears it only while it still points at this instance,
     * so destroying an older instance does not wipe a newer one's reference.
     */
    public static CouponSearchActivity searchActivity;


    Context context;
    EditText edt_search_product;
    ListView productSearchList;
    RelativeLayout relCouponSearch;
    ImageView ic_scan;
    TextView txtNoData;
    CouponSearchProductListAdapter searchProductListAdapter;
    /**
     * Handed to every adapter built here. It holds the add and remove behaviour defined in
     * initializeUIControl.
     */
    addToCardInterface addToCardInterface;

    /**
     * An empty productType means no type has been chosen yet. searchToProduct replaces it with "N"
     * before the first search, and because it is a field that value stays for later searches.
     */
    String searchText = "", productType = "";

    /**
     * Backing list shared by the adapter, the item click handler, onActivityResult and the async
     * tasks. It stays null until restored from preferences or filled by a search that returns
     * results.
     */
    ArrayList<GetAllProductListResponse.Specials> productInfoArrayList = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates into the frameLayout inherited from BaseActivity, so this content sits inside
        // the base layout and toolbar.
        getLayoutInflater().inflate(R.layout.activity_coupon_search, frameLayout);
        initializeUIControl();

    }

    private void initializeUIControl() {
        context = this;
        searchActivity = this;
        txtToolbarTitle.setText(R.string.lbl_coupon_search);
        // Hides the inherited search container; this screen uses its own search field instead.
        searchContainer.setVisibility(View.GONE);

        ic_scan = (ImageView) findViewById(R.id.ic_scan);
        ic_scan.setOnClickListener(this);

        // If restoring throws, the list stays null and the empty-state text is shown further down.
        try {
            productInfoArrayList = PrefUtils.getPrefCouponSearchResult(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Resetting productType to empty makes the next search fall back to "N".
        searchText = "";
        productType = "";

        edt_search_product = (EditText) findViewById(R.id.edt_search_product);
        txtNoData = (TextView) findViewById(R.id.txtNoData);
        txtNoData.setVisibility(View.GONE);

        try {
            // Only pre-fills the field and puts the cursor at the end; no search runs until the
            // user presses the search key.
            if (getIntent().getStringExtra("searchText") != null) {
                String searchText = getIntent().getStringExtra("searchText");
                edt_search_product.setText(searchText);
                edt_search_product.setSelection(searchText.length());
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        productSearchList = (ListView) findViewById(R.id.productSearchList);
        relCouponSearch = (RelativeLayout) findViewById(R.id.relCouponSearch);

        // The add callback copies the chosen item's offer, category, promotion and date fields
        // into the request. It adds the user's member number, first name and token from
        // preferences, and always sends UPC as an empty string.
        setAddToCardInterface(new CouponSearchActivity.addToCardInterface() {
            @Override
            public void addToCardProduct(int position) {
                GetAllProductListResponse.Specials ob = productInfoArrayList.get(position);

                RequestAddToCardProduct requestAddToCardProduct = new RequestAddToCardProduct();
                requestAddToCardProduct.setOfferId(ob.getSSNewsId());
                requestAddToCardProduct.setCategoryId(ob.getNewsCategoryId());
                requestAddToCardProduct.setMemberNumber(PrefUtils.getUser(context).getMemberNumber());
                requestAddToCardProduct.setUserFirstName(PrefUtils.getUser(context).getFirstName());
                requestAddToCardProduct.setNCRPromotionCode(ob.getNCRPromotionCode());
                requestAddToCardProduct.setIsInNCRImpressions(ob.getIsInNCRImpressions());
                requestAddToCardProduct.setTitle(ob.getTitle());
                requestAddToCardProduct.setDetails(ob.getDetails());
                requestAddToCardProduct.setAmount(ob.getAmount());
                requestAddToCardProduct.setProductName(ob.getProductName());
                requestAddToCardProduct.setValidFrom(ob.getValidFromDate());
                requestAddToCardProduct.setExpiresOn(ob.getExpiresOn());
                requestAddToCardProduct.setUPC("");
                requestAddToCardProduct.setUserToken(PrefUtils.getPrefUserToken(context));
                new AddToCardAsync(position, requestAddToCardProduct).execute();
            }

            @Override
            public void removeProduct(int position) {
                // The id to remove prefers the coupon id and falls back to SSNewsId. For example,
                // couponId "" with SSNewsId "42" gives "42"; if both are null or empty, an empty
                // id is sent.
                Utility.trackEvent(CouponSearchActivity.this.getClass().getSimpleName(), "Remove From List", "Press on remove from list");
                GetAllProductListResponse.Specials ob = productInfoArrayList.get(position);
                String productId = "";
                if (ob.getCouponId() != null && !ob.getCouponId().equalsIgnoreCase("")) {
                    productId = ob.getCouponId();
                } else if (ob.getSSNewsId() != null && !ob.getSSNewsId().equalsIgnoreCase("")) {
                    productId = ob.getSSNewsId();
                }
                new RemoveToCardAsync(position, productId, ob.getTitle()).execute();
            }
        });

        edt_search_product.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                   @Override
                   public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                       // Only the IME search action starts a search. Any other action returns
                       // false so the default editor handling still runs.
                       if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                           searchToProduct(edt_search_product.getText().toString().trim());
                           return true;
                       }
                       return false;
                   }
               }
        );

        // Exactly one of the list and the empty-state text is visible at a time; the same toggle
        // is repeated after each successful search.
        if (productInfoArrayList != null && productInfoArrayList.size() > 0) {
            txtNoData.setVisibility(View.GONE);
            productSearchList.setVisibility(View.VISIBLE);
            searchProductListAdapter = new CouponSearchProductListAdapter(context, productInfoArrayList, addToCardInterface);
            productSearchList.setAdapter(searchProductListAdapter);
        } else {
            txtNoData.setVisibility(View.VISIBLE);
            productSearchList.setVisibility(View.GONE);
        }

        // Opens the details screen for result, passing the position and request code.
        // onActivityResult uses the returned position to update the same row.
        productSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context,
                        CouponDetailsActivity.class);
                intent.putExtra("Details", productInfoArrayList.get(position));
                intent.putExtra("position", position);
                intent.putExtra("requestCode",Utility.KEY_COUPON_SEARCH_CODE);
                startActivityForResult(intent,Utility.KEY_COUPON_SEARCH_CODE);
            }
        });
    }

    /**
     * The caller passes trimmed text. For example, "ab" only sets an error on the field, while
     * "abc" hides the keyboard, logs the search and starts the request.
     */
    public void searchToProduct(String searchString) {
        if (searchString.length() >= 3) {
            hideKeyboard();
            Utility.trackEvent(getClass().getSimpleName(), "Search product is :" + searchString, "Search to product");
            if (productType.equalsIgnoreCase("")) {
                productType = "N";
            }
            new SearchToProductAsync(searchString, productType).execute();
        } else {
            edt_search_product.setError(getString(R.string.enter_minimum_3_character));
        }
    }

    // hide the soft keyboard shown for the search field
    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager)
                getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(edt_search_product.getWindowToken(), 0);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the scanner flagged as coming from coupon search. It uses startActivity, not
            // startActivityForResult, so onActivityResult here receives nothing from it.
            case R.id.ic_scan:
                Utility.trackEvent(getClass().getSimpleName(), "Scan is start ", "Start scanner");
                Intent i = new Intent(context, ScannerActivity.class);
                i.putExtra("hasCouponSearch",true);
                startActivity(i);
                break;

        }
    }

    public  void setDataFromScanner(){

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when both the request code and the result code equal KEY_COUPON_SEARCH_CODE.
        // The returned add/remove string is copied onto the row at the returned position, and the
        // list is then redrawn.
        if(requestCode==Utility.KEY_COUPON_SEARCH_CODE && resultCode==Utility.KEY_COUPON_SEARCH_CODE){
            String isAddRemoveToCard = data.getStringExtra("isAddRemoveToCard");
            int clickPosition = data.getIntExtra("position",-1);
            productInfoArrayList.get(clickPosition).setIsInCart(isAddRemoveToCard);
            searchProductListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the flag inherited from BaseActivity, since this screen rather than home is now
        // in front.
        isHomeScreenOpen = false;
    }

    @Override
    protected void onDestroy() {
        if (searchActivity == this) searchActivity = null;
        // Stores null as the saved coupon search result when the screen is destroyed.
        PrefUtils.setPrefCouponSearchResult(context,null);
        super.onDestroy();
    }

    public void setAddToCardInterface(addToCardInterface listener) {
        this.addToCardInterface = listener;
    }

    /**
     * Callback the adapter uses for row buttons. Position indexes productInfoArrayList as it
     * stands when the button is pressed.
     */
    public interface addToCardInterface {
        public void addToCardProduct(int Position);
        public void removeProduct(int Position);

    }

    /**
     * Adds one coupon to the user's card and, on success, marks the row at position as in cart.
     */
    public class AddToCardAsync extends BaseRestAsyncTask<Void, SaveAddToProductResponse> {
        int position;
        RequestAddToCardProduct requestAddToCardProduct;
        Dialog progressbarfull;

        public AddToCardAsync(int position, RequestAddToCardProduct requestAddToCardProduct) {
            this.position = position;
            this.requestAddToCardProduct = requestAddToCardProduct;
        }

        /**
         * The dialog has a transparent background, no title and no dim, and it cannot be
         * cancelled, so the screen stays blocked until a callback dismisses it.
         * requestWindowFeature must come before setContentView, because Android rejects feature
         * requests after content is added.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        protected Result<SaveAddToProductResponse> doInBackground(Void... voids) {
            // The result is delivered through onSuccess or onFailure below, and both dismiss the
            // dialog.
            return PetesFreshApiService.getInstance().addToCardProduct(requestAddToCardProduct);
        }

        @Override
        public void onFailure(RetrofitError exception) {
            exception.printStackTrace();
            // Dismissal is wrapped because it can throw if the dialog's window is already gone.
            // The field is then nulled so it is not dismissed twice.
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
            // showError can return null, and in that case no dialog is shown.
            String errorMessage = Utility.showError(exception, context);
            if (errorMessage != null) {
                AlertUtil.showInfoDialog(context, errorMessage);
            }
        }

        @Override
        public void onSuccess(SaveAddToProductResponse saveAddToProductResponse) {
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
            // An error code of "1" is treated as success: the row's in-cart value becomes the
            // string "true", the list is redrawn and Utility is told that cart items changed. Any
            // other code shows the server's error details only when they are non-empty.
            if (saveAddToProductResponse.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                Utility.trackEvent("All Coupon Fragment", "Item " + requestAddToCardProduct.getTitle() + " is added.", "Item is added in cart");
                productInfoArrayList.get(position).setIsInCart("true");
                searchProductListAdapter.notifyDataSetChanged();
                Utility.setIsItemChanged();
            } else {
                try {
                    if (saveAddToProductResponse.getErrorMessage().getErrorDetails() != null && !saveAddToProductResponse.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, saveAddToProductResponse.getErrorMessage().getErrorDetails());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }


    /**
     * Removes a coupon from the user's card by id and, on success, marks the row at position as
     * not in cart. productTitle is kept only for the tracking event.
     */
    public class RemoveToCardAsync extends BaseRestAsyncTask<Void, CommonResponse> {
        int position;
        String productId;
        String productTitle;
        Dialog progressbarfull;

        public RemoveToCardAsync(int position, String productId, String productTitle) {
            this.position = position;
            this.productId = productId;
            this.productTitle = productTitle;
        }

        /**
         * Shows the same blocking progress dialog as the add task, with the same
         * feature-before-content order.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        protected Result<CommonResponse> doInBackground(Void... voids) {
            // The id and the token travel as separate arguments; the post body is a fresh, empty
            // CommonPostRequest.
            CommonPostRequest request = new CommonPostRequest();
            return PetesFreshApiService.getInstance().removeToCardProduct(productId, PrefUtils.getPrefUserToken(context), request);
        }

        @Override
        public void onFailure(RetrofitError exception) {
            exception.printStackTrace();
            // Dismisses the dialog under a try, then nulls the field so later callbacks skip the
            // dismissal.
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
            // A null message from showError means no dialog is shown.
            String errorMessage = Utility.showError(exception, context);
            if (errorMessage != null) {
                AlertUtil.showInfoDialog(context, errorMessage);
            }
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
            // Code "1" sets the row's in-cart value to the string "false", redraws the list and
            // flags that items changed. Other codes surface non-empty error details in an info
            // dialog.
            if (commonResponse.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                Utility.trackEvent("All Coupons Fragment", productTitle + " is removed.", "Item is removed from cart");
                productInfoArrayList.get(position).setIsInCart("false");
                searchProductListAdapter.notifyDataSetChanged();
                Utility.setIsItemChanged();
            } else {
                try {
                    if (commonResponse.getErrorMessage().getErrorDetails() != null && !commonResponse.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, commonResponse.getErrorMessage().getErrorDetails());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }


    /**
     * Fetches coupons that match searchText for productType. Both values are captured in the
     * constructor, so later edits to the field do not change a search already running.
     */
    public class SearchToProductAsync extends BaseRestAsyncTask<Void, GetAllProductListResponse> {
        String searchText, productType;
        Dialog progressbarfull;

        public SearchToProductAsync(String searchText, String productType) {
            this.searchText = searchText;
            this.productType = productType;
        }

        /**
         * Shows the blocking, non-cancelable progress dialog while the search request runs.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        protected Result<GetAllProductListResponse> doInBackground(Void... voids) {
            // Sends the token, product type and search text as arguments along with an empty
            // CommonPostRequest body.
            CommonPostRequest request = new CommonPostRequest();
            return PetesFreshApiService.getInstance().searchCouponInfoResponse(PrefUtils.getPrefUserToken(context), productType, searchText, request);
        }

        @Override
        public void onFailure(RetrofitError exception) {
            exception.printStackTrace();
            // Dismisses the dialog under a try because its window may already be gone, then nulls
            // the field.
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
            // The error text comes from showError; nothing is shown when it returns null.
            String errorMessage = Utility.showError(exception, context);
            if (errorMessage != null) {
                AlertUtil.showInfoDialog(context, errorMessage);
            }
        }

        @Override
        public void onSuccess(GetAllProductListResponse getAllProductListResponse) {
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
            // On code "1" with at least one special, the shared list is replaced and a new adapter
            // is set, which makes later row positions refer to these results. With zero results
            // only the empty-state text is shown, and productInfoArrayList keeps its previous
            // contents.
            if (getAllProductListResponse.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                if (getAllProductListResponse.getSpecials() != null && getAllProductListResponse.getSpecials().size() > 0) {
                    txtNoData.setVisibility(View.GONE);
                    productSearchList.setVisibility(View.VISIBLE);
                    productInfoArrayList = getAllProductListResponse.getSpecials();
                    searchProductListAdapter = new CouponSearchProductListAdapter(context, productInfoArrayList, addToCardInterface);
                    productSearchList.setAdapter(searchProductListAdapter);
                } else {
                    txtNoData.setVisibility(View.VISIBLE);
                    productSearchList.setVisibility(View.GONE);
                }
            } else {
                // Non-success codes show the error details only when they are non-empty; any
                // exception while reading them is only printed.
                try {
                    if (getAllProductListResponse.getErrorMessage().getErrorDetails() != null && !getAllProductListResponse.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, getAllProductListResponse.getErrorMessage().getErrorDetails());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Tints each non-null compound drawable of the field with a color resource using SRC_IN. API
     * 23 and newer use Context.getColor; older versions use Resources.getColor.
     */
    private void setTextViewDrawableColor(EditText textView, int color) {
        Drawable[] drawables = textView.getCompoundDrawables();
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    drawable.setColorFilter(new PorterDuffColorFilter(
                            getColor(color), PorterDuff.Mode.SRC_IN));
                }else{
                    drawable.setColorFilter(new PorterDuffColorFilter(
                            getResources().getColor(color), PorterDuff.Mode.SRC_IN));
                }
            }
        }
    }
}
