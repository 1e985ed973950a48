/*
 * Shows the details of one shopping-list entry that arrives in the launching Intent and lets the
 * user remove it from the list through a server call. onCreate inflates the layout, then
 * initilaizeUI reads the extras, fills the views and picks button labels and titles by news
 * category. It also installs an addToCardInterface whose removeProduct starts RemoveToCardAsync.
 * onClick routes taps on the add/remove button to that interface by comparing the button text with
 * the current labels. The async tasks record what changed in isAddRemoveToCard, and the back paths
 * return that value and the entry's position to the caller, using requestCode as the result code.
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
import com.ralrarix.eurofresh.models.GetShoppingListResponse;
import com.ralrarix.eurofresh.models.RequestAddToCardProduct;
import com.ralrarix.eurofresh.models.SaveAddToProductResponse;
import com.ralrarix.eurofresh.webapi.PetesFreshApiService;

import java.math.RoundingMode;
import java.text.NumberFormat;

import retrofit.RetrofitError;

/**
 * Activity that is its own click listener for both the back icon and the add/remove button; the
 * shared fields below are written by initilaizeUI and by the async callbacks.
 */
public class ShoppingListDetailsActivity extends Activity implements View.OnClickListener {

    ImageView specialProductImage, txtBack;
    TextView txtToolbarTitle;
    TextView txtProductName, txtProductTitle, txtProductDetails, txtExpires, txtProductOff,
            disclaimersdetails;
    TextView txtAddRemoveCoupon;
    /**
     * Entry deserialized from the "Details" extra; when it is null every view keeps its layout
     * defaults, and no click listener or interface is set on the add/remove button.
     */
    GetShoppingListResponse.MyCartInfo specials;
    RelativeLayout imageViewContainer;
    LinearLayout linAddCouponContainer;
    ScrollView linCouponDetail;
    Context context;
    /**
     * requestCode (default 0) is used both to detect the weekly-product screen and as the result
     * code in setResult; position (default -1) is echoed back unchanged so the caller can find the
     * row.
     */
    int requestCode, position;
    /**
     * initilaizeUI replaces these defaults with localized strings; onClick compares the button
     * text against them, so whatever is set on the button must be one of these two values for a
     * tap to do anything.
     */
    String addToCardProduct = "Add To List", removeToCardProduct = "Remove from List";
    /**
     * Empty means nothing changed, "true" follows a successful add and "false" a successful
     * removal; any non-empty value makes the back paths return a result.
     */
    String isAddRemoveToCard = "";
    addToCardInterface addToCardInterface;
    LinearLayout disclaimersConatinerDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_details);
        initilaizeUI();
    }

    /**
     * Extras must be read before the views are filled, since every branch below depends on
     * specials and requestCode.
     */
    private void initilaizeUI() {
        context = this;
        requestCode = getIntent().getIntExtra("requestCode", 0);
        specials = (GetShoppingListResponse.MyCartInfo)
                getIntent().getSerializableExtra("Details");
        position = getIntent().getIntExtra("position", -1);

        disclaimersConatinerDetails = (LinearLayout) findViewById(R.id.disclaimersConatinerDetails);
        // Hidden by default; only category "4" with a non-empty disclaimer part shows it.
        disclaimersConatinerDetails.setVisibility(View.GONE);
        txtBack = (ImageView) findViewById(R.id.txtBack);
        txtBack.setOnClickListener(this);
        disclaimersdetails = (TextView) findViewById(R.id.disclaimersdetails);
        txtToolbarTitle = (TextView) findViewById(R.id.txtToolbarTitle);
        txtToolbarTitle.setText(R.string.shopping_product_details);
        txtProductName = (TextView) findViewById(R.id.txtProductName);
        txtProductTitle = (TextView) findViewById(R.id.txtProductTitle);
        txtProductDetails = (TextView) findViewById(R.id.txtProductDetails);
        txtExpires = (TextView) findViewById(R.id.txtExpires);
        txtProductOff = (TextView) findViewById(R.id.txtProductOffers);
        setTextViewDrawableColor(txtProductOff, R.color.app_green);
        txtAddRemoveCoupon = (TextView) findViewById(R.id.txtAddRemoveCoupon);
        specialProductImage = (ImageView) findViewById(R.id.specialProductImage);
        imageViewContainer = (RelativeLayout) findViewById(R.id.imageViewContainer);
        linAddCouponContainer = (LinearLayout) findViewById(R.id.linAddCouponContainer);
        linCouponDetail = (ScrollView) findViewById(R.id.linCouponDetail);


        if (specials != null) {

            if (specials.getDetails() != null) {
                // getNewsCategoryId is dereferenced without a check here and below, so a non-null
                // category id is a precondition for this screen.
                if(specials.getNewsCategoryId().equalsIgnoreCase("4")) {
                    disclaimersConatinerDetails.setVisibility(View.VISIBLE);
                try {
                    // Details of this category hold "<product details>||<disclaimers>"
                    if (specials.getDetails().indexOf("||") != -1) {
                        // Example: details "Fresh milk||Limit one" gives indexOf 10, disclaimers
                        // "Limit one" (from index 12 to the end) and product details "Fresh milk".
                        String strDisclaimers = specials.getDetails().substring(specials.getDetails().
                                indexOf("||") + 2, specials.getDetails().length());
                        String strProductDetails = specials.getDetails().substring(0, specials.getDetails().
                                indexOf("||"));

                        // substring never returns null, so only the empty case matters, e.g.
                        // "Fresh milk||" hides the disclaimer block.
                        if (strDisclaimers != null &&
                                !strDisclaimers.equalsIgnoreCase("")) {
                            disclaimersdetails.setText(strDisclaimers);
                        } else {
                            disclaimersConatinerDetails.setVisibility(View.GONE);
                        }

                        if (strProductDetails != null &&
                                !strProductDetails.equalsIgnoreCase("")) {
                            txtProductDetails.setText(strProductDetails);
                        } else {
                            // For "||Limit one" the product part is empty, so the whole raw
                            // string, separator included, is shown as the details.
                            txtProductDetails.setText(specials.getDetails());
                        }
                    }else {
                        txtProductDetails.setText(specials.getDetails());
                        disclaimersConatinerDetails.setVisibility(View.GONE);
                    }

                }catch (Exception ex) {
                    ex.printStackTrace();
                }
                }else{
                    txtProductDetails.setText(specials.getDetails());
                    disclaimersConatinerDetails.setVisibility(View.GONE);
                }

            } else {
                txtProductDetails.setText("");
                disclaimersConatinerDetails.setVisibility(View.GONE);
            }
            // An image is bound only for a non-empty path; otherwise the layout's placeholder
            // stays.
            if (specials.getImagePath() != null && !specials.getImagePath().equalsIgnoreCase("")) {
                Utility.bindImage(context, specials.getImagePath(), specialProductImage);
            }

            // A special price of exactly "0" means the discount amount is formatted instead;
            // getDiscountAmount must then parse as a double or parseDouble throws and onCreate
            // fails.
            if (specials.getSpecialPrice().equals("0")) {
                Double doubleOfDiscount = Double.parseDouble(specials.getDiscountAmount());
                // NumberFormat.getInstance uses the default locale, so decimal and grouping
                // separators follow the device, e.g. 1234.5 can appear as "1,234.50".
                NumberFormat formatter = NumberFormat.getInstance();
                formatter.setRoundingMode(RoundingMode.HALF_UP);
                // Worked values: 5.0 gives "5" and 2.5 gives "2.50"; with the percentage flag
                // "true" that reads SAVE + " 5 %", otherwise SAVE + " $2.50".
                if (doubleOfDiscount >= 1) {
                    if (doubleOfDiscount % 1 == 0) {
                        formatter.setMaximumFractionDigits(0);
                        formatter.setMinimumFractionDigits(0);
                    } else {
                        formatter.setMaximumFractionDigits(2);
                        formatter.setMinimumFractionDigits(2);
                    }

                    if (specials.getIsDiscountPercentage().equalsIgnoreCase("true")) {
                        txtProductOff.setText(
                                getString(R.string.SAVE) + " " + formatter.format(doubleOfDiscount) + " %");
                    } else {
                        txtProductOff.setText(
                                getString(R.string.SAVE) + " $" + formatter.format(doubleOfDiscount));
                    }
                } else {
                    // Amounts below 1 are shown in cents: 0.75 * 100 = 75 gives SAVE + " 75¢".
                    formatter.setMaximumFractionDigits(0);
                    formatter.setMinimumFractionDigits(0);
                    String x = formatter.format(doubleOfDiscount * 100);
                    txtProductOff.setText(context.getString(R.string.SAVE) + " " + x + "¢");
                }
            } else {
                txtProductOff.setText(getString(R.string.SAVE) + " " + specials.getSpecialPrice());
            }
            // Category "1" drops the SAVE prefix and uses list wording and the weekly-ad title;
            // every other category uses coupon wording.
            if (specials.getNewsCategoryId().equalsIgnoreCase("1")) {
                if (txtProductOff.getText().toString().contains(getString(R.string.SAVE) + " ")) {
                    txtProductOff.setText(txtProductOff.getText().toString().replace(getString(R.string.SAVE) + " ", ""));
                }
                addToCardProduct = getString(R.string.add_to_list);
                removeToCardProduct = getString(R.string.remove_from_list);
                txtToolbarTitle.setText(R.string.weekly_ad_items);
            } else {
                addToCardProduct = getString(R.string.add_coupons);
                removeToCardProduct = getString(R.string.remove_coupons);
                txtToolbarTitle.setText(R.string.coupon_details);
            }
            // Categories "3" and "5" uppercase the title, "1" keeps it as is, and any other
            // uppercases the product name, which therefore must be non-null there.
            if (specials.getNewsCategoryId().equalsIgnoreCase("3")) {
                txtProductTitle.setText(specials.getTitle().toUpperCase());
            } else if (specials.getNewsCategoryId().equalsIgnoreCase("5")) {
                txtProductTitle.setText(specials.getTitle().toUpperCase());
            } else if (specials.getNewsCategoryId().equalsIgnoreCase("1")) {
                txtProductTitle.setText(specials.getTitle());
            } else {

                txtProductTitle.setText(specials.getProductName().toUpperCase());
            }
            // The weekly-product request code overrides the category choice with the plain title.
            if (requestCode == Utility.KEY_WEEKLY_PRODUCT_CODE) {
                txtProductTitle.setText(specials.getTitle());
            }
            // View.setBackground exists only from API 16; older devices fall back to the
            // deprecated setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                txtAddRemoveCoupon.setBackground(Utility.getDrawable(context, R.drawable.red_btn_bg));
            else
                txtAddRemoveCoupon.setBackgroundDrawable(Utility.getDrawable(context, R.drawable.red_btn_bg));
            // The button starts with the remove label and red background, so the first matching
            // tap goes to removeProduct.
            txtAddRemoveCoupon.setText(removeToCardProduct);
            txtAddRemoveCoupon.setOnClickListener(this);
            txtExpires.setText(getString(R.string.lbl_expires) + " " + Utility.getDateOFExpires(specials.getExpiresOn()));
            // With a product name shown, the title sits right under it with no margin; without
            // one, a 20dp top margin keeps the spacing. The cast requires the title's parent to be
            // a LinearLayout.
            if (!TextUtils.isEmpty(specials.getProductName())) {
                txtProductName.setVisibility(View.VISIBLE);
                txtProductName.setText(specials.getProductName());
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) txtProductTitle.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                txtProductTitle.setLayoutParams(params);

            } else {
                txtProductName.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) txtProductTitle.getLayoutParams();
                params.setMargins(0, Utility.dpToPx(context, 20), 0, 0);
                txtProductTitle.setLayoutParams(params);
            }
            // Final text of the offer view: category "1" shows the raw special price, other
            // categories show SAVE, a line break and the PLU code.
            if (specials.getNewsCategoryId().equalsIgnoreCase("1")) {
                txtProductOff.setText(specials.getSpecialPrice());
            } else {
                txtProductOff.setText(context.getString(R.string.SAVE) + "\n" + specials.getPLUCode());
            }
            // The title view ends with the raw title after all the branches above.
            txtProductTitle.setText(specials.getTitle());

            setAddToCardInterface(new addToCardInterface() {
                @Override
                public void addToCardProduct() {

                }

                @Override
                public void removeProduct() {

                    new RemoveToCardAsync(specials.getOfferId(),
                            specials.getTitle())
                            .execute();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.txtBack:
                // With no change the activity closes without setResult, so the caller gets
                // Activity.RESULT_CANCELED.
                if (isAddRemoveToCard.equalsIgnoreCase("")) {
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("isAddRemoveToCard", isAddRemoveToCard);
                    intent.putExtra("position", position);
                    // The result code is the request code itself, so callers must check resultCode
                    // against the code they started with.
                    setResult(requestCode, intent);
                    finish();
                }
                break;
            case R.id.txtAddRemoveCoupon:
                // Matching is case-insensitive on the shown text; if the text equals neither
                // label, the tap does nothing.
                if (txtAddRemoveCoupon.getText().toString().equalsIgnoreCase(addToCardProduct)) {
                    addToCardInterface.addToCardProduct();
                } else if (txtAddRemoveCoupon.getText().toString().equalsIgnoreCase(removeToCardProduct)) {
                    addToCardInterface.removeProduct();
                }
                break;
        }
    }

    /**
     * Mirrors the back icon; super is not called because finish() closes the screen either way.
     */
    @Override
    public void onBackPressed() {
        if (isAddRemoveToCard.equalsIgnoreCase("")) {
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("isAddRemoveToCard", isAddRemoveToCard);
            intent.putExtra("position", position);
            setResult(requestCode, intent);
            finish();
        }
    }

    public void setAddToCardInterface(addToCardInterface requestUpdateToCardInterface) {
        this.addToCardInterface = requestUpdateToCardInterface;
    }

    public interface addToCardInterface {
        void addToCardProduct();

        void removeProduct();
    }

    /**
     * SRC_IN keeps the background's shape and alpha but paints it in the given color; a view with
     * no background is left alone.
     */
    private void setTextViewDrawableColor(TextView textView, int color) {
        Drawable drawables = textView.getBackground();
        if (drawables != null) {
            // Context.getColor(int) exists only from API 23; older devices use the deprecated
            // Resources.getColor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                drawables.setColorFilter(new PorterDuffColorFilter(getColor(color), PorterDuff.Mode.SRC_IN));
            else
                drawables.setColorFilter(new PorterDuffColorFilter(getResources().getColor(color), PorterDuff.Mode.SRC_IN));
        }
    }

    /**
     * Sends an add request; on success it marks the change as "true", switches the button back to
     * the remove label and red background and flags the item as changed.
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
            // Built on the activity context and made non-cancelable, so the user cannot act again
            // until a callback dismisses it.
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            // Dimming is cleared so only the dialog's layout shows over the undimmed screen.
            progressbarfull.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();
            // Dismissal is guarded and catches Error as well as Exception; nulling the field keeps
            // a second callback from dismissing again.
            if (null != progressbarfull) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
            // A null message means no dialog is shown for this failure.
            String message = Utility.showError(error, context);
            if (message != null)
                AlertUtil.showInfoDialog(context, message);
        }

        @Override
        public void onSuccess(SaveAddToProductResponse result) {
            if (null != progressbarfull) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
            // An error code of "1" is treated as success; any other code only reports the server's
            // details.
            if (result.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                isAddRemoveToCard = "true";
                txtAddRemoveCoupon.setText(removeToCardProduct);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    txtAddRemoveCoupon.setBackground(Utility.getDrawable(context, R.drawable.red_btn_bg));
                else
                    txtAddRemoveCoupon.setBackgroundDrawable(Utility.getDrawable(context, R.drawable.red_btn_bg));
                Utility.setIsItemChanged();
            } else {
                try {
                    // A failed response with empty details leaves the user with no message.
                    if (result.getErrorMessage().getErrorDetails() != null &&
                            !result.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, result.getErrorMessage().getErrorDetails());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        protected Result<SaveAddToProductResponse> doInBackground(Void... voids) {
            // Blocking API call with the request built by the caller; the dialog from onPreExecute
            // stays up until onSuccess or onFailure dismisses it.
            return PetesFreshApiService.getInstance().addToCardProduct(requestAddToCardProduct);
        }
    }

    /**
     * Removes the entry on the server and, on success, returns the result to the caller and closes
     * the screen at once.
     */
    public class RemoveToCardAsync extends BaseRestAsyncTask<Void, CommonResponse> {
        Dialog progressbarfull;
        String productId, productTitle;

        public RemoveToCardAsync(String productId, String productTitle) {
            this.productId = productId;
            this.productTitle = productTitle;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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
            if (null != progressbarfull) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
            String message = Utility.showError(error, context);
            if (message != null)
                AlertUtil.showInfoDialog(context, message);
        }

        @Override
        public void onSuccess(CommonResponse result) {
            if (null != progressbarfull) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
            // On success the event is tracked, the flag becomes "false", the button background
            // switches to the add style, and the activity finishes with the position, so the
            // caller can drop that row.
            if (result.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                Utility.trackEvent("Shopping List Details Page", "Removed item " + productTitle, "remove item from cart");
                isAddRemoveToCard = "false";
                Utility.setIsItemChanged();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    txtAddRemoveCoupon.setBackground(Utility.getDrawable(context, R.drawable.add_to_cart_btn_bg));
                else
                    txtAddRemoveCoupon.setBackgroundDrawable(Utility.getDrawable(context, R.drawable.add_to_cart_btn_bg));
                Intent intent = new Intent();
                intent.putExtra("isAddRemoveToCard", isAddRemoveToCard);
                intent.putExtra("position", position);
                setResult(requestCode, intent);
                finish();
            } else {
                try {
                    if (result.getErrorMessage().getErrorDetails() != null &&
                            !result.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, result.getErrorMessage().getErrorDetails());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        protected Result<CommonResponse> doInBackground(Void... voids) {
            // The body is an empty CommonPostRequest; the product id and the stored user token
            // identify what to remove.
            CommonPostRequest request = new CommonPostRequest();
            return PetesFreshApiService.getInstance().removeToCardProduct
                    (productId
                            , PrefUtils.getPrefUserToken(ShoppingListDetailsActivity.this.context), request);
        }
    }

    /**
     * LocaleHelper wraps the base context before any resources are resolved, so getString calls in
     * this screen use the app's chosen locale.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
