/*
 * Shows a coupon screen with three tabbed fragments (my deals, all coupons, departments) and a
 * product search box. A search of three or more characters runs SearchToProductAsync, which blocks
 * the screen with a dialog. The task then calls the coupon search service. On success it stores
 * the results in preferences and opens CouponSearchActivity. The barcode icon opens the scanner
 * flagged for coupon search, and the product search icon opens the search screen directly.
 * onResume writes shared flags in Utility that report which coupon tab is showing.
 */
package com.ralrarix.eurofresh;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrarix.eurofresh.Utils.AlertUtil;
import com.ralrarix.eurofresh.Utils.PrefUtils;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.async.BaseRestAsyncTask;
import com.ralrarix.eurofresh.async.Result;
import com.ralrarix.eurofresh.fragment.AllCouponFragment;
import com.ralrarix.eurofresh.fragment.DepartmentsFragment;
import com.ralrarix.eurofresh.fragment.JustForYouFragment;
import com.ralrarix.eurofresh.models.CommonPostRequest;
import com.ralrarix.eurofresh.models.GetAllProductListResponse;
import com.ralrarix.eurofresh.webapi.PetesFreshApiService;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

public class CouponActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the "IsHome" intent extra (false when absent) and copied into isHomeScreenOpen on
     * every resume.
     */
    boolean IsHome;
    /**
     * Set to this in initializeUIControl; the inner task and the dialogs use it, so it must be set
     * before any search can run.
     */
    Context context;
    EditText edt_search_product;
    ImageView imgBarcode;
    ImageView imgSearch;
    RelativeLayout relCouponSearch;
    TextView txtGreetingText;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Runs one coupon search for a text and product type, showing a non-cancelable full-screen
     * dialog until the service answers through onSuccess or onFailure.
     */
    public class SearchToProductAsync extends BaseRestAsyncTask<Void, GetAllProductListResponse> {
        Dialog progressbarfull;
        String productType;
        String searchText;

        public SearchToProductAsync(String searchText, String productType) {
            this.searchText = searchText;
            this.productType = productType;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // Non-cancelable, so the user cannot leave or retrigger a search until a callback
            // dismisses it.
            this.progressbarfull = new Dialog(CouponActivity.this.context);
            this.progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            this.progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.progressbarfull.setContentView(R.layout.full_process_dialog);
            // Clearing the dim flag together with the transparent background leaves the screen
            // beneath visible behind the spinner layout.
            this.progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            this.progressbarfull.setCancelable(false);
            this.progressbarfull.show();
        }

        protected Result<GetAllProductListResponse> doInBackground(Void... params) {
            // The token comes from preferences and the request body is an empty CommonPostRequest;
            // the type and text travel as separate arguments.
            return PetesFreshApiService.getInstance().searchCouponInfoResponse(PrefUtils.getPrefUserToken(CouponActivity.this.context), this.productType, this.searchText, new CommonPostRequest());
        }

        public void onFailure(RetrofitError e) {
            e.printStackTrace();
            if (this.progressbarfull != null) {
                // Dismissal errors are caught and logged so the error dialog below is still shown;
                // nulling the field prevents a second dismiss.
                try {
                    this.progressbarfull.dismiss();
                    this.progressbarfull = null;
                } catch (Exception e1) {
                    e1.printStackTrace();
                } catch (Error error) {
                    error.printStackTrace();
                }
            }
            // showError yields either a message or null, and only a non-null message is shown.
            String error = Utility.showError(e, CouponActivity.this.context);
            if (error != null) {
                AlertUtil.showInfoDialog(CouponActivity.this.context, error);
            }
        }

        public void onSuccess(GetAllProductListResponse response) {
            if (this.progressbarfull != null) {
                try {
                    this.progressbarfull.dismiss();
                    this.progressbarfull = null;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error error) {
                    error.printStackTrace();
                }
            }
            // Error code "1" (compared ignoring case) is the success case. The box is cleared and
            // the search text goes as an extra, but the result list is passed through PrefUtils,
            // not the intent.
            if (response.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                CouponActivity.this.edt_search_product.setText("");
                Intent intent = new Intent(CouponActivity.this.context, CouponSearchActivity.class);
                intent.putExtra("searchText", searchText);
                PrefUtils.setPrefCouponSearchResult(CouponActivity.this.context, response.getSpecials());
                CouponActivity.this.startActivity(intent);
                return;
            }
            try {
                // For any other code, the details are shown only when non-null and non-empty;
                // exceptions while reading them are logged and no dialog appears.
                if (response.getErrorMessage().getErrorDetails() != null && !response.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                    AlertUtil.showInfoDialog(CouponActivity.this.context, response.getErrorMessage().getErrorDetails());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_coupon, this.frameLayout);
        // The layout is inflated into the inherited frameLayout first, because initializeUIControl
        // looks up views from it.
        initializeUIControl();
    }

    private void initializeUIControl() {
        this.context = this;
        // Swaps the inherited toolbar title for the inherited search container.
        this.txtToolbarTitle.setVisibility(View.GONE);
        this.searchContainer.setVisibility(View.VISIBLE);
        try {
            this.IsHome = getIntent().getBooleanExtra("IsHome", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.txtGreetingText = (TextView) findViewById(R.id.txtGreetingText);
        this.imgBarcode = (ImageView) findViewById(R.id.imgBarcode);
        this.imgBarcode.setOnClickListener(this);
        this.imgSearch = (ImageView) findViewById(R.id.imgSearch);
        this.imgSearch.setOnClickListener(this);
        // imgProductSearch is an inherited view, not looked up here, but shares this click
        // handler.
        this.imgProductSearch.setOnClickListener(this);
        this.relCouponSearch = (RelativeLayout) findViewById(R.id.relCouponSearch);
        this.edt_search_product = (EditText) findViewById(R.id.edt_search_product);
        this.edt_search_product.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; returning false hands other
                // actions to default handling.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                CouponActivity.this.searchToProduct(CouponActivity.this.edt_search_product.getText().toString().trim());
                return true;
            }
        });
        this.viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter must be set before setupWithViewPager so that tabs are created from its page
        // titles.
        setupViewPager(this.viewPager);
        this.tabLayout = (TabLayout) findViewById(R.id.tabs);
        this.tabLayout.setupWithViewPager(this.viewPager);
        // Each of the three tabs gets a tab_layout view holding its title, replacing the default
        // tab view.
        for (int i = 0; i < this.tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = this.tabLayout.getTabAt(i);
            RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab_layout, this.tabLayout, false);
            ((TextView) relativeLayout.findViewById(R.id.tab_title)).setText(tab.getText());
            tab.setCustomView(relativeLayout);
        }
        // Marks the first custom view selected to match the pager's starting page 0.
        this.tabLayout.getTabAt(0).getCustomView().setSelected(true);
        this.txtGreetingText.setVisibility(View.GONE);
    }

    public void searchToProduct(String text) {
        hideKeyboard();
        // Callers pass trimmed text: "ab" shows the minimum-length alert, while "abc" starts a
        // search. Text must be non-null.
        if (text.length() >= 3) {
            Utility.trackEvent(getClass().getSimpleName(), "Search to " + text + " product", "search to product");
            // This screen always searches with product type "N".
            new SearchToProductAsync(text, "N").execute();
            return;
        }
        AlertUtil.showInfoDialog(this.context, getString(R.string.enter_minimum_3_character));
    }

    private void hideKeyboard() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.edt_search_product.getWindowToken(), 0);
    }

    private void setupViewPager(ViewPager viewPager) {
        // Fragments are added in tab order, so index 0 is my deals, 1 all coupons and 2
        // departments.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new JustForYouFragment(), getString(R.string.my_deals));
        adapter.addFragment(new AllCouponFragment(), getString(R.string.lbl_all_coupons));
        adapter.addFragment(new DepartmentsFragment(), getString(R.string.lbl_departments));
        viewPager.setAdapter(adapter);
    }

    public void onClick(View view) {
        int id = view.getId();
        // Dispatches by view id: barcode icon, inherited product search icon, then the search
        // icon; other ids do nothing.
        if (id != R.id.imgBarcode) {
            if (id != R.id.imgProductSearch) {
                if (id == R.id.imgSearch) {
                    searchToProduct(this.edt_search_product.getText().toString().trim());
                }
            } else {
                // Opens the search screen without a "searchText" extra, unlike the path after a
                // successful search.
                startActivity(new Intent(this.context, CouponSearchActivity.class));
            }
        } else {
            Utility.trackEvent(getClass().getSimpleName(), "Search product via barcode", "search to product via barcode");
            Intent intentNext = new Intent(this.context, ScannerActivity.class);
            // Tells the scanner it was opened from coupon search.
            intentNext.putExtra("hasCouponSearch", true);
            startActivity(intentNext);
        }
    }

    protected void onResume() {
        super.onResume();
        // Each resume resets the shared home flag from this screen's own IsHome value.
        if (this.IsHome) {
            isHomeScreenOpen = true;
        } else {
            isHomeScreenOpen = false;
        }
        // Only when Utility.currentSelectTab is 0 is a tab flag raised: tab 0 sets
        // isJustForYouFragmentResume, tab 1 sets isCouponActivityResume, and tab 2 leaves both
        // false. Otherwise both are cleared. tabLayout must already be set by onCreate.
        if (Utility.currentSelectTab == 0) {
            int selectedTab = this.tabLayout.getSelectedTabPosition();
            if (selectedTab == 0) {
                Utility.isJustForYouFragmentResume = true;
                Utility.isCouponActivityResume = false;
            } else if (selectedTab == 1) {
                Utility.isJustForYouFragmentResume = false;
                Utility.isCouponActivityResume = true;
            } else {
                Utility.isJustForYouFragmentResume = false;
                Utility.isCouponActivityResume = false;
            }
        } else {
            Utility.isJustForYouFragmentResume = false;
            Utility.isCouponActivityResume = false;
        }
    }

    /**
     * Keeps fragments and titles in two parallel lists that must stay index-aligned; addFragment
     * adds to both and must run before the adapter is attached.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        public Fragment getItem(int position) {
            return this.mFragmentList.get(position);
        }

        public int getCount() {
            return this.mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            this.mFragmentList.add(fragment);
            this.mFragmentTitleList.add(title);
        }

        public CharSequence getPageTitle(int position) {
            return this.mFragmentTitleList.get(position);
        }

        /**
         * super is not called, so a page at a position below getCount() is neither detached nor
         * removed when it leaves the pager's range. Only a position at or beyond getCount() has
         * its fragment removed through a committed transaction.
         */
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (position >= getCount()) {
                FragmentManager manager = ((Fragment) object).getFragmentManager();
                FragmentTransaction trans = manager.beginTransaction();
                trans.remove((Fragment) object);
                trans.commit();
            }
        }
    }
}
