/*
 * Shows the weekly ad in one of two modes, chosen by the "Gallery" intent extra: a paged image
 * gallery fetched from the server, or a two-tab list of ad items and departments with a product
 * search box. Gallery mode wires its arrows and page listener and then runs
 * GetWeeklyAdGalleryAsync, whose callbacks reveal the gallery or fall back to list mode for
 * logged-in users, and to the no-data text when the "WithoutLogin" extra is set. totalGallerySize,
 * written only by a successful fetch, is what onPageSelected uses to decide which arrows to show.
 * In list mode a search runs SearchToProductAsync, which saves the results through PrefUtils and
 * opens ProductSearchActivity.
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
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrarix.eurofresh.Utils.AlertUtil;
import com.ralrarix.eurofresh.Utils.LocaleHelper;
import com.ralrarix.eurofresh.Utils.PrefUtils;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.adapter.GalleryWeeklyAdPagerAdapter;
import com.ralrarix.eurofresh.async.BaseRestAsyncTask;
import com.ralrarix.eurofresh.async.Result;
import com.ralrarix.eurofresh.fragment.AllWeeklyItemFragment;
import com.ralrarix.eurofresh.fragment.WeeklyDepartmentsFragment;
import com.ralrarix.eurofresh.models.CommonPostRequest;
import com.ralrarix.eurofresh.models.ResponseWeeklyAdGallery;
import com.ralrarix.eurofresh.models.SearchProductInfoResponse;
import com.ralrarix.eurofresh.webapi.PetesFreshApiService;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

public class WeeklyAdActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private ViewPager viewPager,viewPagerGalleryType;
    ImageView imgSearch,imgBarcode,imgNext,imgBack;
    EditText edt_search_product;
    private TabLayout tabLayout;
    Context context;
    LinearLayout listTypeWeeklyAd;
    RelativeLayout galleryTypeWeeklyAd,relWeeklyAdContainer;
    /**
     * Number of gallery pages. It is set only when a gallery fetch succeeds with items and stays 0
     * until then, so onPageSelected compares positions against -1 before any successful load.
     */
    int totalGallerySize;
    TextView currentPageNo,txtNoData;
    FrameLayout bottomContainer;
    /**
     * Both flags come from intent extras that default to false. withoutLogin picks the token and
     * store id used by the gallery fetch, and it also controls the fallback and back-button
     * behaviour.
     */
    boolean withoutLogin,IsHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated as a child of the frameLayout inherited from BaseActivity instead
        // of replacing the content view, so the base toolbar and drawer stay in place.
        getLayoutInflater().inflate(R.layout.activity_weekly_ad_gallery, frameLayout);
        initializeUIControl();
    }

    private void initializeUIControl() {
        context=this;
        Utility.isCouponChangedNouUpdateShopping=true;
        searchContainer.setVisibility(View.GONE);
        // getBooleanExtra returns false when the extra is missing; the try/catch only logs, which
        // leaves IsHome false.
        try {
            IsHome = getIntent().getBooleanExtra("IsHome", false);
        }catch (Exception e) {
            e.printStackTrace();
        }
        relWeeklyAdContainer=(RelativeLayout)findViewById(R.id.relWeeklyAdContainer);
        listTypeWeeklyAd=(LinearLayout) findViewById(R.id.listTypeWeeklyAd);
        // Both containers start hidden. List setup shows the list immediately, but the gallery
        // container is shown only after a fetch succeeds with at least one item.
        listTypeWeeklyAd.setVisibility(View.GONE);
        galleryTypeWeeklyAd=(RelativeLayout)findViewById(R.id.galleryTypeWeeklyAd);
        galleryTypeWeeklyAd.setVisibility(View.GONE);
        txtNoData=(TextView)findViewById(R.id.txtNoData);
        txtNoData.setVisibility(View.GONE);
        withoutLogin = getIntent().getBooleanExtra("WithoutLogin", false);
        // Only the "Gallery" extra decides the mode here. Gallery mode can still switch to list
        // mode later, from inside the async callbacks.
        if (getIntent().getBooleanExtra("Gallery",false)){
            txtToolbarTitle.setText(R.string.title_weekly_ad);
            setUpGalleryTypeWeeklyAd();
        }else {
            txtToolbarTitle.setText(R.string.title_weekly_ad_items);
            setupListTYpeWeeklyAd();
        }
        // Without a login the menu is hidden and the drawer is locked closed. The back text
        // finishes the activity and unlocks the drawer again, the same as onBackPressed does in
        // this mode.
        if (withoutLogin){
            menu.setVisibility(View.GONE);
            txtBaseBack.setVisibility(View.VISIBLE);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            txtBaseBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }
            });
        }
    }
    /**
     * The arrows and the page listener are wired before the fetch starts, so onPageSelected has
     * its views once the adapter is set. Back is hidden because the pager opens on page 0, and
     * imgNext is shown or hidden by onSuccess.
     */
    private void setUpGalleryTypeWeeklyAd() {
        Utility.trackEvent(getClass().getSimpleName(),"set up gallery type weekly ad","set up gallery type weekly ad");
        currentPageNo=(TextView)findViewById(R.id.currentPageNo);
        bottomContainer=(FrameLayout)findViewById(R.id.bottomContainer);
        imgNext=(ImageView)findViewById(R.id.imgNext);
        imgNext.setOnClickListener(this);
        imgBack=(ImageView)findViewById(R.id.imgBack);
        imgBack.setOnClickListener(this);
        viewPagerGalleryType =(ViewPager) findViewById(R.id.viewPagerGalleryType);
        viewPagerGalleryType.setOnPageChangeListener(this);
        imgBack.setVisibility(View.GONE);
        new GetWeeklyAdGalleryAsync().execute();
    }

    /**
     * Called from initializeUIControl, and as a fallback from GetWeeklyAdGalleryAsync callbacks
     * for logged-in users. It sets up the search views, the two-tab pager and the custom tab
     * views.
     */
    private void setupListTYpeWeeklyAd() {
        Utility.trackEvent(getClass().getSimpleName(),"set up list type weekly ad","set up list type weekly ad");
        listTypeWeeklyAd.setVisibility(View.VISIBLE);
        galleryTypeWeeklyAd.setVisibility(View.GONE);
        imgBarcode=(ImageView)findViewById(R.id.imgBarcode);
        imgBarcode.setOnClickListener(this);
        imgSearch=(ImageView)findViewById(R.id.imgSearch);
        imgSearch.setOnClickListener(this);
        edt_search_product=(EditText)findViewById(R.id.edt_search_product);
        edt_search_product.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action runs the same path as tapping imgSearch. Other
                // editor actions return false and fall through to the default handling.
                if(actionId== EditorInfo.IME_ACTION_SEARCH){
                    searchToProduct(edt_search_product.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Each tab gets a custom view inflated from tab_layout, and the title from getPageTitle is
        // copied into it. This loop must run after setupWithViewPager, because that call is what
        // creates the tabs.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);

            RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this)
                    .inflate(R.layout.tab_layout, tabLayout, false);

            TextView tabTextView = (TextView) relativeLayout.findViewById(R.id.tab_title);
            tabTextView.setText(tab.getText());
            tab.setCustomView(relativeLayout);
        }

        // Setting selection to the first tab.
        tabLayout.getTabAt(0).getCustomView().setSelected(true);

    }
    /**
     * The keyboard is hidden first either way. The trimmed text needs at least 3 characters: "ab"
     * only shows the minimum-length dialog, while "abc" starts a search with product type "N".
     */
    public void searchToProduct(String searchText){
        hideKeyboard();
        if (searchText.length()>=3){
            Utility.trackEvent(getClass().getSimpleName(),"Search product is "+searchText,"Search product");
            new SearchToProductAsync(searchText,"N").execute();
        }else {
            AlertUtil.showInfoDialog(context,getString(R.string.enter_minimum_3_character));

        }

    }
    /**
     * Uses the search field's window token, so it relies on edt_search_product having been bound
     * by list setup.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edt_search_product.getWindowToken(), 0);
    }

    /**
     * Page order is fixed by the order of addFragment calls: all ad items at index 0, departments
     * at index 1. The titles passed here become the tab labels through getPageTitle.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new AllWeeklyItemFragment(),getString(R.string.lbl_all_ad_items));
        adapter.addFragment(new WeeklyDepartmentsFragment(), getString(R.string.lbl_departments));
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the arrows and page label in sync with the gallery. For example, with totalGallerySize
     * 3 and position 2, next is hidden, back is visible, and the label becomes the lbl_page
     * string, a space, then 3.
     */
    @Override
    public void onPageSelected(int position) {
if (position!=totalGallerySize-1){
    imgNext.setVisibility(View.VISIBLE);
}else {
    imgNext.setVisibility(View.GONE);
}
        if (position==0){
            imgBack.setVisibility(View.GONE);
        }else {
            imgBack.setVisibility(View.VISIBLE);
        }
        currentPageNo.setText(getString(R.string.lbl_page)+" "+(position+1));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    /**
     * After this block isHomeScreenOpen always equals IsHome, because the final if/else sets it in
     * both branches.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!withoutLogin){
            isHomeScreenOpen = false;
        }
        if (IsHome) {
            isHomeScreenOpen = true;
        }else {
            isHomeScreenOpen = false;
        }
    }
    /**
     * With a login the base back handling runs. Without one the activity finishes and the drawer
     * lock set in initializeUIControl is released.
     */
    @Override
    public void onBackPressed() {
        if (!withoutLogin){
            super.onBackPressed();
        }else {
            finish();
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }

   }

    /**
     * Next and back move the gallery by exactly one page. onPageSelected hides each arrow at its
     * end, which keeps taps inside the page range.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgSearch:
                searchToProduct(edt_search_product.getText().toString().trim());
                break;
            case R.id.imgBarcode:
                Utility.trackEvent(getClass().getSimpleName(),"Start scanner","Goes to scanner page");
                startActivity(new Intent(context,ScannerActivity.class));
                break;
            case R.id.imgProductSearch:
                startActivity(new Intent(context,ProductSearchActivity.class));
                break;
            case R.id.imgNext:
                Utility.trackEvent(getClass().getSimpleName(),"press to show next gallery page","display next gallery page");
                viewPagerGalleryType.setCurrentItem(viewPagerGalleryType.getCurrentItem() + 1);
                break;
            case R.id.imgBack:
                Utility.trackEvent(getClass().getSimpleName(),"press to show previous gallery page","display previous gallery page");
                viewPagerGalleryType.setCurrentItem(viewPagerGalleryType.getCurrentItem() - 1);
                break;
            default:
                break;
        }
    }

    /**
     * Holds two parallel lists, so the fragment and the title at index i belong together.
     * addFragment must be called before the adapter is set on the pager, and getCount follows the
     * fragment list.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
    /**
     * Searches products by text and type. onPreExecute shows a non-cancelable progress dialog,
     * which onSuccess and onFailure both dismiss before acting on the result.
     */
    public class SearchToProductAsync extends BaseRestAsyncTask<Void, SearchProductInfoResponse> {
        Dialog progressbarfull;
        String searchText,productType;

        public SearchToProductAsync(String searchText,String productType) {
            this.searchText=searchText;
            this.productType=productType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // requestWindowFeature has to come before setContentView. Android rejects a feature
            // request made after content has been added.
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            // Clearing the dim flag keeps the screen behind the transparent progress dialog
            // undimmed.
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();

        }

        @Override
        public void onFailure(RetrofitError e) {
            e.printStackTrace();
            // The dialog reference is nulled after dismissing so it is not dismissed twice. Both
            // Exception and Error are caught, so a failing dismiss never stops the error handling
            // below.
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e1) {
                    e1.printStackTrace();
                } catch (final Error e2) {
                    e2.printStackTrace();
                }
            }
            // showError can return null, and in that case no dialog is shown.
            final String error = Utility.showError(e, context);
            if (error != null) {
                AlertUtil.showInfoDialog(context, error);

            }


        }

        @Override
        public void onSuccess(SearchProductInfoResponse searchProductInfoResponse) {

            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (final Error e2) {
                    e2.printStackTrace();
                }
            }

            // For this endpoint, error code "0" means success. The gallery task below treats "1"
            // as success instead.
            if (searchProductInfoResponse.getErrorMessage().getErrorCode().equalsIgnoreCase("0")) {
                edt_search_product.setText("");
                Intent intent = new Intent(context, ProductSearchActivity.class);
                intent.putExtra("searchText", searchText);
                // The product list reaches ProductSearchActivity through PrefUtils, not through
                // the intent. Only the search text travels as an extra.
                PrefUtils.setPrefFilterResult(context, searchProductInfoResponse.getProductInfo());
                startActivity(intent);

            } else {
                try {
                    // A non-empty error detail is shown to the user. Any exception while reading
                    // it is only logged.
                    if (searchProductInfoResponse.getErrorMessage().getErrorDetails() != null
                            && !searchProductInfoResponse.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, searchProductInfoResponse.getErrorMessage().getErrorDetails());

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }

        @Override
        protected Result<SearchProductInfoResponse> doInBackground(final Void... params) {

            // The request body is an empty CommonPostRequest. The token, product type and search
            // text are passed as separate arguments.
            final CommonPostRequest commonPostRequest = new CommonPostRequest();
            return PetesFreshApiService.getInstance().searchProductInfoResponse(PrefUtils.getPrefUserToken(context), productType, searchText, commonPostRequest);

        }

    }
    /**
     * Fetches the weekly ad gallery and decides between showing the gallery, falling back to list
     * mode, and showing the no-data text. Its dialog handling matches SearchToProductAsync.
     */
    public class GetWeeklyAdGalleryAsync extends BaseRestAsyncTask<Void, ResponseWeeklyAdGallery> {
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
        public void onFailure(RetrofitError e) {
            e.printStackTrace();
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e1) {
                    e1.printStackTrace();
                } catch (final Error e2) {
                    e2.printStackTrace();
                }
            }
            // The fallback only happens when showError returns a message. A null result leaves the
            // gallery and list containers hidden.
            final String error = Utility.showError(e, context);
            if (error != null) {
                Utility.trackEvent(getClass().getSimpleName(),"got error so set up list type weekly ad","got error set up list type weekly ad");
                if (!withoutLogin){
                    setupListTYpeWeeklyAd();
                } else {
                    txtNoData.setVisibility(View.VISIBLE);
                }

            }

        }

        @Override
        public void onSuccess(final ResponseWeeklyAdGallery responseWeeklyAdGallery) {
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (final Error e2) {
                    e2.printStackTrace();
                }
            }
            // An offline message takes precedence over everything else, and the literal string
            // "null" is treated the same as an empty one. When it is shown, no fallback happens.
            if (responseWeeklyAdGallery.getErrorMessage().getOfflineMessage() != null
                    && !responseWeeklyAdGallery.getErrorMessage().getOfflineMessage().equalsIgnoreCase("")
                    && !responseWeeklyAdGallery.getErrorMessage().getOfflineMessage().equalsIgnoreCase("null")) {
                AlertUtil.showInfoDialog(context, responseWeeklyAdGallery.getErrorMessage().getOfflineMessage());

            }else if (responseWeeklyAdGallery.getErrorMessage().getErrorCode().equalsIgnoreCase("1")){
                // Success also needs a non-empty item list. A null or empty list goes to the
                // fallback branch below.
                if (responseWeeklyAdGallery.getGalleryItems() != null && responseWeeklyAdGallery.getGalleryItems().size()>0) {
                    listTypeWeeklyAd.setVisibility(View.GONE);
                    txtNoData.setVisibility(View.GONE);
                    galleryTypeWeeklyAd.setVisibility(View.VISIBLE);
                    // totalGallerySize is set before the adapter so onPageSelected sees the right
                    // count. With a single item both arrows stay hidden; with 2 or more only next
                    // is shown.
                    totalGallerySize=responseWeeklyAdGallery.getGalleryItems().size();
                    if (totalGallerySize>1){
                        imgNext.setVisibility(View.VISIBLE);
                    }else {
                        imgNext.setVisibility(View.GONE);
                    }
                    // The date range is shown only when both dates are non-null and non-empty.
                    // Otherwise the date view is hidden.
                    if (responseWeeklyAdGallery.getAdEndDate()!=null && !responseWeeklyAdGallery.getAdEndDate().equalsIgnoreCase("") &&
                            responseWeeklyAdGallery.getAdStartDate()!= null && !responseWeeklyAdGallery.getAdStartDate().equalsIgnoreCase("")) {
                        txtWeeklyDate.setVisibility(View.VISIBLE);
                        String startDate = Utility.getDateOFWeeklyGallery(responseWeeklyAdGallery.getAdStartDate());
                        String endDate = Utility.getDateOFWeeklyGallery(responseWeeklyAdGallery.getAdEndDate());
                        txtWeeklyDate.setText(startDate + " - " + endDate);
                    }else {
                        txtWeeklyDate.setVisibility(View.GONE);
                    }

                    // The adapter receives the gallery type and items from the response; setting
                    // it is what fills the pager.
                    GalleryWeeklyAdPagerAdapter galleryWeeklyAdPagerAdapter=new GalleryWeeklyAdPagerAdapter(context,responseWeeklyAdGallery.getGalleryType(),
                            responseWeeklyAdGallery.getGalleryItems());
                    viewPagerGalleryType.setAdapter(galleryWeeklyAdPagerAdapter);
                }else {
                    // An empty item list is treated like an error code: list mode for logged-in
                    // users, the no-data text otherwise.
                    Utility.trackEvent(getClass().getSimpleName(),"gallery item is blank so set up list type weekly ad","gallery item is blank");
                    if (!withoutLogin){
                        setupListTYpeWeeklyAd();
                    } else {
                        txtNoData.setVisibility(View.VISIBLE);
                    }
                }

            }else {
                Utility.trackEvent(getClass().getSimpleName(),"got error code so set up list type weekly ad","got error code in gallery item fetch");
                if (!withoutLogin){
                    setupListTYpeWeeklyAd();
                } else {
                    try {
                        if (responseWeeklyAdGallery.getErrorMessage().getErrorDetails() != null
                                && !responseWeeklyAdGallery.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                            // The exact detail "No WeeklyAds available." (case-insensitive) shows
                            // the no-data text. Any other non-empty detail is shown in a dialog
                            // instead.
                            if (responseWeeklyAdGallery.getErrorMessage().getErrorDetails().equalsIgnoreCase("No WeeklyAds available.")){
                                txtNoData.setVisibility(View.VISIBLE);
                            }else {
                                AlertUtil.showInfoDialog(context, responseWeeklyAdGallery.getErrorMessage().getErrorDetails());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }


        }

        @Override
        protected Result<ResponseWeeklyAdGallery> doInBackground(final Void... params) {
            // Without a login, the pre-login token and store id from Utility are used. Otherwise
            // the saved user token is sent with the user's client store id, falling back to the
            // pre-login store id when that id is empty.
            if (withoutLogin){
                return PetesFreshApiService.getInstance().GetWeeklyAdGallery(Utility.getWeeklyAdTokenBeforeLogin(),Utility.getStoreIdBeforeLogin());

            }else {
                return PetesFreshApiService.getInstance().GetWeeklyAdGallery(PrefUtils.getPrefUserToken(context),
                        !TextUtils.isEmpty(PrefUtils.getUser(context).getClientStoreId()) ? PrefUtils.getUser(context).getClientStoreId() : Utility.getStoreIdBeforeLogin());

            }

        }
    }
    /**
     * The base context is replaced by the one LocaleHelper.onAttach returns, so getString calls
     * throughout this activity resolve through it.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
