/*
 * Checks the screens a signed-out user reaches from the start screen against the stub server's
 * data. Most tests open ThirdVersionActivity, click a tile and build the activity that the click
 * started. They wait for loaded content, then assert texts, row counts, started intents and
 * sign-in dialogs. Some tests first edit a stub record, for example by adding an address line or
 * removing a zip code or phone number, to cover data that is absent or extra.
 */
package com.ralrarix.eurofresh;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;


import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a signed-out user reaches from the start screen: contact, locations, weekly ad, coupons, rewards. */
public class BeforeSignInTest extends ServerTest {

    /**
     * Builds the target from the intent the tile started, so any extras the start screen set reach
     * it.
     */
    private static <T extends Activity> T fromStart(int tile, Class<T> type) {
        ThirdVersionActivity start = open(ThirdVersionActivity.class);
        click(start, tile);
        return Robolectric.buildActivity(type, started(start, type)).setup().get();
    }

    /**
     * Waits for the adapter to be set, since the list is filled only after the server answers.
     */
    private static ListView loaded(Activity activity, int id) {
        ListView list = (ListView) activity.findViewById(id);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void aboutUsShowsTheStoreContactAndLinks() {
        DynimicContactActivity contact = fromStart(R.id.aboutUsContainer, DynimicContactActivity.class);
        waitFor(() -> contact.findViewById(R.id.contactDetailsContainer).getVisibility() == View.VISIBLE);
        assertEquals("About Us", text(contact, R.id.txtToolbarTitle));
        assertEquals("EuroFresh Market Palatine", text(contact, R.id.txtStorName));
        assertEquals("120 N Main Street\nPalatine, IL 60067", text(contact, R.id.txtAddressLine));
        assertEquals("Store Hours\nMon-Sat 7am-10pm, Sun 8am-9pm", text(contact, R.id.txtTime));
        assertEquals("8475550101", text(contact, R.id.txtMobileNo));
        assertEquals("support@eurofresh.example", text(contact, R.id.txtSupportMailLink));
        RecyclerView social = (RecyclerView) contact.findViewById(R.id.socialIconsList);
        assertEquals(2, social.getAdapter().getItemCount()); // Facebook, Instagram
        RecyclerView links = (RecyclerView) contact.findViewById(R.id.urlsList);
        // A RecyclerView creates no view holders until it is measured and laid out; without this,
        // findViewHolderForAdapterPosition would return null.
        links.measure(0, 0);
        links.layout(0, 0, 1080, 1920);
        assertEquals(1, links.getAdapter().getItemCount()); // Careers; the e-mail entry is no link
        // The first row is Careers, so clicking it must open the web view with that title and url.
        links.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.contactUrlContainer).performClick();
        Intent page = started(contact, ViewWebViewActivity.class);
        assertEquals("Careers", page.getStringExtra("webTitle"));
        assertEquals("https://www.eurofresh.example/careers", page.getStringExtra("url"));
        click(contact, R.id.txtMobileNo);
        assertEquals("tel:8475550101", shadowOf(contact).getNextStartedActivity().getData().toString());
        click(contact, R.id.txtSupportMailLink); // no Gmail here: the composer still gets the address
        assertArrayEquals(new String[]{"support@eurofresh.example"}, shadowOf(contact).getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void aboutUsShowsBothAddressLines() {
        // Adds a second address line to store 1 before the screen loads; it must appear between
        // the street and the city line.
        server.record("stores", "ClientStoreId", "1").addProperty("AddressLine2", "Suite 4");
        DynimicContactActivity contact = fromStart(R.id.aboutUsContainer, DynimicContactActivity.class);
        waitFor(() -> contact.findViewById(R.id.contactDetailsContainer).getVisibility() == View.VISIBLE);
        assertEquals("120 N Main Street\nSuite 4\nPalatine, IL 60067", text(contact, R.id.txtAddressLine));
    }

    @Test
    public void locationsListTheStoresAndFilterThem() {
        server.record("stores", "ClientStoreId", "3").remove("ZipCode"); // a store whose zip code is not known
        LocationWithoutLoginActivity locations = fromStart(R.id.locationContainer, LocationWithoutLoginActivity.class);
        ListView list = loaded(locations, R.id.allMessagesList);
        // The store with no zip code is still listed, giving all three.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("EuroFresh Market Palatine", rowText(list, 0, R.id.txtStoreName));
        assertEquals("Palatine, IL - 60067", rowText(list, 0, R.id.txtStoreCity));
        assertEquals("(847) 555-0101", rowText(list, 0, R.id.txtStorePhoneNO));
        ((EditText) locations.findViewById(R.id.edt_search_product)).setText("schaumburg");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("EuroFresh Market Schaumburg", rowText(list, 0, R.id.txtStoreName));
        // the stores are kept: the screen opens again with them at once
        assertEquals(3, open(LocationWithoutLoginActivity.class).<ListView>findViewById(R.id.allMessagesList).getAdapter().getCount());
    }

    @Test
    public void weeklyAdGalleryFromTheStartScreen() {
        WeeklyAdActivity ad = fromStart(R.id.weeklyAdContainer, WeeklyAdActivity.class);
        ViewPager pages = (ViewPager) ad.findViewById(R.id.viewPagerGalleryType);
        waitFor(() -> pages.getAdapter() != null);
        // Three gallery pages come from the stub's weekly ad.
        assertEquals(3, pages.getAdapter().getCount());
    }

    @Test
    public void weeklyAdBeforeLoginListsTheSpecials() {
        WeeklyAdBeforeLoginActivity ad = open(WeeklyAdBeforeLoginActivity.class);
        ListView list = loaded(ad, R.id.allProductListView);
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("Honeycrisp Apples", rowText(list, 0, R.id.txtProductMainTitle));
        // A fresh row is built outside the list; its add-to-cart button must ask a signed-out user
        // to sign in instead of adding.
        list.getAdapter().getView(0, null, list).findViewById(R.id.txt_btn_add_to_card).performClick();
        assertEquals("Please sign in to use this feature.", dialogMessage());
    }

    @Test
    public void couponsBeforeLoginListAndOpenTheirDetails() {
        GetDepartmentWiseProductListActivity coupons = fromStart(R.id.couponContainer, GetDepartmentWiseProductListActivity.class);
        ListView list = loaded(coupons, R.id.allProductListView);
        assertEquals("Coupons", text(coupons, R.id.txtToolbarTitle));
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("Save $1.00", rowText(list, 0, R.id.txtProductMainTitle));
        // A row click with no view and id 0 is enough to open the details of coupon 0.
        list.performItemClick(null, 0, 0);
        CouponDetailsActivity details = Robolectric.buildActivity(CouponDetailsActivity.class,
                started(coupons, CouponDetailsActivity.class)).setup().get();
        assertEquals("Fage Total Greek Yogurt 32 oz", text(details, R.id.txtProductName));
        click(details, R.id.txtAddRemoveCoupon);
        assertEquals("Please sign in to use this feature.", dialogMessage());
    }

    @Test
    public void rewardsBeforeLoginLeadsToSignIn() {
        RewardsBeforeLoginActivity rewards = fromStart(R.id.rewardsContainer, RewardsBeforeLoginActivity.class);
        assertEquals("Sign In", text(rewards, R.id.txt_btn_rewards));
        click(rewards, R.id.txt_btn_rewards);
        started(rewards, LoginActivity.class);
    }

    @Test
    public void contactScreensStartedByIntent() {
        // The same WithoutLogin extra opens both contact screens in signed-out mode.
        Intent withoutLogin = new Intent().putExtra("WithoutLogin", true);
        ContactActivity contact = Robolectric.buildActivity(ContactActivity.class, withoutLogin).setup().get();
        assertEquals("708-555-0100", text(contact, R.id.txtMobileNo));
        assertEquals("App Version 1.0", text(contact, R.id.txtAppVersion));
        click(contact, R.id.txtWebsite);
        assertEquals("https://www.eurofresh.example", started(contact, ViewWebViewActivity.class).getStringExtra("url"));
        // Going back from the contact screen must finish it.
        contact.onBackPressed();
        assertTrue(contact.isFinishing());

        BrinksContactActivity brinks = Robolectric.buildActivity(BrinksContactActivity.class, withoutLogin).setup().get();
        waitFor(() -> brinks.findViewById(R.id.contactDetailsContainer).getVisibility() == View.VISIBLE);
        assertEquals("EuroFresh Market Palatine", text(brinks, R.id.txtStoreName));
        // This screen writes "city - zip" with no state, unlike the About Us address.
        assertEquals("120 N Main Street\nPalatine - 60067", text(brinks, R.id.txtAddressLine));
        assertEquals("8475550101", text(brinks, R.id.txtMobileNo));
        assertEquals("palatine@eurofresh.example", text(brinks, R.id.txtGmailId));
        click(brinks, R.id.txtWebsite);
        assertEquals("https://www.eurofresh.example", started(brinks, ViewWebViewActivity.class).getStringExtra("url"));
        click(brinks, R.id.txtGmailId);
        assertArrayEquals(new String[]{"palatine@eurofresh.example"}, shadowOf(brinks).getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void brinksContactOfAStoreWithoutPhone() {
        // With no phone number, the contact block must still show and still list the store's
        // e-mail.
        server.record("stores", "ClientStoreId", "1").remove("StorePhoneNumber");
        BrinksContactActivity brinks = Robolectric.buildActivity(BrinksContactActivity.class, new Intent().putExtra("WithoutLogin", true)).setup().get();
        waitFor(() -> brinks.findViewById(R.id.contactDetailsContainer).getVisibility() == View.VISIBLE);
        assertEquals("palatine@eurofresh.example", text(brinks, R.id.txtGmailId));
    }
}
