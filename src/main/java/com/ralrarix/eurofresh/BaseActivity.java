/*
 * Provides a shared base screen for the app's activities. onCreate inflates one layout that holds
 * a toolbar, a content frame and a left navigation drawer, fills the drawer with fixed menu
 * entries, and sends each tapped entry's id to openActivity. openActivity builds an Intent for
 * that id but does not start it at once: it stores a Runnable through runWhenIdle, and the drawer
 * toggle runs and clears that Runnable when the drawer reaches STATE_IDLE, so navigation happens
 * after the close animation settles. Public static fields carry state between screens, such as
 * weekly-ad settings copied from preferences and a flag that changes what Back does.
 */
package com.ralrarix.eurofresh;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrarix.eurofresh.Utils.AlertUtil;
import com.ralrarix.eurofresh.Utils.LocaleHelper;
import com.ralrarix.eurofresh.Utils.PrefUtils;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.adapter.NavigationDrawerListAdapter;
import com.ralrarix.eurofresh.models.NavigationDrawerItem;

import java.util.ArrayList;

/**
 * frameLayout and _items are protected, so subclasses can reach the content frame and the drawer
 * entries directly.
 */
public class BaseActivity extends AppCompatActivity {

    public static boolean isFirstTime = true;
    public static boolean isLaunch = true;
    /**
     * Static, so values copied from preferences when the weekly-ad entry is chosen can still be
     * read after the next activity starts; openActivity sets them only on the first weekly-ad type
     * branch, and they keep their old values otherwise.
     */
    public static String flipp_access_token, flipp_defaultstoreid;
    public static String flipp_MerchantID;
    ImageView txtBaseBack;
    /**
     * Read in onBackPressed: when true and the drawer is closed, Back asks for logout confirmation
     * instead of finishing. Being static, one value is shared by every instance.
     */
    public static boolean isHomeScreenOpen = false;
    public DrawerLayout mDrawerLayout;
    public RelativeLayout leftDrawer;
    ListView mDrawerList;
    protected ArrayList<NavigationDrawerItem> _items;
    RelativeLayout searchLayout;
    EditText edt_search;
    RelativeLayout relWhitesTop;
    RelativeLayout topLayout;
    LinearLayout searchContainer;
    LinearLayout voiceSearchContainer;
    ImageView imgProductSearch, imgVoiceSearch;
    ImageView menu, icMenuLogo;
    ImageView logo, cancel;
    TextView txtToolbarTitle, txtWeeklyDate, txtAllProductClearList_;
    NavigationDrawerListAdapter menuAdapter;
    /**
     * Holds the pending navigation set by runWhenIdle. Only one action is kept, so a later call
     * replaces an earlier action that has not run yet.
     */
    private Runnable runnable;
    /**
     * Assigned to this in onCreate; the drawer callbacks and openActivity depend on it being set
     * there.
     */
    private Context context;
    private ActionBarDrawerToggle actionBarDrawerToggle;
    protected FrameLayout frameLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findViewById calls below, which look up views inside this layout.
        setContentView(R.layout.navigation_drawer_base_layout);
        context = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // remove space from left and right of toolbar
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);

        menu = (ImageView)findViewById(R.id.menu);
        relWhitesTop = (RelativeLayout)findViewById(R.id.relWhitesTop);
        relWhitesTop.setVisibility(View.GONE);
        frameLayout = (FrameLayout) findViewById(R.id.content_frame);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // A transparent scrim leaves the content behind the open drawer undimmed.
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);
        mDrawerList = (ListView) findViewById(R.id.left_drawer_list);
        leftDrawer = (RelativeLayout) findViewById(R.id.left_Drawer_Container);
        txtToolbarTitle = (TextView)findViewById(R.id.txtToolbarTitle);
        txtWeeklyDate = (TextView)findViewById(R.id.txtWeeklyDate);

        txtWeeklyDate.setVisibility(View.GONE);
        txtBaseBack = (ImageView)findViewById(R.id.txtBaseBack);
        txtBaseBack.setVisibility(View.GONE);
        searchContainer = (LinearLayout) findViewById(R.id.searchContainer);
        imgProductSearch = (ImageView)findViewById(R.id.imgProductSearch);
        txtAllProductClearList_ = (TextView)findViewById(R.id.txtAllProductClearList_);
        icMenuLogo = (ImageView)findViewById(R.id.icMenuLogo);

        // Ids are not consecutive: no drawer entry carries 6, 11 or 12, and openActivity switches
        // on these ids rather than on list positions.
        _items = new ArrayList<>();

        // Add Drawer Item to dataList
        _items.add(new NavigationDrawerItem(1, getString(R.string.menu_home), R.mipmap.ic_ic_home, false));
        _items.add(new NavigationDrawerItem(2, getString(R.string.menu_coupons), R.mipmap.ic_menucoupons, false));
        _items.add(new NavigationDrawerItem(3, getString(R.string.menu_shopping_list), R.mipmap.ic_menushoppinglist, false));
        _items.add(new NavigationDrawerItem(4, getString(R.string.menu_weekly_ad), R.mipmap.ic_menuweeklyad, false));
        _items.add(new NavigationDrawerItem(5, getString(R.string.menu_rewards), R.mipmap.ic_menurewards, false));
        _items.add(new NavigationDrawerItem(7, getString(R.string.menu_store), R.mipmap.ic_menumystore, false));
        _items.add(new NavigationDrawerItem(8, getString(R.string.menu_locations), R.mipmap.ic_menulocation, false));
        _items.add(new NavigationDrawerItem(9, getString(R.string.menu_profile), R.mipmap.ic_menuprofile, false));
        _items.add(new NavigationDrawerItem(10, getString(R.string.menu_my_card), R.mipmap.ic_menumycard, false));
        _items.add(new NavigationDrawerItem(13, getString(R.string.menu_contact), R.mipmap.ic_menucontact, false));
        _items.add(new NavigationDrawerItem(14, getString(R.string.menu_messages), R.mipmap.ic_menumessage, false));
        _items.add(new NavigationDrawerItem(15, getString(R.string.menu_logout), R.mipmap.ic_menulogout, false));

        // Kept as a field because openDrawer measures drawer rows through this adapter.
        menuAdapter = new NavigationDrawerListAdapter(context, _items);

        // attach the adapter to the list
        mDrawerList.setAdapter(menuAdapter);
        // The list shows this adapter, which replaces the one set on the line before; menuAdapter
        // stays in use for row measurement in openDrawer.
        mDrawerList.setAdapter(new NavigationDrawerListAdapter(BaseActivity.this, _items));
        mDrawerList.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // closeDrawers only starts the close animation, so the Runnable that openActivity
                // stores on the next line is in place before the drawer reports STATE_IDLE and
                // runs it.
                mDrawerLayout.closeDrawers();
                // position indexes _items, not ids: tapping position 3 looks up the item with id 4
                // and opens the weekly ad path.
                openActivity(_items.get(position).getId());
            }
        });

        // Links the toolbar's menu button to the drawer; calling invalidateOptionsMenu on open and
        // close makes the options menu get rebuilt through onPrepareOptionsMenu.
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.open_drawer, R.string
                .close_drawer) {
            @Override
            public void onDrawerClosed(View drawerView) {
                // Triggered once the drawer closes
                invalidateOptionsMenu();
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Triggered once the drawer open
                invalidateOptionsMenu();
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
                // run the pending navigation once the drawer has settled
                if (runnable != null && newState == DrawerLayout.STATE_IDLE) {
                    runnable.run();
                    // Cleared after running, so a later drag of the drawer that ends idle does not
                    // start the same activity a second time.
                    runnable = null;
                }
            }
        };
        // Set actionBarDrawerToggle as the DrawerListener
        mDrawerLayout.addDrawerListener(actionBarDrawerToggle);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the drawer on the START edge; openDrawer(View) below opens it through
                // leftDrawer instead and also moves the content frame.
                mDrawerLayout.openDrawer(Gravity.START);
            }
        });
    }


    /**
     * Only stores the action. It runs on the next change of drawer state to STATE_IDLE, so a call
     * made while the drawer is already still waits until the drawer moves and settles again.
     */
    public void runWhenIdle(Runnable runnable) {
        this.runnable = runnable;
    }

    @SuppressWarnings("ResourceType")
    protected void openActivity(int id) {
        // A one-element array lets the anonymous Runnable below capture a final reference while
        // the switch fills in its contents.
        final Intent[] intent = {null};
        switch (id) {
            case 1:
                Utility.trackEvent("Sliding Drawer", "Home", "Press on home option");
                // Several entries open HomeActivity and differ only by this shared index: Home and
                // Coupons use 0, Rewards 1, Shopping List 2, My Card 3, and Profile 4.
                Utility.currentSelectTab = 0;
                intent[0] = new Intent(context, HomeActivity.class);
                break;
            case 2:
                Utility.trackEvent("Sliding Drawer", "Coupon", "Press on coupon option");
                Utility.currentSelectTab = 0;
                intent[0] = new Intent(context, HomeActivity.class);
                break;
            case 3:
                Utility.trackEvent("Sliding Drawer", "Shopping List", "Press on shopping list option");
                Utility.currentSelectTab = 2;
                intent[0] = new Intent(context, HomeActivity.class);
                break;
            case 4:
                Utility.trackEvent("Sliding Drawer", "Weekly Ad", "Press on weekly ad option");
                // Each lookup checks the stored details again. If the details are null, the type
                // is null, or the type matches none of the three names, the plain WeeklyAdActivity
                // opens with no extras. All name comparisons ignore case.
                if (PrefUtils.getPrefFlipDetails(context) != null) {

                    if (PrefUtils.getPrefFlipDetails(context).getWeeklyAdType() != null) {

                        if (PrefUtils.getPrefFlipDetails(context).getWeeklyAdType().equalsIgnoreCase("Flipp")) {
                            // The three stored values are copied into the static fields before the
                            // flyer activity is queued.
                            flipp_access_token = PrefUtils.getPrefFlipDetails(context).getAccessToken();
                            flipp_defaultstoreid = PrefUtils.getPrefFlipDetails(context).getDefaultStoreID();
                            flipp_MerchantID = PrefUtils.getPrefFlipDetails(context).getMerchantID();

                            intent[0] = new Intent(context, WeeklyAdFlyerActivity.class);
                        }

                        else if (PrefUtils.getPrefFlipDetails(context).getWeeklyAdType().equalsIgnoreCase("Gallery")) {
                            intent[0] = new Intent(context, WeeklyAdActivity.class);
                            // Only the Gallery type adds this boolean extra; the List type and
                            // every fallback start the same activity without it.
                            intent[0].putExtra("Gallery", true);
                        } else if (PrefUtils.getPrefFlipDetails(context).getWeeklyAdType().equalsIgnoreCase("List")) {
                            intent[0] = new Intent(context, WeeklyAdActivity.class);
                        }
                        else {
                            intent[0] = new Intent(context, WeeklyAdActivity.class);
                        }
                    }
                    else {
                        intent[0] = new Intent(context, WeeklyAdActivity.class);
                    }
                }
                else {
                    intent[0] = new Intent(context, WeeklyAdActivity.class);
                }
                break;
            case 5:
                Utility.trackEvent("Sliding Drawer", "Rewards", "Press on rewards option");
                Utility.currentSelectTab = 1;
                intent[0] = new Intent(context, HomeActivity.class);
                break;
            case 6:
                Utility.trackEvent("Sliding Drawer", "Product Search", "Press on product search option");
                intent[0] = new Intent(context, ProductSearchActivity.class);
                // Clears the stored filter result before the search screen is queued.
                PrefUtils.setPrefFilterResult(context, null);
                break;
            case 7:
                Utility.trackEvent("Sliding Drawer", "My Store", "Press on my store option");
                intent[0] = new Intent(context, MyStoreActivity.class);
                break;
            case 8:
                Utility.trackEvent("Sliding Drawer", "Location", "Press on location option");
                intent[0] = new Intent(context, LocationActivity.class);
                break;
            case 9:
                Utility.trackEvent("Sliding Drawer", "Profile", "Press on profile option");
                Utility.currentSelectTab = 4;
                intent[0] = new Intent(context, HomeActivity.class);
                break;
            case 10:
                Utility.trackEvent("Sliding Drawer", "My Card", "Press on my card option");
                Utility.currentSelectTab = 3;
                intent[0] = new Intent(context, HomeActivity.class);
                break;
            case 11:
                Utility.trackEvent("Sliding Drawer", "Pump Perks", "Press on pump perks option");
                Utility.currentSelectTab = 4;
                intent[0] = new Intent(context, HomeActivity.class);
                break;
            case 12:
                // Leaves the intent null, so only the event is tracked and nothing is queued.
                Utility.trackEvent("Sliding Drawer", "Shop", "Press on shop option");
                break;
            case 13:
                Utility.trackEvent("Sliding Drawer", "Contact", "Press on contact option");
                intent[0] = new Intent(context, DynimicContactActivity.class);

                break;
            case 14:
                Utility.trackEvent("Sliding Drawer", "Message", "Press on message option");
                intent[0] = new Intent(context, MessageActivity.class);
                break;
            case 15:
                Utility.trackEvent("Sliding Drawer", "Logout", "Press on logout option");
                // The intent comes from Utility.goToHomeScreen; if it returns null, the check
                // below queues nothing.
                intent[0] = Utility.goToHomeScreen(context);
                break;
        }
        // Any id without a matching case, or a case that sets no intent, ends here with nothing
        // queued.
        if (intent[0] != null) {
            runWhenIdle(new Runnable() {
                @Override
                public void run() {
                    startActivity(intent[0]);
                }
            });
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // The checks go in order: an open drawer is closed first; otherwise the home flag decides
        // between a logout confirmation and finishing this activity.
        if (mDrawerLayout.isDrawerOpen(leftDrawer)) {
            mDrawerLayout.closeDrawer(leftDrawer);
        } else if (isHomeScreenOpen) {
            AlertUtil.showConfirmDialogWithLogoutActivity(context, getString(R.string.logout_confirmation));
        } else {
            finish();
        }
    }

    /**
     * The View parameter fits an android:onClick handler. It opens the drawer, then pushes the
     * content frame down by the height of the first three drawer rows. With 48 px rows and 2 px
     * dividers, the top margin is 144 + 4 + 100 = 248 px.
     */
    public void openDrawer(View view) {
        mDrawerLayout.openDrawer(leftDrawer);
        // New params replace the frame's existing ones, so its size becomes wrap_content in both
        // directions.
        DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.WRAP_CONTENT, DrawerLayout.LayoutParams.WRAP_CONTENT);
        int totalHeight = 0;
        // Requires the adapter to hold at least three rows; _items holds twelve.
        for (int i = 0; i < 3; i++) {
            View listItem = menuAdapter.getView(i, null, mDrawerList);
            // measure(0, 0) passes UNSPECIFIED specs in both directions, so each row reports its
            // natural height, not a height limited by the list.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        params.setMargins(0, totalHeight + (mDrawerList.getDividerHeight() * 2) + 100, 0, 0);
        frameLayout.setLayoutParams(params);

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard using the window token of the view passed in.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context returned by LocaleHelper.onAttach becomes the activity's base context, so
        // resource lookups such as the getString calls in onCreate go through it.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

}
