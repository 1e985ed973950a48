/*
 * Shows a grid of weekly-deal departments and lets the user open one department's products on a
 * separate screen or load them into this fragment's own list, then add or remove those products
 * from the cart through the server. Loading starts with GetCategoriesForCouponsAsync, which is
 * started either from setUserVisibleHint or from view setup, depending on the static flag
 * isViewShownWeeklyDept that all instances share. Category results are tinted from a cycling color
 * list and fill the grid. A department picked in the switch dialog runs
 * GetDepartmentWiseListAsync, which fills specialsArrayList and builds a list adapter that
 * receives addToCardInterface. Its callbacks start AddToCardAsync or RemoveToCardAsync for a row
 * position, and those tasks and onActivityResult write the cart state back into specialsArrayList
 * and refresh the adapter.
 */
package com.ralrarix.eurofresh.fragment;

import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrarix.eurofresh.CouponDetailsActivity;
import com.ralrarix.eurofresh.GetWeeklyDepartmentWiseProductListActivity;
import com.ralrarix.eurofresh.MyApplication;
import com.ralrarix.eurofresh.R;
import com.ralrarix.eurofresh.Utils.AlertUtil;
import com.ralrarix.eurofresh.Utils.PrefUtils;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.adapter.DepartmentNameListAdapter;
import com.ralrarix.eurofresh.adapter.WeeklyDepartmentListAdapter;
import com.ralrarix.eurofresh.adapter.WeeklyDeptWiseProductListAdapter;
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
 * WeeklyDepartmentsFragment use for display product list department wise. It is display as individual list item.
 * Department list grid display in top of fragment. It is used for changing department product list.
 * Apply color for proper product view to user.
 */

public class WeeklyDepartmentsFragment extends Fragment {

    /**
     * RelativeLayout for whole view
     */
    RelativeLayout relWeeklyDept;
    /**
     * Add To card and remove from card interface initialization
     */
    addToCardInterface addToCardInterface;
    /**
     * GetCategoriesForCoupons Model display all categories available.
     */
    ArrayList<GetCategoriesForCoupons.GetProductCategories> productCategoriesArrayList;
    /**
     * ListView displaying the products of the selected department.
     */
    ListView departmentListView;
    /**
     * Category grid displayed.
     */
    GridView departmentList;
    /**
     * TextView for when departments not available
     */
    TextView txtNoData;
    /**
     * LinearLayout Department item list container
     */
    LinearLayout departmentItemListContainer;
    /**
     * TextView Selected department in top of view.
     */
    TextView txtSelectedDepartment;
    /**
     * LinearLayout to select another department
     */
    LinearLayout selectionOption;

    /**
     * Retained fragment boolean use to check this fragment viewed or not
     */
    public static boolean isViewShownWeeklyDept = true;
    /**
     * activity context
     */
    Context context;
    /**
     * ArrayList colorList to apply color to individual product list
     */
    ArrayList<String> colorList;
    /**current position use for change color change according to this variable value.*/
    int currentPosition = 0;
    /**
     * ArrayList Specials It is model Class. It is clean pojo model. It is used for bind response data in required manner.
     * it is provide getters and setter for collection type.
     */
    ArrayList<GetAllProductListResponse.Specials> specialsArrayList;
    /**
     * Adapter for the department product list
     */
    WeeklyDeptWiseProductListAdapter allDepartmentListAdapter;
    /**
     * TextView showing the count of products in the list.
     */
    TextView txtProductCount;


