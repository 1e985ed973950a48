/*
 * Loads a department's list of coupon specials from the server and lets the user add each special
 * to their card or remove it. `onCreate` calls `initializeUIControls`, which reads the intent
 * extras and installs an `addToCardInterface` callback. It then starts
 * `GetDepartmentWiseListAsync`, whose success handler stores the specials in `specialsArrayList`
 * and hands them, with the callback, to a `DeptWiseProductListAdapter`. The add and remove
 * callbacks start `AddToCardAsync` or `RemoveToCardAsync`; on success these flip `isInCart` on the
 * same list entry and refresh the adapter, as `onActivityResult` also does after the details
 * screen. In guest mode the list comes from a separate endpoint and cart actions only show a login
 * prompt.
 */
package com.ralrarix.eurofresh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrarix.eurofresh.Utils.AlertUtil;
import com.ralrarix.eurofresh.Utils.LocaleHelper;
import com.ralrarix.eurofresh.Utils.PrefUtils;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.adapter.DeptWiseProductListAdapter;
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

/**
 * Each of the three nested tasks shows its own blocking dialog while its request runs and removes
 * it in both `onSuccess` and `onFailure`.
 */
public class GetDepartmentWiseProductListActivity extends Activity {

    /**
     * Set to this activity in `initializeUIControls`; the nested tasks use it for dialogs, stored
     * preferences and error text.
     */
    Context context;

    ListView allProductListView;

    /**
     * Stays null until a list load succeeds with at least one special; every position passed to
     * the callbacks and to `onActivityResult` indexes into this list.
     */
    ArrayList<GetAllProductListResponse.Specials> specialsArrayList;

    /**
     * Created at the same moment as `specialsArrayList`, so the `notifyDataSetChanged` calls in
     * the tasks and in `onActivityResult` rely on a list load having succeeded first.
     */
    DeptWiseProductListAdapter allDepartmentListAdapter;

    ImageView txtBack;
    TextView txtToolbarTitle, txtNoData;

    /**
     * Built in `initializeUIControls` before the list request starts, so it already exists when
     * the adapter is constructed in `onSuccess`.
     */
    addToCardInterface addToCardInterface;

    RelativeLayout relDepartmentContainer;

    /**
     * Department id taken from the "productId" extra and sent only in the logged-in list request.
     */
    String productId;

