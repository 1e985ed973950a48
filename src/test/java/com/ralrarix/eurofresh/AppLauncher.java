/*
 * Sets the stub server's url as a system property before any activity is built, then launches the
 * splash screen. It waits for the splash screen to start its next screen and builds that screen
 * from the same intent. It lets the main looper run for a while so loaded data reaches the views,
 * then prints every visible non-empty text in view-tree order.
 */
package com.ralrarix.eurofresh;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** The start (`mvn -q test -Dtest=AppLauncher`): the host's part only. Starts the stub server on a free
 *  localhost port, points the app at it, launches SplashActivity under Robolectric, follows it to the screen
 *  it opens and prints that screen's texts. */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system choose a free port; getUrl reports the address that was actually
        // bound.
        StubServer server = StubServer.start(0);
        System.setProperty("eurofresh.server", server.getUrl());
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Intent next = null;
            // Polls up to 100 times at 50 ms, about five seconds; if nothing was started, next
            // stays null and the following line throws a NullPointerException.
            for (int i = 0; i < 100 && next == null; i++) {
                Thread.sleep(50);
                next = shadowOf(splash).getNextStartedActivity();
            }
            // Resolves the class named in the intent's component; asSubclass throws if that class
            // is not an Activity.
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // Built with the splash screen's intent, so its extras reach the new screen.
            Activity activity = Robolectric.buildActivity(screen, next).setup().get();
            // Forty rounds of 50 ms, about two seconds, each idling the main looper so work posted
            // after background calls runs.
            for (int i = 0; i < 40; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            System.out.println("== " + screen.getSimpleName());
            List<String> texts = new ArrayList<>();
            visibleTexts(activity.getWindow().getDecorView(), texts);
            texts.forEach(System.out::println);
        } finally {
            // Runs even when a step throws, so the port is released.
            server.stop();
        }
    }

    /**
     * Depth-first walk; a view that is not VISIBLE skips its whole subtree. Buttons and EditTexts
     * are TextView subclasses, so their texts are collected too.
     */
    static void visibleTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
