package com.ralrarix.eurofresh;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralrarix.eurofresh.models.RequestLogin;
import com.ralrarix.eurofresh.models.ResponseLogin;
import com.ralrarix.eurofresh.webapi.PetesFreshApiService;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

import static org.junit.Assert.assertEquals;

/**
 * Every subclass runs with the SameTabHost shadow below, so setting the current tab again does not
 * loop through the tab listener.
 */
@Config(shadows = AccountTest.SameTabHost.class)
abstract class AccountTest extends ServerTest {
    /** As on Android, setting the current tab again does nothing (ShadowTabHost calls HomeActivity's listener, which sets it again). */
    @Implements(TabHost.class)
    public static class SameTabHost extends ShadowTabHost {
        @Implementation
        @Override
        protected void setCurrentTab(int index) {
            if (index != getCurrentTab()) {
                super.setCurrentTab(index);
            }
        }
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * String.valueOf turns a missing error into the text "null", so a field with no error compares
     * against that.
     */
    static String error(Activity a, int id) {
        return String.valueOf(((TextView) a.findViewById(id)).getError());
    }

    /** Waits until the screen's calls are done (no dialog shows). */
    static void settle() {
        // A dialog that never showed and one already closed both count as settled.
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Waits for a message dialog, checks and closes it (its buttons still work). */
    static Dialog dialog(String message) {
        // Both a message and a showing dialog are required before reading, so the check sees the
        // dialog that is up now.
        waitFor(() -> dialogMessage() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(message, dialogMessage());
        // Dismissed after the check, so a later settle or dialog call does not find it still
        // showing.
        d.dismiss();
        return d;
    }

    /** The next started screen, built. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // setup runs the screen's create, start and resume with the intent that opened it.
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /** The server's answer to a sign-in (ValidateUser). */
    static ResponseLogin login(String user, String pin) {
        RequestLogin request = new RequestLogin();
        request.setUserName(user);
        request.setPassword(pin);
        return PetesFreshApiService.getInstance().createUserLogin(request).getResult();
    }
}
