/*
 * Shows one searched product with an adjustable quantity, buttons to add, save or remove it from
 * the user's list, and the coupons offered for that product. initilaizeUI reads the product,
 * request code and row position from the launching intent, fills the views, installs the
 * addToCardInterface callbacks and starts the coupon fetch. Each server call is an inner
 * BaseRestAsyncTask that shows a blocking dialog and then updates shared fields such as
 * getProductCategories, currentCouponCount, isClearAllItem and actionName. After a successful
 * product save, the coupons are added one at a time in a chain. sendToNextScreen or onBackPressed
 * then returns a result shaped by the launching request code.
 */
package com.ralrarix.eurofresh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrarix.eurofresh.Utils.AlertUtil;
import com.ralrarix.eurofresh.Utils.LocaleHelper;
import com.ralrarix.eurofresh.Utils.PrefUtils;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.adapter.CouponProductListAdapter1;
import com.ralrarix.eurofresh.async.BaseRestAsyncTask;
import com.ralrarix.eurofresh.async.Result;
import com.ralrarix.eurofresh.models.CommonPostRequest;
import com.ralrarix.eurofresh.models.CommonResponse;
import com.ralrarix.eurofresh.models.ProductSearchCouponDetailsResponse;
import com.ralrarix.eurofresh.models.RequestAddToCardProduct;
import com.ralrarix.eurofresh.models.RequestAddedProductQuantity;
import com.ralrarix.eurofresh.models.SaveAddToProductResponse;
import com.ralrarix.eurofresh.models.SearchProductInfoResponse;
import com.ralrarix.eurofresh.view.SimpleDividerItemDecoration;
import com.ralrarix.eurofresh.webapi.PetesFreshApiService;

import java.util.ArrayList;

import retrofit.RetrofitError;

/**
 * The activity handles its own button clicks and owns the callback object that the coupon adapter
 * calls, so every coupon action runs inside this class and changes its fields.
 */
