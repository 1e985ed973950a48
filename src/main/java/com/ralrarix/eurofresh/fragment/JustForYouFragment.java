/*
 * Shows a grid of personalised specials loaded from the server, lets the user narrow it with one
 * local filter, add or remove each special from the cart, and open a details screen for it.
 * GetDepartmentWiseListAsync stores the full result in AllspecialsArrayList and the shown items in
 * specialsArrayList, which the adapter, the filters and the cart callbacks all index by position.
 * Loads are started by setUserVisibleHint, by view creation or by onResume, gated by the static
 * isViewShownJustForYou flag and two Utility flags. A successful load can also show a terms
 * dialog, a zip code prompt that posts a user setting, an update prompt limited per day, or a
 * weekly-ad settings fetch. The add and remove tasks flip the in-cart value of the item at the
 * tapped position.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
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
import com.ralrarix.eurofresh.adapter.JustForYouProductListAdapter;
import com.ralrarix.eurofresh.async.BaseRestAsyncTask;
import com.ralrarix.eurofresh.async.Result;
import com.ralrarix.eurofresh.models.CommonPostRequest;
import com.ralrarix.eurofresh.models.CommonResponse;
import com.ralrarix.eurofresh.models.GetAllProductListResponse;
import com.ralrarix.eurofresh.models.GetWeeklyAddSettingsResponse;
import com.ralrarix.eurofresh.models.RequestAddToCardProduct;
import com.ralrarix.eurofresh.models.RequestUpdateClientUserSetting;
import com.ralrarix.eurofresh.models.SaveAddToProductResponse;
import com.ralrarix.eurofresh.webapi.PetesFreshApiService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit.RetrofitError;

/**
 * The fragment is its own click listener, serving the filter container and the red cross that
 * clears an active filter.
 */
public class JustForYouFragment extends Fragment implements View.OnClickListener{

