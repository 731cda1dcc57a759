/*
 * Gson body for redeeming a coupon against a user and a package: the three @Expose fields are
 * written under the snake_case names shown and are set only in the constructor, with no setters.
 */
package com.tallatix.epstopik.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CouponRedeemRequest {

    @Expose
    @SerializedName("coupon_code")
    private String couponCode;
    @Expose
    @SerializedName("user_id")
    private int userId;
    @Expose
    @SerializedName("package_id")
    private int packageId;

    public CouponRedeemRequest(String couponCode, int userId, int packageId) {
        this.couponCode = couponCode;
        this.userId = userId;
        this.packageId = packageId;
    }
}
