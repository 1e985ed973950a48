/*
 * Loads trending coupon offers from the API and shows them in a list, where the user can filter
 * them, add them to or remove them from the cart, and open a details screen.
 * GetTrendingOffersAsync fills AllspecialsArrayList with the full result and puts the shown rows
 * in specialsArrayList, which backs TrendingListAdapter. Filters rebuild the shown list from the
 * full list. The add and remove tasks, and the details screen's result, change the isInCart value
 * of one shown row by its position. The static isViewShownTrending flag and the Utility flags
 * decide when the offers are fetched again.
 */
package com.ralrarix.eurofresh.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrarix.eurofresh.CouponDetailsActivity;
import com.ralrarix.eurofresh.MyApplication;
import com.ralrarix.eurofresh.R;
import com.ralrarix.eurofresh.Utils.AlertUtil;
import com.ralrarix.eurofresh.Utils.PrefUtils;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.adapter.TrendingListAdapter;
import com.ralrarix.eurofresh.async.BaseRestAsyncTask;
import com.ralrarix.eurofresh.async.Result;
import com.ralrarix.eurofresh.models.CommonPostRequest;
import com.ralrarix.eurofresh.models.CommonResponse;
import com.ralrarix.eurofresh.models.GetAllProductListResponse;
import com.ralrarix.eurofresh.models.GetCategoriesForCoupons;
import com.ralrarix.eurofresh.models.RequestAddToCardProduct;
import com.ralrarix.eurofresh.models.SaveAddToProductResponse;
import com.ralrarix.eurofresh.webapi.PetesFreshApiService;

import java.util.ArrayList;

import retrofit.RetrofitError;

public class TrendingFragment extends Fragment implements OnClickListener{
    RelativeLayout relAllCoupon;
    LinearLayout filterOptionContainer;
    TextView txtFilter,txtNoData;

    /**
     * Static, so every instance and every fetch shares it. It is true when no trending fetch is
     * running and one may start. It is set false when a fetch starts and set back to true in both
     * onSuccess and onFailure.
     */
    public static boolean isViewShownTrending=true;
    ListView allProductListView;
    TrendingListAdapter allDepartmentListAdapter;

    /**
     * Complete list from the last successful fetch. Filters always read from it, so clearing a
     * filter can bring back every row without another request.
     */
    ArrayList<GetAllProductListResponse.Specials> AllspecialsArrayList;
    /**
     * Rows currently shown, possibly filtered, and the list the adapter draws. Every position
     * passed to the cart callbacks, the item click handler or onActivityResult indexes this list,
     * not AllspecialsArrayList.
     */
    ArrayList<GetAllProductListResponse.Specials> specialsArrayList;

    Context context;
    /**
     * Handed to TrendingListAdapter when the adapter is built. Positions that arrive through it
     * index specialsArrayList.
     */
    addToCardInterface addToCardInterface;
    ImageView imgRedCrossFilter,imgFilter;

    /**
     * Cart actions keyed by row position. The implementation in initializeUIControls turns each
     * call into an AddToCardAsync or RemoveToCardAsync request.
     */
    public interface addToCardInterface{
        public void addToCardProduct(int position);
        public void removeProduct(int position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Initialize view and return

        View view = inflater.inflate(R.layout.fragment_all_coupon, container, false);

        initializeUIControls(view);
        return view;
    }

