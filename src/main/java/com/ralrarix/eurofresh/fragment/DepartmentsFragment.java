/*
 * Fetches the coupon product categories from the REST API and shows them in a grid. Tapping a cell
 * that has coupons opens a product list for that department. Loading starts from onCreateView or
 * from setUserVisibleHint, depending on the static isViewShownDept flag, and
 * GetCategoriesForCouponsAsync sets that flag back to true when its request ends. The first load
 * shows a blocking progress dialog. Once allDepartmentListAdapter exists, later loads refresh the
 * grid quietly and skip error dialogs, though offline messages are still shown.
 */
package com.ralrarix.eurofresh.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrarix.eurofresh.GetDepartmentWiseProductListActivity;
import com.ralrarix.eurofresh.MyApplication;
import com.ralrarix.eurofresh.R;
import com.ralrarix.eurofresh.Utils.AlertUtil;
import com.ralrarix.eurofresh.Utils.PrefUtils;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.adapter.AllDepartmentListAdapter;
import com.ralrarix.eurofresh.async.BaseRestAsyncTask;
import com.ralrarix.eurofresh.async.Result;
import com.ralrarix.eurofresh.models.CommonPostRequest;
import com.ralrarix.eurofresh.models.GetCategoriesForCoupons;
import com.ralrarix.eurofresh.webapi.PetesFreshApiService;

import java.util.ArrayList;

import retrofit.RetrofitError;

/**
 * This is departments fragment for display departments in grid view
 */
public class DepartmentsFragment extends Fragment {

    GridView departmentList;
    Context context;
    GetCategoriesForCoupons.GetProductCategories myDeles;
    /**
     * Backing list for the grid adapter, which the click listener reads at tap time, so it must
     * stay in step with what the grid shows.
     */
    ArrayList<GetCategoriesForCoupons.GetProductCategories> departmentsList;
    int currentPosition = 0;
    TextView txtNoData;
    /**
     * Static, so every instance of this fragment shares it. It is true when the next visible hint
     * may start a load, and false while a load is pending or has been left for onCreateView.
     */
    public static boolean isViewShownDept = true;
    RelativeLayout relDepartments;

    /**
     * A non-null adapter marks that a load has already filled the grid, which turns later loads
     * into quiet background refreshes.
     */
    AllDepartmentListAdapter allDepartmentListAdapter;


