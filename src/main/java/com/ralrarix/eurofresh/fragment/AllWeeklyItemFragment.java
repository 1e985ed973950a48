/*
 * Shows the current weekly specials in a list and lets the user add or remove each one from their
 * card through REST calls. The fragment's lifecycle and its visibility hint decide when
 * GetAllWeeklyItemsAsync runs. That is guarded by the static isViewShownAllWeekly flag, which is
 * cleared while a load is due or running and set back once the load finishes. The list, its
 * adapter and the add/remove callbacks are fragment fields shared by the inner tasks. The adapter
 * calls the callbacks with a row position, the callbacks build a request and start AddToCardAsync
 * or RemoveToCardAsync, and those tasks flip that row's isInCart and redraw the adapter. Tapping a
 * row opens the coupon details screen for a result, and the returned cart state is written back
 * into the same row.
 */
package com.ralrarix.eurofresh.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrarix.eurofresh.CouponDetailsActivity;
import com.ralrarix.eurofresh.MyApplication;
import com.ralrarix.eurofresh.R;
import com.ralrarix.eurofresh.Utils.AlertUtil;
import com.ralrarix.eurofresh.Utils.PrefUtils;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.adapter.WeeklyAllProductListAdapter;
import com.ralrarix.eurofresh.async.BaseRestAsyncTask;
import com.ralrarix.eurofresh.async.Result;
import com.ralrarix.eurofresh.models.CommonPostRequest;
import com.ralrarix.eurofresh.models.CommonResponse;
import com.ralrarix.eurofresh.models.GetAllProductListResponse;
import com.ralrarix.eurofresh.models.GetWeeklySalePDFResponse;
import com.ralrarix.eurofresh.models.RequestAddToCardProduct;
import com.ralrarix.eurofresh.models.SaveAddToProductResponse;
import com.ralrarix.eurofresh.webapi.PetesFreshApiService;

import java.util.ArrayList;

import retrofit.RetrofitError;

public class AllWeeklyItemFragment extends Fragment {

    /**
     * Set from getActivity() in initializeUIControls; the dialogs, preference reads and tasks
     * below all use it, so it is null until onCreateView has run.
     */
    Context context;
    TextView txtEventsDate, txtViewPDF, txtNoData;
    ListView allProductListView;
    /**
     * Rows of the list, replaced on each successful load; positions from the adapter, the click
     * handler and onActivityResult index whichever list this field holds at the moment they are
     * read.
     */
    ArrayList<GetAllProductListResponse.Specials> specialsArrayList;
    /**
     * Stays null until the first non-empty load; once it exists, later loads run in the background
     * without the progress dialog or error dialogs.
     */
    WeeklyAllProductListAdapter allDepartmentListAdapter;
    /**
     * Callbacks handed to the adapter when it is built; installed in initializeUIControls before
     * any load can create the adapter.
     */
    addToCardInterface addToCardInterface;
    /**
     * Static, so shared by every instance of this fragment: true means a load may start on the
     * next visibility, false means one is due for onCreateView or is already running. Both result
     * callbacks of GetAllWeeklyItemsAsync set it back to true.
     */
    public static boolean isViewShownAllWeekly = true;
    RelativeLayout relFragmentWeeklyAd;

