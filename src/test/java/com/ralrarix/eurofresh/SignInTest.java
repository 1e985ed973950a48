/*
 * Tests of signing in and out and of the update prompt, built on the helpers that AccountTest adds
 * to ServerTest. The first test checks what a sign-in saves to preferences, the tabs of the home
 * screen, and the device token that reaches the server. myDeals sets the version in the server's
 * settings, signs in, and loads the first page of the coupon screen, and updatePrompt looks for
 * the dialog with the update button. The last two tests walk through the input checks, a refused
 * PIN, and a confirmed sign-out.
 */
package com.ralrarix.eurofresh;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.ralrarix.eurofresh.Utils.PrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ralrarix.eurofresh.R.id.allProductListView;
import static com.ralrarix.eurofresh.R.id.btnContinue;
import static com.ralrarix.eurofresh.R.id.btnSave;
import static com.ralrarix.eurofresh.R.id.btnUpdateNow;
import static com.ralrarix.eurofresh.R.id.edt_pin;
import static com.ralrarix.eurofresh.R.id.edt_username;
import static com.ralrarix.eurofresh.R.id.txtDialogMessage;
import static com.ralrarix.eurofresh.R.id.txt_btn_signin;
import static com.ralrarix.eurofresh.R.id.viewpager;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AccountTest {
    @Test
    public void signInSavesTheUserAndOpensHome() {
        // An old device token is saved first, so the last check shows that sign-in replaced it.
        PrefUtils.setPrefDeviceToken(RuntimeEnvironment.getApplication(), "old-token");
        LoginActivity login = signIn();
        // A successful sign-in clears the logout flag and saves the user's member number and store
        // id.
        assertFalse(PrefUtils.getPrefIsLogout(login));
        assertEquals("41000000017", PrefUtils.getUser(login).getMemberNumber());
        assertEquals("1", PrefUtils.getUser(login).getClientStoreId());
        // The saved token must match what the server returns for a fresh login with the same name
        // and PIN.
        assertEquals(login(USER, PIN).getUserToken(), PrefUtils.getPrefUserToken(login));

        HomeActivity home = next(login, HomeActivity.class);
        ShadowTabHost tabs = shadowOf(home.getTabHost());
        // Each of the five tabs must exist, and Coupons must be the one shown first.
        for (String tag : new String[] {"Coupons", "Rewards", "List", "Card", "Account"}) {
            assertNotNull(tabs.getSpecByTag(tag));
        }
        assertEquals("Coupons", tabs.getCurrentTabSpec().getTag());
        // the stand-in's new push token reaches UpdateDeviceInfo
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        // The token is sent to the server in the background after home opens, so the test waits
        // until the user's DeviceInfo holds it.
        waitFor(() -> token.equals(server.user(USER).get("DeviceInfo").getAsString()));
        // The same token replaces the old-token saved before sign-in.
        assertEquals(token, PrefUtils.getPrefDeviceToken(home));
    }

    /** Signs in (HomeActivity reads the version from the Play Store page) and waits for My Deals to load its offers. */
    private static void myDeals(String playStoreVersion) {
        // The settings are changed before sign-in, because home reads the version when it starts.
        server.settings().addProperty("AndroidVersion", playStoreVersion);
        HomeActivity home = next(signIn(), HomeActivity.class);
        // Waiting for home to store the version keeps the coupon screen built next from reading
        // the value left by an earlier run.
        waitFor(() -> playStoreVersion.equals(PrefUtils.getPrefPlayStoreVersion(home)));
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class, new Intent(home, CouponActivity.class).putExtra("IsHome", true)).setup().get();
        ViewPager pager = (ViewPager) coupons.findViewById(viewpager);
        // The first page is My Deals, and its list gets an adapter once the offers have loaded.
        AbsListView deals = (AbsListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(allProductListView);
        waitFor(() -> deals.getAdapter() != null);
    }

    private static Dialog updatePrompt() {
        // Every shown dialog is searched, not only the latest one, since other dialogs may come
        // after the prompt; null means none had an update button.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(btnUpdateNow) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void myDealsAsksToUpdateOnlyWhenThePlayStoreNamesAnotherVersion() {
        // The first run is checked before the second, since the second sign-in adds its own
        // dialogs to those already shown.
        myDeals("1.0");
        assertNull(updatePrompt());
        // With "1.1" in the settings, the prompt shows its message and both of its buttons.
        myDeals("1.1");
        Dialog prompt = updatePrompt();
        assertEquals(prompt.getContext().getString(R.string.new_version_available), ((TextView) prompt.findViewById(txtDialogMessage)).getText().toString());
        assertEquals("Update Now", ((TextView) prompt.findViewById(btnUpdateNow)).getText().toString());
        assertEquals("Continue", ((TextView) prompt.findViewById(btnContinue)).getText().toString());
    }

    @Test
    public void signInChecksNameAndPin() {
        LoginActivity login = open(LoginActivity.class);
        // With both fields empty, the error lands on the user name first.
        click(login, txt_btn_signin);
        assertEquals(login.getString(R.string.errror_username), error(login, edt_username));
        type(login, edt_username, USER);
        // A three-digit PIN fails the PIN check, so the error moves to the PIN field.
        type(login, edt_pin, "123");
        click(login, txt_btn_signin);
        assertEquals(login.getString(R.string.error_login_pin), error(login, edt_pin));
        // "4321" has the accepted length but is not the seeded PIN, so the server's refusal comes
        // back as a dialog.
        type(login, edt_pin, "4321");
        click(login, txt_btn_signin);
        dialog("Invalid user name or PIN.");
        // A refused sign-in leaves the logout flag set.
        assertTrue(PrefUtils.getPrefIsLogout(login));
    }

    @Test
    public void signOut() {
        HomeActivity home = next(signIn(), HomeActivity.class);
        // Pressing back on home asks to confirm signing out rather than just leaving.
        home.onBackPressed();
        dialog(home.getString(R.string.logout_confirmation)).findViewById(btnSave).performClick();
        // Confirming empties the saved token, sets the logout flag, and starts
        // ThirdVersionActivity.
        assertEquals("", PrefUtils.getPrefUserToken(home));
        assertTrue(PrefUtils.getPrefIsLogout(home));
        next(home, ThirdVersionActivity.class);
    }
}
