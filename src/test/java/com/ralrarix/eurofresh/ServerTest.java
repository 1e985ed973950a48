package com.ralrarix.eurofresh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.ralrarix.eurofresh.Utils.Utility;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the job tests: the app runs against the stub server (started once, seed data again before each test). */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    public static final String USER = "maria@eurofresh.test";
    public static final String PIN = "1234";

    protected static StubServer server;

    @Before
    public void startServer() throws Exception {
        // The server is static, so it lives for the whole test run: it starts once on a free port
        // (0), and the property points the app at it. Later tests only restore its seed data.
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("eurofresh.server", server.getUrl());
        } else {
            server.reset();
        }
        // A static the app reads; the tests never run SplashActivity, so nothing else sets it.
        Utility.appVersion = 1.4; // as SplashActivity sets it at every start of the app
        // Android creates the manifest's providers at start; Robolectric only on demand (Picasso.get() needs its one)
        Robolectric.setupContentProvider(PicassoProvider.class, "com.ralrarix.eurofresh.com.squareup.picasso");
    }

    /** Runs the main looper until the condition holds: the app's AsyncTasks work on real threads. */
    public static void waitFor(BooleanSupplier condition) {
        // Polls every 10 ms for at most 10 seconds, idling the main looper each time so the
        // results the AsyncTasks post get delivered.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One more idle after the condition holds, so the work posted by the step that made it
        // true runs before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /** Signs the seeded user in through LoginActivity, as a user does; returns the activity (finished). */
    public static LoginActivity signIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.edt_username)).setText(USER);
        ((TextView) login.findViewById(R.id.edt_pin)).setText(PIN);
        login.findViewById(R.id.txt_btn_signin).performClick();
        // LoginActivity finishes only after a successful sign-in.
        waitFor(login::isFinishing);
        return login;
    }

    /** A second of frames: Robolectric draws none, so the drawer's slide is driven here as drawing would. */
    public static void frames(BaseActivity screen) {
        // 60 frames of 16 ms, about 0.96 s at 60 fps; computeScroll moves the drawer's scroller
        // one step per frame.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.mDrawerLayout.computeScroll();
        }
    }

    /** The message of the latest dialog, if it is one of AlertUtil's. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog without the AlertUtil message view gives null, the same as no dialog at all.
        View message = dialog == null ? null : dialog.findViewById(R.id.txtDialogMessage);
        return message == null ? null : ((TextView) message).getText().toString();
    }

    /** The text of a view in a list's row. */
    public static String rowText(AbsListView list, int position, int id) {
        // Passes no convertView, so the row is built fresh and carries no other row's state.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** The titles of a list's rows that offer neither to clip nor to unclip. */
    public static List<String> withoutButtons(AbsListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(R.id.txt_btn_add_to_card).getVisibility() != View.VISIBLE
                    && row.findViewById(R.id.txt_btn_remove_to_card).getVisibility() != View.VISIBLE) {
                titles.add(((TextView) row.findViewById(R.id.txtProductMainTitle)).getText().toString());
            }
        }
        return titles;
    }

    /** The server's record that the seeded user redeemed the offer at the till yesterday. */
    public static void redeemed(String offerId) {
        // DaysAgo 1 puts the redemption one day before now.
        server.user(USER).getAsJsonArray("Redeemed").add(JsonParser.parseString("{OfferId: '" + offerId + "', DaysAgo: 1}"));
    }

    /** A finger's swipe to the left across a row, as a user uncovers its delete button. */
    public static void swipeLeft(View row) {
        long t = SystemClock.uptimeMillis();
        // The touch runs across the row's middle, from x 1000 through 980, 840 and 700: 300 px to
        // the left in all.
        int y = row.getHeight() / 2;
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1000, y, 0));
        for (int x = 980; x >= 700; x -= 140) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 700, y, 0));
    }

    /** The screen that the activity started, checked to be of the type. */
    public static Intent started(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Takes a fragment's view down and builds it again, the fragment kept (as a FragmentPagerAdapter does with a page far from the shown one). */
    public static void rebuildView(Fragment fragment) {
        // commitNow on each step makes the view go down and come back at once, before this
        // returns.
        fragment.getFragmentManager().beginTransaction().detach(fragment).commitNow();
        fragment.getFragmentManager().beginTransaction().attach(fragment).commitNow();
    }

    public static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }
}