public class ProductSearchDetailsActivity extends Activity implements View.OnClickListener {
    TextView lblCouponsAvailable;
    TextView txtProductTitle,txtQuantity;
    NestedScrollView productSearchScroll;
    TextView txt_btn_save,txt_btn_remove;
    ImageView imgRemoveProductQuantity,imgAddProductQuantity,specialProductImage;
    LinearLayout linImageContainer,linDetailsContainer,couponListContainer;
    RecyclerView couponList;
    CouponProductListAdapter1 couponProductListAdapter;
    TextView txtToolbarTitle;
    /**
     * Created in initilaizeUI and handed to the coupon adapter. AddToCardAsync and
     * SearchProductAddRemoveQuantity also call it directly to drive the chain of coupon additions.
     */
    addToCardInterface addToCardInterface;
    /**
     * Coupon rows for this product. It starts empty and is replaced by the server list only when
     * that list is non-empty. Every position passed to the callbacks indexes into this list, and
     * it is written to preferences when returning to a KEY_SHOPPING_PRODUCT_DETAILS caller.
     */
    ArrayList<ProductSearchCouponDetailsResponse.CouponsInfo> getProductCategories;
    Context context;
    ImageView txtBack;
    /**
     * Quantity shown in txtQuantity. initilaizeUI turns "0" or a missing value into 1, and the +/-
     * handlers never move it below that starting floor.
     */
    int currentQuantity=0;
    /**
     * These three are filled only after a successful save or remove response. Until then they stay
     * empty strings in the result intent.
     */
    String curProductQuantity="";
    String curProductId="";
    String actionName="";
    /**
     * True while coupons are being added in a chain after a product save. Each AddToCardAsync
     * outcome either moves to the next coupon or clears this flag and leaves through
     * sendToNextScreen.
     */
    boolean isClearAllItem;
    /**
     * Index of the next coupon in the chain. It is reset to 0 whenever a
     * SearchProductAddRemoveQuantity task is constructed.
     */
    int currentCouponCount=0;
    SearchProductInfoResponse.ProductInfo productInfo;
    /**
     * The request code decides how results are returned. The position, which defaults to -1, is
     * echoed back so the caller can find its own row.
     */
    int requestCode;
    int position;
    /**
     * Set as soon as any coupon callback runs or the coupon detail screen reports a change. It is
     * passed back to KEY_SHOPPING_PRODUCT_DETAILS callers.
     */
    boolean isCouponChange=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_search_details);
        initilaizeUI();
    }
    /**
     * The callbacks must be set before GetProductCouponListAsync starts, because its onSuccess
     * passes addToCardInterface into the adapter it builds.
     */
    private void initilaizeUI() {
        context = this;
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        // Clears the toolbar's default start and end insets, so the custom back image and title
        // sit flush with the edges.
        toolbar.setContentInsetsAbsolute(0,0);
        getProductCategories=new ArrayList<>();

        productInfo = (SearchProductInfoResponse.ProductInfo)getIntent().getSerializableExtra("productSearch");
        requestCode = getIntent().getIntExtra("requestCode",0);
        position = getIntent().getIntExtra("position",-1);

        txtBack= (ImageView) findViewById(R.id.txtBack);
        txtBack.setOnClickListener(this);
        couponListContainer= (LinearLayout) findViewById(R.id.couponListContainer);
        // The coupon section stays hidden unless the fetch returns at least one coupon.
        couponListContainer.setVisibility(View.GONE);
        lblCouponsAvailable= (TextView) findViewById(R.id.lblCouponsAvailable);

        specialProductImage= (ImageView) findViewById(R.id.specialProductImage);
        txtProductTitle= (TextView) findViewById(R.id.txtProductTitle);
        txtQuantity= (TextView) findViewById(R.id.txtQuantity);
        txt_btn_save= (TextView) findViewById(R.id.txt_btn_save);
        txt_btn_save.setOnClickListener(this);
        txt_btn_remove= (TextView) findViewById(R.id.txt_btn_remove);
        txt_btn_remove.setOnClickListener(this);
        imgRemoveProductQuantity= (ImageView) findViewById(R.id.imgRemoveProductQuantity);
        imgRemoveProductQuantity.setColorFilter(ContextCompat.getColor(context, R.color.red));
        imgRemoveProductQuantity.setOnClickListener(this);

        imgAddProductQuantity= (ImageView) findViewById(R.id.imgAddProductQuantity);
        imgAddProductQuantity.setColorFilter(ContextCompat.getColor(context, R.color.add_to_cart_bg));
        imgAddProductQuantity.setOnClickListener(this);

        txtToolbarTitle= (TextView) findViewById(R.id.txtToolbarTitle);
        linImageContainer= (LinearLayout) findViewById(R.id.linImageContainer);
        linDetailsContainer= (LinearLayout) findViewById(R.id.linDetailsContainer);
        productSearchScroll= (NestedScrollView) findViewById(R.id.productSearchScroll);
        couponList= (RecyclerView) findViewById(R.id.couponList);

        // Nested scrolling is turned off so the coupon list scrolls together with the surrounding
        // NestedScrollView as one page instead of scrolling on its own.
        couponList.setNestedScrollingEnabled(false);
        couponList.setLayoutManager(new LinearLayoutManager(context));
        couponList.addItemDecoration(new SimpleDividerItemDecoration(context));


        if(productInfo!=null)
        {
            // The image is bound only for a non-empty URL. Otherwise the layout's default image
            // stays.
            if(productInfo.getProductImage()!=null && !productInfo.getProductImage().equalsIgnoreCase(""))
            {
                Utility.bindImage(context,productInfo.getProductImage(),specialProductImage);
            }
            if(productInfo.getProductName()!=null && !productInfo.getProductName().equalsIgnoreCase(""))
            {
                txtProductTitle.setText(productInfo.getProductName());
            }
                // Only "false", in any letter case, counts as not in the list, and then only the
                // add button shows. Any other value shows both save and remove.
                if(productInfo.getIsInCart().equalsIgnoreCase("false"))
                {
                    txt_btn_save.setText(R.string.add_product_to_list);
                    txt_btn_save.setVisibility(View.VISIBLE);
                    txt_btn_remove.setVisibility(View.GONE);
                }
                else
                {
                    txt_btn_save.setText(R.string.product_save);
                    txt_btn_remove.setText(R.string.product_remove);
                    txt_btn_save.setVisibility(View.VISIBLE);
                    txt_btn_remove.setVisibility(View.VISIBLE);
                }
                if(productInfo.getQuantity()!=null && !productInfo.getQuantity().equalsIgnoreCase("")){
                    // For example, "0" shows 1, "3" shows 3, and a null or empty quantity also
                    // shows 1.
                    if(productInfo.getQuantity().equalsIgnoreCase("0")){
                        currentQuantity=1;
                        txtQuantity.setText("1");
                    }else {
                        currentQuantity=Integer.parseInt(productInfo.getQuantity());
                        txtQuantity.setText(productInfo.getQuantity());
                    }


                }else {
                    currentQuantity=1;
                    txtQuantity.setText("1");
                }
        }




        // The adapter calls these methods with a row index into getProductCategories.
        // addToCardProduct is also called by the chained-add logic with currentCouponCount.
        ProductSearchDetailsActivity.this.setAddToCardInterface(new addToCardInterface() {

            @Override
            public void addToCardProduct(final int position)
            {
                isCouponChange=true;
                Utility.trackEvent(ProductSearchDetailsActivity.this.getClass().getSimpleName(), "Add To Card", "Press on add To Card");
                final ProductSearchCouponDetailsResponse.CouponsInfo couponInfo = getProductCategories.get(position);

                RequestAddToCardProduct requestAddToCardProduct=new RequestAddToCardProduct();
                requestAddToCardProduct.setOfferId(couponInfo.getSSNewsId());
                requestAddToCardProduct.setCategoryId(couponInfo.getNewsCategoryId());
                requestAddToCardProduct.setMemberNumber(PrefUtils.getUser(context).getMemberNumber());
                requestAddToCardProduct.setUserFirstName(PrefUtils.getUser(context).getFirstName());
                requestAddToCardProduct.setNCRPromotionCode(couponInfo.getNCRPromotionCode());
                requestAddToCardProduct.setIsInNCRImpressions(couponInfo.getIsInNCRImpressions());
                requestAddToCardProduct.setTitle(couponInfo.getTitle());
                requestAddToCardProduct.setDetails(couponInfo.getDetails());
                requestAddToCardProduct.setAmount(couponInfo.getAmount());
                requestAddToCardProduct.setProductName(couponInfo.getProductName());
                requestAddToCardProduct.setValidFrom(couponInfo.getValidFromDate());
                requestAddToCardProduct.setExpiresOn(couponInfo.getExpiresOn());
                requestAddToCardProduct.setUPC("");
                requestAddToCardProduct.setUserToken(PrefUtils.getPrefUserToken(context));
                new AddToCardAsync(position,requestAddToCardProduct).execute();


            }

            @Override
           public void removeProduct(int position) {
                Utility.trackEvent(ProductSearchDetailsActivity.this.getClass().getSimpleName(), "Remove From List", "Press on remove from list");

                isCouponChange=true;
                ProductSearchCouponDetailsResponse.CouponsInfo couponInfo = getProductCategories.get(position);
                String productId="";
                if(couponInfo.getCouponId()!=null && !couponInfo.getCouponId().equalsIgnoreCase("")){
                     productId = couponInfo.getCouponId();
                }else if(couponInfo.getSSNewsId()!=null && !couponInfo.getSSNewsId().equalsIgnoreCase("")){
                     productId = couponInfo.getSSNewsId();
                }
                String productTitle = couponInfo.getTitle();
                new RemoveToCardAsync(position,productId,productTitle).execute();
              }

            @Override
            public void openDetails(int position)
            {
                Intent titleIntent=new Intent(context,SearchProductCouponDetailsActivity.class);
                titleIntent.putExtra("Details",getProductCategories.get(position));
                titleIntent.putExtra("position",position);
                titleIntent.putExtra("requestCode",Utility.KEY_SHOPPING_COUPON_DETAILS_CODE);
                startActivityForResult(titleIntent,Utility.KEY_SHOPPING_COUPON_DETAILS_CODE);
            }
        });
        // The coupon list is fetched only for a product id other than "0"; otherwise the coupon
        // section stays hidden.
        if(!productInfo.getProductId().equals("0")){
            new GetProductCouponListAsync(productInfo.getProductId()).execute();
        }

    }

    @Override
    public void onClick(View v)
    {
        // Dispatches on the clicked view's id. Ids not handled fall through to the default case
        // and do nothing.
        int id = v.getId();

        switch (id) {
            case R.id.txt_btn_save :
                // Save and add share this branch. Missing isChecked and myCartProductId are sent
                // as "0", the remove flag is "0", and code 0 makes the task treat success as an
                // "add".
                RequestAddedProductQuantity saveProduct=new RequestAddedProductQuantity();
                if(productInfo.getIsChecked()!=null && !productInfo.getIsChecked().equalsIgnoreCase("")){
                    saveProduct.setIsChecked(productInfo.getIsChecked());
                }else {
                    saveProduct.setIsChecked("0");
                }

                saveProduct.setProductId(productInfo.getProductId());
                saveProduct.setQuantity(String.valueOf(currentQuantity));
                saveProduct.setUserAddedItem("0");

                if(productInfo.getMyCartProductId()!=null && !productInfo.getMyCartProductId().equalsIgnoreCase("")){
                    saveProduct.setMyCartProductId(productInfo.getMyCartProductId());
                }else {
                    saveProduct.setMyCartProductId("0");
                }

                saveProduct.setUserToken(PrefUtils.getPrefUserToken(context));
                saveProduct.setIsRemoveProductFromMyCart("0");
                new SearchProductAddRemoveQuantity(saveProduct,0).execute();
                break;
            case R.id.txt_btn_remove :
                // Builds the same request as save, but with the remove flag "1" and code 1, so
                // success records the "remove" action and never starts the coupon chain.
                RequestAddedProductQuantity removeProductQuantity=new RequestAddedProductQuantity();
                if(productInfo.getIsChecked()!=null && !productInfo.getIsChecked().equalsIgnoreCase("")){
                    removeProductQuantity.setIsChecked(productInfo.getIsChecked());
                }else {
                    removeProductQuantity.setIsChecked("0");
                }
                removeProductQuantity.setProductId(productInfo.getProductId());
                removeProductQuantity.setQuantity(String.valueOf(currentQuantity));
                removeProductQuantity.setUserAddedItem("0");

                if(productInfo.getMyCartProductId()!=null && !productInfo.getMyCartProductId().equalsIgnoreCase("")){
                    removeProductQuantity.setMyCartProductId(productInfo.getMyCartProductId());
                }else {
                    removeProductQuantity.setMyCartProductId("0");
                }

                removeProductQuantity.setUserToken(PrefUtils.getPrefUserToken(context));
                removeProductQuantity.setIsRemoveProductFromMyCart("1");
                new SearchProductAddRemoveQuantity(removeProductQuantity,1).execute();
                break;
            case R.id.imgAddProductQuantity:
                // Increments only from a quantity of at least 1. For example, 1 becomes 2 and 2
                // becomes 3. The tracked event always records the current total.
                if(currentQuantity>=1) {
                    currentQuantity++;
                    txtQuantity.setText(String.valueOf(currentQuantity));
                }
                Utility.trackEvent(this.getClass().getSimpleName(), "Add product qty and total is: " + currentQuantity, "Qty is added");
                break;
            case R.id.imgRemoveProductQuantity:
                // Stops at 1. For example, 2 becomes 1, while 1 stays 1 and the display does not
                // change.
                if(currentQuantity>1)
                {
                    currentQuantity--;
                    txtQuantity.setText(String.valueOf(currentQuantity));
                }
                Utility.trackEvent(this.getClass().getSimpleName(), "remove product qty and total is: " + currentQuantity, "Qty is removed");
                break;
            case R.id.txtBack:
               // Goes through onBackPressed so that a result intent is set before the activity
               // finishes.
               onBackPressed();
                break;

            default:
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==Utility.KEY_SHOPPING_COUPON_DETAILS_CODE && resultCode==Utility.KEY_SHOPPING_COUPON_DETAILS_CODE) {
            isCouponChange = true;
            String isAddRemoveToCard = data.getStringExtra("isAddRemoveToCard");
            int position = data.getIntExtra("position",-1);
            getProductCategories.get(position).setIsInCart(isAddRemoveToCard);
            couponProductListAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Contract between the coupon adapter and this activity. Each position is an index into
     * getProductCategories at the time of the call.
     */
    public interface addToCardInterface{
        void addToCardProduct(int position);
        void removeProduct(int position);

        void openDetails(int position);
    }

    public void setAddToCardInterface(addToCardInterface addToCardInterface) {
        this.addToCardInterface = addToCardInterface;
    }

    /**
     * Adds one coupon to the user's list. On success it marks the row as in cart and, while a
     * chain is running, moves to the next coupon. For example, with 3 coupons: add(0) succeeds,
     * count becomes 1 and add(1) runs; add(1) succeeds, count becomes 2 and add(2) runs; add(2)
     * succeeds, count becomes 3, 3 > 3 is false, so the chain ends in sendToNextScreen.
     */
    public class AddToCardAsync extends BaseRestAsyncTask<Void,SaveAddToProductResponse>{
        RequestAddToCardProduct requestAddToCardProduct;
        Dialog progressbarfull;
        int position;
        public AddToCardAsync(int position, RequestAddToCardProduct requestAddToCardProduct) {
            this.requestAddToCardProduct=requestAddToCardProduct;
            this.position=position;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // A transparent, undimmed, non-cancelable dialog blocks input until the call returns.
            // Both callbacks dismiss it and null the reference.
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        public void onFailure(RetrofitError retrofitError) {
            retrofitError.printStackTrace();
            if (null != progressbarfull)
            {
                try {
                    progressbarfull.dismiss();
                    progressbarfull=null;
                }catch (Exception e){
                    e.printStackTrace();
                }catch (Error e){
                    e.printStackTrace();
                }
            }
            // A failed call ends any running chain at once, so the remaining coupons are not tried
            // and sendToNextScreen runs before the error dialog appears.
            if(isClearAllItem){
                isClearAllItem=false;
                sendToNextScreen();
            }
            String error = Utility.showError(retrofitError, context);
            if (error != null) {
                AlertUtil.showInfoDialog(context, error);
                return;
            }
        }

        @Override
        public void onSuccess(SaveAddToProductResponse response) {
            if (null != progressbarfull)
            {
                try {
                    progressbarfull.dismiss();
                    progressbarfull=null;
                }catch (Exception e){
                    e.printStackTrace();
                }catch (Error e){
                    e.printStackTrace();
                }
            }
            // For this endpoint, error code "1" means success.
            if (response.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                getProductCategories.get(position).setIsInCart("true");
                couponProductListAdapter.notifyDataSetChanged();
                Utility.trackEvent("Product Search Details Page", "Product " + requestAddToCardProduct.getTitle() + "is added", "Product is added");
                // Adds the remaining coupons one after another, then leaves the screen
                if(isClearAllItem){
                    currentCouponCount++;
                    if(getProductCategories.size()>currentCouponCount){
                        addToCardInterface.addToCardProduct(currentCouponCount);
                    }else {
                        isClearAllItem=false;
                        sendToNextScreen();


                    }
                }

                Utility.setIsItemChanged();
            } else {
                // A rejected add also ends the chain and leaves the screen before any server error
                // text is shown.
                if(isClearAllItem){
                    isClearAllItem=false;
                    sendToNextScreen();
                }
                try {
                    if (response.getErrorMessage().getErrorDetails() != null && !response.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, response.getErrorMessage().getErrorDetails());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected Result<SaveAddToProductResponse> doInBackground(Void... arg0) {
            // Runs the single add call with the request built in the callback.
            return PetesFreshApiService.getInstance().addToCardProduct(requestAddToCardProduct);
        }
    }

    /**
     * Saves or removes the product itself. Code 0 is save or add and code 1 is remove. The
     * constructor resets currentCouponCount so that any chain started on success begins with the
     * first coupon.
     */
    public class SearchProductAddRemoveQuantity extends BaseRestAsyncTask<Void,CommonResponse>{
        RequestAddedProductQuantity requestAddedProductQuantity;
        Dialog progressbarfull;
        int code;
        public SearchProductAddRemoveQuantity(RequestAddedProductQuantity requestAddedProductQuantity, int code) {
            this.requestAddedProductQuantity=requestAddedProductQuantity;
            this.code = code;
            currentCouponCount=0;
        }

        @Override
        protected void onPreExecute()
        {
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
        public void onFailure(RetrofitError retrofitError) {
            retrofitError.printStackTrace();
            if (null != progressbarfull)
            {
                try {
                    progressbarfull.dismiss();
                    progressbarfull=null;
                }catch (Exception e){
                    e.printStackTrace();
                }catch (Error e){
                    e.printStackTrace();
                }
            }
            String error = Utility.showError(retrofitError, context);
            if (error != null) {
                AlertUtil.showInfoDialog(context, error);
                return;
            }
        }

        @Override
        public void onSuccess(CommonResponse response) {
            if (null != progressbarfull)
            {
                try {
                    progressbarfull.dismiss();
                    progressbarfull=null;
                }catch (Exception e){
                    e.printStackTrace();
                }catch (Error e){
                    e.printStackTrace();
                }
            }

            // A non-empty offline message, other than the literal text "null", is shown and ends
            // handling before the error code is read. No state changes in that case.
            if(response.getErrorMessage().getOfflineMessage()!=null && !response.getErrorMessage().getOfflineMessage().equalsIgnoreCase("") && !response.getErrorMessage().getOfflineMessage().equalsIgnoreCase("null"))
            {
                AlertUtil.showInfoDialog(context,response.getErrorMessage().getOfflineMessage());
                return;
            }
            if (response.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                // The quantity and id reported back to the caller come from the request that was
                // sent, not from the response.
                curProductQuantity=requestAddedProductQuantity.getQuantity();
                curProductId=requestAddedProductQuantity.getProductId();

                //UPDATE COUPON LIST AND ADD TO CARD COUPONS WHICH ARE IN PRODUCT LIST

                if(code==0) {
                    actionName = "add";
                    productInfo.setIsInCart("true");
                }
                else{
                    actionName = "remove";
                    productInfo.setIsInCart("false");
                }

                // Only the "add" action with at least one coupon starts the chain. Because the
                // save button also uses code 0, saving a product that is already listed re-sends
                // every coupon. A remove, or a product with no coupons, goes straight to
                // sendToNextScreen.
                if(getProductCategories.size()>0 && actionName.equals("add")){
                    isClearAllItem=true;
                    addToCardInterface.addToCardProduct(currentCouponCount);
                }else {
                    sendToNextScreen();

                }

            }
            else
            {
                try {
                    if (response.getErrorMessage().getErrorDetails() != null && !response.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, response.getErrorMessage().getErrorDetails());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected Result<CommonResponse> doInBackground(Void... arg0) {
            return PetesFreshApiService.getInstance().SearchProductAddRemoveQuantity(requestAddedProductQuantity);
        }
    }

    /**
     * For a KEY_SHOPPING_PRODUCT_DETAILS caller, it returns the saved quantity, id, action and
     * coupon-change flag, stores the coupon list in preferences and finishes. Any other caller
     * keeps the screen open and resets the buttons to the new in-cart state; after a remove, the
     * quantity also resets to 1.
     */
    public void sendToNextScreen(){
        if(requestCode==Utility.KEY_SHOPPING_PRODUCT_DETAILS){
            Intent intent=new Intent();
            intent.putExtra("position",position);
            intent.putExtra("quantity",curProductQuantity);
            intent.putExtra("ProductId",curProductId);
            intent.putExtra("action",actionName);
            intent.putExtra("isCouponChange",isCouponChange);
            setResult(Utility.KEY_SHOPPING_PRODUCT_DETAILS,intent);
            PrefUtils.setProductCategories(context, getProductCategories);
            finish();
        }else {
            if(productInfo.getIsInCart().equalsIgnoreCase("false"))
            {
                txt_btn_save.setText("ADD PRODUCT TO LIST");
                txt_btn_save.setVisibility(View.VISIBLE);
                txt_btn_remove.setVisibility(View.GONE);
                currentQuantity=1;
                txtQuantity.setText("1");
            }
            else
            {
                txt_btn_save.setText("SAVE");
                txt_btn_remove.setText("REMOVE");
                txt_btn_save.setVisibility(View.VISIBLE);
                txt_btn_remove.setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    public void onBackPressed(){
        if(requestCode==Utility.KEY_SHOPPING_PRODUCT_DETAILS){
            Intent intent=new Intent();
            intent.putExtra("position",position);
            intent.putExtra("quantity",curProductQuantity);
            intent.putExtra("ProductId",curProductId);
            intent.putExtra("action",actionName);
            intent.putExtra("isCouponChange",isCouponChange);
            setResult(Utility.KEY_SHOPPING_PRODUCT_DETAILS,intent);
            PrefUtils.setProductCategories(context, getProductCategories);
        }else {
            Utility.isCouponChangedNouUpdateShopping=true;
            Intent intent=new Intent();
            intent.putExtra("position",position);
            intent.putExtra("quantity",txtQuantity.getText().toString());
            intent.putExtra("isInCart",productInfo.getIsInCart());
            setResult(Utility.KEY_PRODUCT_SEARCH_DETAILS_CODE,intent);

        }
        finish();
    }
    /**
     * Removes one coupon by id. Success marks its row as not in cart. This task never takes part
     * in the chain and never leaves the screen.
     */
    public class RemoveToCardAsync extends BaseRestAsyncTask<Void,CommonResponse> {
        Dialog progressbarfull;
        int position;
        String productId;
        String productTitle;

        public RemoveToCardAsync(int position, String productId, String productTitle) {
            this.position = position;
            this.productId = productId;
            this.productTitle = productTitle;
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
        public void onFailure(RetrofitError retrofitError) {
            retrofitError.printStackTrace();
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
            String error = Utility.showError(retrofitError, context);
            if (error != null) {
                AlertUtil.showInfoDialog(context, error);
                return;
            }
        }

        @Override
        public void onSuccess(CommonResponse response) {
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
            if (response.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                Utility.trackEvent("Product Search Details Page", "Product " + productTitle + "is removed", "Product is removed");
                getProductCategories.get(position).setIsInCart("false");
                couponProductListAdapter.notifyDataSetChanged();
                Utility.setIsItemChanged();
            } else {
                try {
                    if (response.getErrorMessage().getErrorDetails() != null && !response.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, response.getErrorMessage().getErrorDetails());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected Result<CommonResponse> doInBackground(Void... arg0) {
            CommonPostRequest commonPostRequest = new CommonPostRequest();
            // The coupon id and user token travel as separate arguments, and the body is an empty
            // CommonPostRequest.
            return PetesFreshApiService.getInstance().removeToCardProduct(productId, PrefUtils.getPrefUserToken(context), commonPostRequest);
        }
    }
    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(LocaleHelper.onAttach(context));
    }
    /**
     * Loads the coupons for the product. If there are any, it replaces getProductCategories,
     * builds the adapter with the shared callbacks and shows the coupon section.
     */
    public class GetProductCouponListAsync extends BaseRestAsyncTask<Void,ProductSearchCouponDetailsResponse> {
        Dialog progressbarfull;
        String productId;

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


        public GetProductCouponListAsync(String productId) {
            // A product id of "0" is sent as "-1".
            this.productId = productId.equals("0")?"-1":productId;
        }


        @Override
        public void onFailure(RetrofitError retrofitError) {
            retrofitError.printStackTrace();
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
            String error = Utility.showError(retrofitError, context);
            if (error != null) {
                AlertUtil.showInfoDialog(context, error);
                return;
            }
        }

        @Override
        public void onSuccess(ProductSearchCouponDetailsResponse response) {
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
            // This endpoint signals success with error code "0", unlike the "1" checked by the
            // add, save and remove tasks.
            if (response.getErrorMessage().getErrorCode().equalsIgnoreCase("0")) {


                // An empty list leaves the section hidden, creates no adapter and keeps
                // getProductCategories as the empty list from initilaizeUI.
                if (response.getCouponsInfo().size() > 0) {
                    getProductCategories=response.getCouponsInfo();
                    couponProductListAdapter=new CouponProductListAdapter1(context,response.getCouponsInfo(),addToCardInterface);
                    couponList.setAdapter(couponProductListAdapter);
                    couponListContainer.setVisibility(View.VISIBLE);

                }

            } else {
                try {
                    if (response.getErrorMessage().getErrorDetails() != null && !response.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, response.getErrorMessage().getErrorDetails());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected Result<ProductSearchCouponDetailsResponse> doInBackground(Void... arg0) {
            CommonPostRequest commonPostRequest = new CommonPostRequest();
            // Sends the user token and product id, with an empty CommonPostRequest as the body.
            return PetesFreshApiService.getInstance().getCouponList(PrefUtils.getPrefUserToken(context), productId, commonPostRequest);
        }
    }
}
