package com.ralrarix.eurofresh.flyerview;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Keeps the flyer items clipped in the weekly ad, by flyer item id.
 */
public class ClippingsManager {

    private HashMap<Long, JSONObject> flyerClippings = new HashMap<>();

    public HashMap<Long, JSONObject> getFlyerClippings() {
        return flyerClippings;
    }

    /**
     * A coupon is clipped when a clipped flyer item carries it.
     */
    public boolean containsCoupon(int couponId) {
        for (LoyaltyProgramCoupon coupon : LoyaltyProgramCoupon.getClippedCoupons(this)) {
            if (coupon.getCouponId() == couponId) {
                return true;
            }
        }
        return false;
    }
}
