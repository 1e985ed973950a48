/*
 * Shows the details of one coupon or weekly-ad item passed in the launching Intent, and lets the
 * user add it to or remove it from their card through the REST service. onCreate inflates the
 * layout, then initilaizeUI reads the "Details", "position" and "requestCode" extras, fills the
 * views and installs an anonymous addToCardInterface whose two methods start AddToCardAsync or
 * RemoveToCardAsync. onClick picks which of those to call by comparing the button's current text
 * with addToCardProduct and removeToCardProduct. Each task's onSuccess flips that text and
 * background and records the outcome in isAddRemoveToCard. On back, that flag decides whether a
 * result Intent with the flag and position goes to the caller.
 */
package com.ralrarix.eurofresh;

import android.app.Activity;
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
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralrarix.eurofresh.Utils.AlertUtil;
import com.ralrarix.eurofresh.Utils.LocaleHelper;
import com.ralrarix.eurofresh.Utils.PrefUtils;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.async.BaseRestAsyncTask;
import com.ralrarix.eurofresh.async.Result;
import com.ralrarix.eurofresh.models.CommonPostRequest;
import com.ralrarix.eurofresh.models.CommonResponse;
import com.ralrarix.eurofresh.models.ProductSearchCouponDetailsResponse;
import com.ralrarix.eurofresh.models.RequestAddToCardProduct;
import com.ralrarix.eurofresh.models.SaveAddToProductResponse;
import com.ralrarix.eurofresh.webapi.PetesFreshApiService;

import java.math.RoundingMode;
import java.text.NumberFormat;

import retrofit.RetrofitError;

