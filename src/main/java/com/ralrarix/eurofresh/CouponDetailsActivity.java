/*
 * Shows one special or coupon passed in through the intent, fills the detail views from it, and
 * lets the user add it to or remove it from their list through REST calls. initilaizeUI reads the
 * extras, picks button labels from requestCode, formats the savings text, and installs an
 * addToCardInterface whose two methods start AddToCardAsync or RemoveToCardAsync. onClick chooses
 * between them by comparing the button text with the two labels. A successful call flips the
 * button and stores "true" or "false" in isAddRemoveToCard. On exit, that value and position go
 * back to the caller.
 */
package com.ralrarix.eurofresh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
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
import com.ralrarix.eurofresh.models.GetAllProductListResponse;
import com.ralrarix.eurofresh.models.RequestAddToCardProduct;
import com.ralrarix.eurofresh.models.SaveAddToProductResponse;
import com.ralrarix.eurofresh.webapi.PetesFreshApiService;

import java.math.RoundingMode;
import java.text.NumberFormat;

import retrofit.RetrofitError;

public class CouponDetailsActivity extends Activity implements View.OnClickListener {
    Context context;
    LinearLayout disclaimersConatinerDetails;
    LinearLayout linAddCouponContainer;
    ImageView txtBack;
    TextView txtToolbarTitle;
    TextView txtProductTitle;
    TextView txtProductName;
    TextView txtProductDetails;
    TextView disclaimersdetails;
    TextView txtExpires;
    TextView txtProductOff;
    TextView txtAddRemoveCoupon;
    ImageView specialProductImage;
    RelativeLayout imageViewContainer;
    ScrollView linCouponDetail;
    addToCardInterface addToCardInterface;
    /**
     * Placeholder labels; initilaizeUI always overwrites both from string resources before the
     * button is shown, and onClick compares the button text against whatever they hold.
     */
    String addToCardProduct = "Add Coupon +";
    String removeToCardProduct = "Remove Coupon -";
    /**
     * Empty until a server call succeeds, then "true" after an add or "false" after a remove; the
     * last successful call wins. Empty means nothing changed, so no result is returned on exit.
     */
    String isAddRemoveToCard = "";
    GetAllProductListResponse.Specials specials;
    /**
     * Index the caller passed in, -1 if absent; it is only echoed back in the result intent.
     */
    int position;
    /**
     * Chooses the weekly-ad or coupon layout of texts and is also reused as the result code passed
     * to setResult.
     */
    int requestCode;
    boolean withoutLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_details);
        initilaizeUI();
    }

    private void initilaizeUI() {
        context = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        // When the "Details" extra is missing, specials is null and the whole population block
        // below is skipped. The button then gets no click listener, so addToCardInterface is never
        // needed.
        specials = (GetAllProductListResponse.Specials) getIntent().getSerializableExtra("Details");
        position = getIntent().getIntExtra("position", -1);
        requestCode = getIntent().getIntExtra("requestCode", 0);
        withoutLogin = getIntent().getBooleanExtra("WithoutLogin", false);
        disclaimersConatinerDetails = (LinearLayout) findViewById(R.id.disclaimersConatinerDetails);
        disclaimersConatinerDetails.setVisibility(View.GONE);
        txtBack = (ImageView) findViewById(R.id.txtBack);
        txtBack.setOnClickListener(this);

        disclaimersdetails = (TextView) findViewById(R.id.disclaimersdetails);
        txtToolbarTitle = (TextView) findViewById(R.id.txtToolbarTitle);
        // The two weekly codes get list wording, and every other code gets coupon wording. These
        // same strings are later written to the button and matched in onClick, so labels and
        // matching stay consistent.
        if (requestCode == Utility.KEY_WEEKLY_PRODUCT_CODE || requestCode == Utility.KEY_WEEKLY_DEPT_PRODUCT_CODE) {
            txtToolbarTitle.setText(R.string.weekly_ad_items);
            addToCardProduct=getString(R.string.add_to_list);
            removeToCardProduct=getString(R.string.remove_from_list);
        }else{
            addToCardProduct=getString(R.string.add_coupons);
            removeToCardProduct=getString(R.string.remove_coupons);
            txtToolbarTitle.setText(R.string.coupon_details);
        }
        txtProductTitle = (TextView) findViewById(R.id.txtProductTitle);
        txtProductName = (TextView) findViewById(R.id.txtProductName);

        txtProductDetails = (TextView) findViewById(R.id.txtProductDetails);

        txtExpires = (TextView) findViewById(R.id.txtExpires);
        txtProductOff = (TextView) findViewById(R.id.txtProductOffers);
        // Tints the background of the savings text green; see setTextViewDrawableColor.
        setTextViewDrawableColor(txtProductOff, R.color.app_green);
        txtAddRemoveCoupon = (TextView) findViewById(R.id.txtAddRemoveCoupon);

        specialProductImage = (ImageView) findViewById(R.id.specialProductImage);
        imageViewContainer = (RelativeLayout) findViewById(R.id.imageViewContainer);

        linAddCouponContainer = (LinearLayout) findViewById(R.id.linAddCouponContainer);
        linCouponDetail = (ScrollView) findViewById(R.id.linCouponDetail);
        if (specials != null) {
            if(specials.getDetails()!=null){
                // Only category "4" carries a disclaimer inside the details text; every other
                // category shows details whole with the disclaimer box hidden.
                if (specials.getNewsCategoryId().equalsIgnoreCase("4")) {
                    disclaimersConatinerDetails.setVisibility(View.VISIBLE);
                    try {
                            // Details text and disclaimer are separated by "||"
                            int firstIndex = specials.getDetails().indexOf("||");
                            if (specials.getDetails().indexOf("||") != -1) {
                                firstIndex = specials.getDetails().indexOf("||");
                                String disc = specials.getDetails().substring(firstIndex + 2, specials.getDetails().length());
                                String details = specials.getDetails().substring(0, specials.getDetails().indexOf("||"));
                                if (disc != null && !disc.equalsIgnoreCase("")) {
                                    disclaimersdetails.setText(disc);
                                }else{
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

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    txtProductDetails.setText(specials.getDetails());
                disclaimersConatinerDetails.setVisibility(View.GONE);
                }
            }else{
                txtProductDetails.setText("");
                disclaimersConatinerDetails.setVisibility(View.GONE);
            }

            // The image view keeps its layout default when the path is null or empty.
            if(specials.getImagePath()!=null && !specials.getImagePath().equalsIgnoreCase("")){
                Utility.bindImage(context, specials.getImagePath(), specialProductImage);
            }


            if (requestCode == Utility.KEY_WEEKLY_PRODUCT_CODE || requestCode == Utility.KEY_WEEKLY_DEPT_PRODUCT_CODE) {
                txtProductOff.setText(specials.getSpecialPrice());
            }else{
                // Coupon mode needs getDiscountAmount to be a numeric string. Amounts of 1 or more
                // show no decimals if whole and exactly two otherwise: 2 gives "2", 1.5 gives
                // "1.50". The text ends in " %" or starts with "$" depending on the percentage
                // flag.
                Double amount=Double.parseDouble(specials.getDiscountAmount());
                // NumberFormat.getInstance follows the default locale, so grouping and decimal
                // separators vary; in a US locale 1234 formats as "1,234".
                NumberFormat df = NumberFormat.getInstance();
                df.setRoundingMode(RoundingMode.HALF_UP);
                if(amount>=1){
                    if((amount % 1 == 0)){
                        df.setMaximumFractionDigits(0);
                        df.setMinimumFractionDigits(0);
                    }else{
                        df.setMaximumFractionDigits(2);
                        df.setMinimumFractionDigits(2);
                    }
                    if(specials.getIsDiscountPercentage().equalsIgnoreCase("true")){
                        txtProductOff .setText(context.getString(R.string.SAVE) + " " + df.format(amount) + " %");
                    }
                    else{
                        txtProductOff .setText(context.getString(R.string.SAVE) + " $" + df.format(amount));
                    }
                }else{
                    // Below 1 the amount is shown in cents whatever the percentage flag says: 0.5
                    // becomes 50, displayed as "SAVE 50¢".
                    df.setMaximumFractionDigits(0);
                    df.setMinimumFractionDigits(0);
                    String finalValue=df.format(amount*100);
                    txtProductOff .setText(context.getString(R.string.SAVE) + " " + finalValue + "¢");
                }
            }
            // Category "1" is treated as a weekly-ad item whatever the requestCode. It replaces
            // any coupon savings text with the special price and retitles the toolbar.
            if(specials.getNewsCategoryId().equalsIgnoreCase("1")){
                txtProductOff.setText(specials.getSpecialPrice());
            txtToolbarTitle.setText(R.string.weekly_ad_items);
            }
            if (requestCode == Utility.KEY_WEEKLY_PRODUCT_CODE || requestCode == Utility.KEY_WEEKLY_DEPT_PRODUCT_CODE) {
                txtProductTitle.setText(specials.getTitle());
            }
            // A visible product name sits above the title, so the title's top margin is cleared.
            // Without one, the title gets a 20 dp top margin instead.
            if (!TextUtils.isEmpty(specials.getProductName())) {
                txtProductName.setVisibility(View.VISIBLE);
                txtProductName.setText(specials.getProductName());
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)txtProductTitle.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                txtProductTitle.setLayoutParams(layoutParams);
            } else {
                txtProductName.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)txtProductTitle.getLayoutParams();
                layoutParams.setMargins(0, Utility.dpToPx(context, 20), 0, 0);
                txtProductTitle.setLayoutParams(layoutParams);
            }
            // In coupon mode the savings text can only be empty here when category "1" put an
            // empty special price in it. The PLU code then becomes the fallback, and with no PLU
            // code the view is hidden.
            if (requestCode == Utility.KEY_WEEKLY_PRODUCT_CODE || requestCode == Utility.KEY_WEEKLY_DEPT_PRODUCT_CODE) {
                txtProductOff.setText(specials.getSpecialPrice());
            } else if (TextUtils.isEmpty(txtProductOff.getText())) {
                if (!TextUtils.isEmpty(specials.getPLUCode())) {
                    txtProductOff.setText(context.getString(R.string.SAVE) +   "\n" + specials.getPLUCode());

                } else {
                    txtProductOff.setVisibility(View.GONE);
                }
            }
            txtProductTitle.setText(specials.getTitle());
            // Only the exact case-insensitive "false" counts as not in the list; any other value
            // shows the remove label on the red background.
            if (specials.getIsInCart().equalsIgnoreCase("false")) {
                txtAddRemoveCoupon.setText(addToCardProduct);
                txtAddRemoveCoupon.setBackgroundDrawable(getResources().getDrawable(R.drawable.add_to_cart_btn_bg));
            } else {
                txtAddRemoveCoupon.setText(removeToCardProduct);
                txtAddRemoveCoupon.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_btn_bg));
            }
            txtAddRemoveCoupon.setOnClickListener(this);
            txtExpires.setText(getString(R.string.lbl_expires) + " " + Utility.getDateOFExpires(specials.getExpiresOn()));

            // Both actions refuse to call the server for a user who entered without logging in and
            // show a login prompt instead.
            setAddToCardInterface(new addToCardInterface() {
                @Override
                public void addToCardProduct() {
                    Utility.trackEvent(CouponDetailsActivity.this.getClass().getSimpleName(), "Add To Card", "Press on add To Card");
                    if (withoutLogin) {
                        AlertUtil.showInfoDialog(context, getString(R.string.please_do_login));
                    } else {
                        // The request copies the offer fields from specials and the member details
                        // and token from stored preferences; UPC is always sent empty.
                        RequestAddToCardProduct requestAddToCardProduct = new RequestAddToCardProduct();
                        requestAddToCardProduct.setOfferId(specials.getSSNewsId());
                        requestAddToCardProduct.setCategoryId(specials.getNewsCategoryId());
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
                        new AddToCardAsync(requestAddToCardProduct).execute();
                    }
                }

                @Override
                public void removeProduct() {
                    if (withoutLogin) {
                        AlertUtil.showInfoDialog(context, getString(R.string.please_do_login));
                    } else {
                        Utility.trackEvent(CouponDetailsActivity.this.getClass().getSimpleName(), "Remove From List", "Press on remove from list");
                        // The coupon id is preferred, then the news id. If both are null or empty,
                        // an empty id is still sent to the server.
                        String productId = "";
                        if (specials.getCouponId() != null && !specials.getCouponId().equalsIgnoreCase(""))
                            productId = specials.getCouponId();
                        else if (specials.getSSNewsId() != null && !specials.getSSNewsId().equalsIgnoreCase(""))
                            productId = specials.getSSNewsId();
                        new RemoveToCardAsync(productId, specials.getTitle()).execute();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtBack:
                // Nothing changed, so the activity closes without setting a result.
                if (isAddRemoveToCard.equalsIgnoreCase("")) {
                    finish();
                } else {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("isAddRemoveToCard", isAddRemoveToCard);
                    returnIntent.putExtra("position", position);
                    // The requestCode is passed as the result code, so the caller receives the
                    // same value it used to start this screen.
                    setResult(requestCode, returnIntent);
                    finish();
                }
                break;
            case R.id.txtAddRemoveCoupon:
                // Matching is case-insensitive against the current labels. Button text changes
                // only in initilaizeUI and the success callbacks, so it always equals one of the
                // two labels.
                if (txtAddRemoveCoupon.getText().toString().equalsIgnoreCase(addToCardProduct)) {
                    addToCardInterface.addToCardProduct();
                } else if (txtAddRemoveCoupon.getText().toString().equalsIgnoreCase(removeToCardProduct)) {
                    addToCardInterface.removeProduct();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Mirrors the back-arrow branch in onClick and calls finish directly instead of
        // super.onBackPressed.
        if (isAddRemoveToCard.equalsIgnoreCase("")) {
            finish();
        } else {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("isAddRemoveToCard", isAddRemoveToCard);
            returnIntent.putExtra("position", position);
            setResult(requestCode, returnIntent);
            finish();
        }
    }


    public void setAddToCardInterface(addToCardInterface addToCardInterface) {
        this.addToCardInterface = addToCardInterface;
    }

    /**
     * Decouples the button from the network work: onClick calls these methods, and initilaizeUI
     * supplies the implementation that checks login and starts the matching task.
     */
    public interface addToCardInterface {
        public void addToCardProduct();

        public void removeProduct();
    }

    /**
     * onPreExecute shows a blocking progress dialog, doInBackground posts the add request, and
     * onSuccess or onFailure dismiss the dialog and update the UI. The task reads and writes the
     * enclosing activity's fields and views.
     */
    public class AddToCardAsync extends BaseRestAsyncTask<Void, SaveAddToProductResponse> {
        RequestAddToCardProduct requestAddToCardProduct;
        Dialog progressbarfull;

        public AddToCardAsync(RequestAddToCardProduct requestAddToCardProduct) {
            this.requestAddToCardProduct = requestAddToCardProduct;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Transparent, title-less, undimmed dialog that back cannot cancel, so it stays until
            // a callback dismisses it.
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(
                    android.graphics.Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);

            progressbarfull.show();

        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();

            // Dismissal is wrapped so that even a thrown Error is only printed. Clearing the
            // reference makes a second dismissal a no-op.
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
            // showError may return null, in which case no dialog is shown.
            String errorMessage = Utility.showError(error, context);
            if (errorMessage != null) {
                AlertUtil.showInfoDialog(context, errorMessage);
            }
        }

        @Override
        public void onSuccess(SaveAddToProductResponse data) {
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
            // Error code "1" marks success. The button switches to remove, isAddRemoveToCard
            // records the add for the caller, and Utility.setIsItemChanged is invoked.
            if (data.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                Utility.trackEvent("Coupon Details", "Coupon " + requestAddToCardProduct.getTitle() + " is added", "coupon is added");
                isAddRemoveToCard = "true";
                txtAddRemoveCoupon.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_btn_bg));
                txtAddRemoveCoupon.setText(removeToCardProduct);
                Utility.setIsItemChanged();
            } else {
                // Any other code shows the server's details text when present. An exception
                // reading the response, such as a missing error message, is printed and the button
                // stays unchanged.
                try {
                    if(data.getErrorMessage().getErrorDetails()!=null && !data.getErrorMessage().getErrorDetails().equalsIgnoreCase(""))
                    AlertUtil.showInfoDialog(context, data.getErrorMessage().getErrorDetails());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        }

        @Override
        protected Result<SaveAddToProductResponse> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().addToCardProduct(requestAddToCardProduct);

        }
    }

    /**
     * Same flow as AddToCardAsync, but it removes by product id. On success it stores "false" and
     * restores the add label on the add-button background.
     */
    public class RemoveToCardAsync extends BaseRestAsyncTask<Void, CommonResponse> {
        String productId;
        String productTitle;
        Dialog progressbarfull;

        public RemoveToCardAsync(String productId, String productTitle) {
            this.productId = productId;
            this.productTitle = productTitle;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(
                    android.graphics.Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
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

                } catch (Error e) {
                    e.printStackTrace();
                }
            }
            String errorMessage = Utility.showError(error, context);
            if (errorMessage != null) {
                AlertUtil.showInfoDialog(context, errorMessage);
            }

        }

        @Override
        public void onSuccess(CommonResponse data) {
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
            if (data.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                Utility.trackEvent("Coupon Details", "Coupon " + productTitle + " is removed", "coupon is removed");
                isAddRemoveToCard = "false";
                txtAddRemoveCoupon.setBackgroundDrawable(getResources().getDrawable(R.drawable.add_to_cart_btn_bg));
                txtAddRemoveCoupon.setText(addToCardProduct);
                Utility.setIsItemChanged();
            } else {
                try {
                    if(data.getErrorMessage().getErrorDetails()!=null && !data.getErrorMessage().getErrorDetails().equalsIgnoreCase(""))
                    AlertUtil.showInfoDialog(context, data.getErrorMessage().getErrorDetails());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        }

        @Override
        protected Result<CommonResponse> doInBackground(Void... params) {
            // The body is an empty CommonPostRequest; the product id and user token passed
            // alongside it identify what to remove.
            CommonPostRequest commonPostRequest = new CommonPostRequest();
            return PetesFreshApiService.getInstance().removeToCardProduct(productId, PrefUtils.getPrefUserToken(context), commonPostRequest);
        }
    }

    /**
     * SRC_IN keeps the background's shape and alpha but paints it entirely in the given color
     * resource. Activity.getColor is only available from API 23, so older versions go through
     * Resources. A view without a background is left alone.
     */
    private void setTextViewDrawableColor(TextView textView, int color) {
        Drawable drawables = textView.getBackground();
        if (drawables != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                drawables.setColorFilter(new PorterDuffColorFilter(getColor(color), PorterDuff.Mode.SRC_IN));
            } else {
                drawables.setColorFilter(new PorterDuffColorFilter(getResources().getColor(color), PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * The base context is replaced by the one LocaleHelper.onAttach returns, so every getString
     * and resource lookup in this activity resolves through it.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
