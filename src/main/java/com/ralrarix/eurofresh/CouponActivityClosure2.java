package com.ralrarix.eurofresh;

import com.facebook.applinks.AppLinkData;

class CouponActivityClosure2 implements AppLinkData.CompletionHandler {
    final CouponActivity activity;

    CouponActivityClosure2(CouponActivity activity) {
        this.activity = activity;
    }

    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
    }
}
