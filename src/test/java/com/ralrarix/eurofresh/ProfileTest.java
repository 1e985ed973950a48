/*
 * Robolectric tests of the account area: editing the profile and its store, changing the PIN and
 * user name, accepting the terms as a new user, and choosing a store from Locations and My Store.
 * Each test drives the screens as a user would. It builds each following screen itself from the
 * Intent Robolectric recorded, through next or pickLocation. It then confirms the outcome on the
 * server, usually by signing in again through login and reading the user it returns. save() types
 * a row of fields, submits them and asserts one field's error, so a run of save calls walks the
 * screen's checks in order.
 */
package com.ralrarix.eurofresh;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralrarix.eurofresh.Utils.PrefUtils;
import com.ralrarix.eurofresh.models.CommonPostRequest;
import com.ralrarix.eurofresh.models.RequestRegisterUser;
import com.ralrarix.eurofresh.webapi.PetesFreshApiService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ralrarix.eurofresh.R.id.allMessagesList;
import static com.ralrarix.eurofresh.R.id.btnOk;
import static com.ralrarix.eurofresh.R.id.btnSave;
import static com.ralrarix.eurofresh.R.id.checkAgreeTerms;
import static com.ralrarix.eurofresh.R.id.edt_confirm_pin;
import static com.ralrarix.eurofresh.R.id.edt_confirm_username;
import static com.ralrarix.eurofresh.R.id.edt_current_pin;
import static com.ralrarix.eurofresh.R.id.edt_firstname;
import static com.ralrarix.eurofresh.R.id.edt_lastname;
import static com.ralrarix.eurofresh.R.id.edt_new_pin;
import static com.ralrarix.eurofresh.R.id.edt_new_username;
import static com.ralrarix.eurofresh.R.id.milesContainer;
import static com.ralrarix.eurofresh.R.id.termsList;
import static com.ralrarix.eurofresh.R.id.txtAddressline1;
import static com.ralrarix.eurofresh.R.id.txtChangeMyStore;
import static com.ralrarix.eurofresh.R.id.txtChangePin;
import static com.ralrarix.eurofresh.R.id.txtChangeStore;
import static com.ralrarix.eurofresh.R.id.txtDirections;
import static com.ralrarix.eurofresh.R.id.txtMemberNo;
import static com.ralrarix.eurofresh.R.id.txtMiles;
import static com.ralrarix.eurofresh.R.id.txtStorePhoneNO;
import static com.ralrarix.eurofresh.R.id.txt_btn_save;
import static com.ralrarix.eurofresh.R.id.txt_btn_submit;
import static com.ralrarix.eurofresh.R.id.txt_change;
import static com.ralrarix.eurofresh.R.id.txt_store;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AccountTest {
    /** Signed in, the Account tab. */
    private static ProfileActivity profile() {
        signIn();
        // The "IsHome" extra is the only thing that makes this a profile opened from the home
        // tabs. setup() brings the activity to resumed before it is returned.
        return Robolectric.buildActivity(ProfileActivity.class, new Intent().putExtra("IsHome", true)).setup().get();
    }

    /** Types the values into the fields, then saves; checks the error the field shows (field 0: none checked). */
    private static void save(Activity a, int[] ids, int errorField, String error, String... values) {
        // values is matched to ids by index and must hold at least ids.length strings; any extra
        // values are ignored.
        for (int i = 0; i < ids.length; i++) {
            type(a, ids[i], values[i]);
        }
        click(a, txt_btn_save);
        // Resource ids are never 0, so 0 means "expect no error"; in that case the error argument
        // is not used.
        if (errorField != 0) {
            assertEquals(error, error(a, errorField));
        }
    }

    /** Picks a store of the locations the screen opened for a result, and hands the result back. */
    private static void pickLocation(Activity from, int position) {
        // Builds LocationActivity from the Intent the calling screen started for a result. After
        // the item click, it passes that activity's result code and Intent back through
        // receiveResult, as the system would.
        Intent pick = shadowOf(from).getNextStartedActivityForResult().intent;
        LocationActivity locations = Robolectric.buildActivity(LocationActivity.class, pick).setup().get();
        // Settles the location screen before its list is clicked.
        settle();
        ((ListView) locations.findViewById(allMessagesList)).performItemClick(null, position, position);
        shadowOf(from).receiveResult(pick, shadowOf(locations).getResultCode(), shadowOf(locations).getResultIntent());
    }

    @Test
    public void profileShowsAndSavesTheUser() {
        ProfileActivity p = profile();
        // Settles so the fields hold the loaded user before they are read.
        settle();
        assertEquals("Maria", text(p, edt_firstname));
        assertEquals("EuroFresh Market Palatine", text(p, txt_store));
        assertEquals(p.getString(R.string.member) + " 41000000017", text(p, txtMemberNo));
        int[] names = {edt_firstname, edt_lastname};
        // The checks run in order: an empty first name fails first, then a last name of 19
        // characters fails the 15-character limit, and the third save passes both.
        save(p, names, edt_firstname, p.getString(R.string.error_firstname), "", "Nowak");
        save(p, names, edt_lastname, p.getString(R.string.error_within_15_length), "Marta", "Kowalska-Wisniewska");
        save(p, names, 0, null, "Marta", "Nowak");
        // Waiting on the stored user's last name marks the save as done before the success dialog
        // and the server are checked.
        waitFor(() -> "Nowak".equals(PrefUtils.getUser(p).getLastName()));
        dialog("Your profile has been updated.");
        // A fresh login reads the user from the server, showing the first name was saved there and
        // not only on the device.
        assertEquals("Marta", login(USER, PIN).getFirstName());
        click(p, txtChangeStore);
        // Position 1 of the locations list is the store whose id is "2"; this is checked both on
        // screen and through a fresh login.
        pickLocation(p, 1);
        waitFor(() -> "EuroFresh Market Schaumburg".equals(text(p, txt_store)));
        assertEquals("2", login(USER, PIN).getClientStoreId());
    }

    @Test
    public void changePin() {
        ProfileActivity p = profile();
        click(p, txtChangePin);
        ChangePinActivity c = next(p, ChangePinActivity.class);
        int[] pins = {edt_current_pin, edt_new_pin, edt_confirm_pin};
        // The four failing saves hit each check in turn: wrong current PIN, new PIN under four
        // digits, new PIN equal to the current one, and confirmation not matching. Only the last
        // save passes all of them.
        save(c, pins, edt_current_pin, c.getString(R.string.enter_correct_pin), "1111", "5678", "5678");
        save(c, pins, edt_new_pin, c.getString(R.string.error_4_digit_pin), PIN, "567", "567");
        save(c, pins, edt_new_pin, c.getString(R.string.different_pin), PIN, PIN, PIN);
        save(c, pins, edt_confirm_pin, c.getString(R.string.error_pin_not_match), PIN, "5678", "5679");
        save(c, pins, 0, null, PIN, "5678", "5678");
        dialog(c.getString(R.string.pin_change_successdully)).findViewById(btnOk).performClick();
        // Confirming the success dialog sends the user to the sign-in screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
        // After the change only the new PIN returns a token; the old PIN returns none.
        assertNotNull(login(USER, "5678").getUserToken());
        assertNull(login(USER, PIN).getUserToken());
    }

    @Test
    public void changeUserName() {
        ProfileActivity p = profile();
        click(p, txt_change);
        // Changing the user name first asks for confirmation, and its save button opens the change
        // screen.
        dialog(p.getString(R.string.change_username_confirmation)).findViewById(btnSave).performClick();
        ChangeUserNameActivity c = next(p, ChangeUserNameActivity.class);
        int[] names = {edt_new_username, edt_confirm_username};
        String marta = "marta@eurofresh.test";
        // Empty, unchanged and mismatched names fail in that order before the valid pair is saved.
        save(c, names, edt_new_username, c.getString(R.string.enter_username), "", "");
        save(c, names, edt_new_username, c.getString(R.string.different_username), USER, USER);
        save(c, names, edt_confirm_username, c.getString(R.string.confirm_username_not_match), marta, USER);
        save(c, names, 0, null, marta, marta);
        dialog(c.getString(R.string.username_changed_successdully)).findViewById(btnOk).performClick();
        // The sign-in screen that follows has the new name stored as the user's email.
        assertEquals(marta, PrefUtils.getPrefUserEmail(next(c, LoginActivity.class)));
        assertNotNull(login(marta, PIN).getUserToken());
        assertNull(login(USER, PIN).getUserToken());
    }

    /** Whether the server asks the user for the terms (with the coupons). */
    private static String termsRequired(String token) {
        // Returns the server's RequiredAcceptTerms flag as a string, which the test compares with
        // "true" and "false".
        return PetesFreshApiService.getInstance().getAllProductListResponse("0", token, "0", new CommonPostRequest()).getResult().getRequiredAcceptTerms();
    }

    @Test
    public void newUserAcceptsTheTerms() {
        RequestRegisterUser user = new RequestRegisterUser();
        user.setUserName("ola@eurofresh.test");
        user.setPassword("1357");
        // The user is registered directly through the API and its token is saved to preferences,
        // so the screens opened next act as this user without the sign-in screen.
        PetesFreshApiService.getInstance().createUserRegistration(user);
        String token = login("ola@eurofresh.test", "1357").getUserToken();
        PrefUtils.setPrefUserToken(RuntimeEnvironment.getApplication(), token);
        assertEquals("true", termsRequired(token));

        ViewTermsAndConditionActivity terms = open(ViewTermsAndConditionActivity.class);
        settle();
        RecyclerView list = terms.findViewById(termsList);
        // The list is laid out so that every terms row has a view holder for its checkbox to be
        // clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Submitting before any box is ticked produces the prompt dialog.
        click(terms, txt_btn_submit);
        dialog("Please accept all of these terms.");
        // Ticks every row. Each row must fit within the 1080 by 1920 layout, or
        // findViewHolderForAdapterPosition returns null.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.findViewHolderForAdapterPosition(i).itemView.findViewById(checkAgreeTerms).performClick();
        }
        // accepted at three in the afternoon, local time
        TimeZone zone = TimeZone.getDefault();
        // The offset makes the local time 15:00 right now. At 09:30 UTC, 34,200,000 ms of the day
        // have passed, so the offset is 54,000,000 - 34,200,000 = 19,800,000 ms (+5:30). At 20:00
        // UTC the offset is -18,000,000 ms (-5:00).
        TimeZone.setDefault(new SimpleTimeZone(15 * 3600000 - (int) (System.currentTimeMillis() % (24 * 3600000)), "afternoon"));
        // The default zone is restored in finally, so a failure cannot leave the altered zone for
        // later tests.
        try {
            click(terms, txt_btn_submit);
            waitFor(terms::isFinishing);
        } finally {
            TimeZone.setDefault(zone);
        }
        assertEquals("false", termsRequired(token));
        // Characters 11 to 13 of the stored timestamp are the hour. Reading "15" shows the
        // acceptance time was sent in local time.
        assertEquals("15", server.user("ola@eurofresh.test").get("AcceptDateTime").getAsString().substring(11, 13));
    }

    @Test
    public void locationsAndMyStoreChangeTheStore() {
        // next builds the home screen that the sign-in started, and the wait lets it store the
        // user's store before Locations opens.
        HomeActivity home = next(signIn(), HomeActivity.class);
        waitFor(() -> PrefUtils.getStore(home) != null);
        // Locations: a store, "make my store"
        LocationActivity locations = open(LocationActivity.class);
        ListView list = (ListView) locations.findViewById(allMessagesList);
        // There are three stores, and position 2 is the store whose id is "3".
        assertEquals(3, list.getCount());
        list.performItemClick(null, 2, 2);
        MyStoreActivity store = next(locations, MyStoreActivity.class);
        assertEquals("EuroFresh Market Arlington Heights", text(store, txtAddressline1));
        assertEquals(store.getString(R.string.MAKE_MY_STORE), text(store, txtChangeMyStore));
        click(store, txtDirections); // no last known location here
        // With no location the start coordinates format as zeros, and the query carries the
        // store's address, percent-encoded.
        assertEquals("geo:0.000000,0.000000?q=18%20W%20Campbell%20Street%0AArlington%20Heights%20-%2060005",
                shadowOf(store).getNextStartedActivity().getData().toString());
        click(store, txtChangeMyStore);
        // Making it my store updates the stored user first, and a fresh login then confirms the
        // server holds the same store id.
        waitFor(() -> "3".equals(PrefUtils.getUser(store).getClientStoreId()));
        assertEquals("3", login(USER, PIN).getClientStoreId());

        // My store: "change my store", a store of the locations
        MyStoreActivity mine = open(MyStoreActivity.class);
        assertEquals("EuroFresh Market Arlington Heights", text(mine, txtAddressline1));
        click(mine, txtChangeMyStore);
        // "Change my store" goes through pickLocation; position 1 is the store whose id is "2".
        pickLocation(mine, 1);
        waitFor(() -> "2".equals(PrefUtils.getUser(mine).getClientStoreId()));
        assertEquals("EuroFresh Market Schaumburg", text(mine, txtAddressline1));
        assertEquals("2", login(USER, PIN).getClientStoreId());
    }

    @Test
    public void aTermsRowShownForAnotherTermShowsThatTermsBox() {
        signIn();
        ViewTermsAndConditionActivity terms = open(ViewTermsAndConditionActivity.class);
        settle();
        RecyclerView list = terms.findViewById(termsList);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Rebinding the same holder to the third term and back is what RecyclerView does on
        // scroll. The box must follow each term's own state: unchecked for the third term, checked
        // again for the first.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        CheckBox box = row.itemView.findViewById(checkAgreeTerms);
        box.performClick();
        list.getAdapter().bindViewHolder(row, 2); // scrolled: the row shows the third term
        assertFalse(box.isChecked());
        list.getAdapter().bindViewHolder(row, 0);
        assertTrue(box.isChecked());
    }

    @Test
    public void locationsNearTheUserListAStoreWithoutPhoneOrCoordinates() {
        // Removes the phone and coordinates from the store whose id is "3" on the test server
        // before sign-in, so the list receives one store without them.
        JsonObject arlington = server.record("stores", "ClientStoreId", "3");
        arlington.remove("StorePhoneNumber");
        arlington.remove("Latitude");
        arlington.remove("Longitude");
        HomeActivity home = next(signIn(), HomeActivity.class);
        waitFor(() -> PrefUtils.getStore(home) != null);
        LocationActivity locations = open(LocationActivity.class); // asks for the user's location
        Location palatine = new Location(LocationManager.PASSIVE_PROVIDER);
        palatine.setLatitude(42.1128);
        palatine.setLongitude(-88.0437);
        // The shadow location manager is enabled and given a last known passive location before
        // the permission result arrives.
        ShadowLocationManager gps = shadowOf((LocationManager) locations.getSystemService(Context.LOCATION_SERVICE));
        gps.setLocationEnabled(true);
        gps.setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, palatine);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Calling onRequestPermissionsResult directly plays the system's callback once the grant
        // is in place.
        locations.onRequestPermissionsResult(locations.MY_PERMISSION_LOCATION, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED}); // the user allows it
        shadowOf(locations).getNextStartedActivity(); // the permission request

        ListView list = (ListView) locations.findViewById(allMessagesList);
        View first = list.getAdapter().getView(0, null, list);
        // A distance of 0.00 means the first store sits at the given location.
        assertEquals("0.00", ((TextView) first.findViewById(txtMiles)).getText().toString());
        // Passing the first row as convertView checks that a store without phone or coordinates
        // clears the phone text and hides the distance, instead of keeping the first store's
        // values.
        View row = list.getAdapter().getView(2, first, list); // the first row, reused
        assertEquals("", ((TextView) row.findViewById(txtStorePhoneNO)).getText().toString());
        assertEquals(View.GONE, row.findViewById(milesContainer).getVisibility());
        // Tapping the emptied phone starts nothing, so no call goes out to the number left over
        // from the reused row.
        row.findViewById(txtStorePhoneNO).performClick();
        assertNull(shadowOf(locations).getNextStartedActivity()); // no call to the first store
    }
}
