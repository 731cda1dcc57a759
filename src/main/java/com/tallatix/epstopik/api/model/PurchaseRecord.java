/*
 * Gson body describing one purchase under the keys user_id, sku, payload, purchase_state and
 * order_id, each written because it carries @Expose. Fields are set one at a time through setters
 * and have no getters, so unset ints stay zero and unset strings stay null. PurchaseWrapper
 * carries one of these to the request router.
 */
package com.tallatix.epstopik.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PurchaseRecord {
    @Expose
    @SerializedName("user_id")
    private int userId;
    @Expose
    @SerializedName("sku")
    private String sku;
    @Expose
    @SerializedName("payload")
    private String payload;
    @Expose
    @SerializedName("purchase_state")
    private int purchaseState;
    @Expose
    @SerializedName("order_id")
    private String orderId;

    public PurchaseRecord() {
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