    /**
     * Binds the views, installs the cart callback and may start the first fetch. The context is
     * kept for later dialogs and tasks, so it is null until this has run.
     */
    private void initializeUIControls(View view) {

        context = getActivity();
        txtFilter = (TextView) view.findViewById(R.id.txtFilter);
        txtNoData = (TextView) view.findViewById(R.id.txtNoData);
        txtNoData.setVisibility(View.GONE);
        filterOptionContainer = (LinearLayout) view.findViewById(R.id.filterOptionContainer);
        filterOptionContainer.setOnClickListener(this);

        imgRedCrossFilter = (ImageView) view.findViewById(R.id.imgRedCrossFilter);
        imgRedCrossFilter.setOnClickListener(this);
        // The red cross shows only while a filter is applied; it and the filter icon switch
        // visibility in opposite directions.
        imgRedCrossFilter.setVisibility(View.GONE);

        imgFilter = (ImageView) view.findViewById(R.id.imgFilter);
        imgFilter.setVisibility(View.VISIBLE);



        allProductListView = (ListView) view.findViewById(R.id.allProductListView);
        relAllCoupon = (RelativeLayout) view.findViewById(R.id.relAllCoupon);
        setAddToCardInterface(new addToCardInterface() {
            @Override
            public void addToCardProduct(int position) {
                Utility.trackEvent(TrendingFragment.this.getClass().getSimpleName(), "Add To Card", "Press on add To Card");
                //perform Add To Cart
                GetAllProductListResponse.Specials specials = specialsArrayList.get(position);
                RequestAddToCardProduct requestAddToCardProduct = new RequestAddToCardProduct();
                requestAddToCardProduct.setOfferId(specials.getSSNewsId());
                requestAddToCardProduct.setCategoryId(specials.getNewsCategoryId());
                // Member number, first name and user token come from stored preferences, so the
                // user must already be saved there before a row can be added.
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
                // No UPC is sent for this request; it is always an empty string.
                requestAddToCardProduct.setUPC("");
                requestAddToCardProduct.setUserToken(PrefUtils.getPrefUserToken(context));
                new AddToCardAsync(position, requestAddToCardProduct).execute();
            }

            @Override
            public void removeProduct(int position) {
                Utility.trackEvent(TrendingFragment.this.getClass().getSimpleName(), "Remove From List", "Press on remove from list");
                //perform remove product
                GetAllProductListResponse.Specials specials = specialsArrayList.get(position);
                String productId="";
                // Picks the id in order: coupon id if non-empty, otherwise SSNewsId, otherwise an
                // empty string. For example, a row with an empty coupon id and SSNewsId "57" sends
                // "57".
                if(specials.getCouponId()!=null && !specials.getCouponId().equalsIgnoreCase("")){
                    productId=specials.getCouponId();
                }else if(specials.getSSNewsId()!=null && !specials.getSSNewsId().equalsIgnoreCase("")){
                    productId=specials.getSSNewsId();
                }
                new RemoveToCardAsync(position,productId,specials.getTitle()).execute();
            }
        });

        // A false flag here means setUserVisibleHint already ran while getView() was still null
        // and cleared the flag without fetching. The fetch that was skipped then runs now that the
        // views exist.
        if(!isViewShownTrending){
            isViewShownTrending=false;
            Utility.isTrendingFragmentResume = false;
            //load trending offers
            new GetTrendingOffersAsync().execute();
        }

    }

    @Override
    public void onClick(View v) {
        // The filter label doubles as filter state: while it reads R.string.filter no filter is
        // active. Tapping the container only opens the chooser in that state; an active filter has
        // to be cleared with the red cross first.
        switch (v.getId()){
            case R.id.filterOptionContainer:{
                if (txtFilter.getText().toString().equalsIgnoreCase(getString(R.string.filter))) {
                    ArrayList<String> arr = new ArrayList<String>();
                    arr.add(getString(R.string.expiring_soon));
                    arr.add(getString(R.string.high_value));
                    arr.add(getString(R.string.free_rewards));
                    // Code 0 asks the chooser to apply the chosen filter as well as show its name.
                    displayFilterOptionList(arr, 0);
                }
                break;
            }
            case R.id.imgRedCrossFilter:{
                Utility.trackEvent(getClass().getSimpleName(), "Remove filter", "Filter is removed");
                txtFilter.setText(getString(R.string.filter));
                imgFilter.setVisibility(View.VISIBLE);
                imgRedCrossFilter.setVisibility(View.GONE);
                // Restores the full set from AllspecialsArrayList into the same list object the
                // adapter holds, so notifyDataSetChanged is enough and no new adapter is needed.
                specialsArrayList.clear();
                specialsArrayList.addAll(AllspecialsArrayList);
                allDepartmentListAdapter.notifyDataSetChanged();
                allProductListView.smoothScrollToPosition(0);
                break;
            }
        }

    }

