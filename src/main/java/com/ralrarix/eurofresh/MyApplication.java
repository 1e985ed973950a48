/*
 * Application subclass that configures Firebase Analytics once when the process starts and exposes
 * itself as a static singleton, so other code records user ids, screen views and
 * category/action/label events through one shared analytics object.
 */
package com.ralrarix.eurofresh;

import android.app.Activity;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;

import com.google.firebase.analytics.FirebaseAnalytics;

public class MyApplication  extends MultiDexApplication {

    public static final String TAG = MyApplication.class
            .getSimpleName();

    FirebaseAnalytics mFirebaseAnalytics;

    private static MyApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Until onCreate runs, getInstance returns null.
        mInstance = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // Durations are milliseconds: 20*1000 is 20 seconds of minimum session.
        mFirebaseAnalytics.setMinimumSessionDuration(20*1000);
        // 500*1000 ms gives a 500-second session timeout.
        mFirebaseAnalytics.setSessionTimeoutDuration(500*1000);
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public void setUserId(String userId)
    {
        mFirebaseAnalytics.setUserId(String.valueOf(userId));
        mFirebaseAnalytics.setUserProperty("UserId", userId);

    }

    public void trackScreenView(Activity activity, String screenName)
    {
        mFirebaseAnalytics.setCurrentScreen(activity, screenName, null);
    }

    public void trackEvent(String category, String action, String label)
    {
        Bundle params = new Bundle();
        params.putString("category", category);
        params.putString("action", action);
        params.putString("label", label);
        // Action and category are sent twice: under the custom keys and as the standard item-name
        // and content-type parameters of a select_content event.
        params.putString(FirebaseAnalytics.Param.ITEM_NAME,action);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE,category);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }

}
