/*
 * Robolectric tests of account creation and PIN recovery. The register helpers press a screen's
 * register control, pick an option in the dialog that appears and confirm it, then build the
 * screen that was started. submit fills the five sign-up fields and presses sign up, and pickStore
 * chooses from the store dialog. The tests cover a plain registration that signs the user in, the
 * field checks in order, and registration with a typed card and then a scanned one. They also
 * cover sending the push token on a device's first registration, and a forgotten PIN that stops
 * the old PIN from working.
 */
package com.ralrarix.eurofresh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.ralrarix.eurofresh.Utils.PrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ralrarix.eurofresh.R.id.btnOk;
import static com.ralrarix.eurofresh.R.id.edt_cardnumber;
import static com.ralrarix.eurofresh.R.id.edt_confirm_cardnumber;
import static com.ralrarix.eurofresh.R.id.edt_confirm_pin;
import static com.ralrarix.eurofresh.R.id.edt_email;
import static com.ralrarix.eurofresh.R.id.edt_fname;
import static com.ralrarix.eurofresh.R.id.edt_lname;
import static com.ralrarix.eurofresh.R.id.edt_pin;
import static com.ralrarix.eurofresh.R.id.imgCardNoStatus;
import static com.ralrarix.eurofresh.R.id.linNewUser;
import static com.ralrarix.eurofresh.R.id.listView;
import static com.ralrarix.eurofresh.R.id.txtDeleteReminder;
import static com.ralrarix.eurofresh.R.id.txtEditReminder;
import static com.ralrarix.eurofresh.R.id.txt_btn_forgot_pin;
import static com.ralrarix.eurofresh.R.id.txt_btn_register;
import static com.ralrarix.eurofresh.R.id.txt_btn_save;
import static com.ralrarix.eurofresh.R.id.txt_btn_signUp;
import static com.ralrarix.eurofresh.R.id.txt_pStore;
import static com.ralrarix.eurofresh.R.id.txt_scan_rewardcard;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AccountTest {
    /** Sign-in screen, "register here", an option of its dialog (new user / link my card). */
    private static <T extends Activity> T register(int option, Class<T> type) {
        // Always starts from a newly opened sign-in screen.
        return register(open(LoginActivity.class), txt_btn_register, option, type);
    }

    /** A screen's way in to register (sign-in screen's "register here", start screen's New User), an option of its dialog. */
    private static <T extends Activity> T register(Activity from, int button, int option, Class<T> type) {
        // Settles before the click. ShadowDialog.getLatestDialog then returns the option dialog
        // that the click showed.
        settle();
        click(from, button);
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(option).performClick();
        // The option is picked first, then btnOk confirms the dialog.
        choice.findViewById(btnOk).performClick();
        T screen = next(from, type);
        // Settles the new screen before it is returned to the caller.
        settle();
        return screen;
    }

    /** Types first and last name, email, PIN and confirmed PIN, then submits. */
    private static void submit(Activity a, String... values) {
        int[] ids = {edt_fname, edt_lname, edt_email, edt_pin, edt_confirm_pin};
        for (int i = 0; i < ids.length; i++) {
            type(a, ids[i], values[i]);
        }
        click(a, txt_btn_signUp);
    }

    private static void pickStore(Activity a, int position) {
        // Opens the store dialog and clicks the entry at position in its list.
        click(a, txt_pStore);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(listView)).performItemClick(null, position, position);
    }

    @Test
    public void registerCreatesTheUserAndSignsIn() {
        RegisterActivity register = register(txtDeleteReminder, RegisterActivity.class);
        pickStore(register, 1);
        assertEquals("EuroFresh Market Schaumburg", text(register, txt_pStore));
        submit(register, "Jan", "Nowak", "jan@eurofresh.test", "2468", "2468");
        // Finishing the screen marks success, after which the home screen is the started activity.
        waitFor(register::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        assertEquals("2", login("jan@eurofresh.test", "2468").getClientStoreId());
        // The token saved on the device equals the one a fresh login returns, so registering also
        // signed the user in.
        assertEquals(login("jan@eurofresh.test", "2468").getUserToken(), PrefUtils.getPrefUserToken(register));
    }

    @Test
    public void registerChecksTheFields() {
        RegisterActivity register = register(txtDeleteReminder, RegisterActivity.class);
        // Each submit corrects the previous failure in turn: empty first name, no store picked (a
        // dialog, not a field error), a three-digit PIN, a mismatched confirmation, and finally an
        // email already taken, which the server reports.
        submit(register, "", "Nowak", USER, "1357", "1357");
        assertEquals(register.getString(R.string.error_firstname), error(register, edt_fname));
        submit(register, "Jan", "Nowak", USER, "1357", "1357");
        dialog(register.getString(R.string.error_choose_store));
        pickStore(register, 0);
        submit(register, "Jan", "Nowak", USER, "135", "135");
        assertEquals(register.getString(R.string.error_4_digit_pin), error(register, edt_pin));
        submit(register, "Jan", "Nowak", USER, "1357", "1358");
        assertEquals(register.getString(R.string.error_pin_not_match), error(register, edt_confirm_pin));
        submit(register, "Jan", "Nowak", USER, "1357", "1357");
        dialog("The user name " + USER + " is already registered.");
    }

    @Test
    public void registerWithMyCard() {
        // txtEditReminder picks the card option, which opens RegisterWithMyCardActivity.
        RegisterWithMyCardActivity register = register(txtEditReminder, RegisterWithMyCardActivity.class);
        type(register, edt_cardnumber, "41000000099");
        type(register, edt_confirm_cardnumber, "41000000099");
        ImageView status = register.findViewById(imgCardNoStatus);
        // getCreatedFromResId tells which drawable resource the status icon was set from, here the
        // wrong-card icon.
        waitFor(() -> status.getDrawable() != null && shadowOf(status.getDrawable()).getCreatedFromResId() == R.mipmap.ic_wrong_card_no);
        pickStore(register, 0);
        submit(register, "Ola", "Nowak", "ola@eurofresh.test", "1357", "1357");
        dialog(register.getString(R.string.card_no_not_valid)); // the screen's own answer: no registration is sent

        // scanned instead (the scanner's camera fragment hands the barcode on)
        click(register, txt_scan_rewardcard);
        // The scanner is built from the Intent started for a result.
        Intent scan = shadowOf(register).getNextStartedActivityForResult().intent;
        ScannerRewardCardActivity scanner = Robolectric.buildActivity(ScannerRewardCardActivity.class, scan).setup().get();
        scanner.OnContinueBarcodeScanFragment("41000000017");
        // An already registered card leaves the scanner open with the server's dialog; a free card
        // finishes it.
        dialog("The card number 41000000017 is already registered.");
        scanner.OnContinueBarcodeScanFragment("41000000033");
        waitFor(scanner::isFinishing);
        // The scanner's result is handed back by hand, which fills the card field.
        shadowOf(register).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("41000000033", text(register, edt_cardnumber));
        // The form keeps the names, store and PINs from the earlier submit, so pressing sign up
        // alone completes the registration.
        settle();
        click(register, txt_btn_signUp);
        waitFor(register::isFinishing);
        assertEquals("41000000033", login("ola@eurofresh.test", "1357").getMemberNumber());
    }

    @Test
    public void firstSignInOfADeviceSendsItsPushToken() {
        // from the start screen's New User: no sign-in screen has stored the device's push token before
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        RegisterActivity register = register(open(ThirdVersionActivity.class), linNewUser, txtDeleteReminder, RegisterActivity.class);
        pickStore(register, 0);
        submit(register, "Jan", "Nowak", "jan@eurofresh.test", "2468", "2468");
        waitFor(register::isFinishing);
        assertEquals(token, server.user("jan@eurofresh.test").get("DeviceInfo").getAsString());

        PrefUtils.setPrefDeviceToken(register, ""); // another new device, registering with its card
        // The second registration also starts from the start screen's linNewUser, with the card
        // option this time.
        RegisterWithMyCardActivity withCard = register(open(ThirdVersionActivity.class), linNewUser, txtEditReminder, RegisterWithMyCardActivity.class);
        type(withCard, edt_cardnumber, "41000000033");
        type(withCard, edt_confirm_cardnumber, "41000000033");
        settle();
        pickStore(withCard, 0);
        submit(withCard, "Ola", "Nowak", "ola@eurofresh.test", "1357", "1357");
        waitFor(withCard::isFinishing);
        // The same token is expected for the second user, even though the stored copy was cleared
        // before it registered.
        assertEquals(token, server.user("ola@eurofresh.test").get("DeviceInfo").getAsString());
    }

    @Test
    public void forgotPinSetsANewPin() {
        LoginActivity login = open(LoginActivity.class);
        click(login, txt_btn_forgot_pin);
        ForgotPinActivity forgot = next(login, ForgotPinActivity.class);
        // An empty email gives a field error, an unknown email gives the server's dialog, and the
        // user's email submits the request.
        click(forgot, txt_btn_save);
        assertEquals(forgot.getString(R.string.error_emailid), error(forgot, edt_email));
        type(forgot, edt_email, "nobody@eurofresh.test");
        click(forgot, txt_btn_save);
        dialog("No account was found for nobody@eurofresh.test.");
        type(forgot, edt_email, USER);
        click(forgot, txt_btn_save);
        dialog(forgot.getString(R.string.request_submitted)).findViewById(btnOk).performClick();
        // Confirming the success dialog finishes the screen.
        assertTrue(forgot.isFinishing());
        // Once the request is submitted, the old PIN no longer signs in.
        assertNull(login(USER, PIN).getUserToken());
    }
}
