/*
 * Shows the specials of one department, fetched from the server, in a list and lets the user add
 * each special to or remove it from their card. At creation it reads the department id and title
 * from the launching intent, installs a callback pair that the list adapter calls with a row
 * position, and then starts the fetch task. Each of the three nested tasks shows a non-cancelable
 * full-screen progress dialog, runs its request in the background, dismisses the dialog, and then
 * either updates the shared specials list and refreshes the adapter or shows an error dialog. The
 * list and adapter fields are set only by a fetch that returns data, so the add and remove
 * callbacks and onActivityResult rely on that fetch having succeeded first. Tapping a row opens
 * the details screen for a result, and the in-cart flag it returns is written back into the same
 * list.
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
import android.widget.TextView;

import com.ralrarix.eurofresh.Utils.AlertUtil;
import com.ralrarix.eurofresh.Utils.PrefUtils;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.adapter.WeeklyDeptWiseProductListAdapter1;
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

public class GetWeeklyDepartmentWiseProductListActivity extends Activity {

    TextView txtNoData;
    ListView allProductListView;
    /**
     * Specials from the last fetch that returned data; positions from the adapter, the details
     * screen and the add and remove tasks all index into this one list.
     */
    ArrayList<GetAllProductListResponse.Specials> specialsArrayList;
    Context context;
    WeeklyDeptWiseProductListAdapter1 allDepartmentListAdapter;
    /**
     * Department id from the launching intent, sent as the first argument of the list request.
     */
    String productId;
    TextView txtToolbarTitle;
    ImageView txtBack;
    /**
     * Callback pair passed to the adapter when it is built; it must be set before the fetch
     * succeeds because onSuccess reads this field.
     */
    addToCardInterface addToCardInterface;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dept_wise_product);
        initializeUIControls();
    }

    private void initializeUIControls() {
        context = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Clears the toolbar's default start and end insets so the custom back image and title can
        // reach the edges.
        toolbar.setContentInsetsAbsolute(0,0);

        allProductListView = (ListView) findViewById(R.id.allProductListView);
        txtBack = (ImageView) findViewById(R.id.txtBack);
        txtToolbarTitle = (TextView) findViewById(R.id.txtToolbarTitle);
        txtNoData = (TextView) findViewById(R.id.txtNoData);
        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both extras come from the launching intent; a missing id is passed to the request as
        // null.
        productId = getIntent().getStringExtra("productId");
        txtToolbarTitle.setText(getIntent().getStringExtra("productName"));
        // Installed before the fetch task is started so the adapter created in onSuccess receives
        // a non-null callback.
        setAddToCardInterface(new addToCardInterface() {
            @Override
            public void addToCardProduct(int position) {
                Utility.trackEvent(getClass().getSimpleName(),"Add To Card","Press on add To Card");
                // The adapter's row position maps directly into specialsArrayList, since the
                // adapter was built on that same list.
                GetAllProductListResponse.Specials specials = specialsArrayList.get(position);
                RequestAddToCardProduct requestAddToCardProduct = new RequestAddToCardProduct();
                requestAddToCardProduct.setOfferId(specials.getSSNewsId());
                requestAddToCardProduct.setCategoryId(specials.getNewsCategoryId());
                // Member number and first name come from the stored user, and the token comes from
                // preferences, so a user must already be saved.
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
                // The UPC is sent as an empty string for every add request from this screen.
                requestAddToCardProduct.setUPC("");
                requestAddToCardProduct.setUserToken(PrefUtils.getPrefUserToken(context));
                // The task keeps the position so that on success it can set the in-cart flag on
                // that exact row.
                new AddToCardAsync(position,requestAddToCardProduct).execute();
            }

            @Override
            public void removeProduct(int position) {
                Utility.trackEvent(getClass().getSimpleName(),"Remove From List","Press on remove from list");
                GetAllProductListResponse.Specials specials = specialsArrayList.get(position);
                // Prefer the coupon id, fall back to the news id
                String productId = specials.getCouponId();
                if(productId == null || specials.getCouponId().equalsIgnoreCase("")) {
                    if (specials.getSSNewsId() != null && !specials.getSSNewsId().equalsIgnoreCase("")) {
                        productId = specials.getSSNewsId();
                    }else {
                        productId = "";
                    }
                }else{
                    productId = specials.getCouponId();
                }
                // The title is used only in the tracking event raised on a successful removal.
                new RemoveToCardAsync(position,productId,specials.getTitle()).execute();
            }
        });
        // Started last, after the views and callbacks are ready, because its success handler uses
        // all of them.
        new GetDepartmentWiseListAsync(productId).execute();
    }

    public void setAddToCardInterface(GetWeeklyDepartmentWiseProductListActivity.addToCardInterface addToCardInterface) {
        this.addToCardInterface = addToCardInterface;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must equal the same constant, so the details screen has to set its result
        // with that code as the result code.
        if (requestCode == Utility.KEY_WEEKLY_DEPT_PRODUCT_CODE && resultCode == Utility.KEY_WEEKLY_DEPT_PRODUCT_CODE) {
            String isAddRemoveToCard = data.getStringExtra("isAddRemoveToCard");
            // The position is the value this screen put into the details intent, echoed back to
            // find the row to update.
            int position = data.getIntExtra("position", -1);
            // The returned flag string is stored as-is and the adapter is refreshed to redraw that
            // row.
            specialsArrayList.get(position).setIsInCart(isAddRemoveToCard);
            allDepartmentListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads the department's specials, then either fills the list or shows the no-data text, an
     * offline message or the server's error details.
     */
    public class GetDepartmentWiseListAsync extends BaseRestAsyncTask<Void, GetAllProductListResponse> {

        String productId;
        Dialog progressbarfull;

        public GetDepartmentWiseListAsync(String productId) {
            this.productId = productId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Transparent, untitled, undimmed and non-cancelable, so the screen stays blocked
            // until a success or failure callback dismisses it.
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(
                    android.graphics.Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();
            // Dismisses at most once and nulls the field; any exception or error from dismiss, for
            // example if the window is already gone, is only printed.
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
            // A null message from the helper means nothing is shown to the user.
            String errorMessage = Utility.showError(error,context);
            if(errorMessage != null) {
                AlertUtil.showInfoDialog(context,errorMessage);
            }
        }

        @Override
        public void onSuccess(GetAllProductListResponse response) {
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
            // An offline message counts only if it is non-null, non-empty and not the literal text
            // "null"; when present it is shown and the list is left untouched.
            if ((response.getErrorMessage().getOfflineMessage() != null && !response.getErrorMessage().getOfflineMessage().equalsIgnoreCase("")) && !response.getErrorMessage().getOfflineMessage().equalsIgnoreCase("null")) {
                AlertUtil.showInfoDialog(context,response.getErrorMessage().getOfflineMessage());
                return;
            }
            // Error code "1" marks success; any other code falls through to the error-details
            // dialog.
            if (response.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                // A null or empty list shows the no-data text and hides the list, while
                // specialsArrayList and the adapter keep their earlier values.
                if (response.getSpecials() != null && response.getSpecials().size() > 0) {
                    txtNoData.setVisibility(View.GONE);
                    allProductListView.setVisibility(View.VISIBLE);
                    // The adapter holds this same list, so later in-cart changes followed by
                    // notifyDataSetChanged show up without rebuilding it.
                    specialsArrayList = response.getSpecials();
                    allDepartmentListAdapter = new WeeklyDeptWiseProductListAdapter1(context, specialsArrayList,addToCardInterface);
                    allProductListView.setAdapter(allDepartmentListAdapter);
                    allProductListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Utility.trackEvent("GetWeeklyDepartmentWiseProductList","Open coupon details screen","Open details screen");
                            Intent intent = new Intent(context, CouponDetailsActivity.class);
                            // The whole Specials object travels as an extra along with its
                            // position, so the details screen can report back which row changed.
                            intent.putExtra("Details",specialsArrayList.get(position));
                            intent.putExtra("position",position);
                            // The request code also goes in as an extra, letting the details
                            // screen tell which caller opened it.
                            intent.putExtra("requestCode", Utility.KEY_WEEKLY_DEPT_PRODUCT_CODE);
                            startActivityForResult(intent,Utility.KEY_WEEKLY_DEPT_PRODUCT_CODE);
                        }
                    });
                }else{
                    txtNoData.setVisibility(View.VISIBLE);
                    allProductListView.setVisibility(View.GONE);
                }
            } else {
                // Error details are shown only when non-empty; any exception while reading the
                // error fields is printed and otherwise ignored.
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
        protected Result<GetAllProductListResponse> doInBackground(Void... params) {
            CommonPostRequest commonPostRequest = new CommonPostRequest();
            // Sends the department id, the stored user token, a fixed "1" argument and an empty
            // post body; the result reaches onSuccess or onFailure.
            return PetesFreshApiService.getInstance().getDepartmentWiseProductList(productId, PrefUtils.getPrefUserToken(context),"1",commonPostRequest);
        }
    }

    /**
     * The adapter calls these with a row position from specialsArrayList when the user presses a
     * row's add or remove control.
     */
    public interface addToCardInterface{
        public void addToCardProduct(int position);
        public void removeProduct(int position);
    }

    /**
     * Sends one add-to-card request and on success marks the matching row as in the cart.
     */
    public class AddToCardAsync extends BaseRestAsyncTask<Void, SaveAddToProductResponse> {

        Dialog progressbarfull;
        int position;
        RequestAddToCardProduct requestAddToCardProduct;
        public AddToCardAsync(int position, RequestAddToCardProduct requestAddToCardProduct) {
            this.position = position;
            this.requestAddToCardProduct = requestAddToCardProduct;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(
                    android.graphics.Color.TRANSPARENT));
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
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
            String errorMessage = Utility.showError(error,context);
            if(errorMessage != null) {
                AlertUtil.showInfoDialog(context,errorMessage);
            }
        }

        @Override
        public void onSuccess(SaveAddToProductResponse response) {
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

            // On success the row's flag becomes "true", the list redraws, and the shared changed
            // flag is set through Utility.setIsItemChanged.
            if (response.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                specialsArrayList.get(position).setIsInCart("true");
                allDepartmentListAdapter.notifyDataSetChanged();
                Utility.trackEvent("GetWeeklyDepartmentWiseProductList","Coupon is "+requestAddToCardProduct.getTitle()+" added","Coupon is added");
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
        protected Result<SaveAddToProductResponse> doInBackground(Void... params) {
            // The request object was fully built by the add callback before this task started.
            return PetesFreshApiService.getInstance().addToCardProduct(requestAddToCardProduct);
        }
    }

    /**
     * Sends a remove request for one coupon or news id and on success marks the matching row as
     * out of the cart.
     */
    public class RemoveToCardAsync extends BaseRestAsyncTask<Void, CommonResponse> {

        Dialog progressbarfull;
        int position;
        String productTitle;
        String productId;
        public RemoveToCardAsync(int position, String productId, String productTitle) {
            this.position = position;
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
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
            String errorMessage = Utility.showError(error,context);
            if(errorMessage != null) {
                AlertUtil.showInfoDialog(context,errorMessage);
            }
        }

        @Override
        public void onSuccess(CommonResponse response) {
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
            if (response.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                Utility.trackEvent("GetWeeklyDepartmentWiseProductList","Coupon is "+productTitle+" removed","Coupon is removed");
                // The flag is set to "false" only after the server confirms with code "1"; on
                // failure the row keeps its earlier state.
                specialsArrayList.get(position).setIsInCart("false");
                allDepartmentListAdapter.notifyDataSetChanged();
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
        protected Result<CommonResponse> doInBackground(Void... params) {
            CommonPostRequest commonPostRequest = new CommonPostRequest();
            // Removal sends the chosen id, the stored user token and an empty post body.
            return PetesFreshApiService.getInstance().removeToCardProduct(productId,PrefUtils.getPrefUserToken(context),commonPostRequest);
        }
    }
}
