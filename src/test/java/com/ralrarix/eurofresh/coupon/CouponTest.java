/*
 * Drives the coupon screens against ServerTest's server, with the user signed in before each test:
 * CouponActivity's three tabs (deals, all coupons, departments), a department's list, coupon
 * details, coupon search, and TrendingFragment in a bare activity. Shared helpers turn a list into
 * strings, each a title plus " +" or " -" for the button the row offers, and read the server's
 * card, so each test compares what a row shows with what the server holds. press and search click
 * and then wait for the list to change or for an OK dialog, so a refusal from the server ends the
 * wait as well as a success does.
 */
package com.ralrarix.eurofresh.coupon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrarix.eurofresh.CouponActivity;
import com.ralrarix.eurofresh.CouponDetailsActivity;
import com.ralrarix.eurofresh.CouponSearchActivity;
import com.ralrarix.eurofresh.GetDepartmentWiseProductListActivity;
import com.ralrarix.eurofresh.LoginActivity;
import com.ralrarix.eurofresh.R;
import com.ralrarix.eurofresh.ServerTest;
import com.ralrarix.eurofresh.ShoppingListActivity;
import com.ralrarix.eurofresh.Utils.PrefUtils;
import com.ralrarix.eurofresh.fragment.TrendingFragment;
import com.ralrarix.eurofresh.models.CommonPostRequest;
import com.ralrarix.eurofresh.models.GetAllProductListResponse;
import com.ralrarix.eurofresh.models.GetShoppingListResponse;
import com.ralrarix.eurofresh.models.RequestRegisterUser;
import com.ralrarix.eurofresh.models.RequestSaveAcceptTerms;
import com.ralrarix.eurofresh.webapi.PetesFreshApiService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class CouponTest extends ServerTest {
    @Before
    public void signInFirst() {
        signIn();
    }

    /** The coupons tab, as HomeActivity starts it. */
    static CouponActivity coupons() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class).putExtra("IsHome", true);
        return Robolectric.buildActivity(CouponActivity.class, intent).setup().get();
    }

    static AbsListView tab(CouponActivity a, int position, int listId) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        // Idling lets the pager's posted work run before the page's view is read; getItem must
        // return the fragment the pager shows, or getView is null.
        pager.setCurrentItem(position);
        ShadowLooper.idleMainLooper();
        return loaded(((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView().findViewById(listId));
    }

    static AbsListView loaded(View list) {
        // The view must be an AbsListView; the wait ends once the fragment has set its adapter.
        waitFor(() -> ((AbsListView) list).getAdapter() != null);
        return (AbsListView) list;
    }

    /** Each row's title, then " +" when it offers to clip, " -" to unclip (neither: a redeemed offer). */
    static List<String> rows(AbsListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // convertView is null, so a new row is built each time and its text shows the
            // adapter's current data.
            View row = list.getAdapter().getView(i, null, list);
            TextView title = row.findViewById(R.id.txtProductMainTitle);
            // The ternary splits the cases: a row without txtProductMainTitle is a department row
            // and gives its txtDepartmentTitle bare, while the suffix is added only to product
            // titles; a clipped one-dollar coupon gives "Save $1.00 -".
            rows.add(title == null ? ((TextView) row.findViewById(R.id.txtDepartmentTitle)).getText().toString() : title.getText()
                    + (row.findViewById(R.id.txt_btn_add_to_card).getVisibility() == View.VISIBLE ? " +"
                    : row.findViewById(R.id.txt_btn_remove_to_card).getVisibility() == View.VISIBLE ? " -" : ""));
        }
        return rows;
    }

    /** Presses a row's add or remove button; waits for the rows to change or a message. */
    static void press(AbsListView list, int i, int button) {
        List<String> before = rows(list);
        list.getAdapter().getView(i, null, list).findViewById(button).performClick();
        // The wait also ends when the latest dialog has an OK button, so a server refusal is
        // reported instead of waiting for rows that will not change.
        waitFor(() -> !rows(list).equals(before) || ShadowDialog.getLatestDialog().findViewById(R.id.btnOk) != null);
    }

    /** The offers on the user's card, as the server holds them. */
    static List<String> card() {
        // The token comes from preferences, so this reads the card of whoever is signed in.
        List<String> ids = new ArrayList<>();
        String token = PrefUtils.getPrefUserToken(RuntimeEnvironment.getApplication());
        for (GetShoppingListResponse.MyCartInfo i : PetesFreshApiService.getInstance().GetMyCartDetails(token, new CommonPostRequest()).getResult().getMyCartInfo()) {
            ids.add(i.getOfferId());
        }
        return ids;
    }

    /** Picks a filter (0 expiring soon, 1 high value) in the list's filter dialog. */
    static void filter(AbsListView list, int choice) {
        ((View) list.getParent().getParent()).findViewById(R.id.filterOptionContainer).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(null, choice, choice);
    }

    static AbsListView dairy(CouponActivity a) {
        // Position 2 of the department grid is Dairy, the third of Produce, Meat & Seafood, Dairy,
        // Bakery, Deli.
        tab(a, 2, R.id.departmentList).performItemClick(null, 2, 2);
        // The department screen is built from the intent the grid click started; its title is
        // asserted so a wrong position fails early.
        Activity dairy = Robolectric.buildActivity(GetDepartmentWiseProductListActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("Dairy", text(dairy, R.id.txtToolbarTitle));
        return loaded(dairy.findViewById(R.id.allProductListView));
    }

    @Test
    public void couponTabsListDealsCouponsAndDepartments() {
        server.record("coupons", "SSNewsId", "106").addProperty("DiscountAmount", ""); // a coupon without an amount: no high value
        CouponActivity a = coupons();
        AbsListView deals = tab(a, 0, R.id.allProductListView);
        // The yogurt coupon already shows " -" before any press, so it starts clipped for this
        // user.
        assertEquals(Arrays.asList("Save $1.00 -", "Save 20% on Honeycrisp Apples +", "Save $1.50 on Rye Bread +"), rows(deals));
        // The coupons screen also stores the weekly ad settings in preferences; the wait covers
        // that background save.
        waitFor(() -> PrefUtils.getPrefFlipDetails(a) != null);
        assertEquals("Flipp", PrefUtils.getPrefFlipDetails(a).getWeeklyAdType());
        // Filter 0, expiring soon, leaves only the rye bread coupon of the three.
        filter(deals, 0);
        assertEquals(Arrays.asList("Save $1.50 on Rye Bread +"), rows(deals));

        AbsListView all = tab(a, 1, R.id.allProductListView);
        assertEquals(7, rows(all).size());
        // Filter 1, high value, keeps two of seven; coupon 106, whose DiscountAmount was emptied,
        // is not among them.
        filter(all, 1);
        assertEquals(Arrays.asList("Save 20% on Honeycrisp Apples +", "Save $3.00 on Pork Tenderloin"), rows(all));
        ((View) all.getParent().getParent()).findViewById(R.id.imgRedCrossFilter).performClick();
        assertEquals(7, rows(all).size());

        assertEquals(Arrays.asList("Produce", "Meat & Seafood", "Dairy", "Bakery", "Deli"), rows(tab(a, 2, R.id.departmentList)));
        // the Departments page's view built anew while the fragment stays: shown again after another tab, it lists again
        rebuildView(((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter()).getItem(2));
        tab(a, 1, R.id.allProductListView);
        assertEquals(5, rows(tab(a, 2, R.id.departmentList)).size());
        // The dairy department lists the clipped yogurt coupon and the unclipped butter coupon.
        assertEquals(Arrays.asList("Save $1.00 -", "Save 75¢ +"), rows(dairy(a)));
    }

    @Test
    public void myDealsAskANewUserForTheZipCode() {
        RequestRegisterUser user = new RequestRegisterUser();
        user.setUserName("ana@eurofresh.test");
        user.setPassword("5678");
        // A new account is made through the API, then signed in through the login screen so its
        // token lands in preferences.
        PetesFreshApiService.getInstance().createUserRegistration(user);
        LoginActivity login = open(LoginActivity.class);
        ((TextView) login.findViewById(R.id.edt_username)).setText("ana@eurofresh.test");
        ((TextView) login.findViewById(R.id.edt_pin)).setText("5678");
        click(login, R.id.txt_btn_signin);
        waitFor(login::isFinishing);
        RequestSaveAcceptTerms terms = new RequestSaveAcceptTerms();
        terms.setUserToken(PrefUtils.getPrefUserToken(login));
        PetesFreshApiService.getInstance().SaveAcceptTerms(terms);

        coupons();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.edtZipCodeNo) != null);
        Dialog zip = ShadowDialog.getLatestDialog();
        assertEquals("Please enter your 5 digit zip code to see the offers of your area.", dialogMessage());
        TextView zipCode = zip.findViewById(R.id.edtZipCodeNo);
        // Four digits are refused with an error on the field while the dialog stays; five digits
        // are accepted.
        zipCode.setText("6006");
        zip.findViewById(R.id.btnOk).performClick();
        assertEquals("Please enter a 5 digit zip code", zipCode.getError().toString());
        zipCode.setText("60067");
        zip.findViewById(R.id.btnOk).performClick();
        // The wait needs a dialog newer than the zip one that is already closed.
        waitFor(() -> ShadowDialog.getLatestDialog() != zip && !ShadowDialog.getLatestDialog().isShowing());
        // Queried straight from the API with the new user's token, the first special's
        // SendNotification flag must read "true".
        assertEquals("true", PetesFreshApiService.getInstance().getDepartmentWiseProductList("10001", terms.getUserToken(), "0",
                new CommonPostRequest()).getResult().getSpecials().get(0).getSendNotification()); // no more question
    }

    @Test
    public void addButtonsClipAndUnclipOnTheCard() {
        CouponActivity a = coupons();
        AbsListView deals = tab(a, 0, R.id.allProductListView);
        // Row 1 of deals is the apples coupon; after the press it must offer removal.
        press(deals, 1, R.id.txt_btn_add_to_card);
        assertEquals("Save 20% on Honeycrisp Apples -", rows(deals).get(1));
        AbsListView all = tab(a, 1, R.id.allProductListView);
        // The All tab shows the server's state, so the clip made on the deals tab appears there
        // too: yogurt clipped, butter not, apples clipped.
        assertEquals(Arrays.asList("Save $1.00 -", "Save 75¢ +", "Save 20% on Honeycrisp Apples -"), rows(all).subList(0, 3));
        press(all, 0, R.id.txt_btn_remove_to_card);
        assertEquals("Save $1.00 +", rows(all).get(0));
        // Row 3 was already redeemed, so the server refuses and press ends on the message dialog.
        press(all, 3, R.id.txt_btn_add_to_card);
        assertEquals("This offer was already redeemed.", dialogMessage());
        AbsListView dairy = dairy(a);
        press(dairy, 1, R.id.txt_btn_add_to_card);
        assertEquals(Arrays.asList("Save $1.00 +", "Save 75¢ -"), rows(dairy));
        // The card now holds apples (103) and butter (102), in the order the server returns;
        // yogurt (101) was removed above.
        assertEquals(Arrays.asList("103", "102"), card());

        Intent list = new Intent(a, ShoppingListActivity.class).putExtra("IsHome", true);
        RecyclerView shopping = (RecyclerView) Robolectric.buildActivity(ShoppingListActivity.class, list).setup().get().findViewById(R.id.shoppingList);
        waitFor(() -> shopping.getAdapter() != null);
        // measure(0, 0) passes UNSPECIFIED specs and the layout gives a 1080×1920 area, so the
        // RecyclerView binds its view holders; findViewHolderForAdapterPosition returns null for a
        // position that has none.
        shopping.measure(0, 0);
        shopping.layout(0, 0, 1080, 1920);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < shopping.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) shopping.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.txtShoppingTitle)).getText().toString());
        }
        // The shopping list shows the two clipped coupons plus a Whole Milk line that is not among
        // the clipped offers.
        assertEquals(Arrays.asList("Save 20% on Honeycrisp Apples", "Save 75¢", "Whole Milk 1 gal [2]"), titles);
    }

    @Test
    public void aRowOpensItsDetailsWhoseClipButtonReturnsToTheList() {
        CouponActivity a = coupons();
        AbsListView all = tab(a, 1, R.id.allProductListView);
        all.performItemClick(null, 0, 0);
        // The row click starts details for a result, so the intent is read from the for-result
        // queue.
        Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
        CouponDetailsActivity details = Robolectric.buildActivity(CouponDetailsActivity.class, open).setup().get();
        assertEquals("Save $1.00", text(details, R.id.txtProductTitle));
        assertEquals("Fage Total Greek Yogurt 32 oz", text(details, R.id.txtProductName));
        assertEquals("Save $1.00 on one Fage Total Greek Yogurt 32 oz.", text(details, R.id.txtProductDetails));
        assertEquals("Limit one coupon per transaction.", text(details, R.id.disclaimersdetails));
        assertEquals("SAVE $1", text(details, R.id.txtProductOffers));
        String expires = ((GetAllProductListResponse.Specials) open.getSerializableExtra("Details")).getExpiresOn(); // /Date(millis-0500)/
        // The regex skips the leading non-digits, keeps the first run of digits and drops the
        // rest: "/Date(123-0500)/" becomes "123", read as epoch milliseconds.
        Date date = new Date(Long.parseLong(expires.replaceAll("\\D*(\\d+).*", "$1")));
        assertEquals("Expires " + new SimpleDateFormat("MMMM dd, yyyy").format(date), text(details, R.id.txtExpires));
        // Yogurt starts clipped, so the details button offers removal.
        assertEquals("Remove Coupon", text(details, R.id.txtAddRemoveCoupon));
        click(details, R.id.txtAddRemoveCoupon);
        waitFor(() -> text(details, R.id.txtAddRemoveCoupon).equals("Add Coupon"));
        assertEquals(Arrays.asList(), card());
        details.onBackPressed();
        // Robolectric does not pass the details screen's result back on its own, so the result is
        // handed to the coupons screen here; the list must then show yogurt unclipped.
        shadowOf(a).receiveResult(open, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        assertEquals("Save $1.00 +", rows(all).get(0));
    }

    static void search(Activity activity, String text) {
        TextView field = activity.findViewById(R.id.edt_search_product);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The wait ends when the latest dialog has closed or shows an OK button, so a validation
        // message also stops it.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() || ShadowDialog.getLatestDialog().findViewById(R.id.btnOk) != null);
    }

    @Test
    public void couponSearchFindsCouponsByTextAndClipsThem() {
        CouponActivity a = coupons();
        a.findViewById(R.id.imgProductSearch).performClick(); // the toolbar's search icon
        assertEquals(CouponSearchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Two letters are rejected with a message, before any search screen starts.
        search(a, "yo");
        assertEquals("Please enter at least 3 characters", dialogMessage());
        search(a, "yogurt");
        // Searching "yogurt" from the coupons screen starts CouponSearchActivity, which is built
        // here from that intent.
        CouponSearchActivity found = Robolectric.buildActivity(CouponSearchActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        AbsListView list = (AbsListView) found.findViewById(R.id.productSearchList);
        assertEquals(Arrays.asList("Save $1.00 -"), rows(list));
        // A new search runs in place on the search screen and replaces the rows of the same list.
        search(found, "butter");
        assertEquals(Arrays.asList("Save 75¢ +"), rows(list));
        press(list, 0, R.id.txt_btn_add_to_card);
        assertEquals(Arrays.asList("Save 75¢ -"), rows(list));
        assertEquals(Arrays.asList("101", "102"), card());
        search(found, "caviar");
        // A term with no match makes txtNoData visible.
        assertEquals(View.VISIBLE, found.findViewById(R.id.txtNoData).getVisibility());
    }

    static AbsListView trending(ActivityController<FragmentActivity> screen) {
        TrendingFragment trending = new TrendingFragment();
        // commitNow adds the fragment synchronously, so its view exists when loaded reads it.
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, trending).commitNow();
        trending.setUserVisibleHint(true); // as a pager shows its page
        return loaded(trending.getView().findViewById(R.id.allProductListView));
    }

    @Test
    public void trendingHostedInAPlainActivityListsAndClipsOffers() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        AbsListView list = trending(screen);
        assertEquals(Arrays.asList("Save $1.00 -", "Save 75¢ +"), rows(list).subList(0, 2));
        press(list, 1, R.id.txt_btn_add_to_card);
        assertEquals("Save 75¢ -", rows(list).get(1));
        assertEquals(Arrays.asList("101", "102"), card());

        // shown again, it reloads the offers; the user leaves the screen before they come
        screen.get().getSupportFragmentManager().getFragments().get(0).setUserVisibleHint(true);
        screen.get().finish();
        screen.pause().stop().destroy();
        // No assertion follows: the test only checks that this wait ends after the host has been
        // paused, stopped and destroyed.
        waitFor(() -> TrendingFragment.isViewShownTrending);
    }

    @Test
    public void aRedeemedCouponOffersNeitherButtonInAnyList() {
        redeemed("101"); // clipped, then redeemed at the till
        List<String> yogurt = Arrays.asList("Save $1.00");
        List<String> yogurtAndPork = Arrays.asList("Save $1.00", "Save $3.00 on Pork Tenderloin"); // 104: redeemed in the seed
        CouponActivity a = coupons();
        assertEquals(yogurt, withoutButtons(tab(a, 0, R.id.allProductListView)));
        assertEquals(yogurtAndPork, withoutButtons(tab(a, 1, R.id.allProductListView)));
        assertEquals(yogurt, withoutButtons(dairy(a)));
        // Trending runs in its own bare host, and the redeemed pork coupon shows there too.
        assertEquals(yogurtAndPork, withoutButtons(trending(Robolectric.buildActivity(FragmentActivity.class).setup())));
        // The search starts from the coupons screen, whose search field starts
        // CouponSearchActivity.
        search(a, "yogurt");
        CouponSearchActivity found = Robolectric.buildActivity(CouponSearchActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals(yogurt, withoutButtons((AbsListView) found.findViewById(R.id.productSearchList)));
    }

    @Test
    public void aRecycledDealRowShowsNoPictureOrPriceOfTheRowBefore() {
        server.record("coupons", "SSNewsId", "105").remove("ImagePath");
        server.record("coupons", "SSNewsId", "105").remove("Amount");
        AbsListView deals = tab(coupons(), 0, R.id.allProductListView);
        // Row 0's view is passed as convertView, so row 2, the rye bread coupon with no image or
        // amount, reuses it; both the picture and the amount text must be cleared.
        View bread = deals.getAdapter().getView(2, deals.getAdapter().getView(0, null, deals), deals);
        assertEquals("Save $1.50 on Rye Bread", ((TextView) bread.findViewById(R.id.txtProductMainTitle)).getText().toString());
        assertNull(((ImageView) bread.findViewById(R.id.imgProduct)).getDrawable());
        assertEquals("", ((TextView) bread.findViewById(R.id.txtProductAmt)).getText().toString());
    }
}
