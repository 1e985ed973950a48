/*
 * Describes one flyer item: its id, flyer id, position and size as doubles, a small image url and
 * its list of coupons. Only the id can be set, and equality and hashing both use that id alone.
 */
package com.ralrarix.eurofresh.models;

import java.util.ArrayList;

public class ResponseGetCoupons {

    private String id;
    private int flyer_id;
    private double left;
    private double top;
    private double width;
    private double height;
    private String small_image_url;
    private ArrayList<Coupons> coupons;

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object obj) {
        ResponseGetCoupons coupon = obj instanceof ResponseGetCoupons ? (ResponseGetCoupons) obj : null;
        // flyer items are equal when their ids match
        return coupon != null && id != null && id.equals(coupon.id);
    }

    /**
     * Uses the same id as equals, so equal items hash alike; a null id hashes to 0 but still
     * equals nothing.
     */
    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    /**
     * Each coupon record ties a coupon id to its flyer item and loyalty program ids, plus its
     * image and display texts.
     */
    public class Coupons {

        private int flyer_item_id;
        private int coupon_id;
        private int loyalty_program_coupon_id;
        private int loyalty_program_id;
        private String external_id;
        private String image;
        private String sale_story;
        private String promotion_text;
        private String disclaimer_text;
    }
}