    /**
     * Inflates the layout and wires it up; initializeUIControls may also start the first load, so
     * the list can begin loading as soon as the views exist.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_all_weekly_add, container, false);
        initializeUIControls(rootView);
        return rootView;
    }

    /**
     * Hides the date, PDF and no-data views until a result decides them, installs the add/remove
     * callbacks, then loads if setUserVisibleHint has already asked for a load.
     */
    private void initializeUIControls(View view) {
        context = getActivity();
        txtEventsDate = (TextView) view.findViewById(R.id.txtEventsDate);
        txtEventsDate.setVisibility(View.GONE);
        txtViewPDF = (TextView) view.findViewById(R.id.txtViewPDF);
        txtViewPDF.setVisibility(View.GONE);

        txtNoData = (TextView) view.findViewById(R.id.txtNoData);
        txtNoData.setVisibility(View.GONE);
        relFragmentWeeklyAd = (RelativeLayout) view.findViewById(R.id.relFragmentWeeklyAd);
        allProductListView = (ListView) view.findViewById(R.id.allProductListView);
        setAddToCardInterface(new addToCardInterface() {
            @Override
            public void addToCardProduct(int position) {
                Utility.trackEvent(AllWeeklyItemFragment.this.getClass().getSimpleName(), "Add To Card", "Press on add To Card");
                // The position comes from the adapter and indexes the current specialsArrayList;
                // the request copies the offer's ids, texts, amount and dates, plus the member
                // number and first name of the user stored in preferences.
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
                // UPC is always sent as an empty string from this screen.
                requestAddToCardProduct.setUPC("");
                requestAddToCardProduct.setUserToken(PrefUtils.getPrefUserToken(context));
                // The task keeps the position so that its success handler marks the same row as in
                // the cart.
                new AddToCardAsync(position, requestAddToCardProduct).execute();
            }

            @Override
            public void removeProduct(int position) {
                Utility.trackEvent(AllWeeklyItemFragment.this.getClass().getSimpleName(), "Remove From List", "Press on remove from list");
                GetAllProductListResponse.Specials specials = specialsArrayList.get(position);
                // prefer the coupon id, fall back to the news id
                String productId = "";
                if (specials.getCouponId() != null && !specials.getCouponId().equalsIgnoreCase("")) {
                    productId = specials.getCouponId();
                } else if (specials.getSSNewsId() != null && !specials.getSSNewsId().equalsIgnoreCase("")) {
                    productId = specials.getSSNewsId();
                }
                // When both ids are null or empty the removal is still requested with an empty id;
                // the title is kept only for the tracking event on success.
                new RemoveToCardAsync(position, productId, specials.getTitle()).execute();
            }
        });
        // The flag is false here when setUserVisibleHint ran before the view existed or a load is
        // still running; in either case a load starts now that the views are present.
        if (!isViewShownAllWeekly) {
            isViewShownAllWeekly = false;
            new GetAllWeeklyItemsAsync().execute();
        }

    }

    /**
     * The field is read only when GetAllWeeklyItemsAsync builds a new adapter.
     */
    public void setAddToCardInterface(addToCardInterface addToCardInterface) {
        this.addToCardInterface = addToCardInterface;
    }

    /**
     * Contract between the adapter rows and this fragment: both methods receive a row position
     * into specialsArrayList.
     */
    public interface addToCardInterface {
        void addToCardProduct(int position);

