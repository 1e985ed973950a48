/*
 * Shows the server's full coupon list in a ListView, lets the user narrow it with one of three
 * filters applied on the device, and adds or removes single coupons from the cart.
 * GetAllCouponsAsync fills AllspecialsArrayList, the unfiltered master copy, and
 * specialsArrayList, the list the adapter shows. Filters rebuild the shown list from the master,
 * and the add and remove tasks flip isInCart on shown rows by position. When a load runs is
 * decided by the static isViewShownAllCoupon flag together with Utility.isCouponActivityResume and
 * Utility.isItemChanged, across setUserVisibleHint, initializeUIControls, onResume and
 * onActivityResult.
 */
package com.ralrarix.eurofresh.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import com.ralrarix.eurofresh.adapter.AllProductListAdapter;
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

/**
 * Listens for clicks on the filter container, which opens the filter picker, and on the red cross,
 * which drops the filter; every other view in the fragment gets its own listener.
 */
public class AllCouponFragment extends Fragment implements View.OnClickListener {

    ListView allProductListView;
    /**
     * specialsArrayList is the list given to the adapter, and every position from the adapter or
     * the row callbacks indexes it. Filtering and later reloads clear and refill this same object,
     * then call notifyDataSetChanged. AllspecialsArrayList stays null until the first non-empty
     * successful load and is never filtered.
     */
    ArrayList<GetAllProductListResponse.Specials> specialsArrayList, AllspecialsArrayList;
    AllProductListAdapter allDepartmentListAdapter;
    TextView txtNoData, txtFilter;
    LinearLayout filterOptionContainer;
    /**
     * Handed to AllProductListAdapter so that each row can ask for an add or remove by its
     * position in the shown list.
     */
    addToCardInterface addToCardInterface;
    /**
     * Static, so every instance of this fragment shares it. True means the next time the tab
     * becomes visible it may start a load; it is set false when a load starts and back to true
     * when the load succeeds or fails.
     */
    public static boolean isViewShownAllCoupon = true;
    ImageView imgFilter, imgRedCrossFilter;
    RelativeLayout relAllCoupon;
    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_all_coupon, container, false);
        initializeUIControls(v);
        return v;
    }

    /**
     * Finds the views, sets the starting filter state (filter icon shown, red cross and no-data
     * text hidden), installs the row callback and, in one case, starts the first load. context is
     * taken from getActivity() here, and every later dialog and request uses it.
     */
    private void initializeUIControls(View v) {
        context = getActivity();
        txtFilter = (TextView) v.findViewById(R.id.txtFilter);
        txtNoData = (TextView) v.findViewById(R.id.txtNoData);
        txtNoData.setVisibility(View.GONE);

        filterOptionContainer = (LinearLayout) v.findViewById(R.id.filterOptionContainer);
        filterOptionContainer.setOnClickListener(this);
        imgRedCrossFilter = (ImageView) v.findViewById(R.id.imgRedCrossFilter);
        imgRedCrossFilter.setOnClickListener(this);
        imgRedCrossFilter.setVisibility(View.GONE);

        imgFilter = (ImageView) v.findViewById(R.id.imgFilter);
        imgFilter.setVisibility(View.VISIBLE);

        allProductListView = (ListView) v.findViewById(R.id.allProductListView);
        relAllCoupon = (RelativeLayout) v.findViewById(R.id.relAllCoupon);
        // Both callbacks read the special at the given position in specialsArrayList. Rows must
        // therefore map one to one onto the current, possibly filtered, list.
        setAddToCardInterface(new addToCardInterface() {
            @Override
            public void addToCardProduct(int position) {
                Utility.trackEvent(AllCouponFragment.this.getClass().getSimpleName(), "Add To Card", "Press on add To Card");
                GetAllProductListResponse.Specials specials = specialsArrayList.get(position);
                // Copies the offer's identifiers, text, amounts and dates from the special, and
                // the member number, first name and token from stored preferences, into one add
                // request.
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
                new AddToCardAsync(position, requestAddToCardProduct).execute();
            }

            @Override
            public void removeProduct(int position) {
                Utility.trackEvent(AllCouponFragment.this.getClass().getSimpleName(), "Remove From List", "Press on remove from list");
                GetAllProductListResponse.Specials specials = specialsArrayList.get(position);
                // Uses the coupon id first and the SSNewsId only when the coupon id is null or
                // empty. If both are missing, productId stays "" and the request is still sent.
                String productId = "";
                if (specials.getCouponId() != null && !specials.getCouponId().equalsIgnoreCase("")) {
                    productId = specials.getCouponId();
                } else if (specials.getSSNewsId() != null && !specials.getSSNewsId().equalsIgnoreCase(""))
                    productId = specials.getSSNewsId();

                new RemoveToCardAsync(position, productId, specials.getTitle()).execute();
            }
        });

        // Runs only when the flag is false. That happens when setUserVisibleHint saw the tab
        // become visible before the view existed; it set the flag to false without loading, so the
        // load starts here once the views are ready.
        if (!isViewShownAllCoupon) {
            isViewShownAllCoupon = false;
            Utility.isCouponActivityResume = false;
            new GetAllCouponsAsync().execute();
        }
    }

    /**
     * Handles the filter container and the red cross; both rely on views that initializeUIControls
     * has already bound.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.filterOptionContainer:
                // Opens the picker only while the label still shows the default filter text,
                // meaning no filter is active. To pick another filter the user first clears the
                // current one with the red cross.
                if (txtFilter.getText().toString().equalsIgnoreCase(getString(R.string.filter))) {
                    ArrayList<String> filterOption = new ArrayList<>();
                    filterOption.add(getString(R.string.expiring_soon));
                    filterOption.add(getString(R.string.high_value));
                    filterOption.add(getString(R.string.free_rewards));
                    displayFilterOptionList(filterOption, 0);
                }
                break;

            // The red cross only becomes visible after a filter is applied, which needs a loaded
            // master list. Restoring copies the whole master back into the shown list in place.
            case R.id.imgRedCrossFilter:
                Utility.trackEvent(getClass().getSimpleName(), "Remove filter", "Filter is removed");
                txtFilter.setText(getString(R.string.filter));
                imgFilter.setVisibility(View.VISIBLE);
                imgRedCrossFilter.setVisibility(View.GONE);
                specialsArrayList.clear();
                specialsArrayList.addAll(AllspecialsArrayList);
                allDepartmentListAdapter.notifyDataSetChanged();
                allProductListView.smoothScrollToPosition(0);
                break;


        }
    }

    /**
     * Shows a dim-behind dialog listing filterNames. With code 0 a choice filters the list and
     * sets the label; any other code only sets the label. Every call in this file passes 0.
     */
    public void displayFilterOptionList(final ArrayList<String> filterNames, final int code) {

        final Dialog dialog = new Dialog(context, R.style.AlertDialogCustom);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(R.layout.custom_dialog_preferred_store_list);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        TextView txtDialogMessage = (TextView) dialog.findViewById(R.id.txtDialogMessage);
        txtDialogMessage.setText(R.string.select_filter);

        ListView listView = (ListView) dialog.findViewById(R.id.listView);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, filterNames);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                dialog.dismiss();
                String name = filterNames.get(i);
                Utility.trackEvent(AllCouponFragment.this.getClass().getSimpleName(), "Choose filter-" + name, "Select Filter");
                // With no master list, or an empty one, the choice shows a "no coupons" dialog and
                // leaves the label and the list unchanged.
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
        // Showing a dialog for a finishing activity can fail because its window is going away, so
        // the dialog is skipped then. The cast assumes context is the hosting Activity, as set in
        // initializeUIControls.
        if (!dialog.isShowing() && !((Activity) context).isFinishing())
            dialog.show();

    }

    /**
     * Swaps the icons to the red cross, then builds a new list from the master by matching name
     * against the three localized filter strings. A name that matches none of them swaps the icons
     * but leaves the shown list as it is.
     */
    private void changeListAccordingToFilter(String name) {
        imgRedCrossFilter.setVisibility(View.VISIBLE);
        imgFilter.setVisibility(View.GONE);
        ArrayList<GetAllProductListResponse.Specials> allProductListResponsesSpecialsArrayList = new ArrayList<>();
        if (name.equalsIgnoreCase(context.getString(R.string.expiring_soon))) {
            for (int i = 0; i < AllspecialsArrayList.size(); i++) {
                // remainDays returns the days left as a string, which is parsed to an int. A value
                // of 3 or less is kept: "2" is kept, "4" is dropped.
                String dayRemains = Utility.remainDays(AllspecialsArrayList.get(i).getExpiresOn());
                if (Integer.parseInt(dayRemains) <= 3)
                    allProductListResponsesSpecialsArrayList.add(AllspecialsArrayList.get(i));
            }
            specialsArrayList.clear();
            specialsArrayList.addAll(allProductListResponsesSpecialsArrayList);
            allDepartmentListAdapter.notifyDataSetChanged();
            allProductListView.smoothScrollToPosition(0);
        } else if (name.equalsIgnoreCase(context.getString(R.string.high_value))) {
            for (int i = 0; i < AllspecialsArrayList.size(); i++) {
                // An empty or null discount amount counts as 0. The rule is strictly greater than
                // 2, so "2" and "2.00" are dropped and "2.5" is kept.
                Double discountAmount = TextUtils.isEmpty(AllspecialsArrayList.get(i).getDiscountAmount()) ? 0 : Double.valueOf(Double.parseDouble(AllspecialsArrayList.get(i).getDiscountAmount()));
                if (discountAmount > 2 )
                    allProductListResponsesSpecialsArrayList.add(AllspecialsArrayList.get(i));
            }
            specialsArrayList.clear();
            specialsArrayList.addAll(allProductListResponsesSpecialsArrayList);
            allDepartmentListAdapter.notifyDataSetChanged();
            allProductListView.smoothScrollToPosition(0);
        } else if (name.equalsIgnoreCase(context.getString(R.string.free_rewards))) {
            for (int i = 0; i < AllspecialsArrayList.size(); i++) {

                // Both checks are exact string compares, the second case-sensitive. "100" with
                // "true" matches, while "100.0", or "100" with "TRUE", does not.
                if ("100".equals(AllspecialsArrayList.get(i).getDiscountAmount())
                        && AllspecialsArrayList.get(i).getIsDiscountPercentage().equals("true"))
                    allProductListResponsesSpecialsArrayList.add(AllspecialsArrayList.get(i));
            }
            specialsArrayList.clear();
            specialsArrayList.addAll(allProductListResponsesSpecialsArrayList);
            allDepartmentListAdapter.notifyDataSetChanged();
            allProductListView.smoothScrollToPosition(0);
        }
    }

    /**
     * Row-level callback that the adapter uses. The int is an index into specialsArrayList, not
     * into the master list.
     */
    public interface addToCardInterface {
        public void addToCardProduct(int position);

        public void removeProduct(int position);
    }

    public void setAddToCardInterface(AllCouponFragment.addToCardInterface addToCardInterface) {
        this.addToCardInterface = addToCardInterface;
    }

    /**
     * Android delivers this result before onResume. Clearing both Utility flags here stops
     * onResume from starting a full reload; instead only the one row the details screen reports is
     * updated.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code and the result code must both equal KEY_COUPON_DETAILS_CODE, the value
        // the item click listener uses when it starts CouponDetailsActivity.
        if (requestCode == Utility.KEY_COUPON_DETAILS_CODE && resultCode == Utility.KEY_COUPON_DETAILS_CODE) {
            Utility.isItemChanged = false;
            Utility.isCouponActivityResume = false;
            try {
                if (data != null) {
                    // -1 is the missing-position sentinel, and both extras must be present. The
                    // string is stored as isInCart as received, for example "true" or "false".
                    if (data.getStringExtra("isAddRemoveToCard") != null && data.getIntExtra("position", -1) != -1) {
                        String isAdded = data.getStringExtra("isAddRemoveToCard");
                        int position = data.getIntExtra("position", -1);
                        if (!TextUtils.isEmpty(isAdded) && position != -1) {
                            // position is the row index from when the details screen was opened.
                            // If it is now out of range, get throws and the catch below logs and
                            // ignores it.
                            GetAllProductListResponse.Specials specials = specialsArrayList.get(position);
                            specials.setIsInCart(isAdded);
                            allDepartmentListAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When the tab becomes visible with its view already built, a load starts only if the shared
     * flag allows it. Without a view the flag is set false, so that initializeUIControls loads
     * once the view exists.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (getView() != null) {
                if (isViewShownAllCoupon) {
                    isViewShownAllCoupon = false;
                    Utility.isCouponActivityResume = false;
                    new GetAllCouponsAsync().execute();
                }
            } else
                isViewShownAllCoupon = false;

        }
    }

    /**
     * Reloads only when both Utility flags are true. This file only ever clears them, and it
     * clears both before the load so that another resume does not fetch again.
     */
    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getInstance().trackScreenView(getActivity(), "All Coupon Fragment");
        if (Utility.isCouponActivityResume) {
            if (Utility.isItemChanged) {
                Utility.isItemChanged = false;
                Utility.isCouponActivityResume = false;
                new GetAllCouponsAsync().execute();
            }
        }

    }

    /**
     * Loads all coupons. The first load, while no adapter exists yet, shows a blocking spinner.
     * Later loads run in the background, and their network failures and server error details are
     * not shown to the user.
     */
    public class GetAllCouponsAsync extends BaseRestAsyncTask<Void, GetAllProductListResponse> {

        /**
         * progressbarfull is created only in foreground mode and isInBackgroundAPI only in
         * background mode. The callbacks test isInBackgroundAPI to decide whether to dismiss the
         * spinner and show errors.
         */
        Dialog progressbarfull;
        boolean isInBackgroundAPI;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (allDepartmentListAdapter != null) {
                isInBackgroundAPI = true;
            } else {
                progressbarfull = new Dialog(context);
                progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressbarfull.setContentView(R.layout.full_process_dialog);
                progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                progressbarfull.setCancelable(false);
                progressbarfull.show();

            }
        }

        @Override
        protected Result<GetAllProductListResponse> doInBackground(Void... params) {
            CommonPostRequest commonPostRequest = new CommonPostRequest();
            // The request body is an empty CommonPostRequest; the user's stored token is passed
            // along with the two fixed "0" arguments.
            return PetesFreshApiService.getInstance().getAllProductListResponse("0", PrefUtils.getPrefUserToken(context), "0", commonPostRequest);
        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();
            // Resetting the flag on failure lets the next time the tab becomes visible try again.
            isViewShownAllCoupon = true;
            String errorDash;
            if (!isInBackgroundAPI) {
                if (progressbarfull != null) {
                    try {
                        // Any Exception or Error from dismiss, for example when the window is
                        // already gone, is printed and ignored so the callback can go on.
                        progressbarfull.dismiss();
                        progressbarfull = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error e) {
                        e.printStackTrace();
                    }
                }
                errorDash = Utility.showError(error, context);
                if (errorDash != null) {
                    if (!isInBackgroundAPI) {
                        AlertUtil.showInfoDialog(context, errorDash);
                    }
                }
            }
        }

        /**
         * In the response, error code "1" means success. The flag is reset first so that later
         * visibility changes can reload.
         */
        @Override
        public void onSuccess(GetAllProductListResponse getAllProductListResponse) {
            isViewShownAllCoupon = true;
            if (!isInBackgroundAPI) {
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
            }

            // An offline message that is non-empty and not the literal text "null" is shown even
            // in background mode. Processing then stops and the current list stays as it is.
            if (getAllProductListResponse.getErrorMessage().getOfflineMessage() != null && !getAllProductListResponse.getErrorMessage().getOfflineMessage().equalsIgnoreCase("") && !getAllProductListResponse.getErrorMessage().getOfflineMessage().equalsIgnoreCase("null")) {
                AlertUtil.showInfoDialog(context, getAllProductListResponse.getErrorMessage().getOfflineMessage());
                return;
            }

            if (getAllProductListResponse.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                if (getAllProductListResponse.getSpecials() != null && getAllProductListResponse.getSpecials().size() > 0) {
                    txtNoData.setVisibility(View.GONE);
                    allProductListView.setVisibility(View.VISIBLE);
                    // The master list is rebuilt as a fresh copy on every load with results, so a
                    // filter always runs over the newest data.
                    AllspecialsArrayList = new ArrayList<>();
                    AllspecialsArrayList.addAll(getAllProductListResponse.getSpecials());

                    // If a filter label is active, it is reapplied to the new master. This branch
                    // is reached only after an earlier load created the adapter, because a filter
                    // can only be applied once the master list exists.
                    if (!txtFilter.getText().toString().equalsIgnoreCase(context.getString(R.string.filter))) {
                        changeListAccordingToFilter(txtFilter.getText().toString());
                    } else {
                        // If the adapter is already attached, the shown list is refilled in place.
                        // Otherwise the response's own list becomes the shown list and a new
                        // adapter wraps it.
                        if (allDepartmentListAdapter != null && allProductListView.getAdapter() == allDepartmentListAdapter) {
                            specialsArrayList.clear();
                            specialsArrayList.addAll(AllspecialsArrayList);
                            allDepartmentListAdapter.notifyDataSetChanged();
                        } else {
                            specialsArrayList = getAllProductListResponse.getSpecials();
                            allDepartmentListAdapter = new AllProductListAdapter(context, specialsArrayList, addToCardInterface);
                            allProductListView.setAdapter(allDepartmentListAdapter);

                        }
                        // Reads specialsArrayList when the click happens, so it opens the row as
                        // currently filtered. The position is sent along so that onActivityResult
                        // can update that same row.
                        allProductListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Utility.trackEvent("All Coupon Fragment", "Press on coupon and go to details screen ", "Open details screen from AllCoupon tab");
                                Intent intent = new Intent(context, CouponDetailsActivity.class);
                                intent.putExtra("Details", specialsArrayList.get(position));
                                intent.putExtra("position", position);
                                intent.putExtra("requestCode", Utility.KEY_COUPON_DETAILS_CODE);
                                startActivityForResult(intent, Utility.KEY_COUPON_DETAILS_CODE);
                            }
                        });
                    }
                } else {
                    // A successful response with no coupons hides the list and shows the no-data
                    // text; both lists keep their earlier contents.
                    txtNoData.setVisibility(View.VISIBLE);
                    allProductListView.setVisibility(View.GONE);
                }
            } else {
                // Server error details are shown only when the load was in the foreground.
                if (!isInBackgroundAPI) {
                    try {
                        if (getAllProductListResponse.getErrorMessage().getErrorDetails() != null && !getAllProductListResponse.getErrorMessage().getErrorDetails().equalsIgnoreCase(""))
                            AlertUtil.showInfoDialog(context, getAllProductListResponse.getErrorMessage().getErrorDetails());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * Fetches the product categories behind a non-cancelable spinner. In this response, error code
     * "0" means success.
     */
    public class GetCategoriesDepartmentForCouponsAsync extends BaseRestAsyncTask<Void, GetCategoriesForCoupons> {


        Dialog progressbarfull;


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
        protected Result<GetCategoriesForCoupons> doInBackground(Void... params) {
            CommonPostRequest request = new CommonPostRequest();
            // Sends the stored user token with an empty CommonPostRequest body.
            return PetesFreshApiService.getInstance().getCategoriesForCoupons(PrefUtils.getPrefUserToken(context), request);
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

            String errorDash = Utility.showError(error, context);
            if (errorDash != null)
                AlertUtil.showInfoDialog(context, errorDash);
        }

        @Override
        public void onSuccess(GetCategoriesForCoupons getCategoriesForCoupons) {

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
            // Adds up each category's NoOfCoupons string: counts "3" and "5" give 8. A count that
            // is not a number makes parseInt throw.
            if (getCategoriesForCoupons.getErrorMessage().getErrorCode().equalsIgnoreCase("0")) {
                int allCouponCount = 0;
                for (int i = 0; i < getCategoriesForCoupons.getGetProductCategories().size(); i++) {
                    String count = getCategoriesForCoupons.getGetProductCategories().get(i).getNoOfCoupons();
                    allCouponCount = allCouponCount + Integer.parseInt(count);
                }


            } else {
                try {
                    if (getCategoriesForCoupons.getErrorMessage().getErrorDetails() != null && !getCategoriesForCoupons.getErrorMessage().getErrorDetails().equalsIgnoreCase(""))
                        AlertUtil.showInfoDialog(context, getCategoriesForCoupons.getErrorMessage().getErrorDetails());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }
    }

    /**
     * Adds one coupon to the cart. The row position is captured when the task is built and used
     * again in onSuccess to mark that row.
     */
    public class AddToCardAsync extends BaseRestAsyncTask<Void, SaveAddToProductResponse> {
        RequestAddToCardProduct requestAddToCardProduct;
        int position;
        Dialog progressbarfull;

        public AddToCardAsync(int position, RequestAddToCardProduct requestAddToCardProduct) {
            this.position = position;
            this.requestAddToCardProduct = requestAddToCardProduct;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A non-cancelable modal spinner blocks the screen while the request runs, so the list
            // cannot be refiltered through this screen before the result comes back.
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        protected Result<SaveAddToProductResponse> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().addToCardProduct(requestAddToCardProduct);
        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();
            String errorDash;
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
            // showError turns the RetrofitError into a message; when it returns null, no dialog is
            // shown.
            errorDash = Utility.showError(error, context);
            if (errorDash != null) {
                AlertUtil.showInfoDialog(context, errorDash);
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
                } catch (Error e) {
                    e.printStackTrace();
                }
            }

            // On code "1" the row is marked "true" in the shown list and redrawn.
            // Utility.setIsItemChanged is then called so that other screens know the cart changed.
            if (saveAddToProductResponse.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                Utility.trackEvent("All Coupon Fragment", "Item " + requestAddToCardProduct.getTitle() + " is added.", "Item is added in cart");
                specialsArrayList.get(position).setIsInCart("true");
                allDepartmentListAdapter.notifyDataSetChanged();
                Utility.setIsItemChanged();

            } else {
                try {
                    // Any other code shows the server's error details if they are present;
                    // exceptions while reading them are printed and ignored.
                    if (saveAddToProductResponse.getErrorMessage().getErrorDetails() != null && !saveAddToProductResponse.getErrorMessage().getErrorDetails().equalsIgnoreCase(""))
                        AlertUtil.showInfoDialog(context, saveAddToProductResponse.getErrorMessage().getErrorDetails());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Removes one coupon from the cart by the id that removeProduct chose. The title is kept only
     * for the analytics event on success.
     */
    public class RemoveToCardAsync extends BaseRestAsyncTask<Void, CommonResponse> {
        String productId;
        int position;
        Dialog progressbarfull;
        String productTitle;

        public RemoveToCardAsync(int position, String productId, String productTitle) {
            this.position = position;
            this.productId = productId;
            this.productTitle = productTitle;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Same blocking, non-cancelable spinner as the add task, dismissed in both callbacks.
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        protected Result<CommonResponse> doInBackground(Void... params) {
            CommonPostRequest commonPostRequest = new CommonPostRequest();
            // productId goes into the call together with the stored user token and an empty
            // request body.
            return PetesFreshApiService.getInstance().removeToCardProduct(productId, PrefUtils.getPrefUserToken(context), commonPostRequest);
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
            // Network failures leave the row's isInCart unchanged and show the message from
            // showError, if there is one.
            String errorDash = Utility.showError(error, context);
            if (errorDash != null) {
                AlertUtil.showInfoDialog(context, errorDash);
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
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
            // On code "1" the row at the captured position is marked "false", the list is redrawn,
            // and Utility.setIsItemChanged is called, as in AddToCardAsync.
            if (commonResponse.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                Utility.trackEvent("All Coupons Fragment", productTitle + " is removed.", "Item is removed from cart");
                specialsArrayList.get(position).setIsInCart("false");
                allDepartmentListAdapter.notifyDataSetChanged();
                Utility.setIsItemChanged();
            } else {
                try {
                    if (commonResponse.getErrorMessage().getErrorDetails() != null && !commonResponse.getErrorMessage().getErrorDetails().equalsIgnoreCase(""))
                        AlertUtil.showInfoDialog(context, commonResponse.getErrorMessage().getErrorDetails());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
