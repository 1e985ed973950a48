/*
 * Exercises the weekly ad screens through the UI against ServerTest's server: the list and
 * department tabs of WeeklyAdActivity, the gallery pages, and the flyer screen, whose taps clip
 * offers. Each test signs in, arranges server or preference state with the private helpers (moving
 * the user to another store, storing the weekly ad settings, reading the cart straight from the
 * API), then opens a screen and waits for its adapter before asserting. Cart and store are server
 * state that every screen shares, so checks on clippedOffers confirm what a button press really
 * changed on the server.
 */
package com.ralrarix.eurofresh;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.flipp.flyerkit.FlyerView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.ralrarix.eurofresh.Utils.PrefUtils;
import com.ralrarix.eurofresh.fragment.GalleryWeeklyAdFragment;
import com.ralrarix.eurofresh.models.CommonPostRequest;
import com.ralrarix.eurofresh.models.GetShoppingListResponse;
import com.ralrarix.eurofresh.models.GetWeeklyAddSettingsResponse;
import com.ralrarix.eurofresh.models.RequestAddToCardProduct;
import com.ralrarix.eurofresh.models.RequestUpdateProfile;
import com.ralrarix.eurofresh.webapi.PetesFreshApiService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WeeklyAdTest extends ServerTest {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000; used to build the expected weekly
     * date range.
     */
    static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void weeklyAdListAddsAndRemovesASpecial() {
        signIn();
        WeeklyAdActivity ad = open(WeeklyAdActivity.class);
        ListView list = (ListView) ad.findViewById(R.id.allProductListView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("Honeycrisp Apples", rowText(list, 0, R.id.txtProductMainTitle));
        row(list, 0).findViewById(R.id.txt_btn_add_to_card).performClick();
        // row builds a fresh row view from the adapter on each call, so every wait here re-reads
        // the adapter's current state rather than holding an old view.
        waitFor(() -> row(list, 0).findViewById(R.id.txt_btn_remove_to_card).getVisibility() == View.VISIBLE);
        // The screen's button must have reached the server: offer 201 is now in the cart the API
        // returns.
        assertTrue(clippedOffers().contains("201"));
        row(list, 0).findViewById(R.id.txt_btn_remove_to_card).performClick();
        waitFor(() -> row(list, 0).findViewById(R.id.txt_btn_add_to_card).getVisibility() == View.VISIBLE);
        assertFalse(clippedOffers().contains("201"));

        // clipped meanwhile elsewhere (the list is stale): the server refuses and the screen says why
        RequestAddToCardProduct clip = new RequestAddToCardProduct();
        clip.setOfferId("202");
        clip.setUserToken(token());
        PetesFreshApiService.getInstance().addToCardProduct(clip).getResult();
        row(list, 1).findViewById(R.id.txt_btn_add_to_card).performClick();
        waitFor(() -> "This offer is already in your cart.".equals(dialogMessage()));

        // the page's view is built anew, the fragment kept; shown again after the other tab, it lists the items
        ViewPager pager = (ViewPager) ad.findViewById(R.id.viewpager);
        // getItem must hand back the fragment the pager is showing, because its view and list are
        // read from it below.
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        rebuildView(page);
        // Page 0 is already current, so setting it alone would change nothing; going to page 1 and
        // back is what makes the pager show it again.
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        ListView rebuilt = (ListView) page.getView().findViewById(R.id.allProductListView);
        waitFor(() -> rebuilt.getAdapter() != null);
        assertEquals(6, rebuilt.getAdapter().getCount());
    }

    @Test
    public void weeklyDepartmentsOpenAndSwitch() {
        signIn();
        WeeklyAdActivity ad = open(WeeklyAdActivity.class);
        ((ViewPager) ad.findViewById(R.id.viewpager)).setCurrentItem(1);
        GridView departments = (GridView) ad.findViewById(R.id.departmentList);
        waitFor(() -> departments.getAdapter() != null);
        assertEquals(5, departments.getAdapter().getCount());
        // An item click at position 0, which needs no view, opens the first department; the intent
        // it started is then used to build that screen.
        departments.performItemClick(null, 0, 0);
        GetWeeklyDepartmentWiseProductListActivity produce = Robolectric.buildActivity(
                GetWeeklyDepartmentWiseProductListActivity.class, shadowOf(ad).getNextStartedActivity()).setup().get();
        ListView items = (ListView) produce.findViewById(R.id.allProductListView);
        waitFor(() -> items.getAdapter() != null);
        assertEquals("Produce", text(produce, R.id.txtToolbarTitle));
        assertEquals(1, items.getAdapter().getCount());
        assertEquals("Honeycrisp Apples", rowText(items, 0, R.id.txtProductMainTitle));

        click(ad, R.id.selectionOption);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(null, 1, 1);
        ListView meat = (ListView) ad.findViewById(R.id.departmentListView);
        waitFor(() -> meat.getAdapter() != null);
        assertEquals("Meat & Seafood", text(ad, R.id.txtSelectedDepartment));
        assertEquals("2 ways to save right now", text(ad, R.id.txtProductCount));
    }

    @Test
    public void galleryWeeklyAdFromSavedSettings() {
        signIn();
        moveToStore("2");
        saveWeeklyAdSettings();
        // The drawer's Weekly Ad item picks its target from the settings saved just before; with
        // these it sets the Gallery extra.
        Intent intent = weeklyAdFromDrawer();
        assertTrue(intent.getBooleanExtra("Gallery", false));
        WeeklyAdActivity ad = Robolectric.buildActivity(WeeklyAdActivity.class, intent).setup().get();
        ViewPager pages = (ViewPager) ad.findViewById(R.id.viewPagerGalleryType);
        waitFor(() -> pages.getAdapter() != null);
        assertEquals(2, pages.getAdapter().getCount());
        SimpleDateFormat day = new SimpleDateFormat("MM/dd/yyyy");
        long now = System.currentTimeMillis();
        // Expected range runs from two days before to five days after the current clock, both as
        // MM/dd/yyyy, joined by " - ".
        assertEquals(day.format(now - 2 * DAY) + " - " + day.format(now + 5 * DAY), text(ad, R.id.txtWeeklyDate));
        click(ad, R.id.imgNext);
        assertEquals(1, pages.getCurrentItem());
        // The page label is one-based: pager item 1 reads "Page 2".
        assertEquals("Page 2", text(ad, R.id.currentPageNo));
        click(ad, R.id.imgBack);
        assertEquals(0, pages.getCurrentItem());

        // the saved type says Gallery, but the store has no gallery: the list is shown instead
        moveToStore("3");
        // The same Gallery intent is reused, so only the new store's lack of a gallery can cause
        // the switch to the list layout.
        WeeklyAdActivity list = Robolectric.buildActivity(WeeklyAdActivity.class, intent).setup().get();
        waitFor(() -> list.findViewById(R.id.listTypeWeeklyAd).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.findViewById(R.id.galleryTypeWeeklyAd).getVisibility());
    }

    @Test
    public void flippFlyerClipsAnItem() throws Exception {
        signIn();
        saveWeeklyAdSettings();
        Intent intent = weeklyAdFromDrawer();
        // With these saved settings the drawer's Weekly Ad item starts WeeklyAdFlyerActivity
        // instead of WeeklyAdActivity.
        assertEquals(WeeklyAdFlyerActivity.class.getName(), intent.getComponent().getClassName());
        WeeklyAdFlyerActivity flyers = Robolectric.buildActivity(WeeklyAdFlyerActivity.class, intent).setup().get();
        ListView list = (ListView) flyers.findViewById(R.id.weeklyFlyerList);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("Select weekly ad", text(flyers, R.id.txtToolbarTitle));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Weekly Ad", rowText(list, 1, R.id.lblFlyerList));
        // the Contact screen in between (global services): the flyer still loads from Flipp
        DynimicContactActivity contact = open(DynimicContactActivity.class);
        waitFor(() -> contact.findViewById(R.id.contactDetailsContainer).getVisibility() == View.VISIBLE);
        // Row 1 is the "Weekly Ad" flyer checked above; its view button starts another
        // WeeklyAdFlyerActivity for that flyer.
        row(list, 1).findViewById(R.id.txt_btn_view).performClick();

        // The started intent is kept so the same flyer can be opened again under an expired
        // session further down.
        Intent one = shadowOf(flyers).getNextStartedActivity();
        WeeklyAdFlyerActivity flyer = Robolectric.buildActivity(WeeklyAdFlyerActivity.class, one).setup().get();
        FlyerView view = (FlyerView) flyer.findViewById(R.id.flyer_view);
        // textNotify is the counter this test tracks: it reads 1 before the tap, 2 once the tap
        // has clipped FL610003, and 1 again after the second tap removes it.
        waitFor(() -> text(flyer, R.id.textNotify).equals("1"));
        // tapAnnotations is a private FlyerView field read by reflection; it holds four entries
        // for this flyer, and entry 2 is the one tapped below.
        List<FlyerView.TapAnnotation> items = member(view, "tapAnnotations");
        assertEquals(4, items.size());
        // a tap on the Kerrygold butter item (it carries a loyalty coupon), as Flipp's renderer reports it
        FlyerView.FlyerViewListener listener = member(view, "listener");
        // The listener is called directly with the item and the point (20, 270), so FlyerView's
        // rendering and touch handling are not involved.
        listener.onSingleTap(view, items.get(2), 20, 270);
        // idleMainLooper(1, SECONDS) advances Robolectric's main looper clock by one second and
        // runs tasks posted with delays up to then.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> text(flyer, R.id.textNotify).equals("2"));
        assertTrue(clippedOffers().contains("FL610003"));
        // After the clip, badgeAnnotations holds two entries; the explicit type witness gives
        // member a List type, without which size() would not compile on the inferred Object.
        assertEquals(2, this.<List<?>>member(view, "badgeAnnotations").size());
        // Tapping the same item again takes the clip back off.
        listener.onSingleTap(view, items.get(2), 20, 270);
        waitFor(() -> text(flyer, R.id.textNotify).equals("1"));
        assertFalse(clippedOffers().contains("FL610003"));

        // the session has expired, so the cart does not load: a tap on an item is still taken, and the server says why it fails
        String token = token();
        PrefUtils.setPrefUserToken(context(), "expired");
        WeeklyAdFlyerActivity stale = Robolectric.buildActivity(WeeklyAdFlyerActivity.class, one).setup().get();
        String expired = "Your session has expired. Please log in again.";
        waitFor(() -> expired.equals(dialogMessage()));
        // Dismissing this dialog means the later wait, which needs the latest dialog to be
        // showing, passes only when the tap raises a new one.
        ShadowDialog.getLatestDialog().dismiss();
        FlyerView staleView = (FlyerView) stale.findViewById(R.id.flyer_view);
        listener = member(staleView, "listener");
        listener.onSingleTap(staleView, this.<List<FlyerView.TapAnnotation>>member(staleView, "tapAnnotations").get(2), 20, 270);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && expired.equals(dialogMessage()));
        // Restoring the token keeps the session valid for the flyer check below, so only the
        // revoked access token can make it fail.
        PrefUtils.setPrefUserToken(context(), token);

        // saved settings with a token Flipp no longer takes: Flipp's error message is shown
        PrefUtils.setPrefFlipDetails(context(), new Gson().fromJson("{WeeklyAdType: 'Flipp', AccessToken: 'revoked', MerchantID: 'eurofresh'}",
                GetWeeklyAddSettingsResponse.WeeklyAdSettings.class));
        Robolectric.buildActivity(WeeklyAdFlyerActivity.class, weeklyAdFromDrawer()).setup();
        waitFor(() -> "Invalid access token.".equals(dialogMessage()));
    }

    @Test
    public void galleryFragmentInAPlainActivity() {
        signIn();
        // Store 3 has no gallery pages: the fragment shows the no-ads message and never sets a
        // pager adapter.
        moveToStore("3");
        GalleryWeeklyAdFragment none = showGalleryFragment();
        waitFor(() -> "No WeeklyAds available.".equals(dialogMessage()));
        assertNull(((ViewPager) none.getView().findViewById(R.id.viewPagerGalleryType)).getAdapter());

        moveToStore("2");
        GalleryWeeklyAdFragment shown = showGalleryFragment();
        View gallery = shown.getView();
        ViewPager pages = (ViewPager) gallery.findViewById(R.id.viewPagerGalleryType);
        waitFor(() -> pages.getAdapter() != null);
        assertEquals(2, pages.getAdapter().getCount());
        // imgNext moves to pager item 1; the page label and the back arrow are then checked to
        // follow.
        gallery.findViewById(R.id.imgNext).performClick();
        assertEquals("Page 2", ((TextView) gallery.findViewById(R.id.currentPageNo)).getText().toString());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.imgBack).getVisibility());

        // its view built anew, the fragment kept: shown again, the new pager has the pages
        rebuildView(shown);
        shown.setUserVisibleHint(true);
        ViewPager again = (ViewPager) shown.getView().findViewById(R.id.viewPagerGalleryType);
        waitFor(() -> again.getAdapter() != null);
        assertEquals(2, again.getAdapter().getCount());
    }

    @Test
    public void aRedeemedSpecialOffersNeitherButton() {
        signIn();
        // Offer 201 is the Honeycrisp Apples special, as the first test shows; once redeemed it
        // must show neither button in the all-items list, the department screen or the department
        // chosen in the dialog.
        redeemed("201");
        List<String> apples = Arrays.asList("Honeycrisp Apples");
        WeeklyAdActivity ad = open(WeeklyAdActivity.class);
        ListView list = (ListView) ad.findViewById(R.id.allProductListView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(apples, withoutButtons(list));
        ((ViewPager) ad.findViewById(R.id.viewpager)).setCurrentItem(1);
        GridView departments = (GridView) ad.findViewById(R.id.departmentList);
        waitFor(() -> departments.getAdapter() != null);
        departments.performItemClick(null, 0, 0);
        ListView produce = (ListView) Robolectric.buildActivity(GetWeeklyDepartmentWiseProductListActivity.class,
                shadowOf(ad).getNextStartedActivity()).setup().get().findViewById(R.id.allProductListView);
        waitFor(() -> produce.getAdapter() != null);
        assertEquals(apples, withoutButtons(produce));
        click(ad, R.id.selectionOption);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(null, 0, 0);
        ListView chosen = (ListView) ad.findViewById(R.id.departmentListView);
        waitFor(() -> chosen.getAdapter() != null);
        assertEquals(apples, withoutButtons(chosen));

        // the store offers no add to cart for specials: no row offers a button
        server.settings().getAsJsonObject("CompanySettings").addProperty("ShowAddToCartForSpecials", false);
        signIn();
        ListView noCart = (ListView) open(WeeklyAdActivity.class).findViewById(R.id.allProductListView);
        waitFor(() -> noCart.getAdapter() != null);
        // All six rows, as counted in the first test, must now lack both buttons.
        assertEquals(6, withoutButtons(noCart).size());
    }

    @Test
    public void aRecycledRowShowsNoPictureOfTheRowBefore() {
        signIn();
        server.record("weeklyAd", "SSNewsId", "203").remove("ImagePath"); // the salmon, second of meat & seafood
        // The department screen is opened directly with the extras productId and productName, here
        // department 12 named Meat & Seafood.
        Intent meat = new Intent().putExtra("productId", "12").putExtra("productName", "Meat & Seafood");
        ListView items = (ListView) Robolectric.buildActivity(GetWeeklyDepartmentWiseProductListActivity.class, meat).setup().get()
                .findViewById(R.id.allProductListView);
        waitFor(() -> items.getAdapter() != null);
        // Row 0's view is passed as convertView, so the adapter reuses it for row 1, the salmon
        // with no image; the ImageView must end empty rather than keep row 0's picture.
        View salmon = items.getAdapter().getView(1, items.getAdapter().getView(0, null, items), items);
        assertEquals("Atlantic Salmon Fillet", ((TextView) salmon.findViewById(R.id.txtProductMainTitle)).getText().toString());
        assertNull(((ImageView) salmon.findViewById(R.id.imgProduct)).getDrawable());
    }

    @Test
    public void galleryShownAgainShowsTheNewStoresPages() {
        signIn();
        moveToStore("2");
        GalleryWeeklyAdFragment gallery = showGalleryFragment();
        ViewPager pages = (ViewPager) gallery.getView().findViewById(R.id.viewPagerGalleryType);
        // The wait also needs two child pages, so both of store 2's pages exist as views before
        // the store changes.
        waitFor(() -> pages.getAdapter() != null && pages.getChildCount() == 2);
        for (JsonElement page : server.record("stores", "ClientStoreId", "1").getAsJsonObject("Gallery").getAsJsonArray("Items")) {
            page.getAsJsonObject().addProperty("GalleryType", "PDF"); // the Palatine store's weekly ad as PDF pages
        }
        moveToStore("1");
        gallery.setUserVisibleHint(true); // the gallery shown again
        // Store 1's gallery has three items, so an adapter count of 3 shows the new store's pages
        // arrived.
        waitFor(() -> pages.getAdapter().getCount() == 3);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // ViewPager keeps one page on each side of the current one by default, so with item 0
        // current out of three only pages 0 and 1 exist as children; each must use the PDF web
        // view.
        assertEquals(2, pages.getChildCount());
        for (int i = 0; i < pages.getChildCount(); i++) {
            assertEquals(View.VISIBLE, pages.getChildAt(i).findViewById(R.id.webviewPDF).getVisibility());
        }
    }

    /** A plain activity hosting the fragment; like a pager, the host tells it that it is shown. */
    private static GalleryWeeklyAdFragment showGalleryFragment() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GalleryWeeklyAdFragment fragment = new GalleryWeeklyAdFragment();
        // commitNow adds the fragment synchronously, so its view exists when this method returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setUserVisibleHint(true);
        return fragment;
    }

    /** The Weekly Ad item of a screen's side menu; the drawer opens the screen once its closing is drawn. */
    private static Intent weeklyAdFromDrawer() {
        ProductSearchActivity screen = open(ProductSearchActivity.class);
        // Start-up work runs first so that any screens it starts are queued before the drain; each
        // getNextStartedActivity call removes one intent, so the intent returned at the end can
        // only come from the drawer click.
        ShadowLooper.idleMainLooper();
        while (shadowOf(screen).getNextStartedActivity() != null) ; // screens started before
        // The drawer opens without animation; position 3 in the drawer list is the Weekly Ad item.
        screen.mDrawerLayout.openDrawer(Gravity.START, false);
        screen.mDrawerList.performItemClick(null, 3, 3);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View window = screen.getWindow().getDecorView();
        // The bitmap matches the window's size; createBitmap throws IllegalArgumentException if
        // either side is zero, so the window must already be laid out.
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        ShadowLooper.idleMainLooper();
        return shadowOf(screen).getNextStartedActivity();
    }

    /** What HomeActivity's GetWeeklyAdSettings does with the server's answer. */
    private static void saveWeeklyAdSettings() {
        // Only the WeeklyAdSettings part of the server's answer is stored, fetched with the
        // signed-in user's token.
        PrefUtils.setPrefFlipDetails(context(), PetesFreshApiService.getInstance()
                .GetWeeklyAddSettingsResponse(token(), new CommonPostRequest()).getResult().getWeeklyAdSettings());
    }

    private static void moveToStore(String storeId) {
        RequestUpdateProfile profile = new RequestUpdateProfile();
        profile.setUserToken(token());
        profile.setClientStoreId(storeId);
        profile.setFirstName("Maria");
        profile.setLastName("Kowalski");
        // The store change goes through the profile update, and the user signs in again
        // afterwards.
        PetesFreshApiService.getInstance().UpdateUserProfile(profile).getResult();
        signIn();
    }

    private static List<String> clippedOffers() {
        // The cart is read from the API with the current token, so it reflects the server, not
        // what the screen shows.
        GetShoppingListResponse cart = PetesFreshApiService.getInstance().GetMyCartDetails(token(), new CommonPostRequest()).getResult();
        List<String> offers = new ArrayList<>();
        // Offer ids keep the server's order; callers only use contains, so the order does not
        // matter to them.
        for (GetShoppingListResponse.MyCartInfo info : cart.getMyCartInfo()) {
            offers.add(info.getOfferId());
        }
        return offers;
    }

    private static View row(ListView list, int position) {
        // convertView is null, so each call inflates a new row that is not attached to the list.
        return list.getAdapter().getView(position, null, list);
    }

    @SuppressWarnings("unchecked")
    private <T> T member(FlyerView view, String name) throws Exception {
        Field field = FlyerView.class.getDeclaredField(name);
        // setAccessible lets get read a field that is not public.
        field.setAccessible(true);
        return (T) field.get(view);
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static String token() {
        return PrefUtils.getPrefUserToken(context());
    }
}