        void removeProduct(int position);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts the reply from CouponDetailsActivity only when it answers with the same code it
        // was started with; the cart state comes back as a string and is stored as is into that
        // row's isInCart before the list is redrawn.
        if (requestCode == Utility.KEY_WEEKLY_PRODUCT_CODE && resultCode == Utility.KEY_WEEKLY_PRODUCT_CODE) {
            String isAddRemoveToCard = data.getStringExtra("isAddRemoveToCard");
            int position = data.getIntExtra("position", -1);
            specialsArrayList.get(position).setIsInCart(isAddRemoveToCard);
            allDepartmentListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // load the list when the page becomes visible; if the view is not created yet,
        // initializeUIControls loads it instead
        if (isVisibleToUser) {
            // A load starts only when the view exists and the flag shows no load in progress; if a
            // load is already running, the flag simply stays false.
            if (getView() != null && isViewShownAllWeekly) {
                isViewShownAllWeekly = false;
                new GetAllWeeklyItemsAsync().execute();
            } else {
                // Marks a load as due; only the task's result callbacks set the flag back to true.
                isViewShownAllWeekly = false;
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen view to analytics each time the fragment resumes.
        MyApplication.getInstance().trackScreenView(getActivity(), "All Weekly Ad Items Fragment");
    }

    /**
     * Fetches the full list of weekly specials and shows it, the no-data text, or an error. The
     * first load covers the screen with a dialog; later loads, once an adapter exists, refresh the
     * list without it and stay quiet on errors.
     */
    public class GetAllWeeklyItemsAsync extends BaseRestAsyncTask<Void, GetAllProductListResponse> {
        Dialog progressbarfull;
        /**
         * True when the adapter already existed at start; decides both whether the dialog is shown
         * and whether errors are reported.
         */
        boolean isInBackgroundAPI;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // refresh silently when the list is already shown
            if (allDepartmentListAdapter != null) {
                isInBackgroundAPI = true;
            } else {
                // Full-screen, undimmed, transparent dialog that the user cannot cancel; it stays
                // until onSuccess or onFailure dismisses it.
                progressbarfull = new Dialog(context);
                progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // requestWindowFeature has to come before setContentView, because Android rejects
                // feature requests once content has been added.
                progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressbarfull.setContentView(R.layout.full_process_dialog);
                progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                progressbarfull.setCancelable(false);
                progressbarfull.show();
            }
        }

        @Override
        public void onFailure(RetrofitError retrofitError) {
            retrofitError.printStackTrace();
            // Clears the in-progress state so that the next visibility change can retry the load.
            isViewShownAllWeekly = true;
            if (!isInBackgroundAPI) {
                if (progressbarfull != null) {
                    // Dismissal is wrapped so that a failure to close the dialog, for example when
                    // its window is already gone, is logged instead of breaking the callback.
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

            String errormessage = Utility.showError(retrofitError, context);
            // The message text comes from Utility.showError; it is shown only for the blocking
            // first load and only when it is non-null.
            if (null != errormessage && !isInBackgroundAPI) {
                AlertUtil.showInfoDialog(context, errormessage);
            }

        }

        @Override
        public void onSuccess(GetAllProductListResponse getAllProductListResponse) {
            // Reset first, so that the early return below still allows the next load.
            isViewShownAllWeekly = true;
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
            // A non-empty offline message that is not the literal text "null" takes precedence. It
            // is shown even during a background refresh, and the current list stays as it is.
            if (getAllProductListResponse.getErrorMessage().getOfflineMessage() != null &&
                    !(getAllProductListResponse.getErrorMessage().getOfflineMessage().equalsIgnoreCase("")) &&
                    !(getAllProductListResponse.getErrorMessage().getOfflineMessage().equalsIgnoreCase("null"))) {
                AlertUtil.showInfoDialog(context, getAllProductListResponse.getErrorMessage().getOfflineMessage());
                return;
            }
            // Error code "1" marks a successful response, as in every task here; any other code
            // falls through to the error details branch.
            if (getAllProductListResponse.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                if (getAllProductListResponse.getSpecials() != null && getAllProductListResponse.getSpecials().size() > 0) {
                    txtNoData.setVisibility(View.GONE);
                    allProductListView.setVisibility(View.VISIBLE);
                    // A fresh list is made for every successful load, so rows of the old list are
                    // no longer touched by later callbacks.
                    specialsArrayList = new ArrayList<GetAllProductListResponse.Specials>();
                    // When the adapter is already attached, the new rows are copied into the fresh
                    // list and passed to refreshWeeklyAdItems, which keeps the ListView bound to
                    // the same adapter.
                    if (allDepartmentListAdapter != null && allProductListView.getAdapter() == allDepartmentListAdapter) {
                        specialsArrayList.clear();
                        specialsArrayList.addAll(getAllProductListResponse.getSpecials());
                        allDepartmentListAdapter.refreshWeeklyAdItems(specialsArrayList);
                    } else {
                        // On the first load, the response's own list becomes the backing list, and
                        // the adapter is built with it and the add/remove callbacks.
                        specialsArrayList = getAllProductListResponse.getSpecials();
                        allDepartmentListAdapter = new WeeklyAllProductListAdapter(context, specialsArrayList, addToCardInterface);
                        allProductListView.setAdapter(allDepartmentListAdapter);
                    }
                    // Reinstalled on every load; the handler reads specialsArrayList at click
                    // time, so the position indexes whichever list is current then.
                    allProductListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                            Utility.trackEvent("All Weekly Item Fragment", "Press on coupon and go to details screen ", "Open details screen from all weekly item fragment");
                            Intent intent = new Intent(context, CouponDetailsActivity.class);
                            // The whole row is passed as the "Details" extra, which requires
                            // Specials to be Serializable or Parcelable.
                            intent.putExtra("Details", specialsArrayList.get(position));
                            intent.putExtra("position", position);
                            intent.putExtra("requestCode", Utility.KEY_WEEKLY_PRODUCT_CODE);
                            // The request code is also sent as an extra; onActivityResult accepts
                            // the answer only when the result code equals this same value.
                            startActivityForResult(intent, Utility.KEY_WEEKLY_PRODUCT_CODE);
                        }
                    });
                } else {
                    // An empty or missing list replaces the list view with the no-data text.
                    txtNoData.setVisibility(View.VISIBLE);
                    allProductListView.setVisibility(View.GONE);
                }
            } else {
                // Error details are shown only for the blocking first load; a background refresh
                // keeps the old list silently.
                if (!isInBackgroundAPI) {
                    try {
                        if (getAllProductListResponse.getErrorMessage().getErrorDetails() != null && !getAllProductListResponse.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                            AlertUtil.showInfoDialog(context, getAllProductListResponse.getErrorMessage().getErrorDetails());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        protected Result<GetAllProductListResponse> doInBackground(Void... voids) {
            CommonPostRequest commonPostRequest = new CommonPostRequest();
            // Runs off the main thread and sends an empty CommonPostRequest body, the stored user
            // token and the two fixed string arguments.
            return PetesFreshApiService.getInstance().getAllProductListResponse("0", PrefUtils.getPrefUserToken(context), "1", commonPostRequest);
        }
    }

    /**
     * Adds one offer to the user's card behind a blocking dialog and, on code "1", marks that row
     * as in the cart.
     */
    public class AddToCardAsync extends BaseRestAsyncTask<Void, SaveAddToProductResponse> {
        Dialog progressbarfull;
        int position;
        RequestAddToCardProduct requestAddToCardProduct;

        /**
         * onSuccess uses the position unchanged to find the row to update.
         */
        public AddToCardAsync(int position, RequestAddToCardProduct requestAddToCardProduct) {
            this.position = position;
            this.requestAddToCardProduct = requestAddToCardProduct;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Same non-cancelable dialog as the first list load, so the screen stays covered until
            // the response arrives.
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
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

            String errormessage = Utility.showError(retrofitError, context);
            if (null != errormessage) {
                AlertUtil.showInfoDialog(context, errormessage);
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
            // On success, the row flag is set to the string "true", the adapter is redrawn, and
            // the change is recorded through Utility.setIsItemChanged.
            if (saveAddToProductResponse.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                specialsArrayList.get(position).setIsInCart("true");
                allDepartmentListAdapter.notifyDataSetChanged();
                Utility.trackEvent("All Weekly Items Fragment", "Item " + requestAddToCardProduct.getTitle() + " is added.", "Item is added in cart");
                Utility.setIsItemChanged();
            } else {
                try {
                    // Server failure details are shown only when present; any exception while
                    // reading them is logged so that the callback ends normally.
                    if (saveAddToProductResponse.getErrorMessage().getErrorDetails() != null && !saveAddToProductResponse.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, saveAddToProductResponse.getErrorMessage().getErrorDetails());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected Result<SaveAddToProductResponse> doInBackground(Void... voids) {
            // Posts the request prepared in addToCardProduct.
            return PetesFreshApiService.getInstance().addToCardProduct(requestAddToCardProduct);
        }
    }

    /**
     * Removes one offer from the card by id. It follows AddToCardAsync step for step but sets the
     * row's isInCart to "false".
     */
    public class RemoveToCardAsync extends BaseRestAsyncTask<Void, CommonResponse> {
        Dialog progressbarfull;
        int position;
        String productId;
        String productTitle;

        /**
         * productId may be empty when the row had neither a coupon id nor a news id.
         */
        public RemoveToCardAsync(int position, String productId, String productTitle) {
            this.position = position;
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
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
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

            String errormessage = Utility.showError(retrofitError, context);
            if (null != errormessage) {
                AlertUtil.showInfoDialog(context, errormessage);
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
            // Tracks the removal with the stored title, then updates the row and records the cart
            // change the same way an add does.
            if (commonResponse.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                Utility.trackEvent("All Weekly Items Fragment", productTitle + " is removed.", "Item is removed from cart");
                specialsArrayList.get(position).setIsInCart("false");
                allDepartmentListAdapter.notifyDataSetChanged();
                Utility.setIsItemChanged();
            } else {
                try {
                    if (commonResponse.getErrorMessage().getErrorDetails() != null && !commonResponse.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, commonResponse.getErrorMessage().getErrorDetails());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected Result<CommonResponse> doInBackground(Void... voids) {
            CommonPostRequest commonPostRequest = new CommonPostRequest();
            // The id is sent as a call argument together with the user token; the body is an empty
            // CommonPostRequest.
            return PetesFreshApiService.getInstance().removeToCardProduct(productId, PrefUtils.getPrefUserToken(context), commonPostRequest);
        }
    }

    /**
     * Fetches the list of weekly ad PDF files per store and reveals the View PDF text when the
     * user's store is among them; no file is opened here.
     */
    public class GetStoreWeeklyAdPDFFileUrlsAsync extends BaseRestAsyncTask<Void, GetWeeklySalePDFResponse> {
        Dialog progressbarfull;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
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

            String errormessage = Utility.showError(retrofitError, context);
            if (null != errormessage) {
                AlertUtil.showInfoDialog(context, errormessage);
            }
        }

        @Override
        public void onSuccess(GetWeeklySalePDFResponse getWeeklySalePDFResponse) {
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
            if (getWeeklySalePDFResponse.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                // StoreWeeklyAdPDFFiles is an inner class, so a throwaway GetWeeklySalePDFResponse
                // is created only to serve as its enclosing instance; the object is a lookup key
                // holding just the user's store id.
                GetWeeklySalePDFResponse.StoreWeeklyAdPDFFiles storeWeeklyAdPDFFiles = new GetWeeklySalePDFResponse().new StoreWeeklyAdPDFFiles();
                storeWeeklyAdPDFFiles.setStoreId(PrefUtils.getUser(context).getClientStoreId());
                // indexOf compares elements with equals, so the match depends on how
                // StoreWeeklyAdPDFFiles defines equality for a key that carries only a store id;
                // -1 means no entry matched.
                int listIndex = getWeeklySalePDFResponse.getStoreWeeklyAdPDFFiles().indexOf(storeWeeklyAdPDFFiles);
                // The PDF link stays hidden, as set in initializeUIControls, unless the store is
                // found.
                if (listIndex != -1)
                    txtViewPDF.setVisibility(View.VISIBLE);
            } else {
                try {
                    if (getWeeklySalePDFResponse.getErrorMessage().getErrorDetails() != null && !getWeeklySalePDFResponse.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, getWeeklySalePDFResponse.getErrorMessage().getErrorDetails());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected Result<GetWeeklySalePDFResponse> doInBackground(Void... voids) {
            CommonPostRequest commonPostRequest = new CommonPostRequest();
            // Sends the user token with an empty CommonPostRequest body.
            return PetesFreshApiService.getInstance().GetStoreWeeklyAdPDFFileUrls(PrefUtils.getPrefUserToken(context), commonPostRequest);
        }
    }

}