    /**
     * Guest-mode flag from the "WithoutLogin" extra; it selects the list endpoint, blocks cart
     * actions and is forwarded to the details screen.
     */
    boolean withoutLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // `setContentView` must run before `initializeUIControls`, because every `findViewById`
        // there needs the inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dept_wise_product);
        initializeUIControls();
    }

    private void initializeUIControls() {
        context = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        // Zero insets let the custom back icon and title sit flush with the toolbar edges.
        toolbar.setContentInsetsAbsolute(0, 0);
        allProductListView = findViewById(R.id.allProductListView);
        txtBack = findViewById(R.id.txtBack);
        txtToolbarTitle = findViewById(R.id.txtToolbarTitle);
        txtNoData = findViewById(R.id.txtNoData);
        // The empty-state text stays hidden until a successful response arrives with no specials.
        txtNoData.setVisibility(View.GONE);
        relDepartmentContainer = findViewById(R.id.relDepartmentContainer);
        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        productId = getIntent().getStringExtra("productId");
        // The toolbar shows the "productName" extra as given; a missing extra leaves the title
        // empty.
        txtToolbarTitle.setText(getIntent().getStringExtra("productName"));
        withoutLogin = getIntent().getBooleanExtra("WithoutLogin", false);
        setAddToCardInterface(new addToCardInterface() {
            @Override
            public void addToCardProduct(int position) {
                // Guests get the login prompt and no request is sent.
                if (withoutLogin) {
                    AlertUtil.showInfoDialog(context, getString(R.string.please_do_login));
                } else {
                    Utility.trackEvent(this.getClass().getSimpleName(), "Add To Card", "Press on add To Card");
                    // The request is filled field by field from the tapped special, with the
                    // member number, first name and token taken from stored preferences.
                    GetAllProductListResponse.Specials specials = specialsArrayList.get(position);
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
                    // The UPC is always sent as an empty string from this screen.
                    requestAddToCardProduct.setUPC("");
                    requestAddToCardProduct.setUserToken(PrefUtils.getPrefUserToken(context));
                    // The position goes along with the request so that the success handler marks
                    // the same row as in cart.
                    new AddToCardAsync(position, requestAddToCardProduct)
                            .execute();
                }

            }

            @Override
            public void removeProduct(int position) {
                // Unlike the add path, this event is tracked before the guest check, so it is
                // logged for guests as well.
                Utility.trackEvent(this.getClass().getSimpleName(), "Remove From List", "Press on remove from list");
                if (withoutLogin) {
                    AlertUtil.showInfoDialog(context, getString(R.string.please_do_login));

                } else {
                    GetAllProductListResponse.Specials specials = specialsArrayList.get(position);
                    // Picks the id to remove: a non-empty `CouponId` wins, then a non-empty
                    // `SSNewsId`, else "". For example, `CouponId` null and `SSNewsId` "42" gives
                    // "42".
                    String couponId = "";
                    if (specials.getCouponId() != null && !specials.getCouponId().equalsIgnoreCase("")) {
                        couponId = specials.getCouponId();
                    } else if (specials.getSSNewsId() != null && !specials.getSSNewsId().equalsIgnoreCase("")) {
                        couponId = specials.getSSNewsId();
                    }
                    // The chosen id travels in the task's `productId` field, and the title is kept
                    // for the tracking event.
                    new RemoveToCardAsync(position, couponId, specials.getTitle()).execute();
                }

            }
        });

        // Started last, after the callback is in place, because the success handler passes that
        // callback to the adapter.
        new GetDepartmentWiseListAsync(productId).execute();
    }

    public void setAddToCardInterface(com.ralrarix.eurofresh.GetDepartmentWiseProductListActivity.addToCardInterface addToCardInterface) {
        this.addToCardInterface = addToCardInterface;
    }

    /**
     * Posts one add-to-card request and, on success, marks the special at `position` as in cart
     * locally instead of reloading the list.
     */
    public class AddToCardAsync extends BaseRestAsyncTask<Void, SaveAddToProductResponse> {

        Dialog progressbarfull;
        RequestAddToCardProduct requestAddToCardProduct;
        int position;

        public AddToCardAsync(int position, RequestAddToCardProduct requestAddToCardProduct) {
            this.position = position;
            this.requestAddToCardProduct = requestAddToCardProduct;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog has a transparent, untitled window with dimming cleared and cannot be
            // cancelled, so the screen stays blocked without darkening until a callback dismisses
            // it.
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // Android requires window features to be requested before content is set, so this call
            // must stay ahead of `setContentView`.
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        public void onFailure(RetrofitError e) {
            e.printStackTrace();

            // Dismissal is wrapped to absorb both exceptions and errors, for example if the window
            // is already gone; nulling the field makes any later dismiss a no-op.
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception ee) {
                    ee.printStackTrace();
                } catch (Error ee) {
                    ee.printStackTrace();
                }
            }

            // `Utility.showError` turns the Retrofit error into text, and a dialog appears only
            // when it returns a message.
            String message = Utility.showError(e, context);
            if (message != null) {
                AlertUtil.showInfoDialog(context, message);
            }
        }

        @Override
        public void onSuccess(SaveAddToProductResponse saveAddToProductResponse) {
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception ee) {
                    ee.printStackTrace();
                } catch (Error ee) {
                    ee.printStackTrace();
                }
            }

            // An error code of "1" is the success signal, compared case-insensitively; any other
            // code falls through to the error-details branch.
            if (saveAddToProductResponse.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {

                Utility.trackEvent("GetDepartmentWiseProductList", "Coupon is " + requestAddToCardProduct.getTitle() + " added", "Coupon is added");
                // The cart state is stored as the string "true"; the adapter refresh redraws the
                // row, and `Utility.setIsItemChanged` records that an item changed.
                specialsArrayList.get(position).setIsInCart("true");
                allDepartmentListAdapter.notifyDataSetChanged();
                Utility.setIsItemChanged();
            } else {
                try {
                    // Only non-empty error details are shown, so a failure with blank details
                    // passes silently.
                    if (saveAddToProductResponse.getErrorMessage().getErrorDetails() != null &&
                            !saveAddToProductResponse.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, saveAddToProductResponse.getErrorMessage().getErrorDetails());
                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }

        }

        @Override
        protected Result<SaveAddToProductResponse> doInBackground(Void... voids) {
            // Runs the blocking API call on the task's background thread and returns its `Result`
            // for the base task to handle.
            return PetesFreshApiService.getInstance().addToCardProduct(requestAddToCardProduct);
        }
    }

    public class GetDepartmentWiseListAsync extends BaseRestAsyncTask<Void, GetAllProductListResponse> {

        Dialog progressbarfull;
        /**
         * This field shadows the activity's `productId`, so `doInBackground` uses the value passed
         * to the constructor.
         */
        String productId;

        public GetDepartmentWiseListAsync(String productId) {
            this.productId = productId;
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
        public void onFailure(RetrofitError e) {
            e.printStackTrace();

            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception ee) {
                    ee.printStackTrace();
                } catch (Error ee) {
                    ee.printStackTrace();
                }
            }

            String message = Utility.showError(e, context);
            if (message != null) {
                AlertUtil.showInfoDialog(context, message);
            }
        }

        @Override
        public void onSuccess(GetAllProductListResponse getAllProductListResponse) {
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception ee) {
                    ee.printStackTrace();
                } catch (Error ee) {
                    ee.printStackTrace();
                }
            }
            // A non-empty offline message other than the literal "null" takes priority: it is
            // shown and nothing else is processed, even when the error code is "1".
            if (getAllProductListResponse.getErrorMessage().getOfflineMessage() != null && !getAllProductListResponse.getErrorMessage().getOfflineMessage().equalsIgnoreCase("")
                    && !getAllProductListResponse.getErrorMessage().getOfflineMessage().equalsIgnoreCase("null")) {
                AlertUtil.showInfoDialog(context, getAllProductListResponse.getErrorMessage().getOfflineMessage());
                return;
            }

            if (getAllProductListResponse.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {


                // A null or empty specials list shows the no-data text and leaves any earlier list
                // and adapter in place.
                if (getAllProductListResponse.getSpecials() != null && getAllProductListResponse.getSpecials().size() > 0) {
                    specialsArrayList = getAllProductListResponse.getSpecials();

                    // The adapter receives the same callback object set in `initializeUIControls`,
                    // so row actions go through the add and remove handlers above.
                    allDepartmentListAdapter = new DeptWiseProductListAdapter(context, specialsArrayList, addToCardInterface);
                    allProductListView.setAdapter(allDepartmentListAdapter);
                    txtNoData.setVisibility(View.GONE);
                    // A row tap opens the details screen with the special, its position, the
                    // request code and the guest flag; the outcome comes back through
                    // `onActivityResult`.
                    allProductListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Utility.trackEvent(this.getClass().getSimpleName(), "Coupon details screen", "Open coupon details screen");
                            Intent intent = new Intent(context, CouponDetailsActivity.class);
                            // The special is attached through the `Intent` extra overload for
                            // `Serializable` or `Parcelable` values, so `Specials` must implement
                            // one of them.
                            intent.putExtra("Details", specialsArrayList.get(position));
                            intent.putExtra("position", position);
                            intent.putExtra("requestCode", Utility.KEY_DEPT_COUPON_DETAILS_CODE);
                            intent.putExtra("WithoutLogin", withoutLogin);
                            startActivityForResult(intent, Utility.KEY_DEPT_COUPON_DETAILS_CODE);
                        }
                    });
                } else {
                    txtNoData.setVisibility(View.VISIBLE);
                }

            } else {
                try {
                    if (getAllProductListResponse.getErrorMessage().getErrorDetails() != null &&
                            !getAllProductListResponse.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, getAllProductListResponse.getErrorMessage().getErrorDetails());
                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        }

        @Override
        protected Result<GetAllProductListResponse> doInBackground(Void... voids) {
            CommonPostRequest commonPostRequest = new CommonPostRequest();
            // Guests skip the department id and stored token and fetch from a separate endpoint,
            // using a token from `Utility`.
            if (withoutLogin) {
                return PetesFreshApiService.getInstance().getAllCouponsBeforeLogin(Utility.GetAllCouponsBeforeLoginUserToken());
            } else {
                return PetesFreshApiService.getInstance().getDepartmentWiseProductList(productId, PrefUtils.getPrefUserToken(context), "0", commonPostRequest);
            }
        }
    }

    /**
     * Posts a remove request for the coupon id chosen in `removeProduct` and, on success, marks
     * the row as not in cart.
     */
    public class RemoveToCardAsync extends BaseRestAsyncTask<Void, CommonResponse> {

        Dialog progressbarfull;
        String productId, productTitle;
        int position;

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
        public void onFailure(RetrofitError e) {
            e.printStackTrace();

            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception ee) {
                    ee.printStackTrace();
                } catch (Error ee) {
                    ee.printStackTrace();
                }
            }

            String message = Utility.showError(e, context);
            if (message != null) {
                AlertUtil.showInfoDialog(context, message);
            }

        }

        @Override
        public void onSuccess(CommonResponse commonResponse) {
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception ee) {
                    ee.printStackTrace();
                } catch (Error ee) {
                    ee.printStackTrace();
                }
            }

            if (commonResponse.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                Utility.trackEvent("GetDepartmentWiseProductList", "Coupon is " + productTitle + " removed", "Coupon is removed");
                // Mirrors the add path, writing the string "false" so that the adapter and the
                // details screen see the same values.
                specialsArrayList.get(position).setIsInCart("false");
                allDepartmentListAdapter.notifyDataSetChanged();
                Utility.setIsItemChanged();
            } else {
                try {
                    if (commonResponse.getErrorMessage().getErrorDetails() != null &&
                            !commonResponse.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, commonResponse.getErrorMessage().getErrorDetails());
                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }


        }

        @Override
        protected Result<CommonResponse> doInBackground(Void... voids) {
            CommonPostRequest commonPostRequest = new CommonPostRequest();
            // The coupon id goes as a path or query argument along with the stored user token,
            // plus an empty `CommonPostRequest` body object.
            return PetesFreshApiService.getInstance().removeToCardProduct(productId, PrefUtils.getPrefUserToken(context), commonPostRequest);
        }

    }

    /**
     * Row-level actions raised with a position into `specialsArrayList`; the implementation lives
     * in `initializeUIControls`.
     */
    public interface addToCardInterface {
        void addToCardProduct(int position);

        void removeProduct(int position);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is applied only when both the request code and the result code equal
        // `KEY_DEPT_COUPON_DETAILS_CODE`; any other result leaves the list untouched.
        if (requestCode == Utility.KEY_DEPT_COUPON_DETAILS_CODE && resultCode == Utility.KEY_DEPT_COUPON_DETAILS_CODE) {
            // The details screen returns the new cart state as a string, which is copied directly
            // into `isInCart` for the returned position.
            String isAddRemoveToCard = data.getStringExtra("isAddRemoveToCard");
            int position = data.getIntExtra("position", -1);
            specialsArrayList.get(position).setIsInCart(isAddRemoveToCard);
            allDepartmentListAdapter.notifyDataSetChanged();

        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by `LocaleHelper` before it is attached, so that resources
        // and strings on this screen resolve through the context it returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