    /**
     * Static, so it is shared by every instance of this fragment. A load sets it to false when it
     * starts and back to true when it finishes, either way; while it is true, the next time the
     * tab becomes visible the list is reloaded.
     */
    public static boolean isViewShownJustForYou = true;
    Context context;
    TextView txtFilter, txtNoData;
    GridView allProductListView;
    /**
     * AllspecialsArrayList is a separate copy of the last non-empty server list and is never
     * filtered. specialsArrayList is what the grid shows, and every position passed to the
     * callbacks, the details screen and the cart tasks indexes into it.
     */
    ArrayList<GetAllProductListResponse.Specials> AllspecialsArrayList, specialsArrayList;
    RelativeLayout relJustForYou;
    /**
     * Handed to the adapter when it is created, so taps on an item's add or remove control come
     * back here with that item's position.
     */
    addToCardInterface addToCardInterface;
    /**
     * Null until the first non-empty load. Once it exists, GetDepartmentWiseListAsync treats later
     * loads as background refreshes.
     */
    JustForYouProductListAdapter justForYouProductListAdapter;
    LinearLayout filterOptionContainer;
    ImageView imgFilter, imgRedCrossFilter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_just_for_you, container, false);
        initializeUIControls(view);
        return view;
    }

    private void initializeUIControls(View view) {
        context = getActivity();
        // Starts empty so the filter and cart code have a list to work on before the first load;
        // the first load replaces it with the response's list.
        specialsArrayList = new ArrayList<>();

        txtFilter = (TextView) view.findViewById(R.id.txtFilter);
        txtNoData = (TextView) view.findViewById(R.id.txtNoData);
        // Shown only when a load returns no specials, in which case the grid is hidden.
        txtNoData.setVisibility(View.GONE);
        filterOptionContainer = (LinearLayout) view.findViewById(R.id.filterOptionContainer);
        filterOptionContainer.setOnClickListener(this);

        imgRedCrossFilter = (ImageView) view.findViewById(R.id.imgRedCrossFilter);
        imgRedCrossFilter.setOnClickListener(this);
        // Hidden until a filter is applied. The red cross and the filter icon are always shown in
        // turn, never both at once.
        imgRedCrossFilter.setVisibility(View.GONE);

        allProductListView = (GridView) view.findViewById(R.id.allProductListView);

        imgFilter = (ImageView) view.findViewById(R.id.imgFilter);
        imgFilter.setVisibility(View.VISIBLE);

        relJustForYou = (RelativeLayout) view.findViewById(R.id.relJustForYou);

        // Both callbacks read the item from specialsArrayList, so with a filter active they act on
        // the item the user sees at that position.
        setAddToCardInterface(new addToCardInterface() {
            @Override
            public void addToCardProduct(int position) {
                // Tracked before the request is built, so the event is logged even if the request
                // later fails.
                Utility.trackEvent(JustForYouFragment.this.getClass().getSimpleName(), "Add To Card", "Press on add To Card");
                GetAllProductListResponse.Specials specials = specialsArrayList.get(position);
                RequestAddToCardProduct requestAddToCardProduct = new RequestAddToCardProduct();
                requestAddToCardProduct.setOfferId(specials.getSSNewsId());
                requestAddToCardProduct.setCategoryId(specials.getNewsCategoryId());
                // The stored user is read twice, once for the member number and once for the first
                // name.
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
                String userToken = PrefUtils.getPrefUserToken(context);
                requestAddToCardProduct.setUserToken(userToken);
                // The task gets the position as well, so on success it can mark that same item as
                // in the cart.
                new AddToCardAsync(position, requestAddToCardProduct).execute();
            }

            @Override
            public void removeProduct(int position) {
                Utility.trackEvent(JustForYouFragment.this.getClass().getSimpleName(), "Remove From List", "Press on remove from list");
                GetAllProductListResponse.Specials specials = specialsArrayList.get(position);
                // The coupon id wins when it is non-empty; otherwise the news id is used. If both
                // are null or empty, productId stays empty and the request is still sent.
                String productId = "";
                if (specials.getCouponId() != null && !specials.getCouponId().equalsIgnoreCase("")) {
                    productId = specials.getCouponId();
                } else if (specials.getSSNewsId() != null && !specials.getSSNewsId().equalsIgnoreCase("")) {
                    productId = specials.getSSNewsId();
                }
                // The title goes with the task only for the analytics event on success.
                new RemoveToCardAsync(position, productId, specials.getTitle()).execute();
            }
        });

        // Loads on view creation only when the flag is already false, which is the state
        // setUserVisibleHint leaves it in when the tab became visible before the view existed.
        // Keeping it false stops setUserVisibleHint from starting a second load until this one
        // ends.
        if (!isViewShownJustForYou) {
            isViewShownJustForYou = false;
            Utility.isJustForYouFragmentResume = false;
            new GetDepartmentWiseListAsync().execute();

        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.filterOptionContainer:
                // The chooser opens only while the label still reads the default filter text, that
                // is, with no filter active. To change filters the user has to clear the current
                // one with the red cross first.
                if (txtFilter.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.filter))) {
                    ArrayList<String> filterList = new ArrayList<>();
                    filterList.add(context.getResources().getString(R.string.expiring_soon));
                    filterList.add(context.getResources().getString(R.string.high_value));
                    filterList.add(context.getResources().getString(R.string.free_rewards));
                    // Code 0 makes the chosen option filter the list. Any other code only changes
                    // the label.
                    displayFilterOptionList(filterList, 0);
                }

                break;

            // Clears the active filter: restores the label, swaps the icons back and refills the
            // shown list from the full copy.
            case R.id.imgRedCrossFilter:
                Utility.trackEvent(getClass().getSimpleName(), "Remove filter", "Filter is removed");
                txtFilter.setText(R.string.filter);
                imgRedCrossFilter.setVisibility(View.GONE);
                imgFilter.setVisibility(View.VISIBLE);
                specialsArrayList.clear();
                // The red cross is visible only after a filter was applied, which needs a loaded
                // non-empty full list, so AllspecialsArrayList is set by the time this runs.
                specialsArrayList.addAll(AllspecialsArrayList);
                justForYouProductListAdapter.notifyDataSetChanged();
                // Scrolls back to the top so the restored list is seen from its first item.
                allProductListView.smoothScrollToPosition(0);
                break;
        }
    }


    /**
     * Shows a dimmed dialog listing filterNames. A tap dismisses it and either applies the filter
     * or only sets the label, depending on code.
     */
    public void displayFilterOptionList(final ArrayList<String> filterNames, final int code) {
        final Dialog dialog = new Dialog(context, R.style.AlertDialogCustom);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Dims the screen behind the dialog to 20 percent; FLAG_DIM_BEHIND is added below so the
        // dim takes effect.
        params.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        dialog.setContentView(R.layout.custom_dialog_preferred_store_list);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        TextView txtDialogMessage = (TextView) dialog.findViewById(R.id.txtDialogMessage);
        txtDialogMessage.setText(R.string.select_filter);

        ListView filterListView = (ListView) dialog.findViewById(R.id.listView);
        ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_list_item_1, filterNames);
        filterListView.setAdapter(listAdapter);
        filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The dialog is dismissed before the choice is handled, so any info dialog shown
                // next is not drawn beneath it.
                dialog.dismiss();
                String filterName = filterNames.get(i);
                Utility.trackEvent(JustForYouFragment.this.getClass().getSimpleName(), "Choose filter-" + filterName, "Select Filter");
                // Filtering needs a loaded list with at least one special. Otherwise only a
                // no-deals message is shown and the label keeps its old text.
                if (AllspecialsArrayList != null && AllspecialsArrayList.size() > 0) {
                    if (code == 0) {
                        // Once set, the label text is the record of the active filter: a later
                        // reload compares it with the default text and applies it again.
                        changeListAccordingToFilter(filterName);
                        txtFilter.setText(filterName);
                    } else {

                        txtFilter.setText(filterName);
                    }

                } else {
                    AlertUtil.showInfoDialog(context, context.getResources().getString(R.string.no_deals_found));
                }
            }
        });

        // The cast holds because context is the hosting activity. Showing is skipped while that
        // activity is finishing.
        if (!dialog.isShowing() && !((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Rebuilds the shown list from the full copy, keeping only items that match the named filter,
     * and swaps in the red cross. A name that matches none of the three options still swaps the
     * icons but leaves the list as it was.
     */
    private void changeListAccordingToFilter(String filterName) {
        imgRedCrossFilter.setVisibility(View.VISIBLE);
        imgFilter.setVisibility(View.GONE);
        ArrayList<GetAllProductListResponse.Specials> arrayList = new ArrayList<>();
        if (filterName.equalsIgnoreCase(context.getResources().getString(R.string.expiring_soon))) {
            for (int i = 0; i < AllspecialsArrayList.size(); i++) {
                String d = AllspecialsArrayList.get(i).getExpiresOn();
                // Utility.remainDays returns the days left as a string, which is parsed to an int.
                // The limit is inclusive: 3 days left is kept, 4 is dropped.
                if (Integer.parseInt(Utility.remainDays(d)) <= 3) {
                    arrayList.add(AllspecialsArrayList.get(i));
                }
            }
            // The shown list is changed in place with clear and addAll, then the adapter is
            // notified, the same pattern every refresh in this class uses.
            specialsArrayList.clear();
            specialsArrayList.addAll(arrayList);
            justForYouProductListAdapter.notifyDataSetChanged();
            allProductListView.smoothScrollToPosition(0);
        } else if (filterName.equalsIgnoreCase(context.getResources().getString(R.string.high_value))) {
            for (int i = 0; i < AllspecialsArrayList.size(); i++) {
                // An empty discount counts as 0. Otherwise the text is parsed as a double, so
                // "2.50" gives 2.5.
                Double Amount = TextUtils.isEmpty(AllspecialsArrayList.get(i).getDiscountAmount()) ? 0 : Double.valueOf((Double.parseDouble(AllspecialsArrayList.get(i).getDiscountAmount())));
                // Strictly greater than 2: 2.5 is kept, while exactly 2 or an empty discount (0)
                // is dropped.
                if (Amount > 2) {
                    arrayList.add(AllspecialsArrayList.get(i));
                }// discount above 2
            }
            specialsArrayList.clear();
            specialsArrayList.addAll(arrayList);
            justForYouProductListAdapter.notifyDataSetChanged();
            allProductListView.smoothScrollToPosition(0);

        } else if (filterName.equalsIgnoreCase(context.getResources().getString(R.string.free_rewards))) {
            for (int i = 0; i < AllspecialsArrayList.size(); i++) {
                String isValue = AllspecialsArrayList.get(i).getDiscountAmount();
                String bValue = AllspecialsArrayList.get(i).getIsDiscountPercentage();
                // Both checks are exact, case-sensitive string matches, so a discount of "100.0"
                // or a flag of "True" does not count as a free reward.
                if ("100".equals(isValue) && bValue.equals("true")) // 100 percent discount
                {
                    arrayList.add(AllspecialsArrayList.get(i));
                }
            }
            specialsArrayList.clear();
            specialsArrayList.addAll(arrayList);
            justForYouProductListAdapter.notifyDataSetChanged();
            allProductListView.smoothScrollToPosition(0);

        }

    }

    /**
     * Stores the callbacks that a newly created adapter is given.
     */
    public void setAddToCardInterface(addToCardInterface listener) {
        this.addToCardInterface = listener;
    }

    /**
     * Runs when the details screen returns with the same code as both request and result. It
     * copies the returned in-cart value onto the item at the returned position. Because it runs
     * before onResume, clearing both Utility flags here stops onResume from reloading the whole
     * list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Utility.KEY_JUST_FOR_YOU_DETAILS && resultCode == Utility.KEY_JUST_FOR_YOU_DETAILS) {
            Utility.isJustForYouFragmentResume = false;
            Utility.isItemChanged = false;
            try {
                if (data != null) {
                    String isAddRemoveToCard = data.getStringExtra("isAddRemoveToCard");
                    // -1 is the default when the extra is missing, and the item is then left
                    // untouched.
                    int position = data.getIntExtra("position", -1);

                    if (isAddRemoveToCard != null && position != -1) {
                        if (!TextUtils.isEmpty(isAddRemoveToCard) && position != -1) {
                            // The position is the grid index the click handler put into the
                            // intent. If the list has changed since, an out-of-range index throws
                            // and is logged by the catch below.
                            specialsArrayList.get(position).setIsInCart(isAddRemoveToCard);
                            justForYouProductListAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Called when the tab's visibility changes. A visible tab with an existing view reloads only
     * when the flag is true. Every other visible case leaves the flag false, so view creation
     * loads instead, or nothing loads until the running load sets it back to true.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (getView() != null) {
                if (isViewShownJustForYou) {
                    isViewShownJustForYou = false;
                    Utility.isJustForYouFragmentResume = false;
                    new GetDepartmentWiseListAsync().execute();
                } else {
                    isViewShownJustForYou = false;
                }
            } else {
                isViewShownJustForYou = false;
            }
        }
    }

    /**
     * Reloads only when both Utility flags are true. Both are cleared first, so a single change
     * causes at most one reload.
     */
    @Override
    public void onResume() {
        super.onResume();
        // A screen view is tracked on every resume, even when no reload follows.
        MyApplication.getInstance().trackScreenView(getActivity(), "Just For You Fragment");
        if (Utility.isJustForYouFragmentResume) {
            if (Utility.isItemChanged) {
                Utility.isJustForYouFragmentResume = false;
                Utility.isItemChanged = false;
                new GetDepartmentWiseListAsync().execute();
            }
        }
    }

    /**
     * Fetches the specials, decides which prompts to show and fills the grid. onSuccess checks in
     * this order: an offline message, then the error code, then terms, zip code, or the update and
     * settings checks, and then the list itself.
     */
    public class GetDepartmentWiseListAsync extends BaseRestAsyncTask<Void, GetAllProductListResponse> {
        Dialog progressbarfull;
        /**
         * True when the adapter already exists, making this a background refresh: no progress
         * dialog, and no alert for failures or error details.
         */
        boolean isInBackgroundAPI = false;

        /**
         * Decided once at construction, before execute, from whether the adapter exists at that
         * moment.
         */
        public GetDepartmentWiseListAsync() {
            if (justForYouProductListAdapter != null) {
                isInBackgroundAPI = true;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isInBackgroundAPI) {
                // A full-screen, non-cancelable progress dialog, used only on the first load;
                // every callback dismisses it.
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
            // Builds an empty request body and calls the API service singleton with fixed argument
            // values and the stored user token.
            return PetesFreshApiService.getInstance().getDepartmentWiseProductList("10001", PrefUtils.getPrefUserToken(context), "0", commonPostRequest);
        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();
            // Setting the flag back to true means the next time the tab becomes visible it tries
            // to load again.
            isViewShownJustForYou = true;
            if (!isInBackgroundAPI) {
                if (progressbarfull != null) {
                    try {
                        // Errors thrown while dismissing are logged and ignored, so the failure
                        // handling below still runs.
                        progressbarfull.dismiss();
                        progressbarfull = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error e) {
                        e.printStackTrace();
                    }
                }

                // Utility.showError returns a message or null, and an alert is shown only for a
                // non-null one.
                String status = Utility.showError(error, context);
                if (status != null && !isInBackgroundAPI) {
                    AlertUtil.showInfoDialog(context, status);
                }
            }
        }

        @Override
        public void onSuccess(GetAllProductListResponse getAllProductListResponse) {
            // Reset before any checks so the next visibility can reload, even if this response
            // ends in a dialog.
            isViewShownJustForYou = true;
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
            // A non-empty offline message, and not the literal text "null", is shown by itself.
            // Nothing else in this response is handled, so the grid keeps its old contents.
            if (getAllProductListResponse.getErrorMessage().getOfflineMessage() != null
                    && !getAllProductListResponse.getErrorMessage().getOfflineMessage().equalsIgnoreCase("") && !getAllProductListResponse.getErrorMessage().getOfflineMessage().equalsIgnoreCase("null")) {
                AlertUtil.showInfoDialog(context, getAllProductListResponse.getErrorMessage().getOfflineMessage());
            } else {
                // Only error code "1" leads to prompts and a grid update. Any other code shows the
                // error details, and on a background refresh nothing is shown.
                if (getAllProductListResponse.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                    // Terms take priority over the zip prompt and the version and settings checks.
                    // The grid is still filled further down whichever branch is taken.
                    if (getAllProductListResponse.getRequiredAcceptTerms() != null && !getAllProductListResponse.getRequiredAcceptTerms().equalsIgnoreCase("")
                            && getAllProductListResponse.getRequiredAcceptTerms().equalsIgnoreCase("true")) {
                        Utility.trackEvent(getClass().getSimpleName(), "Ask For Accept Terms", "Accept Terms And Conditions");
                        // Cleared while a dialog is up, so returning to the fragment does not
                        // start another reload.
                        Utility.isJustForYouFragmentResume = false;
                        AlertUtil.viewTermsAndConditionDialog(context, context.getResources().getString(R.string.accept_terms));
                    } else if (getAllProductListResponse.getSpecials() != null && getAllProductListResponse.getSpecials().size() > 0 && !TextUtils.isEmpty(getAllProductListResponse.getSpecials().get(0).getSendNotification())
                            && getAllProductListResponse.getSpecials().get(0).getSendNotification().equalsIgnoreCase("false")) {
                        // The zip prompt is driven by the first special alone: its
                        // SendNotification value "false" triggers it, and its customer name and id
                        // go to the dialog.
                        Utility.trackEvent(getClass().getSimpleName(), "zip code popup", "Please enter zip code");
                        Utility.isJustForYouFragmentResume = false;
                        enterZipCodeDialog(context, getAllProductListResponse.getSpecials().get(0).getCustomerName(), getAllProductListResponse.getSpecials().get(0).getCustomerID());
                    } else {
                        // Runs when the stored store version is set, non-empty and not the literal
                        // "1.0".
                        if (PrefUtils.getPrefPlayStoreVersion(context) != null && !PrefUtils.getPrefPlayStoreVersion(context).equals("")
                                && !"1.0".equals(PrefUtils.getPrefPlayStoreVersion(context))) {
                            Utility.trackEvent(getClass().getSimpleName(), "Play store version is different", "get version from api call and compare version code");
                            // The update dialog is shown at most three times; the counter resets on a new day
                            if (PrefUtils.getPrefUpdateDialogAppCount(context) == 3) {
                                // With the count already at 3, it is reset to 0 when the stored
                                // date is not today. Example: shown three times on one day, the
                                // count is 3; on the next day it resets, the prompt shows and the
                                // count becomes 1. If the stored date cannot be parsed, the count
                                // stays at 3 and no prompt is shown.
                                SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
                                String currentDate = formatter.format(Calendar.getInstance().getTime());
                                try {
                                    Date splash_date = formatter.parse(PrefUtils.getPrefUpdateDialogAppDate(context));
                                    if (!currentDate.equals(formatter.format(splash_date))) {
                                        PrefUtils.setPrefUpdateDialogAppCount(context, 0);
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (PrefUtils.getPrefUpdateDialogAppCount(context) < 3) {
                                Utility.isJustForYouFragmentResume = false;
                                AlertUtil.updateAppDialog(context, context.getResources().getString(R.string.new_version_available));
                                // The count is read again, increased by one and saved, so each
                                // prompt shown uses up one of the three.
                                Integer integer = PrefUtils.getPrefUpdateDialogAppCount(context);
                                integer = integer + 1;
                                PrefUtils.setPrefUpdateDialogAppCount(context, integer);
                                // The date is saved only when the count reaches 3, which is the
                                // value the reset check above compares against.
                                if (PrefUtils.getPrefUpdateDialogAppCount(context) == 3) {
                                    SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
                                    String currentDate = formatter.format(Calendar.getInstance().getTime());
                                    PrefUtils.setPrefUpdateDialogAppDate(context, currentDate);
                                }
                            }
                        }
                        // The weekly-ad settings are fetched only when the server's last-change
                        // date is non-empty and differs from the stored one, or when no date has
                        // been stored yet.
                        if (getAllProductListResponse.getSettingsLastChangeDate() != null && !getAllProductListResponse.getSettingsLastChangeDate().equalsIgnoreCase("")) {
                            Utility.trackEvent(getClass().getSimpleName(), "Settings last change date is different", "last change settings date is different");
                            if (!PrefUtils.getPrefWeeklySettingsUpdateDate(context).equalsIgnoreCase("")) {
                                // Both dates are parsed with the same US-locale MM/dd/yyyy format,
                                // so they compare as calendar days at midnight.
                                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                                try {
                                    Date date1 = sdf.parse(getAllProductListResponse.getSettingsLastChangeDate());
                                    Calendar c1 = Calendar.getInstance();
                                    c1.setTime(date1);

                                    Date date2 = sdf.parse(PrefUtils.getPrefWeeklySettingsUpdateDate(context));
                                    Calendar c2 = Calendar.getInstance();
                                    c2.setTime(date2);
                                    // Calendar.equals compares the instant and the calendar
                                    // settings. Both come from getInstance, so the outcome depends
                                    // only on the two dates. The server's date is then stored so
                                    // the same change is not fetched again.
                                    if (!c1.equals(c2)) {
                                        String strDate1 = sdf.format(date1);
                                        PrefUtils.setPrefWeeklySettingsUpdateDate(context, strDate1);
                                        new GetWeeklyAdSettings().execute();
                                    }
                                } catch (ParseException e) {
                                    // If either date fails to parse, nothing is stored and nothing
                                    // is fetched.
                                    e.printStackTrace();
                                }
                            } else {
                                // With no stored date, today's date is stored, not the server's
                                // date, and the settings are fetched.
                                SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
                                String currentDate = formatter.format(Calendar.getInstance().getTime());
                                PrefUtils.setPrefWeeklySettingsUpdateDate(context, currentDate);
                                new GetWeeklyAdSettings().execute();
                            }
                        }
                    }
                    // Exceptions thrown while updating the grid are logged, not passed on, so a
                    // bad item leaves the grid partly updated rather than failing the callback.
                    try {
                        if (getAllProductListResponse.getSpecials() != null && getAllProductListResponse.getSpecials().size() > 0) {
                            txtNoData.setVisibility(View.GONE);
                            allProductListView.setVisibility(View.VISIBLE);
                            // A fresh copy each time, kept apart from the shown list, so filtering
                            // and clearing the shown list never alter the full set.
                            AllspecialsArrayList = new ArrayList<>();
                            AllspecialsArrayList.addAll(getAllProductListResponse.getSpecials());

                            // A label that differs from the default text means a filter is active,
                            // and it is applied again to the new data. In that case the adapter
                            // and the click listener are not touched.
                            if (!txtFilter.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.filter))) {
                                changeListAccordingToFilter(txtFilter.getText().toString());
                            } else {
                                // An adapter that exists and is attached to this grid is refreshed
                                // with the new items. Otherwise the response's own list becomes
                                // the shown list and a new adapter is attached.
                                if (justForYouProductListAdapter != null && allProductListView.getAdapter() == justForYouProductListAdapter) {
                                    specialsArrayList.clear();
                                    specialsArrayList.addAll(getAllProductListResponse.getSpecials());
                                    justForYouProductListAdapter.refreshData(specialsArrayList);
                                } else {
                                    specialsArrayList = getAllProductListResponse.getSpecials();
                                    justForYouProductListAdapter = new JustForYouProductListAdapter(context, specialsArrayList, addToCardInterface);
                                    allProductListView.setAdapter(justForYouProductListAdapter);
                                }

                                // Set again on each unfiltered load. The tap index picks the item
                                // from the shown list, and the index and request code go to the
                                // details screen so its result can update that item.
                                allProductListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                        Utility.trackEvent(getClass().getSimpleName(), "Press on coupon and go to details screen ", "Open details screen from just for you tab");
                                        Intent intent = new Intent(context, CouponDetailsActivity.class);
                                        intent.putExtra("Details", specialsArrayList.get(i));
                                        intent.putExtra("position", i);
                                        intent.putExtra("requestCode", Utility.KEY_JUST_FOR_YOU_DETAILS);
                                        // Started from the fragment, so the result comes back to
                                        // this fragment's onActivityResult.
                                        startActivityForResult(intent, Utility.KEY_JUST_FOR_YOU_DETAILS);
                                    }
                                });
                            }
                        } else {
                            // An empty or missing list shows the no-data text and hides the grid.
                            txtNoData.setVisibility(View.VISIBLE);
                            allProductListView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Error details are shown only on the first load, never on a background
                    // refresh.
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
        }
    }

    /**
     * Posts a user setting built by callRequestZipCodeService, behind a progress dialog. Failures
     * show the error message, and a response code other than "1" shows its error details.
     */
    public class UpdateClientUserSetting extends BaseRestAsyncTask<Void, CommonResponse> {
        Dialog progressbarfull;
        RequestUpdateClientUserSetting requestUpdateClientUserSetting;

        public UpdateClientUserSetting(RequestUpdateClientUserSetting requestUpdateClientUserSetting) {
            this.requestUpdateClientUserSetting = requestUpdateClientUserSetting;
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
            return PetesFreshApiService.getInstance().UpdateClientUserSetting(requestUpdateClientUserSetting);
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
            String status = Utility.showError(error, context);
            if (status != null) {
                AlertUtil.showInfoDialog(context, status);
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
            // The event label includes the stored device token and is sent for every response,
            // successful or not.
            Utility.trackEvent(getClass().getSimpleName(), "Update Device Info " + PrefUtils.getPrefDeviceToken(context), "Device info updated");
            if (!commonResponse.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                try {
                    if (commonResponse.getErrorMessage().getErrorDetails() != null && !commonResponse.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, commonResponse.getErrorMessage().getErrorDetails());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches the weekly-ad settings behind a progress dialog and saves them to preferences
     * through PrefUtils only when the response code is "1".
     */
    public class GetWeeklyAdSettings extends BaseRestAsyncTask<Void, GetWeeklyAddSettingsResponse> {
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
        protected Result<GetWeeklyAddSettingsResponse> doInBackground(Void... params) {
            CommonPostRequest commonPostRequest = new CommonPostRequest();
            return PetesFreshApiService.getInstance().GetWeeklyAddSettingsResponse(PrefUtils.getPrefUserToken(context), commonPostRequest);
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
            // The return value is not used, so no alert is shown for this failure.
            Utility.showError(error, context);
        }

        @Override
        public void onSuccess(GetWeeklyAddSettingsResponse getWeeklyAddSettingsResponse) {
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
            if (getWeeklyAddSettingsResponse.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                PrefUtils.setPrefFlipDetails(context, getWeeklyAddSettingsResponse.getWeeklyAdSettings());
            }
        }
    }

    /**
     * Shows a non-cancelable prompt titled with the customer name that can be left only by
     * submitting a zip code of exactly five characters. The keyboard's Done action and the Ok
     * button apply the same checks before sending it with customerId.
     */
    public void enterZipCodeDialog(final Context context, String customerName, final String customerId) {
        final Dialog dialog = new Dialog(context, R.style.AlertDialogCustom);

        // The bounce animation is set on the window attributes before they are read back for the
        // dim setting, so both changes are applied together.
        dialog.getWindow().getAttributes().windowAnimations = R.style.bounceDialogAnimation1;
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        dialog.setContentView(R.layout.custom_dialog_enter_zipcode);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        TextView txtDialogMessage = (TextView) dialog.findViewById(R.id.txtDialogMessage);
        txtDialogMessage.setText(customerName);

        final EditText edtZipCodeNo = (EditText) dialog.findViewById(R.id.edtZipCodeNo);

        Utility.trackEvent("Display dialog", customerName, "Display dialog");

        edtZipCodeNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the Done action is handled and consumed. Any other editor action returns
                // false so the platform handles it as usual.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    String strZipCode = edtZipCodeNo.getText().toString();
                    if (TextUtils.isEmpty(strZipCode)) {
                        edtZipCodeNo.setError(context.getResources().getString(R.string.enter_5_digit_zip_code));
                    } else if (strZipCode.length() != 5) {
                        edtZipCodeNo.setError(context.getResources().getString(R.string.enter_5_digit_zip_code));
                    } else {
                        // Dismissed before the request starts, so the progress dialog from the
                        // update task is not hidden behind the prompt.
                        dialog.dismiss();
                        callRequestZipCodeService(customerId, edtZipCodeNo.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.trackEvent("enterZipCodeDialog", "Pass zip code on server", "Press Ok on dialog and enter zip code api call");
                String strZipCode = edtZipCodeNo.getText().toString();
                if (TextUtils.isEmpty(strZipCode)) {
                    edtZipCodeNo.setError(context.getResources().getString(R.string.enter_5_digit_zip_code));
                } else if (strZipCode.length() != 5) {
                    edtZipCodeNo.setError(context.getResources().getString(R.string.enter_5_digit_zip_code));
                } else {
                    dialog.dismiss();
                    callRequestZipCodeService(customerId, edtZipCodeNo.getText().toString());
                }
            }
        });

        if (!dialog.isShowing() && !((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Builds the user-setting request: the customer id is the setting id and the zip code is its
     * value. The bundle id is a fixed literal, the app name and client id come from resources, the
     * device type comes from Utility, and the user detail id and token come from preferences.
     */
    private void callRequestZipCodeService(String customerId, String zipCode) {
        RequestUpdateClientUserSetting requestUpdateClientUserSetting = new RequestUpdateClientUserSetting();
        requestUpdateClientUserSetting.setBundleID("com.pigglywigglycountryfresh");
        requestUpdateClientUserSetting.setClientAppName(context.getResources().getString(R.string.app_name));
        requestUpdateClientUserSetting.setClientId(context.getResources().getString(R.string.client_id));
        requestUpdateClientUserSetting.setDeviceTypeID(Utility.device_id);
        requestUpdateClientUserSetting.setSettingID(customerId);
        requestUpdateClientUserSetting.setSettingValue(zipCode);
        requestUpdateClientUserSetting.setUserDetailID(PrefUtils.getUser(context).getUserDetailId());
        requestUpdateClientUserSetting.setUserToken(PrefUtils.getPrefUserToken(context));
        new UpdateClientUserSetting(requestUpdateClientUserSetting).execute();
    }

    /**
     * Implemented in initializeUIControls and given to the adapter, which reports add and remove
     * taps by their position in the shown list.
     */
    public interface addToCardInterface {
        void addToCardProduct(int position);

        void removeProduct(int position);
    }

    /**
     * Posts the add-to-cart request built by the add callback, behind a progress dialog, and on
     * code "1" marks the item at the given position as in the cart.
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
            String status = Utility.showError(error, context);
            if (status != null) {
                AlertUtil.showInfoDialog(context, status);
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
            if (saveAddToProductResponse.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                Utility.trackEvent("Just For You Fragment", "Item " + requestAddToCardProduct.getTitle() + " is added.", "Item is added in cart from Just For You");
                // The position is the one from when the tap happened. If a filter or reload
                // changed the list in the meantime, a different item is marked.
                specialsArrayList.get(position).setIsInCart("true");
                justForYouProductListAdapter.notifyDataSetChanged();
                // Records through Utility that the cart changed.
                Utility.setIsItemChanged();
            } else {
                try {
                    if (saveAddToProductResponse.getErrorMessage().getErrorDetails() != null && !saveAddToProductResponse.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, saveAddToProductResponse.getErrorMessage().getErrorDetails());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Asks the server to take the chosen coupon or news id out of the cart, behind a progress
     * dialog. On code "1" it marks the item at the given position as not in the cart.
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
            // Sends the chosen id and the stored user token with an empty request body.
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
            String status = Utility.showError(error, context);
            if (status != null) {
                AlertUtil.showInfoDialog(context, status);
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
            if (commonResponse.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                Utility.trackEvent("Just For You Fragment", productTitle + " is removed.", "Item is removed from cart");
                // Stores the string "false", matching the string flags that the add task and the
                // details screen's result write.
                specialsArrayList.get(position).setIsInCart("false");
                justForYouProductListAdapter.notifyDataSetChanged();
                // Flags the change through Utility in the same way as a successful add.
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
    }
}
