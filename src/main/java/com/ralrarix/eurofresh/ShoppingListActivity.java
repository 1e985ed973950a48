/*
 * Runs a shopping list screen with two tabs. The list tab merges offer entries and product entries
 * from the server, and the card tab shows the member number and barcode. Pressing the keyboard
 * search action switches the same screen into a search mode, whose results can be added to or
 * removed from the cart. Each server call is an inner BaseRestAsyncTask that shows a progress
 * dialog, calls the API service singleton off the main thread, then updates myCartInfos,
 * currentAddedItem and the adapters in onSuccess or onFailure. Row actions from both adapters come
 * back through one AddToCardShoppingProductInterface implementation built in initializeUIControl.
 */
package com.ralrarix.eurofresh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daimajia.swipe.util.Attributes;
import com.ralrarix.eurofresh.Utils.AlertUtil;
import com.ralrarix.eurofresh.Utils.PrefUtils;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.adapter.MultiAddSearchProductListAdapter;
import com.ralrarix.eurofresh.adapter.ShoppingListAdapter1;
import com.ralrarix.eurofresh.async.BaseRestAsyncTask;
import com.ralrarix.eurofresh.async.Result;
import com.ralrarix.eurofresh.models.CommonPostRequest;
import com.ralrarix.eurofresh.models.CommonResponse;
import com.ralrarix.eurofresh.models.GetMyCardAndSaveAmountDetails;
import com.ralrarix.eurofresh.models.GetShoppingListResponse;
import com.ralrarix.eurofresh.models.GetShoppingListResponse.MyCartInfo;
import com.ralrarix.eurofresh.models.RequestAddedProductQuantity;
import com.ralrarix.eurofresh.models.SearchProductInfoResponse;
import com.ralrarix.eurofresh.models.SearchProductInfoResponse.ProductInfo;
import com.ralrarix.eurofresh.models.ShoppingListAddItemRequest;
import com.ralrarix.eurofresh.view.SimpleDividerItemDecoration;
import com.ralrarix.eurofresh.webapi.PetesFreshApiService;

import java.util.ArrayList;

import retrofit.RetrofitError;

/**
 * Row positions passed to the callbacks index myCartInfos in list mode and
 * productSeachInfoArrayList in search mode. The handlers tell which mode is active by checking
 * whether addToCardContainer is visible when a response arrives.
 */
public class ShoppingListActivity extends BaseActivity implements OnClickListener {

    /**
     * 0 while the list tab is selected and 1 while the card tab is selected; the two tab cases in
     * onClick write it.
     */
    int selectedTab = 0;

    Context context;

    ScrollView checkOutContainer;
    LinearLayout addToCardContainer;
    View firstDivider, secondDivider;
    LinearLayout tabContainer;
    TextView txt_btn_add, txtSearchCancel;
    /**
     * currentAddedItem is the count shown in txtTotalCart; each load resets it to the list size
     * and each row removal lowers it. deleteCurrentItem is the index a clear-all chain deletes at
     * each step; it starts at 0, so the first remaining row goes each time.
     */
    int currentAddedItem = 0, deleteCurrentItem = 0;
    /**
     * Read once from the launching intent's "IsHome" extra, defaulting to false, and copied into
     * isHomeScreenOpen on every resume.
     */
    boolean IsHome;
    ImageView imageDivider, clearEditSearchText, ic_scan, txtBack;
    RelativeLayout addItemViaSearchContainer;
    ListView productSearchList;

    EditText edt_search_product;
    TextView txtCoupons, txtProducts, txtAllProductClearList;
    TextView txtName, txtMemberNo;
    ImageView imgBarcode;
    RecyclerView shoppingList;
    ShoppingListAdapter1 shoppingListAdapter;
    /**
     * Static handle to the latest instance, assigned in initializeUIControl so other classes can
     * reach this activity as a context.
     */
    public static Context ShoppingListActivityContextStatic;
    RelativeLayout relShoppingListContainer, relAddItemContainer, relDataContainer;
    /**
     * Rows of the list tab: offer entries first, then product entries flagged with
     * setProduct(true). A load replaces the list, and a single removal shrinks it in place, so
     * positions shift down after each removal.
     */
    ArrayList<MyCartInfo> myCartInfos;
    MultiAddSearchProductListAdapter searchProductListAdapter;
    /**
     * Results of the last product search; a successful search replaces the list and cancelling
     * search empties it.
     */
    ArrayList<ProductInfo> productSeachInfoArrayList;

