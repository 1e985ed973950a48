/*
 * Checks that Utility.goToHomeScreen picks the start screen matching Utility.appVersion, and that
 * each start screen's buttons start the right next screen. start sets the version, asserts which
 * screen was chosen and builds it from the returned intent; next clicks a button and takes the
 * intent that click started.
 */
package com.ralrarix.eurofresh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.ralrarix.eurofresh.Utils.PrefUtils;
import com.ralrarix.eurofresh.Utils.Utility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartScreensTest extends ServerTest {
    @Test
    public void startScreensOfVersions11And13LeadOn() {
        FirstVersionActivity first = (FirstVersionActivity) start(1.1, FirstVersionActivity.class);
        waitFor(() -> first.isvisible_btn_registerwith_card); // the server allows linking a card
        assertTrue(PrefUtils.getPrefIsLogout(first));
        // getShortClassName gives the class name relative to the app package, hence the leading
        // dot.
        assertEquals(".LoginActivity", next(first, R.id.txt_btn_signin).getComponent().getShortClassName());
        assertTrue(next(first, R.id.txt_btn_coupons).getBooleanExtra("WithoutLogin", false));
        assertTrue(next(first, R.id.txt_btn_weekly_ad).getBooleanExtra("Gallery", false));
        assertEquals(".LocationWithoutLoginActivity", next(first, R.id.txt_btn_location).getComponent().getShortClassName());
        assertEquals(first.getString(R.string.txt_contact_us), next(first, R.id.txt_btn_contact_us).getStringExtra("toolBarTitle"));
        click(first, R.id.txt_btn_new_user_sign_up);
        Dialog choice = ShadowDialog.getLatestDialog();
        // In the new-user dialog the txtEditReminder row is chosen before OK, which leads to
        // RegisterWithMyCardActivity.
        choice.findViewById(R.id.txtEditReminder).performClick();
        choice.findViewById(R.id.btnOk).performClick();
        assertEquals(".RegisterWithMyCardActivity", shadowOf(first).getNextStartedActivity().getComponent().getShortClassName());

        Activity fThird = start(1.3, FThirdVersionActivity.class);
        assertEquals(".LoginActivity", next(fThird, R.id.lblSignIn).getComponent().getShortClassName());
        assertEquals(".ThirdVersionActivity", next(fThird, R.id.lblNotNow).getComponent().getShortClassName());
    }

    /** The start screen Utility.goToHomeScreen gives for the version, opened. */
    private static Activity start(double version, Class<? extends Activity> screen) {
        // appVersion is static, so the value stays set for any later code in the same process.
        Utility.appVersion = version;
        Intent home = Utility.goToHomeScreen(RuntimeEnvironment.getApplication());
        assertEquals(screen.getName(), home.getComponent().getClassName());
        // The screen is built with the very intent goToHomeScreen returned, so any extras it
        // carries reach the screen.
        return Robolectric.buildActivity(screen, home).setup().get();
    }

    private static Intent next(Activity activity, int button) {
        // getNextStartedActivity returns null when the click started nothing, and the callers'
        // chained calls then fail.
        click(activity, button);
        return shadowOf(activity).getNextStartedActivity();
    }
}
