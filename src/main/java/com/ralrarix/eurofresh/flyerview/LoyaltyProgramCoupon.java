package com.ralrarix.eurofresh.flyerview;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A loyalty program coupon carried by a flyer item (an entry of the item's "coupons" array).
 */
public class LoyaltyProgramCoupon {

    private int couponId;

    public LoyaltyProgramCoupon(int couponId) {
        this.couponId = couponId;
    }

    public int getCouponId() {
        return couponId;
    }

    /**
     * The coupons of the flyer items clipped in the clippings manager.
     */
    public static ArrayList<LoyaltyProgramCoupon> getClippedCoupons(ClippingsManager clippingsManager) {
        ArrayList<LoyaltyProgramCoupon> clippedCoupons = new ArrayList<>();
        for (JSONObject item : clippingsManager.getFlyerClippings().values()) {
            JSONArray coupons = item.optJSONArray("coupons");
            if (coupons == null) {
                continue;
            }
            for (int i = 0; i < coupons.length(); i++) {
                try {
                    clippedCoupons.add(new LoyaltyProgramCoupon(coupons.getJSONObject(i).getInt("coupon_id")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return clippedCoupons;
    }
}