    /**
     * Set when a search result is added to or removed from the cart, so that leaving search mode
     * reloads the list to show the change; cancelling resets it.
     */
    boolean isProductChangeViaSearch;
    TextView txtTotalCart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content is inflated into frameLayout from the base activity, and initializeUIControl
        // then looks up views in both layouts, so these three calls must stay in this order.
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_shopping_list, frameLayout);
        initializeUIControl();
    }

    /**
     * Binds views and sets their starting visibility, starts the first list load, and wires the
     * row callbacks, the text watcher, the search key and the clear-list button.
     */
    private void initializeUIControl() {
        context = this;
        // The static handle is refreshed on every create, so it points at the most recently
        // created instance.
        ShoppingListActivityContextStatic = this;
        myCartInfos = new ArrayList<>();
        txtToolbarTitle.setText("SELECT ITEM");
        txtToolbarTitle.setVisibility(View.GONE);
        // The toolbar title is hidden and the base activity's search box is shown, because this
        // screen searches from the toolbar.
        searchContainer.setVisibility(View.VISIBLE);

        TextView txtAllProductClear = ((TextView) findViewById(R.id.txtAllProductClearList2));
        txtAllProductClear.setVisibility(View.GONE);

        // If reading the extra throws, the exception is logged and IsHome keeps its default of
        // false.
        try {
            IsHome = getIntent().getBooleanExtra("IsHome", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        txtAllProductClearList = ((TextView) findViewById(R.id.txtAllProductClearList_));
        txtTotalCart = (TextView) findViewById(R.id.txtTotalCart);
        firstDivider = findViewById(R.id.firstDivider);
        secondDivider = findViewById(R.id.secondDivider);

        addToCardContainer = (LinearLayout) findViewById(R.id.addToCardContainer);
        tabContainer = (LinearLayout) findViewById(R.id.tabContainer);
        // The tab row starts visible; the search action hides it and cancelling search shows it
        // again.
        tabContainer.setVisibility(View.VISIBLE);

        imageDivider = (ImageView) findViewById(R.id.imageDivider);
        checkOutContainer = (ScrollView) findViewById(R.id.checkOutContainer);
        txt_btn_add = (TextView) findViewById(R.id.txt_btn_add);
        txt_btn_add.setOnClickListener(this);
        txtSearchCancel = (TextView) findViewById(R.id.txtSearchCancel);
        txtSearchCancel.setVisibility(View.GONE);
        clearEditSearchText = (ImageView) findViewById(R.id.clearEditSearchText);
        clearEditSearchText.setVisibility(View.GONE);
        clearEditSearchText.setOnClickListener(this);
        ic_scan = (ImageView) findViewById(R.id.ic_scan);
        ic_scan.setOnClickListener(this);

        txtBack = (ImageView) findViewById(R.id.txtBack);
        txtBack.setOnClickListener(this);
        // The back arrow appears only in search mode, where it replaces the scanner icon.
        txtBack.setVisibility(View.GONE);

        txtSearchCancel.setOnClickListener(this);
        productSearchList = (ListView) findViewById(R.id.productSearchList);
        // The result list stays hidden until the keyboard search action switches to search mode.
        productSearchList.setVisibility(View.GONE);
        addItemViaSearchContainer = (RelativeLayout) findViewById(R.id.addItemViaSearchContainer);
        edt_search_product = (EditText) findViewById(R.id.edt_search_product);

        txtCoupons = (TextView) findViewById(R.id.txtCoupons);
        txtProducts = (TextView) findViewById(R.id.txtProducts);
        shoppingList = (RecyclerView) findViewById(R.id.shoppingList);

        txtCoupons.setOnClickListener(this);
        txtProducts.setOnClickListener(this);

        relShoppingListContainer = (RelativeLayout) findViewById(R.id.relShoppingListContainer);
        relAddItemContainer = (RelativeLayout) findViewById(R.id.relAddItemContainer);

        relDataContainer = (RelativeLayout) findViewById(R.id.relDataContainer);
        txtName = (TextView) findViewById(R.id.txtName);
        txtMemberNo = (TextView) findViewById(R.id.txtMemberNo);
        imgBarcode = (ImageView) findViewById(R.id.imgBarcode);

        // The shown name is the stored user's first and last name joined by one space.
        txtName.setText(PrefUtils.getUser(context).getFirstName() + " " + PrefUtils.getUser(context).getLastName());

        txtName.getText().toString().toUpperCase();

        // Clicking the list tab starts the first cart load. Its result is delivered on the main
        // thread only after this method returns, so the callback set below is in place before the
        // load builds the adapter.
        try {
            if (getIntent().getIntExtra("FromDetailsScreen", 0) == 1) {
                txtCoupons.performClick();
            } else {
                txtCoupons.performClick();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The adapters built later receive this implementation through
        // addToCardShoppingProductInterface, so row actions from the list and from the search
        // results all land in the methods below.
        setAddToCardShoppingProductInterface(new AddToCardShoppingProductInterface() {
            @Override
            public void deleteProduct(int position) {
                // Offer rows are removed by offer id through RemoveToCardAsync; an offer row
                // without an offer id sends no request. Product rows go through the quantity
                // endpoint with the remove flag set.
                if (!myCartInfos.get(position).isProduct()) {
                    MyCartInfo myCartInfo = myCartInfos.get(position);
                    Utility.trackEvent(ShoppingListActivity.this.getClass().getSimpleName(), "product " + myCartInfo.getTitle() + " is removed", "product is removed");
                    if (myCartInfo.getOfferId() != null && !myCartInfo.getOfferId().equalsIgnoreCase("")) {
                        new RemoveToCardAsync(position, myCartInfo.getOfferId()).execute();
                    }
                } else {
                    MyCartInfo myCartInfo = myCartInfos.get(position);
                    Utility.trackEvent(ShoppingListActivity.this.getClass().getSimpleName(), "product " + myCartInfo.getTitle() + " is removed", "product is removed");
                    RequestAddedProductQuantity requestAddedProductQuantity = new RequestAddedProductQuantity();
                    // A missing or empty checked state, quantity or cart row id is sent as "0"
                    // instead of null or empty.
                    if (myCartInfo.getIsChecked() != null && !myCartInfo.getIsChecked().equalsIgnoreCase("")) {
                        requestAddedProductQuantity.setIsChecked(myCartInfo.getIsChecked());
                    } else {
                        requestAddedProductQuantity.setIsChecked("0");
                    }
                    requestAddedProductQuantity.setProductId(myCartInfo.getProductId());
                    if (myCartInfo.getQuantity() != null && !myCartInfo.getQuantity().equalsIgnoreCase("")) {
                        requestAddedProductQuantity.setQuantity(myCartInfo.getQuantity());
                    } else {
                        requestAddedProductQuantity.setQuantity("0");
                    }
                    // "0" marks the request as a catalogue product rather than a user-typed item;
                    // direct adds put the typed text here.
                    requestAddedProductQuantity.setUserAddedItem("0");

                    if (myCartInfo.getMyCartProductId() != null && !myCartInfo.getMyCartProductId().equalsIgnoreCase("")) {
                        requestAddedProductQuantity.setMyCartProductId(myCartInfo.getMyCartProductId());
                    } else {
                        requestAddedProductQuantity.setMyCartProductId("0");
                    }
                    requestAddedProductQuantity.setUserToken(PrefUtils.getPrefUserToken(context));
                    // The remove flag "1" and the row position let the success handler drop
                    // exactly this row from myCartInfos.
                    requestAddedProductQuantity.setIsRemoveProductFromMyCart("1");
                    new SearchProductAddRemoveQuantity(requestAddedProductQuantity, position).execute();
                }
            }

            @Override
            public void productDetails(int position) {
                Utility.trackEvent(ShoppingListActivity.this.getClass().getSimpleName(), "Go to details page", "open details page");
                if (!myCartInfos.get(position).isProduct()) {
                    Intent intent = new Intent(context, ShoppingListDetailsActivity.class);
                    intent.putExtra("Details", myCartInfos.get(position));
                    intent.putExtra("position", position);
                    intent.putExtra("requestCode", Utility.KEY_SHOPPING_LIST_CODE);
                    startActivityForResult(intent, Utility.KEY_SHOPPING_LIST_CODE);
                } else {
                    SearchProductInfoResponse searchProductInfoResponse = new SearchProductInfoResponse();
                    ProductInfo productInfo = searchProductInfoResponse.new ProductInfo();

                    productInfo.setProductImage(myCartInfos.get(position).getProductImage());
                    // Quantity, checked state and cart row id are carried over so the details
                    // screen starts from the row's current values.
                    productInfo.setQuantity(myCartInfos.get(position).getQuantity());
                    productInfo.setIsCouponsAvailable("");
                    productInfo.setProductName(myCartInfos.get(position).getProductName());
                    productInfo.setProductId(myCartInfos.get(position).getProductId());
                    productInfo.setIsInCart("true");
                    productInfo.setProductUPC("");
                    productInfo.setIsChecked(myCartInfos.get(position).getIsChecked());
                    productInfo.setMyCartProductId(myCartInfos.get(position).getMyCartProductId());
                    Intent intent = new Intent(context, ProductSearchDetailsActivity.class);
                    intent.putExtra("productSearch", productInfo);
                    intent.putExtra("position", position);
                    intent.putExtra("requestCode", Utility.KEY_SHOPPING_PRODUCT_DETAILS);
                    startActivityForResult(intent, Utility.KEY_SHOPPING_PRODUCT_DETAILS);
                }
            }

            @Override
            public void addToCard(int position) {
                Utility.trackEvent(ShoppingListActivity.this.getClass().getSimpleName(), "product " + myCartInfos.get(position).getTitle() + " is checked true", "product is checked in cart");
                ShoppingListAddItemRequest shoppingListAddItemRequest = new ShoppingListAddItemRequest();
                if (!myCartInfos.get(position).isProduct()) {
                    shoppingListAddItemRequest.setProductId("0");
                    shoppingListAddItemRequest.setSSNewsId(myCartInfos.get(position).getOfferId());
                    shoppingListAddItemRequest.setUserAddedItem(myCartInfos.get(position).getProductName());
                    shoppingListAddItemRequest.setIsChecked("1");
                    shoppingListAddItemRequest.setUserToken(PrefUtils.getPrefUserToken(context));
                    shoppingListAddItemRequest.setIsCheckedFromMyCart("1");
                } else {
                    shoppingListAddItemRequest.setProductId(myCartInfos.get(position).getProductId());
                    shoppingListAddItemRequest.setSSNewsId("0");
                    shoppingListAddItemRequest.setUserAddedItem(myCartInfos.get(position).getProductName());
                    shoppingListAddItemRequest.setIsChecked("1");
                    shoppingListAddItemRequest.setUserToken(PrefUtils.getPrefUserToken(context));
                    shoppingListAddItemRequest.setIsCheckedFromMyCart("0");
                }
                // The string "true" is written into the row's isChecked only after the server
                // reports success, so a failed call leaves the row unchanged.
                new AddOrRemoveInCardAsync(position, "true", shoppingListAddItemRequest).execute();
            }

            @Override
            public void removeToCard(int position) {
                Utility.trackEvent(ShoppingListActivity.this.getClass().getSimpleName(), "product " + myCartInfos.get(position).getTitle() + " is unchecked", "product is unchecked in cart");
                ShoppingListAddItemRequest shoppingListAddItemRequest = new ShoppingListAddItemRequest();
                if (!myCartInfos.get(position).isProduct()) {
                    shoppingListAddItemRequest.setProductId("0");
                    shoppingListAddItemRequest.setSSNewsId(myCartInfos.get(position).getOfferId());
                    shoppingListAddItemRequest.setUserAddedItem(myCartInfos.get(position).getProductName());
                    shoppingListAddItemRequest.setIsChecked("0");
                    shoppingListAddItemRequest.setUserToken(PrefUtils.getPrefUserToken(context));
                    shoppingListAddItemRequest.setIsCheckedFromMyCart("1");
                } else {
                    shoppingListAddItemRequest.setProductId(myCartInfos.get(position).getProductId());
                    shoppingListAddItemRequest.setSSNewsId("0");
                    shoppingListAddItemRequest.setUserAddedItem(myCartInfos.get(position).getProductName());
                    shoppingListAddItemRequest.setIsChecked("0");
                    shoppingListAddItemRequest.setUserToken(PrefUtils.getPrefUserToken(context));
                    shoppingListAddItemRequest.setIsCheckedFromMyCart("0");
                }
                new AddOrRemoveInCardAsync(position, "false", shoppingListAddItemRequest).execute();
            }

            @Override
            public void addSearchProductInCart(int position) {
                isProductChangeViaSearch = true;
                if (productSeachInfoArrayList != null && productSeachInfoArrayList.size() > 0) {
                    ProductInfo netSearchDealInfo = productSeachInfoArrayList.get(position);
                    Utility.trackEvent(ShoppingListActivity.this.getClass().getSimpleName(), "Add search product in cart id is: " + netSearchDealInfo.getProductId(), "searched product is added in cart");
                    RequestAddedProductQuantity requestAddedProductQuantity = new RequestAddedProductQuantity();
                    if (netSearchDealInfo.getIsChecked() != null && !netSearchDealInfo.getIsChecked().equalsIgnoreCase("")) {
                        requestAddedProductQuantity.setIsChecked(netSearchDealInfo.getIsChecked());
                    } else {
                        requestAddedProductQuantity.setIsChecked("0");
                    }
                    requestAddedProductQuantity.setProductId(netSearchDealInfo.getProductId());
                    // A search add always asks for quantity 1, whatever quantity the result
                    // carries.
                    requestAddedProductQuantity.setQuantity("1");
                    requestAddedProductQuantity.setUserAddedItem("0");

                    if (netSearchDealInfo.getMyCartProductId() != null && !netSearchDealInfo.getMyCartProductId().equalsIgnoreCase("")) {
                        requestAddedProductQuantity.setMyCartProductId(netSearchDealInfo.getMyCartProductId());
                    } else {
                        requestAddedProductQuantity.setMyCartProductId("0");
                    }
                    requestAddedProductQuantity.setUserToken(PrefUtils.getPrefUserToken(context));
                    // The remove flag "0" plus isRemoveFromCart false make the success handler
                    // mark this result as in the cart.
                    requestAddedProductQuantity.setIsRemoveProductFromMyCart("0");
                    new SearchProductAddRemoveQuantity(requestAddedProductQuantity, position, false).execute();
                }
            }

            @Override
            public void removeSearchProductWhichIsAddInCart(int position) {
                isProductChangeViaSearch = true;
                if (productSeachInfoArrayList != null && productSeachInfoArrayList.size() > 0) {
                    ProductInfo netSearchDealInfo = productSeachInfoArrayList.get(position);
                    Utility.trackEvent(ShoppingListActivity.this.getClass().getSimpleName(), "remove search product in cart id is: " + netSearchDealInfo.getProductId(), "searched product is removed in cart");
                    RequestAddedProductQuantity requestAddedProductQuantity = new RequestAddedProductQuantity();
                    if (netSearchDealInfo.getIsChecked() != null && !netSearchDealInfo.getIsChecked().equalsIgnoreCase("")) {
                        requestAddedProductQuantity.setIsChecked(netSearchDealInfo.getIsChecked());
                    } else {
                        requestAddedProductQuantity.setIsChecked("0");
                    }

                    requestAddedProductQuantity.setProductId(netSearchDealInfo.getProductId());
                    requestAddedProductQuantity.setQuantity("1");
                    requestAddedProductQuantity.setUserAddedItem("0");

                    if (netSearchDealInfo.getMyCartProductId() != null && !netSearchDealInfo.getMyCartProductId().equalsIgnoreCase("")) {
                        requestAddedProductQuantity.setMyCartProductId(netSearchDealInfo.getMyCartProductId());
                    } else {
                        requestAddedProductQuantity.setMyCartProductId("0");
                    }
                    requestAddedProductQuantity.setUserToken(PrefUtils.getPrefUserToken(context));
                    requestAddedProductQuantity.setIsRemoveProductFromMyCart("1");
                    new SearchProductAddRemoveQuantity(requestAddedProductQuantity, position, true).execute();
                }
            }
        });

        edt_search_product.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // The clear icon follows the text only in search mode, where addToCardContainer is
            // gone; in list mode the icon keeps whatever visibility the cancel and setup code gave
            // it.
            @Override
            public void afterTextChanged(Editable s) {
                if (addToCardContainer.getVisibility() == View.GONE) {
                    if (edt_search_product.getText().toString().length() > 0) {
                        clearEditSearchText.setVisibility(View.VISIBLE);
                    } else {
                        clearEditSearchText.setVisibility(View.GONE);
                    }
                }
            }
        });

        edt_search_product.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action enters search mode. The drawer is locked shut, the
                // toolbar icons change to back and cancel, and the list, tabs and clear button are
                // hidden while the result list is shown.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    ic_scan.setVisibility(View.GONE);
                    txtBack.setVisibility(View.VISIBLE);
                    menu.setVisibility(View.GONE);
                    txtSearchCancel.setVisibility(View.VISIBLE);
                    clearEditSearchText.setVisibility(View.VISIBLE);
                    txt_btn_add.setVisibility(View.GONE);
                    addToCardContainer.setVisibility(View.GONE);
                    productSearchList.setVisibility(View.VISIBLE);
                    tabContainer.setVisibility(View.GONE);
                    txtAllProductClearList.setVisibility(View.GONE);
                    // The top margin drops to 0 in search mode; cancelling restores it to the
                    // action bar height.
                    ViewGroup.MarginLayoutParams newLayoutParams = (ViewGroup.MarginLayoutParams) frameLayout.getLayoutParams();
                    newLayoutParams.setMargins(0, 0, 0, 0);
                    frameLayout.setLayoutParams(newLayoutParams);
                    // Type 1 means a real search. The text is trimmed first, so leading and
                    // trailing spaces do not count toward the three-character minimum.
                    searchToProduct(edt_search_product.getText().toString().trim(), 1);
                    return true;
                }
                return false;
            }
        });

        // myCartInfos is still the empty list created above, because the first load's result is
        // delivered only after this method returns.
        if (myCartInfos.size() == 0) {
            txtAllProductClearList.setVisibility(View.GONE);
        }

        // Clearing the whole list first asks for confirmation in createConfirmDialogWhenClearList.
        txtAllProductClearList.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                createConfirmDialogWhenClearList(context);
            }
        });
    }

    /**
     * Type 1 runs a product search; any other type adds the text itself as a user-added item. Text
     * shorter than three characters only sets an error on the search field: "ab" sends nothing,
     * while "abc" goes ahead.
     */
    public void searchToProduct(String strSearchText, int type) {
        if (strSearchText.length() >= 3) {
            hideKeyboard();
            if (type == 1) {
                Utility.trackEvent(getClass().getSimpleName(), "search product for: " + strSearchText, "search product");
                new SearchToProductAsync(strSearchText, "N").execute();
            } else {
                // The field is cleared before the request, so the typed text survives only in
                // strSearchText.
                edt_search_product.setText("");
                Utility.trackEvent(getClass().getSimpleName(), "Direct Add product : " + strSearchText, "direct add product");
                RequestAddedProductQuantity requestAddedProductQuantity = new RequestAddedProductQuantity();
                requestAddedProductQuantity.setIsChecked("0");
                requestAddedProductQuantity.setProductId("0");
                requestAddedProductQuantity.setQuantity("1");
                GetShoppingListResponse getShoppingListResponse = new GetShoppingListResponse();
                // A probe row that holds only the name is built so that indexOf can find an
                // existing row according to MyCartInfo.equals.
                MyCartInfo myCartInfo = getShoppingListResponse.new MyCartInfo();
                myCartInfo.setProductName(strSearchText);
                // an item already in the list gets its quantity raised by one
                if (myCartInfos != null && myCartInfos.size() > 0) {
                    int index = myCartInfos.indexOf(myCartInfo);
                    // For example, a matching row with quantity "2" makes the request quantity
                    // "3". With no match, or an empty quantity, the request keeps quantity "1".
                    if (index != -1 && !TextUtils.isEmpty(myCartInfos.get(index).getQuantity())) {
                        requestAddedProductQuantity.setQuantity(String.valueOf(Integer.parseInt(myCartInfos.get(index).getQuantity()) + 1));
                    }
                }
                requestAddedProductQuantity.setUserAddedItem(strSearchText);

                requestAddedProductQuantity.setMyCartProductId("0");
                requestAddedProductQuantity.setUserToken(PrefUtils.getPrefUserToken(context));
                requestAddedProductQuantity.setIsRemoveProductFromMyCart("0");
                // Position -1 tells the success handler that no row is to be removed and that the
                // list must be reloaded instead.
                new SearchProductAddRemoveQuantity(requestAddedProductQuantity, -1).execute();
            }
        } else {
            edt_search_product.setError(context.getString(R.string.enter_minimum_3_character));
        }
    }

    /**
     * Fetches search results for the given text and shows them in productSearchList, with a new
     * adapter on each success.
     */
    public class SearchToProductAsync extends BaseRestAsyncTask<Void, SearchProductInfoResponse> {

        Dialog progressbarfull;
        String strSearchText, productType;

        public SearchToProductAsync(String strSearchText, String productType) {
            this.strSearchText = strSearchText;
            this.productType = productType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A borderless, undimmed, non-cancelable dialog blocks input until the call returns.
            // The other tasks in this class build the same dialog, and both onSuccess and
            // onFailure dismiss it.
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        protected Result<SearchProductInfoResponse> doInBackground(Void... params) {

            CommonPostRequest request = new CommonPostRequest();
            // Runs on the worker thread with the stored user token, the product type and the
            // search text, plus a new CommonPostRequest as the body.
            return PetesFreshApiService.getInstance().searchProductInfoResponse(PrefUtils.getPrefUserToken(context), productType, strSearchText, request);
        }

        @Override
        public void onSuccess(SearchProductInfoResponse result) {
            // Dismissal is wrapped to swallow exceptions and errors, so a dialog whose window is
            // gone cannot stop the result from being handled.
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

            // Unlike the other calls here, this search treats error code "0" as success.
            if (result.getErrorMessage().getErrorCode().equalsIgnoreCase("0")) {
                productSeachInfoArrayList = result.getProductInfo();
                // A null product list leaves the previous adapter and its rows on screen.
                if (productSeachInfoArrayList != null) {
                    searchProductListAdapter = new MultiAddSearchProductListAdapter(context, productSeachInfoArrayList, addToCardShoppingProductInterface);
                    productSearchList.setAdapter(searchProductListAdapter);
                }

            } else {
                try {
                    // Only a non-empty error text produces a dialog; other failures end without
                    // any message.
                    if (result.getErrorMessage().getErrorDetails() != null && !result.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, result.getErrorMessage().getErrorDetails());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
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
            // Utility.showError turns the Retrofit error into a message; when it returns null,
            // nothing is shown.
            String strError = Utility.showError(error, context);
            if (strError != null) {
                AlertUtil.showInfoDialog(context, strError);
            }
        }
    }

    /**
     * Sends one quantity change for a product or a user-added item. It then updates either the
     * list or the search results, depending on which mode is visible when the answer arrives.
     */
    public class SearchProductAddRemoveQuantity extends BaseRestAsyncTask<Void, CommonResponse> {

        Dialog progressbarfull;
        int position;
        RequestAddedProductQuantity requestAddedProductQuantity;
        boolean isRemoveFromCart;

        /**
         * Two-argument form used for list rows and direct adds; isRemoveFromCart keeps its default
         * of false.
         */
        public SearchProductAddRemoveQuantity(RequestAddedProductQuantity requestAddedProductQuantity, int position) {
            this.position = position;
            this.requestAddedProductQuantity = requestAddedProductQuantity;
        }

        public SearchProductAddRemoveQuantity(RequestAddedProductQuantity requestAddedProductQuantity, int position, boolean isRemoveFromCart) {
            this.position = position;
            this.requestAddedProductQuantity = requestAddedProductQuantity;
            this.isRemoveFromCart = isRemoveFromCart;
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
        protected Result<CommonResponse> doInBackground(Void... params) {

            // One endpoint serves adds, quantity changes and removals; the request's remove flag
            // and quantity choose the effect.
            return PetesFreshApiService.getInstance().SearchProductAddRemoveQuantity(requestAddedProductQuantity);
        }

        @Override
        public void onSuccess(CommonResponse result) {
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
            // A non-empty offline message, other than the literal text "null", takes priority over
            // the error code. It is shown to the user, and any clear-all chain is stopped.
            if (result.getErrorMessage().getOfflineMessage() != null && !result.getErrorMessage().getOfflineMessage().equalsIgnoreCase("") && !result.getErrorMessage().getOfflineMessage().equalsIgnoreCase("null")) {
                isClearAllItem = false;
                AlertUtil.showInfoDialog(context, result.getErrorMessage().getOfflineMessage());
            } else {
                if (result.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                    // A visible addToCardContainer means list mode, where position indexes
                    // myCartInfos.
                    if (addToCardContainer.getVisibility() == View.VISIBLE) {
                        if (position != -1) {
                            if (myCartInfos.size() > 0) {
                                // The counter drops by one with the row. For example, 5 rows
                                // become 4 and txtTotalCart shows 4.
                                if (currentAddedItem >= 0) {
                                    currentAddedItem--;
                                }
                                txtTotalCart.setText(String.valueOf(currentAddedItem));
                                myCartInfos.remove(position);
                            }
                        }
                        // The adapter is notified even for position -1, although no row changed in
                        // that case.
                        shoppingListAdapter.notifyDataSetChanged();
                        if (myCartInfos.size() == 0) {
                            txtAllProductClearList.setVisibility(View.GONE);
                        }
                        // During clear-all each success starts the next delete, so rows go one
                        // request at a time until the list is empty, which ends the chain.
                        if (isClearAllItem) {
                            if (myCartInfos.size() > 0) {
                                addToCardShoppingProductInterface.deleteProduct(deleteCurrentItem);
                            } else {
                                isClearAllItem = false;
                                txtAllProductClearList.setVisibility(View.GONE);
                            }
                        }

                        // Direct adds report position -1, so the list is reloaded to show the new
                        // or updated row.
                        if (position == -1) {
                            txtCoupons.performClick();
                        }
                    } else {
                        // In search mode only the in-cart flag of the touched result changes, and
                        // only when the change came from a search row.
                        if (isProductChangeViaSearch) {
                            if (isRemoveFromCart) {
                                productSeachInfoArrayList.get(position).setIsInCart("false");
                            } else {
                                productSeachInfoArrayList.get(position).setIsInCart("true");
                            }
                            searchProductListAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // A server-side failure ends any clear-all chain, so no further delete is
                    // sent.
                    isClearAllItem = false;
                    try {
                        if (result.getErrorMessage().getErrorDetails() != null && !result.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                            AlertUtil.showInfoDialog(context, result.getErrorMessage().getErrorDetails());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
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
            // A network failure also stops a clear-all chain.
            isClearAllItem = false;
            String strError = Utility.showError(error, context);
            if (strError != null) {
                AlertUtil.showInfoDialog(context, strError);
            }
        }
    }

    /**
     * Colors the two tab labels as a two-part switch. Index 0 fills the first label with app_green
     * with white text and the second with white with green text; any other index swaps them.
     * mutate() gives each view its own drawable, so setting a color does not change other users of
     * the same resource.
     */
    private void changeBackground(int index) {
        Drawable shape_selected = context.getResources().getDrawable(R.drawable.selected_shooping_option).mutate();
        // Context.getColor exists from API 23; older versions use the Resources form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (index == 0) {
                ((GradientDrawable) shape_selected).setColor(context.getColor(R.color.app_green));
            } else {
                ((GradientDrawable) shape_selected).setColor(context.getColor(R.color.white));
            }
        } else {
            if (index == 0) {
                ((GradientDrawable) shape_selected).setColor(context.getResources().getColor(R.color.app_green));
            } else {
                ((GradientDrawable) shape_selected).setColor(context.getResources().getColor(R.color.white));
            }
        }
        // setBackground exists from API 16; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            txtCoupons.setBackground(shape_selected);
        } else {
            txtCoupons.setBackgroundDrawable(shape_selected);
        }

        Drawable shape_not_selected = context.getResources().getDrawable(R.drawable.not_selected_shooping_option).mutate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (index == 0) {
                ((GradientDrawable) shape_not_selected).setColor(context.getColor(R.color.white));
            } else {
                ((GradientDrawable) shape_not_selected).setColor(context.getColor(R.color.app_green));
            }
        } else {
            if (index == 0) {
                ((GradientDrawable) shape_not_selected).setColor(context.getResources().getColor(R.color.white));
            } else {
                ((GradientDrawable) shape_not_selected).setColor(context.getResources().getColor(R.color.app_green));
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            txtProducts.setBackground(shape_not_selected);
        } else {
            txtProducts.setBackgroundDrawable(shape_not_selected);
        }

        // Text colors mirror the fills, so each label stays readable on its own background.
        if (index == 0) {
            txtCoupons.setTextColor(getResources().getColor(R.color.white));
            txtProducts.setTextColor(getResources().getColor(R.color.app_green));
        } else {
            txtCoupons.setTextColor(getResources().getColor(R.color.app_green));
            txtProducts.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * One callback implementation shared with both adapters; initializeUIControl sets it once.
     */
    AddToCardShoppingProductInterface addToCardShoppingProductInterface;

    public void setAddToCardShoppingProductInterface(AddToCardShoppingProductInterface addToCardShoppingProductInterface) {
        this.addToCardShoppingProductInterface = addToCardShoppingProductInterface;
    }

    /**
     * Handles clicks on the search controls and the two tabs. The code also fires the tab clicks
     * itself with performClick to reload the list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clears the text and any error and asks for the keyboard again, so the user can
            // retype at once.
            case R.id.clearEditSearchText:
                Utility.trackEvent(getClass().getSimpleName(), "Clear product search text", "Clear product search text");
                edt_search_product.setText("");
                edt_search_product.setError(null);
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edt_search_product, InputMethodManager.SHOW_IMPLICIT);
                clearEditSearchText.setVisibility(View.GONE);
                break;
            case R.id.ic_scan:
                Utility.trackEvent(getClass().getSimpleName(), "start scanner", "start scanner");
                // The scanner is started without expecting a result; any change it makes reaches
                // this screen through the reload on resume.
                Intent startScanner = new Intent(context, ScannerActivity.class);
                startActivity(startScanner);
                break;
            // The add button passes type 0, so the typed text is added directly as an item.
            case R.id.txt_btn_add:
                searchToProduct(edt_search_product.getText().toString().trim(), 0);
                break;
            case R.id.txtBack:
                // In search mode the back arrow behaves exactly like cancel.
                txtSearchCancel.performClick();
                break;
            // Leaves search mode: it undoes the visibility changes made by the search action,
            // unlocks the drawer and empties the results.
            case R.id.txtSearchCancel:
                Utility.trackEvent(getClass().getSimpleName(), "Cancel product search", "Cancel product search");
                hideKeyboard();
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                edt_search_product.setText("");
                edt_search_product.setError(null);
                // The results are cleared in place, so the search adapter, which holds the same
                // list, shows nothing until the next search.
                if (productSeachInfoArrayList != null && productSeachInfoArrayList.size() > 0) {
                    productSeachInfoArrayList.clear();
                    searchProductListAdapter.notifyDataSetChanged();
                }
                ic_scan.setVisibility(View.VISIBLE);
                menu.setVisibility(View.VISIBLE);
                txtBack.setVisibility(View.GONE);
                txtSearchCancel.setVisibility(View.GONE);
                clearEditSearchText.setVisibility(View.GONE);
                txt_btn_add.setVisibility(View.VISIBLE);
                addToCardContainer.setVisibility(View.VISIBLE);
                productSearchList.setVisibility(View.GONE);
                tabContainer.setVisibility(View.VISIBLE);
                // The clear button comes back only when the list has rows.
                if (myCartInfos.size() > 0) {
                    txtAllProductClearList.setVisibility(View.VISIBLE);
                } else {
                    txtAllProductClearList.setVisibility(View.GONE);
                }

                // The top margin returns to the theme's action bar height in pixels for this
                // screen's density. For example, 56dp at density 3 gives 168px. It stays 0 if the
                // theme does not resolve the attribute.
                int actionBarSize = 0;
                TypedValue tv = new TypedValue();
                if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                    actionBarSize = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
                }
                ViewGroup.MarginLayoutParams newLayoutParams = (ViewGroup.MarginLayoutParams) frameLayout.getLayoutParams();
                newLayoutParams.setMargins(0, actionBarSize, 0, 0);
                frameLayout.setLayoutParams(newLayoutParams);
                // A change made through search rows shows up because the list is reloaded on the
                // way out.
                if (isProductChangeViaSearch) {
                    isProductChangeViaSearch = false;
                    txtCoupons.performClick();
                }
                break;
            case R.id.txtCoupons:
                Utility.trackEvent(getClass().getSimpleName(), "Select shopping list", "Select shopping list");
                selectedTab = 0;
                txtCoupons.setTextColor(getResources().getColor(R.color.light_green));
                txtProducts.setTextColor(getResources().getColor(R.color.black));
                firstDivider.setBackgroundColor(getResources().getColor(R.color.light_green));
                secondDivider.setBackgroundColor(getResources().getColor(R.color.gray));
                checkOutContainer.setVisibility(View.GONE);
                // The reload flag is cleared before loading; the load's error paths set it again,
                // so onResume can retry.
                Utility.isCouponChangedNouUpdateShopping = false;
                // Code 0 builds the rows from offer entries followed by product entries.
                new GetMyCartDetailsAsync(0).execute();
                break;
            // The card tab hides the list and the clear button and fetches the member number and
            // barcode.
            case R.id.txtProducts:
                Utility.trackEvent(getClass().getSimpleName(), "Select my cart", "Select my cart");
                selectedTab = 1;
                txtCoupons.setTextColor(getResources().getColor(R.color.black));
                txtProducts.setTextColor(getResources().getColor(R.color.light_green));
                firstDivider.setBackgroundColor(getResources().getColor(R.color.gray));
                secondDivider.setBackgroundColor(getResources().getColor(R.color.light_green));
                shoppingList.setVisibility(View.GONE);
                addToCardContainer.setVisibility(View.GONE);
                imageDivider.setVisibility(View.GONE);
                checkOutContainer.setVisibility(View.VISIBLE);
                txtAllProductClearList.setVisibility(View.GONE);
                new GetMyCardAndSaveAmountInfoAsync().execute();
                break;

        }
    }

    /**
     * Hides the soft keyboard using the search field's window token.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edt_search_product.getWindowToken(), 0);
    }

    /**
     * Row actions raised by the list and search adapters; each receives the position of the row in
     * the list that adapter shows.
     */
    public interface AddToCardShoppingProductInterface {
        public void deleteProduct(int position);

        public void productDetails(int position);

        public void addToCard(int position);

        public void addSearchProductInCart(int position);

        public void removeToCard(int position);

        public void removeSearchProductWhichIsAddInCart(int position);
    }

    /**
     * Sets a row's checked state on the server. On success it stores isSelected ("true" or
     * "false") in that row, and the adapter redraws it.
     */
    public class AddOrRemoveInCardAsync extends BaseRestAsyncTask<Void, CommonResponse> {

        Dialog progressbarfull;
        int position;
        String isSelected;
        ShoppingListAddItemRequest shoppingListAddItemRequest;

        public AddOrRemoveInCardAsync(int position, String strIsSelected,
                                      ShoppingListAddItemRequest shoppingListAddItemRequest) {
            this.position = position;
            this.isSelected = strIsSelected;
            this.shoppingListAddItemRequest = shoppingListAddItemRequest;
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
        protected Result<CommonResponse> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().shoppingListAddOrRemoveItem(shoppingListAddItemRequest);
        }

        @Override
        public void onSuccess(CommonResponse result) {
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

            // Only code "1" counts as success, and the position must still index the same row,
            // which holds as long as the list has not changed since the call started.
            if (result.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                myCartInfos.get(position).setIsChecked(isSelected);
                shoppingListAdapter.notifyDataSetChanged();
            } else {
                try {
                    if (result.getErrorMessage().getErrorDetails() != null
                            && !result.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, result.getErrorMessage().getErrorDetails());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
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
            String strError = Utility.showError(error, context);
            if (strError != null) {
                AlertUtil.showInfoDialog(context, strError);
            }
        }
    }

    /**
     * Loads the whole list and rebuilds myCartInfos, the counter and the clear button.
     */
    public class GetMyCartDetailsAsync extends BaseRestAsyncTask<Void, GetShoppingListResponse> {

        Dialog progressbarfull;
        int code;

        public GetMyCartDetailsAsync(int code) {
            this.code = code;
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
        protected Result<GetShoppingListResponse> doInBackground(Void... params) {

            CommonPostRequest request = new CommonPostRequest();
            // Sends the stored user token with a new CommonPostRequest as the body.
            return PetesFreshApiService.getInstance().GetMyCartDetails(PrefUtils.getPrefUserToken(context), request);
        }

        @Override
        public void onSuccess(GetShoppingListResponse result) {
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
            // An offline message or a server error keeps the old rows and sets the static reload
            // flag, so onResume reloads the list on a later return while Utility.currentSelectTab
            // is 2.
            if (result.getErrorMessage().getOfflineMessage() != null && !result.getErrorMessage().getOfflineMessage().equalsIgnoreCase("") && !result.getErrorMessage().getOfflineMessage().equalsIgnoreCase("null")) {
                Utility.isCouponChangedNouUpdateShopping = true;
                AlertUtil.showInfoDialog(context, result.getErrorMessage().getOfflineMessage());
            } else {
                if (result.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                    shoppingList.setVisibility(View.VISIBLE);
                    currentAddedItem = 0;
                    // Code 0 starts from the offer entries of the response.
                    if (code == 0)
                        myCartInfos = result.getMyCartInfo();
                    else
                        myCartInfos = result.getMyCartProductInfo();

                    // Each product entry is flagged as a product and appended, so offers come
                    // first. For example, 2 offers and 3 products give 5 rows with the products at
                    // positions 2 to 4, and txtTotalCart shows 5.
                    for (int i = 0; i < result.getMyCartProductInfo().size(); i++) {
                        result.getMyCartProductInfo().get(i).setProduct(true);
                        myCartInfos.add(result.getMyCartProductInfo().get(i));
                    }
                    currentAddedItem = myCartInfos.size();

                    if (myCartInfos.size() > 0)
                        txtAllProductClearList.setVisibility(View.VISIBLE);
                    else
                        txtAllProductClearList.setVisibility(View.GONE);

                    txtTotalCart.setText(String.valueOf(currentAddedItem));
                    // The adapter, layout manager and divider are set up only on the first load.
                    // Later loads just hand the new list to refreshData, so no second divider
                    // decoration is added.
                    if (shoppingListAdapter == null) {
                        shoppingListAdapter = new ShoppingListAdapter1(context, myCartInfos, addToCardShoppingProductInterface);
                        shoppingList.setLayoutManager(new LinearLayoutManager(context));
                        shoppingList.addItemDecoration(new SimpleDividerItemDecoration(context));
                        // The swipe library's Multiple mode lets more than one row stay swiped
                        // open at a time.
                        shoppingListAdapter.setMode(Attributes.Mode.Multiple);
                        shoppingList.setAdapter(shoppingListAdapter);
                    } else {
                        shoppingListAdapter.refreshData(myCartInfos);
                    }

                    // The list container is shown only after a successful load; this visibility is
                    // also how the other handlers detect list mode.
                    addToCardContainer.setVisibility(View.VISIBLE);
                    imageDivider.setVisibility(View.GONE);
                } else {
                    Utility.isCouponChangedNouUpdateShopping = true;
                    try {
                        if (result.getErrorMessage().getErrorDetails() != null
                                && !result.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                            AlertUtil.showInfoDialog(context, result.getErrorMessage().getErrorDetails());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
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
            String strError = Utility.showError(error, context);
            if (strError != null) {
                AlertUtil.showInfoDialog(context, strError);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Utility.KEY_SHOPPING_LIST_CODE && resultCode == Utility.KEY_SHOPPING_LIST_CODE) {
            String isAddRemoveToCard = data.getStringExtra("isAddRemoveToCard");
            // The position is the row index sent when the details screen was opened.
            int pos = data.getIntExtra("position", -1);
            // "false" means the offer was taken out of the cart on the details screen, so its row
            // is dropped locally without a reload.
            if (isAddRemoveToCard.equalsIgnoreCase("false")) {
                if (currentAddedItem >= 0) {
                    currentAddedItem--;
                }
                txtTotalCart.setText(String.valueOf(currentAddedItem));
                myCartInfos.remove(pos);
                shoppingListAdapter.notifyDataSetChanged();

                if (myCartInfos.size() > 0)
                    txtAllProductClearList.setVisibility(View.VISIBLE);
                else
                    txtAllProductClearList.setVisibility(View.GONE);
            }
        } else if (requestCode == Utility.KEY_SHOPPING_PRODUCT_DETAILS
                && resultCode == Utility.KEY_SHOPPING_PRODUCT_DETAILS) {
            boolean isCouponChange = data.getBooleanExtra("isCouponChange", false);

            // Any matching return from the product details screen reloads the list from the
            // server.
            txtCoupons.performClick();
        }
    }

    /**
     * Asks for confirmation before adding the search text as a user-added item with quantity 1.
     * Position -1 then makes the success handler reload the list.
     */
    private void createInfoDialog(final Context mContext, String message) {
        final Dialog dialog = new Dialog(mContext, R.style.AlertDialogCustom);

        dialog.getWindow().getAttributes().windowAnimations = R.style.bounceDialogAnimation1;
        WindowManager.LayoutParams wlmp = dialog.getWindow().getAttributes();
        // A dim amount of 0.20 darkens the screen behind the dialog slightly; the flag added below
        // turns dimming on.
        wlmp.dimAmount = (float) 0.20;
        dialog.getWindow().setAttributes(wlmp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(R.layout.custom_dialog_add_product);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        Button btnSave = (Button) dialog.findViewById(R.id.btnSave);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        TextView txtDialogMessage = (TextView) dialog.findViewById(R.id.txtDialogMessage);
        txtDialogMessage.setText(message);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                RequestAddedProductQuantity requestAddedProductQuantity = new RequestAddedProductQuantity();
                requestAddedProductQuantity.setIsChecked("0");
                requestAddedProductQuantity.setProductId("0");
                requestAddedProductQuantity.setQuantity("1");
                requestAddedProductQuantity.setUserAddedItem(edt_search_product.getText().toString());
                requestAddedProductQuantity.setMyCartProductId("0");
                requestAddedProductQuantity.setUserToken(PrefUtils.getPrefUserToken(mContext));
                requestAddedProductQuantity.setIsRemoveProductFromMyCart("0");
                new SearchProductAddRemoveQuantity(requestAddedProductQuantity, -1).execute();

            }
        });
        // The dialog is shown only while the activity is not finishing, so it is not attached to a
        // window that is going away.
        if (!dialog.isShowing() && !((Activity) mContext).isFinishing()) {
            dialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isHomeScreenOpen, a field of the base activity, follows this screen's intent extra on
        // every resume.
        if (IsHome == true) {
            isHomeScreenOpen = true;
        } else {
            isHomeScreenOpen = false;
        }
        // Reloads the list when an earlier load failed or another screen set the flag, but only
        // while Utility.currentSelectTab is 2. The flag is cleared first, so one resume triggers
        // one reload.
        if (Utility.currentSelectTab == 2 && Utility.isCouponChangedNouUpdateShopping) {
            Utility.isCouponChangedNouUpdateShopping = false;
            txtCoupons.performClick();
        }
    }

    /**
     * Logs each scroll state change; onScrolled only calls the superclass.
     */
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView view, int scrollState) {
            super.onScrollStateChanged(view, scrollState);
            Log.e("ListView", "onScrollStateChanged");
        }

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            super.onScrolled(view, dx, dy);
        }
    };

    /**
     * Fills the card tab from the server. It falls back to the stored user's member number and
     * barcode path when the server reports an error or the call fails.
     */
    public class GetMyCardAndSaveAmountInfoAsync extends BaseRestAsyncTask<Void, GetMyCardAndSaveAmountDetails> {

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
        protected Result<GetMyCardAndSaveAmountDetails> doInBackground(Void... params) {

            // Only the stored user token is sent.
            return PetesFreshApiService.getInstance().GetMyCardAndSaveAmountInfo(PrefUtils.getPrefUserToken(context));
        }

        @Override
        public void onSuccess(GetMyCardAndSaveAmountDetails result) {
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
            if (result.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                txtMemberNo.setText(result.getMemberNumber());
                // The barcode image is loaded only for a non-empty URL; otherwise imgBarcode keeps
                // its previous image.
                if (result.getBarCodeUrl() != null && !result.getBarCodeUrl().equalsIgnoreCase("")) {
                    Utility.bindImage(context, result.getBarCodeUrl(), imgBarcode);
                }
            } else {
                // On a server error the stored user's member number and barcode path are shown
                // instead of leaving the card blank.
                txtMemberNo.setText(PrefUtils.getUser(context).getMemberNumber());
                if (PrefUtils.getUser(context).getMyCardBarCodeImagePath() != null && !PrefUtils.getUser(context).getMyCardBarCodeImagePath().equalsIgnoreCase("")) {
                    Utility.bindImage(context, PrefUtils.getUser(context).getMyCardBarCodeImagePath(), imgBarcode);
                }
            }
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
            // A network failure uses the same stored fallback as a server error.
            txtMemberNo.setText(PrefUtils.getUser(context).getMemberNumber());
            if (PrefUtils.getUser(context).getMyCardBarCodeImagePath() != null && !PrefUtils.getUser(context).getMyCardBarCodeImagePath().equalsIgnoreCase("")) {
                Utility.bindImage(context, PrefUtils.getUser(context).getMyCardBarCodeImagePath(), imgBarcode);
            }
        }
    }

    /**
     * Confirms clearing the list, then starts a chain of single deletes that runs through the
     * success handlers.
     */
    private void createConfirmDialogWhenClearList(Context mContext) {
        final Dialog dialog = new Dialog(mContext, R.style.AlertDialogCustom);

        dialog.getWindow().getAttributes().windowAnimations = R.style.bounceDialogAnimation1;
        WindowManager.LayoutParams wlmp = dialog.getWindow().getAttributes();
        wlmp.dimAmount = (float) 0.20;
        dialog.getWindow().setAttributes(wlmp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(R.layout.custom_dialog_logout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        Button btnSave = (Button) dialog.findViewById(R.id.btnSave);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        TextView txtDialogMessage = (TextView) dialog.findViewById(R.id.txtDialogMessage);
        // The message comes from a string resource, while the dialog reuses the layout with save
        // and cancel buttons.
        txtDialogMessage.setText(R.string.confirmation_clear_list);
        btnSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // items are deleted one by one; each success triggers the next delete
                if (myCartInfos.size() > 0) {
                    // The flag makes each successful delete start the next; any failure or offline
                    // answer clears it and stops the chain. With 3 rows, three requests run in
                    // turn, each removing row 0.
                    isClearAllItem = true;
                    addToCardShoppingProductInterface.deleteProduct(deleteCurrentItem);
                }
            }
        });
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if (!dialog.isShowing() && !((Activity) mContext).isFinishing()) {
            dialog.show();
        }
    }

    /**
     * True while a clear-all chain is running; the delete success handlers read it to decide
     * whether to continue.
     */
    boolean isClearAllItem;

    /**
     * Removes an offer row by its offer id, which is held here in productId, and on success drops
     * the row at position.
     */
    public class RemoveToCardAsync extends BaseRestAsyncTask<Void, CommonResponse> {

        Dialog progressbarfull;
        int position;
        String productId;

        public RemoveToCardAsync(int position, String productId) {
            this.position = position;
            this.productId = productId;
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
        protected Result<CommonResponse> doInBackground(Void... params) {
            CommonPostRequest request = new CommonPostRequest();
            // The offer id and token are sent with a new CommonPostRequest as the body.
            return PetesFreshApiService.getInstance().removeToCardProduct(productId, PrefUtils.getPrefUserToken(context), request);
        }

        @Override
        public void onSuccess(CommonResponse result) {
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
            if (result.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                // The size check skips the removal when the list is already empty; the counter and
                // label then follow the removal.
                if (myCartInfos.size() > 0) {
                    if (currentAddedItem >= 0) {
                        currentAddedItem--;
                    }
                    txtTotalCart.setText(String.valueOf(currentAddedItem));
                    myCartInfos.remove(position);
                }
                shoppingListAdapter.notifyDataSetChanged();
                if (myCartInfos.size() == 0) {
                    txtAllProductClearList.setVisibility(View.GONE);
                }
                // Continues a clear-all chain the same way as SearchProductAddRemoveQuantity,
                // because offer and product rows can be mixed in one list.
                if (isClearAllItem) {
                    if (myCartInfos.size() > 0) {
                        addToCardShoppingProductInterface.deleteProduct(deleteCurrentItem);
                    } else {
                        isClearAllItem = false;
                        txtAllProductClearList.setVisibility(View.GONE);
                    }
                }
            } else {
                isClearAllItem = false;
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
            // A network failure ends any clear-all chain.
            isClearAllItem = false;
            String strError = Utility.showError(error, context);
            if (strError != null) {
                AlertUtil.showInfoDialog(context, strError);
            }
        }
    }
}
