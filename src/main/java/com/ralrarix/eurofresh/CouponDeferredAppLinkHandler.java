/*
 * Implements the Facebook deferred app-link completion callback for a given CouponActivity; the
 * callback takes no action on fetched data.
 */
package com.ralrarix.eurofresh;

import com.facebook.applinks.AppLinkData;

class CouponDeferredAppLinkHandler implements AppLinkData.CompletionHandler {
    final CouponActivity activity;

    CouponDeferredAppLinkHandler(CouponActivity activity) {
        this.activity = activity;
    }

    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
    }
}
