/*
 * Gson body carrying a single coupon_code field, which stays null until setCouponCode is called.
 */
package com.tallatix.epstopik.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CouponRequest {
    @Expose
    @SerializedName("coupon_code")
    private String couponCode;

    public CouponRequest() {

    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }
}