    ArrayList<String> colorList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_departments, container, false);
        getInitializeUIControls(view);
        return view;
    }

    /**
     * Method for initialize all ui controls and start loading departments if needed
     */
    private void getInitializeUIControls(View view) {
        // The activity context is kept for the async task's dialogs and preference reads, so these
        // calls need the fragment to be attached.
        context = getActivity();
        departmentList = (GridView) view.findViewById(R.id.departmentList);
        txtNoData = (TextView) view.findViewById(R.id.txtNoData);
        txtNoData.setVisibility(View.GONE);
        relDepartments = (RelativeLayout) view.findViewById(R.id.relDepartments);

        colorList = new ArrayList<>();

        // add color codes

        colorList.add("#56ad47");
        colorList.add("#eac4db");
        colorList.add("#b04f4f");
        colorList.add("#7a9ad0");
        colorList.add("#f7b46a");
        colorList.add("#81716c");
        colorList.add("#7ad1ec");
        colorList.add("#5e86c5");
        colorList.add("#6a6a6a");
        colorList.add("#cf4227");

        // Covers a visible hint that arrived before the view existed. setUserVisibleHint then
        // cleared the flag without loading, so the load happens here once the views are ready.
        if (!isViewShownDept) {
            isViewShownDept = false;
            new GetCategoriesForCouponsAsync().execute();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Example: the fragment becomes visible while the flag is true and the view exists, so the
        // flag is cleared and a fetch starts. If the view is not created yet, only the flag is
        // cleared, and onCreateView starts the fetch.
        if (isVisibleToUser) {
            if (getView() != null && isViewShownDept) {
                isViewShownDept = false;
                new GetCategoriesForCouponsAsync().execute();
            } else {
                isViewShownDept = false;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen under a fixed label each time the fragment resumes.
        MyApplication.getInstance().trackScreenView(getActivity(), "Coupon Departments Fragment");
    }

    /**
     * This Async task class for get department list
     */
    public class GetCategoriesForCouponsAsync extends BaseRestAsyncTask<Void, GetCategoriesForCoupons> {
        Dialog progressbarfull;
        /**
         * True when an adapter already existed at start. In that case no progress dialog is shown
         * and failure or error-detail dialogs are suppressed.
         */
        boolean isInBackgroundAPI;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (allDepartmentListAdapter != null) {
                isInBackgroundAPI = true;
            } else {
                // First load only: a full-screen, transparent, untitled dialog that does not dim
                // what is behind it. It cannot be cancelled, so the user waits for the result.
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
        protected Result<GetCategoriesForCoupons> doInBackground(Void... params) {
            CommonPostRequest request = new CommonPostRequest();

            // Sends an empty common request together with the user token stored in preferences.
            return PetesFreshApiService.getInstance().getCategoriesForCoupons(PrefUtils.getPrefUserToken(context), request);

        }

        @Override
        public void onFailure(RetrofitError e) {
            e.printStackTrace();
            // Re-arms the flag so the next visible hint can retry the load.
            isViewShownDept = true;
            if (!isInBackgroundAPI) {
                if (progressbarfull != null) {
                    // Dismiss is wrapped so that a failure while closing the dialog, such as after
                    // the host window has gone, does not crash the callback.
                    try {
                        progressbarfull.dismiss();
                        progressbarfull = null;
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    } catch (Error e1) {
                        e1.printStackTrace();
                    }
                }
                // showError turns the Retrofit error into text. A null result means no dialog is
                // shown.
                String message = Utility.showError(e, context);
                if (message != null) {
                    AlertUtil.showInfoDialog(context, message);
                }
            }
        }

        @Override
        public void onSuccess(GetCategoriesForCoupons response) {
            // Re-arms the flag so the next time the fragment becomes visible, the list is fetched
            // again in the background.
            isViewShownDept = true;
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
            // An offline message counts only if it is non-null, non-empty and not the literal text
            // "null". It takes priority over the error code and is shown even during a background
            // refresh.
            if (response.getErrorMessage().getOfflineMessage() != null && !response.getErrorMessage().getOfflineMessage().equalsIgnoreCase("") && !response.getErrorMessage().getOfflineMessage().equalsIgnoreCase("null")) {
                AlertUtil.showInfoDialog(context, response.getErrorMessage().getOfflineMessage());
            } else {
                // For this endpoint an error code of "0" means success. Any other code falls to
                // the error-details branch below.
                if (response.getErrorMessage().getErrorCode().equalsIgnoreCase("0")) {

                    if (response.getGetProductCategories() != null && response.getGetProductCategories().size() > 0) {
                        txtNoData.setVisibility(View.GONE);
                        departmentList.setVisibility(View.VISIBLE);
                        ArrayList<GetCategoriesForCoupons.GetProductCategories> products = response.getGetProductCategories();
                        if (products == null) {
                            products = new ArrayList<>();
                        }
                        // A probe object carrying only a category id. Finding it with indexOf
                        // depends on how GetProductCategories defines equals.
                        GetCategoriesForCoupons.GetProductCategories product = new GetCategoriesForCoupons().new GetProductCategories();
                        // remove the entry matching category id 10001 from the list
                        product.setProductCategoryId("10001");
                        // Removes the first entry matching category id 10001, if there is one,
                        // before the list reaches the adapter.
                        int index = products.indexOf(product);
                        if (index != -1) {
                            products.remove(index);
                        }

                        // If the existing adapter is still on the grid, its list object is reused
                        // and refreshData is called. Otherwise a new adapter is built around the
                        // response list.
                        if (allDepartmentListAdapter != null && departmentList.getAdapter() == allDepartmentListAdapter) {
                            departmentsList.clear();
                            departmentsList.addAll(products);
                            allDepartmentListAdapter.refreshData(departmentsList);
                        } else {
                            departmentsList = products;
                            allDepartmentListAdapter = new AllDepartmentListAdapter(context, departmentsList);

                            departmentList.setAdapter(allDepartmentListAdapter);

                        }

                        // The listener is set again on every successful load. It reads
                        // departmentsList at tap time, so positions match the refreshed data.
                        departmentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // A coupon count of "0" shows an info dialog instead of opening
                                // the product list.
                                if (!departmentsList.get(position).getNoOfCoupons().equalsIgnoreCase("0")) {
                                    Utility.trackEvent(getClass().getSimpleName(), "Select " + departmentsList.get(position).getProductCategoryName() + " for display coupons", "Open product list screen from departments");
                                    Intent intent = new Intent(context, GetDepartmentWiseProductListActivity.class);
                                    // The product list screen receives the category id and name
                                    // under the keys "productId" and "productName".
                                    intent.putExtra("productId", departmentsList.get(position).getProductCategoryId());
                                    intent.putExtra("productName", departmentsList.get(position).getProductCategoryName());
                                    startActivity(intent);
                                } else {
                                    AlertUtil.showInfoDialog(context, getString(R.string.no_coupons_available));
                                }
                            }
                        });

                    } else {
                        // An empty or missing category list hides the grid and shows the no-data
                        // text.
                        txtNoData.setVisibility(View.VISIBLE);
                        departmentList.setVisibility(View.GONE);

                    }
                } else {

                    // Error details are shown only for foreground loads. Any exception while
                    // reading or showing them is printed and ignored.
                    if (isInBackgroundAPI == false) {
                        try {
                            if (response.getErrorMessage().getErrorDetails() != null && !response.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {

                                AlertUtil.showInfoDialog(context, response.getErrorMessage().getErrorDetails());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