    // display filter options
    public void displayFilterOptionList(final ArrayList<String> filterNames, final int code) {

        // Builds a lightly dimmed chooser (dimAmount 0.2) from the preferred-store list layout,
        // with one text row per filter name.
        final Dialog dialog = new Dialog(context, R.style.AlertDialogCustom);
        WindowManager.LayoutParams WMLP = dialog.getWindow().getAttributes();
        WMLP.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(WMLP);
        dialog.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(R.layout.custom_dialog_preferred_store_list);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);


        TextView txtDialogMessage = (TextView) dialog.findViewById(R.id.txtDialogMessage);
        txtDialogMessage.setText(R.string.select_filter);

        ListView listView = (ListView) dialog.findViewById(R.id.listView);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, filterNames);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                String name = filterNames.get(position);
                Utility.trackEvent(TrendingFragment.this.getClass().getSimpleName(), "Choose filter-" + name, "Select Filter");
                // A filter is applied only when a fetch has already returned rows. Before that,
                // AllspecialsArrayList is null or empty and the user gets a no-coupons message, so
                // the label stays at R.string.filter.
                if (AllspecialsArrayList != null && AllspecialsArrayList.size() > 0) {
                    if (code == 0) {
                        changeListAccordingToFilter(name);
                        txtFilter.setText(name);
                    } else {
                        txtFilter.setText(name);
                    }
                } else {
                    AlertUtil.showInfoDialog(context, getString(R.string.no_coupons_found));
                }

            }
        });
        // Shows the dialog only while the hosting activity is not finishing, since showing a
        // window for a finishing activity fails.
        if (!dialog.isShowing() && !((Activity) context).isFinishing()) {
            dialog.show();
        }


    }

    /**
     * Rebuilds specialsArrayList in place from the full list for one of three filter names. A name
     * that matches none of them still swaps the icons but leaves the rows unchanged.
     */
    private void changeListAccordingToFilter(String filterName) {
        imgRedCrossFilter.setVisibility(View.VISIBLE);
        imgFilter.setVisibility(View.GONE);
        ArrayList<GetAllProductListResponse.Specials> filterListArr = new ArrayList<GetAllProductListResponse.Specials>();
        if (filterName.equalsIgnoreCase(context.getString(R.string.expiring_soon))) {
            for (int i = 0; i < AllspecialsArrayList.size(); i++) {
                // Expects Utility.remainDays to return an integer string. Rows with 3 or fewer
                // days left are kept: 2 days is kept, 4 is dropped.
                int noOfRemainDays = Integer.parseInt(Utility.remainDays(AllspecialsArrayList.get(i).getExpiresOn()));
                if(noOfRemainDays<=3){
                    filterListArr.add(AllspecialsArrayList.get(i));
                }
            }
            specialsArrayList.clear();
            specialsArrayList.addAll(filterListArr);
            allDepartmentListAdapter.notifyDataSetChanged();
            allProductListView.smoothScrollToPosition(0);
        } else if (filterName.equalsIgnoreCase(context.getString(R.string.high_value))) {

            for (int ii = 0; ii< AllspecialsArrayList.size(); ii++) {

                // Keeps rows whose discount amount is non-empty and parses to more than 2. For
                // example "2.50" is kept while "2" and "" are dropped.
                if (!TextUtils.isEmpty(AllspecialsArrayList.get(ii).getDiscountAmount()) && Double.valueOf(Double.parseDouble(AllspecialsArrayList.get(ii).getDiscountAmount())) > 2) {
                    filterListArr.add(AllspecialsArrayList.get(ii));
                }
            }

            specialsArrayList.clear();
            specialsArrayList.addAll(filterListArr);
            allDepartmentListAdapter.notifyDataSetChanged();
            allProductListView.smoothScrollToPosition(0);

        } else if (filterName.equalsIgnoreCase(context.getString(R.string.free_rewards))) {

            for (int ii = 0; ii< AllspecialsArrayList.size(); ii++) {

                // Matches the exact text "100" with isDiscountPercentage equal to "true", so a
                // full percentage discount is kept while "100.0" or a flat 100 amount is not.
                if ("100".equals(AllspecialsArrayList.get(ii).getDiscountAmount()) && AllspecialsArrayList.get(ii).getIsDiscountPercentage().equals("true")) {
                    filterListArr.add(AllspecialsArrayList.get(ii));
                }
            }
            specialsArrayList.clear();
            specialsArrayList.addAll(filterListArr);
            allDepartmentListAdapter.notifyDataSetChanged();
            allProductListView.smoothScrollToPosition(0);

        }

    }

    public void setAddToCardInterface(addToCardInterface addToCardInterface) {
        this.addToCardInterface = addToCardInterface;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code and the result code must both equal KEY_COUPON_DETAILS_CODE. Both
        // Utility flags are cleared so the following onResume does not fetch again; the single
        // changed row is patched in place instead.
        if(requestCode == Utility.KEY_COUPON_DETAILS_CODE && resultCode == Utility.KEY_COUPON_DETAILS_CODE){
            Utility.isItemChanged = false;
            Utility.isTrendingFragmentResume = false;
            try {
                if(data!=null){
                    // The details screen reports the new cart state as a string together with the
                    // row position; -1 means no position was sent.
                    if(data.getStringExtra("isAddRemoveToCard")!=null && data.getIntExtra("position",-1)!=-1){
                        String cardStatus =data.getStringExtra("isAddRemoveToCard");
                        int position=data.getIntExtra("position",-1);
                        if(!TextUtils.isEmpty(cardStatus) && position!=-1){
                            // The position is the one put into the intent when the row was opened,
                            // so it is read against the shown list. Any exception from this lookup
                            // is caught and only printed.
                            GetAllProductListResponse.Specials specials = specialsArrayList.get(position);
                            specials.setIsInCart(cardStatus);
                            allDepartmentListAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){

            // A fetch starts only when the views exist and no other fetch is running; the flag is
            // cleared first so repeated visibility calls start no second request. When the view is
            // not yet created, clearing the flag makes initializeUIControls fetch instead.
            if(getView()!=null && isViewShownTrending){
                isViewShownTrending=false;
                Utility.isTrendingFragmentResume = false;
                new GetTrendingOffersAsync().execute();
            } else{
                isViewShownTrending=false;
            }

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getInstance().trackScreenView(getActivity(),"All Coupon Fragment");

        // Refreshes only when both Utility flags are set. Both are cleared first so that one
        // change leads to at most one reload; onActivityResult clears them as well when the
        // details screen already reported the change.
        if(Utility.isTrendingFragmentResume && Utility.isItemChanged){
            Utility.isItemChanged = false;
            Utility.isTrendingFragmentResume = false;
            new GetTrendingOffersAsync().execute();
        }
    }

    /**
     * Requests the coupon categories behind a blocking progress dialog and shows any error details
     * the server returns.
     */
    public class GetCategoriesDepartmentForCouponsAsync extends BaseRestAsyncTask<Void, GetCategoriesForCoupons> {

        Dialog progressbarfull;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Non-cancelable full-screen progress dialog without a title or dim, shown for the
            // whole request.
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


            // The dialog is dismissed inside a try block, so a failing dismissal is printed and
            // does not stop the error message that follows.
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e1) {
                    e1.printStackTrace();
                }

            }

            String message = Utility.showError(error, context);

            if (message != null) {
                AlertUtil.showInfoDialog(context, message);
            }

        }

        @Override
        public void onSuccess(GetCategoriesForCoupons result) {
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

            // Here an error code of "0" is treated as success, unlike the trending and cart
            // responses, which use "1".
            if (result.getErrorMessage().getErrorCode().equalsIgnoreCase("0")) {
                for (int i = 0; i < result.getGetProductCategories().size(); i++) {
                    Integer.parseInt(result.getGetProductCategories().get(i).getNoOfCoupons());

                }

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
        protected Result<GetCategoriesForCoupons> doInBackground(Void... params) {

            CommonPostRequest commonPostRequest = new CommonPostRequest();
            return PetesFreshApiService.getInstance().getCategoriesForCoupons
                            (PrefUtils.getPrefUserToken(context),commonPostRequest);
        }
    }

    /**
     * Fetches the trending offers. The first load shows a blocking progress dialog; later loads
     * run silently and update the existing adapter.
     */
    public class GetTrendingOffersAsync extends BaseRestAsyncTask<Void, GetAllProductListResponse> {

        Dialog progressbarfull;

        /**
         * True when an adapter already exists. A refresh then shows no progress dialog and no
         * error messages, except the offline message.
         */
        boolean isInBackgroundAPI;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (allDepartmentListAdapter != null) {
                isInBackgroundAPI = true;
            } else {
                isInBackgroundAPI = false;
                progressbarfull = new Dialog(context);
                progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressbarfull.setContentView(R.layout.full_process_dialog);
                progressbarfull.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                progressbarfull.setCancelable(false);
                progressbarfull.show();
            }
        }


        @Override
        public void onFailure(RetrofitError error) {

            error.printStackTrace();

            // Resetting the flag lets the next visibility change try again after a failed request.
            isViewShownTrending=true;
            if (!isInBackgroundAPI) {
                if (progressbarfull != null) {
                    try {
                        progressbarfull.dismiss();
                        progressbarfull = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error e1) {
                        e1.printStackTrace();
                    }

                }

                String message = Utility.showError(error, context);

                if (message != null) {
                    if (!isInBackgroundAPI) {
                        AlertUtil.showInfoDialog(context, message);
                    }
                }
            }
        }




        @Override
        public void onSuccess(GetAllProductListResponse result) {
            isViewShownTrending=true;
            if (!isInBackgroundAPI) {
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
            }

            // A non-empty offline message, other than the literal text "null", is shown and ends
            // handling. The list stays as it was and the error code is not checked.
            if(result.getErrorMessage().getOfflineMessage()!=null
                    && !result.getErrorMessage().getOfflineMessage().equalsIgnoreCase("")
                    && !result.getErrorMessage().getOfflineMessage().equalsIgnoreCase("null")){
                //display offline message
                AlertUtil.showInfoDialog(context,result.getErrorMessage().getOfflineMessage());
                return;
            }

            // Error code "1" means success. With "1" and an empty or null list of specials, the
            // no-data text replaces the list.
            if(result.getErrorMessage().getErrorCode().equalsIgnoreCase("1")){
                if(result.getSpecials()!=null && result.getSpecials().size() >0){

                    txtNoData.setVisibility(View.GONE);
                    allProductListView.setVisibility(View.VISIBLE);

                    // The full list is copied into a new list here. In the first-load branch
                    // specialsArrayList is the response's own list, so filtering it later never
                    // changes this copy.
                    AllspecialsArrayList = new ArrayList<>();
                    AllspecialsArrayList.addAll(result.getSpecials());

                    // When a filter is active, the new data is filtered again under the same
                    // label. That branch needs an adapter, which exists because a filter can only
                    // be chosen after a load has built one.
                    if(!txtFilter.getText().toString().equalsIgnoreCase(context.getString(R.string.filter))){
                        changeListAccordingToFilter(txtFilter.getText().toString());
                    }else{
                        // The adapter is reused only while it is still the one attached to the
                        // list view. Otherwise a new one is built around the response list
                        // together with the cart callback.
                        if(allDepartmentListAdapter!=null && allProductListView.getAdapter()==allDepartmentListAdapter){
                            specialsArrayList.clear();
                            specialsArrayList.addAll(AllspecialsArrayList);
                            allDepartmentListAdapter.notifyDataSetChanged();
                        }else{
                            specialsArrayList = result.getSpecials();
                            allDepartmentListAdapter = new TrendingListAdapter(context, specialsArrayList,addToCardInterface);
                            allProductListView.setAdapter(allDepartmentListAdapter);
                        }


                        // The details screen gets the tapped row and its position in the shown
                        // list. onActivityResult later uses that position to update the row's cart
                        // state.
                        allProductListView.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Utility.trackEvent("All Coupon Fragment", "Press on coupon and go to details screen ", "Open details screen from AllCoupon tab");
                                Intent intent=new Intent(context, CouponDetailsActivity.class);
                                intent.putExtra("Details", specialsArrayList.get(position));
                                intent.putExtra("position",position);
                                intent.putExtra("requestCode", Utility.KEY_COUPON_DETAILS_CODE);
                                startActivityForResult(intent,Utility.KEY_COUPON_DETAILS_CODE);
                            }
                        });
                    }
                }else{
                    txtNoData.setVisibility(View.VISIBLE);
                    allProductListView.setVisibility(View.GONE);
                }

            }else{
                // Error details from the server are shown only for a first load; silent refreshes
                // do not show them.
                if(!isInBackgroundAPI){
                    try {
                        if(result.getErrorMessage().getErrorDetails()!=null && !result.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                            AlertUtil.showInfoDialog(context,result.getErrorMessage().getErrorDetails());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        protected Result<GetAllProductListResponse> doInBackground(Void... params) {

            CommonPostRequest commonPostRequest = new CommonPostRequest();

            // Sends the stored user token with two fixed "0" arguments and an empty post request
            // body.
            return PetesFreshApiService.getInstance().GetTrendingOffers("0",PrefUtils.getPrefUserToken(context),
                            "0", commonPostRequest);
        }
    }

    /**
     * Adds one offer to the cart behind a non-cancelable progress dialog, then marks the row by
     * the position it was created with.
     */
    public class AddToCardAsync extends BaseRestAsyncTask<Void, SaveAddToProductResponse> {

        Dialog progressbarfull;
        int position;
        /**
         * Built by the addToCardProduct callback from the tapped row, so the title used in the
         * analytics event is that row's title.
         */
        RequestAddToCardProduct requestAddToCardProduct;

        public AddToCardAsync(int position, RequestAddToCardProduct requestAddToCardProduct) {
            this.position = position;
            this.requestAddToCardProduct=requestAddToCardProduct;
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


            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e1) {
                    e1.printStackTrace();
                }

            }

            String message = Utility.showError(error, context);

            if (message != null) {
                AlertUtil.showInfoDialog(context, message);
            }

        }

        @Override
        public void onSuccess(SaveAddToProductResponse result) {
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

            // On "1" the row's isInCart becomes "true" in the shown list.
            // Utility.setIsItemChanged() is then called, and onResume reads Utility.isItemChanged
            // when deciding whether to reload.
            if (result.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                Utility.trackEvent("All Coupon Fragment","Item "+requestAddToCardProduct.getTitle()+" is added.","Item is added in cart");
                specialsArrayList.get(position).setIsInCart("true");
                allDepartmentListAdapter.notifyDataSetChanged();

                Utility.setIsItemChanged();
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
        protected Result<SaveAddToProductResponse> doInBackground(Void... params) {

            // Sends the request as it is; the user token was already placed inside it.
            return PetesFreshApiService.getInstance().addToCardProduct( requestAddToCardProduct);
        }
    }

    /**
     * Removes one offer from the cart using the id chosen in removeProduct, behind a
     * non-cancelable progress dialog.
     */
    public class RemoveToCardAsync extends BaseRestAsyncTask<Void, CommonResponse> {

        Dialog progressbarfull;
        int position;
        String productId,productTitle;

        public RemoveToCardAsync(int position, String productId,String productTitle) {
            this.position = position;
            this.productId=productId;
            this.productTitle=productTitle;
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


            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e1) {
                    e1.printStackTrace();
                }

            }

            String message = Utility.showError(error, context);

            if (message != null) {
                AlertUtil.showInfoDialog(context, message);
            }

        }

        @Override
        public void onSuccess(CommonResponse result) {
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

            // On "1" the row's isInCart becomes "false" and Utility.setIsItemChanged() is called,
            // as with adding. The position is the one captured when the task was created.
            if (result.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                Utility.trackEvent("All Coupons Fragment", productTitle+" is removed.", "Item is removed from cart");
                specialsArrayList.get(position).setIsInCart("false");
                allDepartmentListAdapter.notifyDataSetChanged();
                Utility.setIsItemChanged();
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
        protected Result<CommonResponse> doInBackground(Void... params) {
            CommonPostRequest commonPostRequest=new CommonPostRequest();
            // The product id may be an empty string when the row had neither a coupon id nor an
            // SSNewsId.
            return PetesFreshApiService.getInstance().removeToCardProduct(productId, PrefUtils.getPrefUserToken(context),commonPostRequest);
        }
    }


}
