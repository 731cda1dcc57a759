/*
 * Gson body naming a user id and a SKU under user_id and sku. RequestRouter sends it through the
 * path that attaches an access token and logs in or refreshes as needed. getValue returns null and
 * setPayload does nothing.
 */
package com.tallatix.epstopik.api.model;

import com.tallatix.epstopik.api.ValueHolder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SkuRequest implements ValueHolder {
    @Expose
    @SerializedName("user_id")
    private int userId;
    @Expose
    @SerializedName("sku")
    private String sku;

    public SkuRequest() {
    }

    @Override
    public Object getValue() {
        return null;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public void setPayload(Object payload) {

    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public int getUserId() {
        return userId;
    }

    public String getSku() {
        return sku;
    }

}
