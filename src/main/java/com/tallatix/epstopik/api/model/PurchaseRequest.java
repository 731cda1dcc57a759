/*
 * Gson body for a purchase with user_id, sku, token and amount; the amount is held as a string
 * rather than a number. There are only setters, so any field left unset keeps its Java default of
 * zero or null.
 */
package com.tallatix.epstopik.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PurchaseRequest {
    @Expose
    @SerializedName("user_id")
    private int userId;
    @Expose
    @SerializedName("sku")
    private String sku;
    @Expose
    @SerializedName("token")
    private String token;
    @Expose
    @SerializedName("amount")
    private String amount;

    public PurchaseRequest() {
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
