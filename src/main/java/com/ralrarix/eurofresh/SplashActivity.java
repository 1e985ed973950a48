/*
 * Shows the splash layout, sets the shared app version, then waits one second on a background
 * thread before choosing the next screen. If the stored logout flag is set, it picks a screen from
 * Utility.appVersion, with LoginActivity as the fallback; otherwise it opens HomeActivity.
 * Exceptions during routing are silently ignored.
 */
package com.ralrarix.eurofresh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralrarix.eurofresh.Utils.PrefUtils;
import com.ralrarix.eurofresh.Utils.Utility;

public class SplashActivity extends Activity {

    /**
     * Keeps this activity so the anonymous thread can read preferences and build intents.
     */
    Context context;
    ImageView imgSplashLogo;
    RelativeLayout relSplashContainer;

    @Override

    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        context = this;

        imgSplashLogo = (ImageView) findViewById(R.id.imgSplashLogo);
        relSplashContainer = (RelativeLayout) findViewById(R.id.relSplashContainer);

        // Must run before the timer thread starts, because the routing reads the
        // Utility.appVersion value set here.
        setVersionWiseUI();

        // Show the splash for a second, then open the screen for the current state
        Thread timerThread = new Thread() {
            public void run() {
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                } finally {
                    // Sitting in finally, routing still happens if the sleep is interrupted; it
                    // just happens sooner.
                    try {
                        if (PrefUtils.getPrefIsLogout(context)) {
                            Intent intent;
                            // With 1.4 set by setVersionWiseUI, this chain selects
                            // ThirdVersionActivity; any value matching none of the four literals
                            // falls through to LoginActivity.
                            if (Utility.appVersion == 1.1) {
                                intent = new Intent(context, FirstVersionActivity.class);
                            } else if (Utility.appVersion == 1.4) {
                                intent = new Intent(context, ThirdVersionActivity.class);
                            } else if (Utility.appVersion == 1.2) {
                                intent = new Intent(context, SecondVersionActivity.class);
                            } else if (Utility.appVersion == 1.3) {
                                intent = new Intent(context, FThirdVersionActivity.class);
                            } else {
                                intent = new Intent(context, LoginActivity.class);
                            }
                            startActivity(intent);
                            // Finishing the splash removes it from the back stack, so pressing
                            // back does not return here.
                            finish();
                        } else {
                            Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } catch (Exception e) {

                    }
                }
            }
        };
        timerThread.start();
    }

    private void setVersionWiseUI() {
        // Writes the shared static that the logged-out branch of the timer thread reads.
        Utility.appVersion = 1.4;
    }

}