    /**
     * Inflates the layout without attaching it, because the fragment manager attaches the returned
     * view, and wires every control first, so all view fields are set once the view exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weekly_departments, container, false);
        getInitializeUIControls(view);

        return view;
    }

    /**
     * This method is used for initialise control and it as per requirment add diff event to control
     *
     * @param view parent view of all.
     */
    private void getInitializeUIControls(View view) {
        // The hosting activity becomes the context for every dialog, task and preference read
        // here; switchDepartmentsDialog later casts it to Activity.
        context = getActivity();

        txtProductCount = (TextView) view.findViewById(R.id.txtProductCount);
        txtNoData = (TextView) view.findViewById(R.id.txtNoData);
        // Starts with the grid visible and both the no-data message and the product container
        // hidden; GetCategoriesForCouponsAsync later swaps the grid and the message depending on
        // whether any categories came back.
        txtNoData.setVisibility(View.GONE);
        txtSelectedDepartment = (TextView) view.findViewById(R.id.txtSelectedDepartment);
        departmentList = (GridView) view.findViewById(R.id.departmentList);
        departmentItemListContainer = (LinearLayout) view.findViewById(R.id.departmentListContainer);
        selectionOption = (LinearLayout) view.findViewById(R.id.selectionOption);
        departmentItemListContainer.setVisibility(View.GONE);
        departmentList.setVisibility(View.VISIBLE);
        relWeeklyDept = (RelativeLayout) view.findViewById(R.id.relWeeklyDept);
        departmentListView = (ListView) view.findViewById(R.id.departmentListView);

        /**
         * ColorList arraylist add to varies colors which apply to UI. It use for this list which is apply as background to each product.
         */
        colorList = new ArrayList<>();
        // GetCategoriesForCouponsAsync.onSuccess uses these ten colors in order and wraps back to
        // the first after the tenth, so adding or removing entries changes how many departments
        // pass before a color repeats.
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
        /*
        After add to card product change status of add to card and remove button depend on boolean in models.
         */
        setAddToCardInterface(new addToCardInterface() {
            @Override
            public void addToCardProduct(int position) {
                Utility.trackEvent(WeeklyDepartmentsFragment.this.getClass().getSimpleName(), "Add To Card", "Press on add To Card");
                // The position indexes specialsArrayList as set by the last
                // GetDepartmentWiseListAsync, so it only matches rows while that list is the one
                // in the adapter.
                GetAllProductListResponse.Specials specials = specialsArrayList.get(position);
                // The request copies the offer and promotion fields from the row item, and the
                // member number, first name and token from preferences; the position travels with
                // the task so onSuccess can mark that same row as in the cart.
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
                // The task runs off the main thread and reports back through onSuccess or
                // onFailure, so the row flag changes only after the server answers.
                new AddToCardAsync(position, requestAddToCardProduct).execute();

            }

            @Override
            public void removeProduct(int position) {
                Utility.trackEvent(WeeklyDepartmentsFragment.this.getClass().getSimpleName(), "Remove From List", "Press on remove from list");
                GetAllProductListResponse.Specials specials = specialsArrayList.get(position);
                // Chooses the id to remove: a non-empty coupon id wins, otherwise a non-empty news
                // id, otherwise the empty string is sent. For example, a coupon id of "" and a
                // news id of "A1" sends "A1".
                String productId = "";
                if (specials.getCouponId() != null && !specials.getCouponId().equalsIgnoreCase("")) {
                    productId = specials.getCouponId();
                } else if (specials.getSSNewsId() != null && !specials.getSSNewsId().equalsIgnoreCase("")) {
                    productId = specials.getSSNewsId();
                }
                // The title is passed only so that a successful removal can be tracked by name.
                new RemoveToCardAsync(position, productId, specials.getTitle()).execute();
            }
        });
        selectionOption.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The dialog lists whatever GetCategoriesForCouponsAsync last stored in
                // productCategoriesArrayList.
                switchDepartmentsDialog(productCategoriesArrayList);
            }
        });
        /*
        Load the categories here when the fragment became visible before its view existed.
         */
        if (!isViewShownWeeklyDept) {
            isViewShownWeeklyDept = false;
            new GetCategoriesForCouponsAsync().execute();

        }
    }

    /**
     * setAdd and remove product interface to this class.
     *
     * @param addToCardInterface interface object
     */
    public void setAddToCardInterface(WeeklyDepartmentsFragment.addToCardInterface addToCardInterface) {
        // Replaces any earlier callback; only adapters built after this call get the new one,
        // since GetDepartmentWiseListAsync reads the field when it creates the adapter.
        this.addToCardInterface = addToCardInterface;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles a result only when both the request code and the result code equal
        // KEY_WEEKLY_DEPT_PRODUCT_CODE, the code the product list uses to start
        // CouponDetailsActivity. The extras read are the row position, defaulting to -1, and the
        // cart flag text stored on that row.
        if (requestCode == Utility.KEY_WEEKLY_DEPT_PRODUCT_CODE && resultCode == Utility.KEY_WEEKLY_DEPT_PRODUCT_CODE) {
            String isAddRemoveToCard = data.getStringExtra("isAddRemoveToCard");
            int position = data.getIntExtra("position", -1);
            // The row is updated in place and the adapter is redrawn, so the list shows the change
            // made on the details screen without another server request.
            specialsArrayList.get(position).setIsInCart(isAddRemoveToCard);
            allDepartmentListAdapter.notifyDataSetChanged();
        }
    }


    /**
     * AddToCard or RemoveToCard event action
     */
    public interface addToCardInterface {
        void addToCardProduct(int position);

        void removeProduct(int position);
    }

    /**
     * Shows a dialog to switch the selected department.
     *
     * @param productCategoriesArrayList departments to choose from
     */
    public void switchDepartmentsDialog(final ArrayList<GetCategoriesForCoupons.GetProductCategories> productCategoriesArrayList) {
        // Names are copied in category order, so the index tapped in the dialog list is also the
        // index into productCategoriesArrayList.
        ArrayList<String> arrayListPos = new ArrayList<>();
        for (int i = 0; i < productCategoriesArrayList.size(); i++) {
            arrayListPos.add(productCategoriesArrayList.get(i).getProductCategoryName());
        }
        final Dialog dialog = new Dialog(context, R.style.AlertDialogCustom);

// Dim the background behind the dialog
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // A dim amount of 0.20 darkens the screen behind lightly, on a scale from 0 (none) to 1
        // (full), and FLAG_DIM_BEHIND makes the window apply it.
        layoutParams.dimAmount = 0.20f;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        dialog.setContentView(R.layout.custom_dialog_switch_department);
        // A transparent window background lets the layout's own shape show;
        // SOFT_INPUT_ADJUST_NOTHING keeps the window from resizing if a keyboard opens.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        ListView listView = (ListView) dialog.findViewById(R.id.listView);
        TextView txtDialogCancel = (TextView) dialog.findViewById(R.id.txtDialogCancel);
        DepartmentNameListAdapter departmentNameListAdapter = new DepartmentNameListAdapter(getActivity(), arrayListPos);
        listView.setAdapter(departmentNameListAdapter);


        /**
         * This is used for when Any department click it close its dialog and goto particular department view.
         */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // Dismissed first so that this dialog is gone before either the info dialog or the
                // loading dialog appears.
                dialog.dismiss();

                Utility.trackEvent(getClass().getSimpleName(), "Select " + productCategoriesArrayList.get(i).getProductCategoryName() + " departments for display coupons", "select departments");

                // NoOfCoupons is compared as text. Exactly "0" means no deals: the header keeps
                // its old name and no request is sent. Any other value, such as "3", updates the
                // header and loads that department into this fragment's list rather than opening a
                // new screen.
                if (!productCategoriesArrayList.get(i).getNoOfCoupons().equalsIgnoreCase("0")) {
                    txtSelectedDepartment.setText(productCategoriesArrayList.get(i).getProductCategoryName());
                    new GetDepartmentWiseListAsync(productCategoriesArrayList.get(i).getProductCategoryId()).execute();
                } else {
                    AlertUtil.showInfoDialog(context, "No Deal of the Week found.");
                }

            }
        });
        txtDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Avoids showing the dialog twice or on an activity that is already finishing.
        if (!dialog.isShowing() && !((Activity) context).isFinishing())
            dialog.show();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Acts only when the fragment turns visible; becoming hidden changes nothing.
        if (isVisibleToUser) {
            /* Load the categories only once, the first time the fragment becomes visible.
            If the view does not exist yet, the loading is left to getInitializeUIControls. */

            if (getView() != null && isViewShownWeeklyDept) {
                isViewShownWeeklyDept = false;
                new GetCategoriesForCouponsAsync().execute();

            } else {
                // This branch is also taken on every later visible event after the first load, so
                // the categories are not fetched again just because the fragment becomes visible
                // again.
                isViewShownWeeklyDept = false;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reported on every resume, so each return to this fragment counts as a screen view.
        MyApplication.getInstance().trackScreenView(getActivity(), "Weekly Department Fragment");
    }

    /**
     * It is asynchronous process which automatic perform a work on thread and return response in main thread onRespons
     */
    public class GetCategoriesForCouponsAsync extends BaseRestAsyncTask<Void, GetCategoriesForCoupons> {

        /**
         * Loader dialog created in onPreExecute. Whichever callback runs dismisses it and sets it
         * to null, and the null checks there keep it from being dismissed twice.
         */
        Dialog progressbarfull;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each task builds the same full-screen loader. requestWindowFeature must come before
            // setContentView, or Android throws. Dimming is cleared and the dialog cannot be
            // cancelled, so the user cannot act until a callback dismisses it.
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
            CommonPostRequest commonPostRequest = new CommonPostRequest();
            // Only the stored user token and an empty CommonPostRequest are sent.
            return PetesFreshApiService.getInstance().getCategoriesForWeekly(PrefUtils.getPrefUserToken(context), commonPostRequest);
        }

        @Override
        public void onFailure(RetrofitError retrofitError) {
            retrofitError.printStackTrace();
            // Errors from dismissing, including Error subclasses, are printed and swallowed so the
            // failure message below is still shown.
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;

                } catch (Exception ef) {
                    ef.printStackTrace();

                } catch (Error ef) {
                    ef.printStackTrace();
                }
            }
            // showError turns the Retrofit failure into text or null, and only a non-null message
            // is shown.
            String errorMessage = Utility.showError(retrofitError, context);
            if (errorMessage != null) {
                AlertUtil.showInfoDialog(context, errorMessage);
            }
        }

        @Override
        public void onSuccess(GetCategoriesForCoupons data) {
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

            // For this call an error code of "0" means success, unlike the product list and cart
            // calls below, which test for "1".
            if (data.getErrorMessage().getErrorCode().equalsIgnoreCase("0")) {
                // A null or empty category list hides the grid and shows the no-data message
                // instead.
                if (data.getGetProductCategories() != null && data.getGetProductCategories().size() > 0) {
                    txtNoData.setVisibility(View.GONE);
                    departmentList.setVisibility(View.VISIBLE);
                    ArrayList<GetCategoriesForCoupons.GetProductCategories> getProductCategoriesArrayList = data.getGetProductCategories();
                    // A new list is built on every load, so a second load replaces what the grid
                    // and the switch dialog use instead of adding to it.
                    productCategoriesArrayList = new ArrayList<>();
                    for (int i = 0; i < getProductCategoriesArrayList.size(); i++) {
                        // currentPosition is a field that is never reset, so colors continue from
                        // where the previous load stopped. With 12 categories on the first load,
                        // categories 0 to 9 get colors 0 to 9, the eleventh gets color 0 and the
                        // twelfth color 1, leaving currentPosition at 2 for the next load.
                        getProductCategoriesArrayList.get(i).setDeptColor(colorList.get(currentPosition));
                        if (currentPosition != colorList.size() - 1) {
                            currentPosition++;
                        } else {
                            currentPosition = 0;
                        }
                        productCategoriesArrayList.add(getProductCategoriesArrayList.get(i));

                    }
                    WeeklyDepartmentListAdapter adapter = new WeeklyDepartmentListAdapter(context, productCategoriesArrayList);
                    departmentList.setAdapter(adapter);
                    // A grid tap opens the department's products in a separate activity, passing
                    // the category id as "productId" along with its name; a department whose
                    // coupon count is "0" shows the no-deal message instead.
                    departmentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (!productCategoriesArrayList.get(position).getNoOfCoupons().equalsIgnoreCase("0")) {
                                Utility.trackEvent(getClass().getSimpleName(), "Select " + productCategoriesArrayList.get(position).getProductCategoryName() + " for display coupons", "Open product list screen from departments");
                                Intent intent = new Intent(context, GetWeeklyDepartmentWiseProductListActivity.class);
                                intent.putExtra("productId", productCategoriesArrayList.get(position).getProductCategoryId());
                                intent.putExtra("productName", productCategoriesArrayList.get(position).getProductCategoryName());
                                startActivity(intent);
                            } else {
                                AlertUtil.showInfoDialog(context, getString(R.string.no_deal_of_week));
                            }
                        }
                    });
                } else {
                    departmentList.setVisibility(View.GONE);
                    txtNoData.setVisibility(View.VISIBLE);

                }
            } else {
                try {
                    // The server's error details are shown only when present and non-empty; an
                    // exception while reading them is printed and ignored.
                    if (data.getErrorMessage().getErrorDetails() != null && !data.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, data.getErrorMessage().getErrorDetails());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * It is asynchronous process which automatic perform a work on thread and return response in main thread onRespons
     */
    public class GetDepartmentWiseListAsync extends BaseRestAsyncTask<Void, GetAllProductListResponse> {

        Dialog progressbarfull;
        /**
         * Holds the category id chosen in the switch dialog, not the id of a single product.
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
        protected Result<GetAllProductListResponse> doInBackground(Void... params) {
            CommonPostRequest commonPostRequest = new CommonPostRequest();
            // Sends the category id, the user token, the literal "1" and an empty request body.
            return PetesFreshApiService.getInstance().getDepartmentWiseProductList(productId, PrefUtils.getPrefUserToken(context), "1", commonPostRequest);
        }

        @Override
        public void onFailure(RetrofitError retrofitError) {
            retrofitError.printStackTrace();
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;

                } catch (Exception ef) {
                    ef.printStackTrace();

                } catch (Error ef) {
                    ef.printStackTrace();
                }
            }
            String errorMessage = Utility.showError(retrofitError, context);
            if (errorMessage != null) {
                AlertUtil.showInfoDialog(context, errorMessage);
            }
        }

        @Override
        public void onSuccess(GetAllProductListResponse data) {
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
            // An offline message takes priority. When it is non-null, non-empty and not the text
            // "null" in any case, only that message is shown and the current list stays as it was.
            if (data.getErrorMessage().getOfflineMessage() != null && !data.getErrorMessage().getOfflineMessage().equalsIgnoreCase("") && !data.getErrorMessage().getOfflineMessage().equalsIgnoreCase("null")) {
                AlertUtil.showInfoDialog(context, data.getErrorMessage().getOfflineMessage());
            } else {
                // Here "1" means success. specialsArrayList and the adapter are replaced together,
                // so adapter rows, callback positions and onActivityResult all index the same
                // list.
                if (data.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                    specialsArrayList = data.getSpecials();
                    allDepartmentListAdapter = new WeeklyDeptWiseProductListAdapter(context, specialsArrayList, addToCardInterface);
                    departmentListView.setAdapter(allDepartmentListAdapter);
                    // The count is the size of the new list; for example, 7 specials gives "7 ways
                    // to save right now".
                    txtProductCount.setText(specialsArrayList.size() + " ways to save right now");
                    departmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Utility.trackEvent("Weekly Departments", "Select departments for display details screen", "select departments and go to details screen");

                            Intent intent = new Intent(context, CouponDetailsActivity.class);
                            // The item itself goes to the details screen, with its position and
                            // request code, so onActivityResult can find the row to update.
                            // Calling startActivityForResult on the fragment sends the result back
                            // to this fragment's onActivityResult.
                            intent.putExtra("Details", specialsArrayList.get(position));
                            intent.putExtra("position", position);
                            intent.putExtra("requestCode", Utility.KEY_WEEKLY_DEPT_PRODUCT_CODE);
                            startActivityForResult(intent, Utility.KEY_WEEKLY_DEPT_PRODUCT_CODE);


                        }
                    });
                } else {
                    try {
                        if (data.getErrorMessage().getErrorDetails() != null && !data.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                            AlertUtil.showInfoDialog(context, data.getErrorMessage().getErrorDetails());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * It is asynchronous process which automatic perform a work on thread and return response in main thread onRespons
     */
    public class AddToCardAsync extends BaseRestAsyncTask<Void, SaveAddToProductResponse> {

        Dialog progressbarfull;
        /**
         * Built in addToCardProduct and kept so that onSuccess can use its title for tracking.
         */
        RequestAddToCardProduct requestAddToCardProduct;
        /**
         * Row position in specialsArrayList at the time of the tap; onSuccess writes the cart flag
         * back to that row.
         */
        int position;

        public AddToCardAsync(int position, RequestAddToCardProduct requestAddToCardProduct) {
            this.position = position;
            this.requestAddToCardProduct = requestAddToCardProduct;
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
        protected Result<SaveAddToProductResponse> doInBackground(Void... params) {
            // The prebuilt request is sent as it is; unlike the other calls here, the user token
            // travels inside the request object.
            return PetesFreshApiService.getInstance().addToCardProduct(requestAddToCardProduct);
        }

        @Override
        public void onFailure(RetrofitError retrofitError) {
            retrofitError.printStackTrace();
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;

                } catch (Exception ef) {
                    ef.printStackTrace();

                } catch (Error ef) {
                    ef.printStackTrace();
                }
            }
            String errorMessage = Utility.showError(retrofitError, context);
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
            // On "1" the row's flag becomes the text "true", the list is redrawn and
            // Utility.setIsItemChanged is called; any other code leaves the flag unchanged and
            // shows the server's details if there are any.
            if (data.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                Utility.trackEvent("Weekly Departments Fragment", requestAddToCardProduct.getTitle() + " is added.", "Item is added in cart from weekly departments");
                specialsArrayList.get(position).setIsInCart("true");
                allDepartmentListAdapter.notifyDataSetChanged();
                Utility.setIsItemChanged();
            } else {
                try {
                    if (data.getErrorMessage().getErrorDetails() != null && !data.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, data.getErrorMessage().getErrorDetails());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * It is asynchronous process which automatic perform a work on thread and return response in main thread onRespons
     */
    public class RemoveToCardAsync extends BaseRestAsyncTask<Void, CommonResponse> {

        Dialog progressbarfull;
        /**
         * productId is the coupon or news id chosen in removeProduct; productTitle is used only
         * for the tracking event.
         */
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
        protected Result<CommonResponse> doInBackground(Void... params) {
            CommonPostRequest commonPostRequest = new CommonPostRequest();
            // The chosen id is sent with the user token and an empty CommonPostRequest.
            return PetesFreshApiService.getInstance().removeToCardProduct(productId, PrefUtils.getPrefUserToken(context), commonPostRequest);
        }

        @Override
        public void onFailure(RetrofitError retrofitError) {
            retrofitError.printStackTrace();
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
            String errorMessage = Utility.showError(retrofitError, context);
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
            // Mirrors AddToCardAsync: on "1" the row's flag becomes the text "false" and the list
            // is redrawn, otherwise the row is left as it was.
            if (data.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                Utility.trackEvent("Weekly Departments Fragment", productTitle + " is removed.", "Item is removed from cart");
                specialsArrayList.get(position).setIsInCart("false");
                allDepartmentListAdapter.notifyDataSetChanged();
                Utility.setIsItemChanged();
            } else {

                try {
                    if (data.getErrorMessage().getErrorDetails() != null && !data.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, data.getErrorMessage().getErrorDetails());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
