/*
 * Checks the app's first screens under Robolectric with ServerTest's helpers: where the splash
 * screen sends a signed-out and a signed-in user, the company settings the start screen loads into
 * Utility's static fields, and how the language dialog and ChooseLanguageActivity change the
 * locale. Tests use waitFor with a condition, such as isFinishing or a field turning non-null,
 * before asserting on results that arrive later. Locale and card lengths live in shared statics
 * and preferences, so one test's state can reach the next; the card-length test clears its field
 * first for that reason.
 */
package com.ralrarix.eurofresh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ralrarix.eurofresh.Utils.PrefUtils;
import com.ralrarix.eurofresh.Utils.Utility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: splash, the start screen's company settings, the language choice. */
public class StartJobsTest extends ServerTest {

    /**
     * Reads, and removes from Robolectric's queue, the next intent the activity started;
     * Robolectric returns null when nothing was started, so this call then fails with a
     * NullPointerException.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * The id must name a TextView inside the dialog's content; otherwise the null view or the cast
     * makes the call fail.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void splashOpensTheStartScreenSignedOutAndHomeSignedIn() {
        SplashActivity splash = open(SplashActivity.class);
        // Routing happens as splash finishes, so the test waits for isFinishing before reading the
        // started intent.
        waitFor(splash::isFinishing);
        assertEquals(ThirdVersionActivity.class.getName(), started(splash));

        // After signIn, the same splash screen must route to HomeActivity instead.
        signIn();
        SplashActivity again = open(SplashActivity.class);
        waitFor(again::isFinishing);
        assertEquals(HomeActivity.class.getName(), started(again));
    }

    @Test
    public void startScreenLoadsTheCompanySettings() {
        // MemberCardMinLength is static and may still hold a value from an earlier test; clearing
        // it lets the wait below detect this start screen's own load.
        Utility.MemberCardMinLength = null;
        ThirdVersionActivity start = open(ThirdVersionActivity.class);
        waitFor(() -> Utility.MemberCardMinLength != null);
        assertEquals(11, (int) Utility.MemberCardMinLength);
        assertEquals(11, (int) Utility.MemberCardMaxLength);
        // the store group allows link-card registration: New User asks which way to register
        click(start, R.id.linNewUser);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Do you have a loyalty card?", text(dialog, R.id.txtDialogTitle));
        assertEquals("New User", text(dialog, R.id.txtDeleteReminder));
    }

    @Test
    public void languageChoiceSwitchesToSpanishAndBack() {
        ThirdVersionActivity start = open(ThirdVersionActivity.class);
        click(start, R.id.linLocalization);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnOk).performClick(); // nothing picked: stays English
        assertEquals("Sign In", text(start, R.id.lbSignIn));
        click(start, R.id.linLocalization);
        dialog = ShadowDialog.getLatestDialog();
        // The language dialog reuses the txtDeleteReminder id for its Spanish row; clicking that
        // row selects it, and OK then applies it.
        assertEquals("Español", text(dialog, R.id.txtDeleteReminder));
        dialog.findViewById(R.id.txtDeleteReminder).performClick();
        dialog.findViewById(R.id.btnOk).performClick();
        assertEquals("Iniciar sesión", text(start, R.id.lbSignIn));
        assertEquals("Cupones", text(start, R.id.lblCoupons));
        // A screen opened after the switch also shows Spanish, so the choice outlives the start
        // screen.
        assertEquals("Ubicaciones", text(open(LocationWithoutLoginActivity.class), R.id.txtToolbarTitle));

        ChooseLanguageActivity choose = Robolectric.buildActivity(ChooseLanguageActivity.class,
                new Intent().putExtra("fromHome", false)).setup().get();
        click(choose, R.id.relEnglishContainer);
        assertEquals("Continue", text(choose, R.id.lblContinue));
        click(choose, R.id.lblContinue);
        assertTrue(choose.isFinishing());
        assertEquals("Locations", text(open(LocationWithoutLoginActivity.class), R.id.txtToolbarTitle));

        // leaving by Back drops the choice
        ChooseLanguageActivity undo = open(ChooseLanguageActivity.class);
        click(undo, R.id.relSpanishContainer);
        assertEquals("Continuar", text(undo, R.id.lblContinue));
        // onBackPressed leaves without Continue, so the stored locale must stay the English chosen
        // just above.
        undo.onBackPressed();
        assertEquals(Utility.english_local, PrefUtils.getPrefLocale(undo));

        // opened without the fromHome extra: Continue closes it too
        ChooseLanguageActivity plain = open(ChooseLanguageActivity.class);
        click(plain, R.id.relEnglishContainer);
        click(plain, R.id.lblContinue);
        assertTrue(plain.isFinishing());
    }
}