public class SearchProductCouponDetailsActivity extends Activity implements View.OnClickListener {
    Context context;
    ImageView txtBack;
    TextView txtToolbarTitle,txtProductTitle,txtExpires,txtProductDetails,txtProductName;
    TextView txtProductOff;
    TextView txtAddRemoveCoupon;
    TextView disclaimersdetails;
    addToCardInterface addToCardInterface;
    /**
     * Defaults only; initilaizeUI replaces both with string resources chosen by requestCode.
     * onClick matches the button text against these exact values, so the label shown on the button
     * must come from these fields.
     */
    String addToCardProduct = "Add Coupon +", removeToCardProduct = "Remove Coupon -";
    RelativeLayout imageViewContainer;
    LinearLayout linAddCouponContainer;
    ScrollView  linCouponDetail;
    ProductSearchCouponDetailsResponse.CouponsInfo specials;
    /**
     * Picks weekly-ad mode or coupon mode, and is also passed back to the caller as the result
     * code in setResult.
     */
    int requestCode;
    /**
     * Empty until a task succeeds, then "true" after an add or "false" after a remove. A non-empty
     * value is what makes the back paths send a result to the caller.
     */
    String isAddRemoveToCard = "";
    /**
     * Read from the Intent with a default of -1 and returned unchanged, so the caller can find
     * which of its rows this item was.
     */
    int position;
    LinearLayout disclaimersConatinerDetails;
    ImageView specialProductImage ;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_details);
        initilaizeUI();
    }

    /**
     * The extras are read before any view is filled, because every branch below depends on
     * specials and requestCode. If the "Details" extra is missing, only the toolbar, back button
     * and labels are set. The add/remove button then gets no click listener, and
     * addToCardInterface stays null.
     */
    private void initilaizeUI() {
        context = this;

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        // Removes the toolbar's start and end content insets so the custom title layout spans the
        // full width.
        toolbar.setContentInsetsAbsolute(0,0);

        // getSerializableExtra returns null when the extra is absent, which the null check further
        // down handles.
        specials =  (ProductSearchCouponDetailsResponse.CouponsInfo)getIntent().getSerializableExtra("Details");
        position  = getIntent().getIntExtra("position", -1);
        requestCode = getIntent().getIntExtra("requestCode",0);

        disclaimersConatinerDetails =(LinearLayout)findViewById(R.id.disclaimersConatinerDetails) ;
        // Hidden by default; only the category "4" branch below can make it visible, and only when
        // a non-empty disclaimer is found.
        disclaimersConatinerDetails.setVisibility(View.GONE);

        txtBack = findViewById(R.id.txtBack);
        txtBack.setOnClickListener(this);
        disclaimersdetails = findViewById(R.id.disclaimersdetails);
        txtToolbarTitle = findViewById(R.id.txtToolbarTitle);

        // Both weekly codes use cart labels and the weekly title; any other request code uses
        // coupon labels. The same two-code test decides the price text and the title further down.
        if (requestCode == Utility.KEY_WEEKLY_PRODUCT_CODE || requestCode == Utility.KEY_WEEKLY_DEPT_PRODUCT_CODE) {
            txtToolbarTitle.setText(R.string.weekly_ad_items);
            addToCardProduct = getString(R.string.add_to_cart);
            removeToCardProduct = getString(R.string.remove);
        }else {
            addToCardProduct = getString(R.string.add_coupons);
            removeToCardProduct = getString(R.string.remove_coupons);
            txtToolbarTitle.setText(R.string.coupon_details);
        }

        txtProductTitle = findViewById(R.id.txtProductTitle);
        txtProductName = findViewById(R.id.txtProductName);
        txtProductDetails = findViewById(R.id.txtProductDetails);
        txtExpires = findViewById(R.id.txtExpires);
        txtProductOff = findViewById(R.id.txtProductOffers);
        // Tints the price label's background drawable green before any text is set.
        setTextViewDrawableColor(txtProductOff, R.color.app_green);

        txtAddRemoveCoupon = findViewById(R.id.txtAddRemoveCoupon);
        specialProductImage = findViewById(R.id.specialProductImage);
        imageViewContainer = findViewById(R.id.imageViewContainer);
        linAddCouponContainer = findViewById(R.id.linAddCouponContainer);
        linCouponDetail = findViewById(R.id.linCouponDetail);

        if(specials != null){

            if(specials.getDetails()!=null){
                // Category "4" details may hold "text||disclaimer". For "Buy one get one||Limit 2"
                // the details show "Buy one get one" and the disclaimer shows "Limit 2". For
                // "||Limit 2" the part before the separator is empty, so the raw string is shown
                // as the details. For "Buy one||" the disclaimer is empty and its container is
                // hidden.
                if (specials.getNewsCategoryId().equalsIgnoreCase("4")) {
                    disclaimersConatinerDetails.setVisibility(View.VISIBLE);
                    try {
                        // Details may carry a disclaimer after the "||" separator
                        if (specials.getDetails().indexOf("||") != -1) {
                            String disclimerMSg = specials.getDetails().substring(specials.getDetails().indexOf("||") + 2, specials.getDetails().length());
                            String details = specials.getDetails().substring(0, specials.getDetails().indexOf("||"));

                            if (disclimerMSg != null && !disclimerMSg.equalsIgnoreCase("")) {
                                disclaimersdetails.setText(disclimerMSg);
                            } else {
                                disclaimersConatinerDetails.setVisibility(View.GONE);
                            }
                            if (details != null && !details.equalsIgnoreCase("")) {
                                txtProductDetails.setText(details);
                            } else {
                                txtProductDetails.setText(specials.getDetails());
                            }

                        } else {
                            txtProductDetails.setText(specials.getDetails());
                            disclaimersConatinerDetails.setVisibility(View.GONE);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else {
                    txtProductDetails.setText(specials.getDetails());
                    disclaimersConatinerDetails.setVisibility(View.GONE);
                }
            }else{
                txtProductDetails.setText("");
                disclaimersConatinerDetails.setVisibility(View.GONE);

            }

            if (specials.getImagePath() != null && !specials.getImagePath().equalsIgnoreCase("")) {
                Utility.bindImage(context, specials.getImagePath(), specialProductImage);
            }
            if (requestCode == Utility.KEY_WEEKLY_PRODUCT_CODE || requestCode == Utility.KEY_WEEKLY_DEPT_PRODUCT_CODE) {
                txtProductOff.setText(specials.getSpecialPrice());
            } else {
                // Coupon discounts of 1 or more are formatted with HALF_UP rounding: 2.0 gives
                // "SAVE $2", and 1.5 gives "SAVE $1.50". When the percentage flag is "true", 15.0
                // gives "SAVE 15 %". Amounts below 1 become cents: 0.75 times 100 is 75, shown as
                // "SAVE 75¢". NumberFormat.getInstance uses the default locale, so separators
                // follow it. The PLU block further down replaces this text in coupon mode.
                Double discount = Double.parseDouble(specials.getDiscountAmount());
                NumberFormat formatter = NumberFormat.getInstance();
                formatter.setRoundingMode(RoundingMode.HALF_UP);
                if(discount >= 1){
                    if (discount % 1 == 0) {
                        formatter.setMaximumFractionDigits(0);
                        formatter.setMinimumFractionDigits(0);
                    } else {
                        formatter.setMaximumFractionDigits(2);
                        formatter.setMinimumFractionDigits(2);
                    }

                    if (specials.getIsDiscountPercentage().equalsIgnoreCase("true")){
                        txtProductOff.setText(getString(R.string.SAVE)+ " " +formatter.format(discount)+" %");
                    }else {
                        txtProductOff.setText(getString(R.string.SAVE)+ " $" +formatter.format(discount));

                    }
                }else{
                    formatter.setMaximumFractionDigits(0);
                    formatter.setMinimumFractionDigits(0);

                    String str = formatter.format((discount * 100));
                    txtProductOff.setText(context.getString(R.string.SAVE)+" "+ str + "¢");
                }
            }

            // Categories "3" and "5" take the upper-cased title and all others the upper-cased
            // product name. Weekly mode then uses the plain title, and the unconditional setText
            // further down leaves getTitle() as the final text in every case.
            if (specials.getNewsCategoryId().equalsIgnoreCase("3")){
                txtProductTitle.setText(specials.getTitle().toUpperCase());
            } else if (specials.getNewsCategoryId().equalsIgnoreCase("5")){
                txtProductTitle.setText(specials.getTitle().toUpperCase());
            }else {
                txtProductTitle.setText(specials.getProductName().toUpperCase());
            }

            if (requestCode == Utility.KEY_WEEKLY_PRODUCT_CODE || requestCode == Utility.KEY_WEEKLY_DEPT_PRODUCT_CODE){
                txtProductTitle.setText(specials.getTitle());
            }


            // The initial button state comes from the item's in-cart flag: only "false" gives the
            // add label and green background; any other value shows the remove label on the red
            // background. The JELLY_BEAN check uses setBackground where it exists and
            // setBackgroundDrawable on older devices.
            if (specials.getIsInCart().equalsIgnoreCase("false")) {
                txtAddRemoveCoupon.setText(addToCardProduct);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    txtAddRemoveCoupon.setBackground(Utility.getDrawable(context, R.drawable.add_to_cart_btn_bg));
                }else{
                    txtAddRemoveCoupon.setBackgroundDrawable(Utility.getDrawable(context, R.drawable.add_to_cart_btn_bg));
                }
            } else {
                txtAddRemoveCoupon.setText(removeToCardProduct);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    txtAddRemoveCoupon.setBackground(Utility.getDrawable(context, R.drawable.red_btn_bg));
                }else{
                    txtAddRemoveCoupon.setBackgroundDrawable(Utility.getDrawable(context, R.drawable.red_btn_bg));
                }
            }

            // The listener is attached only here, after the label is set, so a click always finds
            // one of the two known labels.
            txtAddRemoveCoupon.setOnClickListener(this);





            // With a product name, the name line is shown and the title's top margin is cleared.
            // Without one, the title gets a 20dp top margin so the layout keeps its spacing. The
            // cast assumes the title sits inside a LinearLayout.
            if(!TextUtils.isEmpty(specials.getProductName())){
                txtProductName.setVisibility(View.VISIBLE);
                txtProductName.setText(specials.getProductName());

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) txtProductTitle.getLayoutParams();
                params.setMargins(0,0,0,0);
                txtProductTitle.setLayoutParams(params);
            }else {
                txtProductName.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) txtProductTitle.getLayoutParams();
                params.setMargins(0,Utility.dpToPx(context,20),0,0);
                txtProductTitle.setLayoutParams(params);
            }

            txtProductTitle.setText(specials.getTitle());

            // Weekly mode shows the special price. Coupon mode shows "SAVE" and the PLU code on a
            // second line, or hides the price label entirely when there is no PLU code.
            if (requestCode == Utility.KEY_WEEKLY_PRODUCT_CODE || requestCode == Utility.KEY_WEEKLY_DEPT_PRODUCT_CODE) {
                txtProductOff.setText(specials.getSpecialPrice());
            } else {
                if (!TextUtils.isEmpty(specials.getPLUCode())){
                    txtProductOff.setText(context.getString(R.string.SAVE)+"\n"+specials.getPLUCode());
                }else {
                    txtProductOff.setVisibility(View.GONE);
                }
            }

            // The expiry date is formatted by Utility.getDateOFExpires and prefixed with the
            // literal word "Expires".
            txtExpires.setText("Expires "+Utility.getDateOFExpires(specials.getExpiresOn()));

            // The anonymous implementation captures specials, so both actions send values from the
            // item this screen was opened with.
            setAddToCardInterface(new addToCardInterface() {
                @Override
                public void addToCardProduct() {
                    Utility.trackEvent(getClass().getSimpleName(), "Add To Card", "Press on add To Card");
                    RequestAddToCardProduct requestAddToCardProduct = new RequestAddToCardProduct();
                    requestAddToCardProduct.setOfferId(specials.getSSNewsId());
                    requestAddToCardProduct.setCategoryId(specials.getNewsCategoryId());
                    // Member number and first name come from the stored user and the token from
                    // preferences. The UPC is sent as an empty string.
                    requestAddToCardProduct.setMemberNumber(PrefUtils.getUser(context).getMemberNumber());
                    requestAddToCardProduct.setUserFirstName(PrefUtils.getUser(context).getFirstName());
                    requestAddToCardProduct.setNCRPromotionCode(specials.getNCRPromotionCode());
                    requestAddToCardProduct.setIsInNCRImpressions(specials.getIsInNCRImpressions());
                    requestAddToCardProduct.setTitle(specials.getTitle());
                    requestAddToCardProduct.setDetails(specials.getDetails());
                    requestAddToCardProduct.setAmount(specials.getAmount());
                    requestAddToCardProduct.setProductName(specials.getProductName());
                    requestAddToCardProduct.setValidFrom(specials.getValidFromDate());
                    requestAddToCardProduct.setExpiresOn(specials.getExpiresOn());
                    requestAddToCardProduct.setUPC("");
                    requestAddToCardProduct.setUserToken(PrefUtils.getPrefUserToken(context));

                    AddToCardAsync asyncTask = new AddToCardAsync(requestAddToCardProduct);
                    asyncTask.execute();
                }

                @Override
                public void removeProduct() {
                    Utility.trackEvent(getClass().getSimpleName(), "Remove From List", "Press on remove from list");
                    // Removal uses the coupon id when it is non-empty, falls back to SSNewsId, and
                    // otherwise sends an empty string.
                    String couponId = "";
                    if (specials.getCouponId() != null && !specials.getCouponId().equalsIgnoreCase("")) {
                        couponId = specials.getCouponId();
                    } else if (specials.getSSNewsId() != null && !specials.getSSNewsId().equalsIgnoreCase("")) {
                        couponId = specials.getSSNewsId();
                    }
                    RemoveToCardAsync asyncTask = new RemoveToCardAsync(couponId, specials.getTitle());
                    asyncTask.execute();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtBack:
                // Same logic as onBackPressed: finish silently if nothing changed, otherwise hand
                // the flag and position back before finishing.
                if (isAddRemoveToCard.equalsIgnoreCase("")) {
                    finish();
                }else {
                    Intent mIntent = new Intent();
                    mIntent.putExtra("isAddRemoveToCard",isAddRemoveToCard);
                    mIntent.putExtra("position",position);
                    // The request code itself is used as the result code, not RESULT_OK, so the
                    // caller has to compare against that value.
                    setResult(requestCode, mIntent);
                    finish();
                }
                break;
            case R.id.txtAddRemoveCoupon:
                // Compares without regard to case. If the text matches neither label, the click
                // does nothing. While a task runs, its non-cancelable dialog keeps the button from
                // being pressed again.
                if (txtAddRemoveCoupon.getText().toString().equalsIgnoreCase(addToCardProduct)) {
                    addToCardInterface.addToCardProduct();
                } else if (txtAddRemoveCoupon.getText().toString().equalsIgnoreCase(removeToCardProduct)){
                    addToCardInterface.removeProduct();
                }

                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so the activity is closed only through finish, after any result has
        // been set.
        if (isAddRemoveToCard.equalsIgnoreCase("")) {
            finish();
        }else {
            Intent mIntent = new Intent();
            mIntent.putExtra("isAddRemoveToCard", isAddRemoveToCard);
            mIntent.putExtra("position", position);
            setResult(requestCode, mIntent);
            finish();
        }
    }

    /**
     * Separates the click handling from the network calls; initilaizeUI supplies the only
     * implementation.
     */
    public interface addToCardInterface {
        void addToCardProduct();

        void removeProduct();
    }

    public void setAddToCardInterface(addToCardInterface addToCardInterface1) {
        addToCardInterface = addToCardInterface1;
    }


    /**
     * Sends the add request off the main thread. onPreExecute shows a blocking dialog,
     * doInBackground makes the service call, and onSuccess or onFailure dismiss the dialog and
     * update the button.
     */
    public class AddToCardAsync extends BaseRestAsyncTask<Void, SaveAddToProductResponse> {

        Dialog progressbarfull;
        RequestAddToCardProduct requestAddToCardProduct;

        public AddToCardAsync(RequestAddToCardProduct requestAddToCardProduct) {
            this.requestAddToCardProduct = requestAddToCardProduct;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A transparent, untitled, undimmed dialog that cannot be cancelled, so the screen
            // stays blocked until onSuccess or onFailure dismisses it.
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();
            // Dismissal problems, including Errors, are only logged, so the error message below is
            // still shown.
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error error1) {
                    error1.printStackTrace();
                }
            }
            // Utility.showError turns the Retrofit error into display text. A null result means no
            // alert is shown.
            String error_string = Utility.showError(error, context);
            if (error_string != null) {
                AlertUtil.showInfoDialog(context, error_string);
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

            // Error code "1" counts as success: the button switches to the remove label and red
            // background, the flag becomes "true", and Utility.setIsItemChanged is called.
            if(saveAddToProductResponse.getErrorMessage().getErrorCode().equalsIgnoreCase("1")){
                isAddRemoveToCard = "true";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    txtAddRemoveCoupon.setBackground(Utility.getDrawable(context, R.drawable.red_btn_bg));
                }else{
                    txtAddRemoveCoupon.setBackgroundDrawable(Utility.getDrawable(context, R.drawable.red_btn_bg));
                }

                txtAddRemoveCoupon.setText(removeToCardProduct);
                Utility.trackEvent("Search product coupon details", "product "+requestAddToCardProduct.getTitle() + " is added", "product is added");

                Utility.setIsItemChanged();
            }else{
                // Any other code shows the server's error details when they are non-empty. The
                // button and flag stay unchanged, so the user can try again.
                try {
                    if (saveAddToProductResponse.getErrorMessage().getErrorDetails() != null
                            && !saveAddToProductResponse.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, saveAddToProductResponse.getErrorMessage().getErrorDetails());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        protected Result<SaveAddToProductResponse> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().addToCardProduct(requestAddToCardProduct);
        }
    }


    /**
     * Mirrors AddToCardAsync for removal. It sends the id chosen in removeProduct and keeps the
     * title only for the tracking event.
     */
    public class RemoveToCardAsync extends BaseRestAsyncTask<Void, CommonResponse> {
        String productId, productTitle;
        Dialog progressbarfull;

        public RemoveToCardAsync(String productId,String productTitle) {
            this.productId = productId;
            this.productTitle = productTitle;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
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
                } catch (Error error1) {
                    error1.printStackTrace();
                }
            }
            String error_string = Utility.showError(error, context);
            if (error_string != null) {
                AlertUtil.showInfoDialog(context, error_string);
            }
        }

        @Override
        public void onSuccess(CommonResponse copuonReedemResponse) {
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


            if(copuonReedemResponse.getErrorMessage().getErrorCode().equalsIgnoreCase("1")){
                Utility.trackEvent("Search product coupon details", "product " + productTitle  + " is removed", "product is removed");

                // Recorded as "false" so the caller learns the item was taken out of the card.
                isAddRemoveToCard = "false";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    txtAddRemoveCoupon.setBackground(Utility.getDrawable(context, R.drawable.add_to_cart_btn_bg));
                }else{
                    txtAddRemoveCoupon.setBackgroundDrawable(Utility.getDrawable(context, R.drawable.add_to_cart_btn_bg));
                }

                // Restoring the add label makes the next click go to addToCardProduct again.
                txtAddRemoveCoupon.setText(addToCardProduct);

                Utility.setIsItemChanged();
            }else{
                try {
                    if (copuonReedemResponse.getErrorMessage().getErrorDetails() != null
                            && !copuonReedemResponse.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, copuonReedemResponse.getErrorMessage().getErrorDetails());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        protected Result<CommonResponse> doInBackground(Void... params) {
            // The body is an empty CommonPostRequest; the item id and user token travel as
            // separate arguments.
            CommonPostRequest commonPostRequest = new CommonPostRequest();
            return PetesFreshApiService.getInstance().removeToCardProduct(productId,PrefUtils.getPrefUserToken(context),commonPostRequest);
        }
    }

    /**
     * Tints the view's background drawable with SRC_IN, which keeps the drawable's shape and alpha
     * but fills it with the colour. On M and above it uses Context.getColor, and before that
     * Resources.getColor. A view with no background is left unchanged.
     */
    private void setTextViewDrawableColor(TextView textView, int color) {
        Drawable drawables = textView.getBackground();
        if (drawables != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                drawables.setColorFilter(new
                        PorterDuffColorFilter(getColor(color),
                        PorterDuff.Mode.SRC_IN));
            }
            else {
                drawables.setColorFilter(new
                        PorterDuffColorFilter(getResources().getColor(color),
                        PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * Wraps the base context with LocaleHelper.onAttach, so getString calls in this activity
     * resolve against the context that helper returns.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));

    }
}
