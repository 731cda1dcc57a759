/*
 * Plain holder for a package name, a purchase token and a quantity, each filled through a setter.
 * RequestRouter routes this type through its token-checked call. getValue returns null and
 * setPayload does nothing, so the data stays in these fields and is read through the getters.
 */
package com.tallatix.epstopik.api.model;

import com.tallatix.epstopik.api.ValueHolder;

public class PurchaseInfo implements ValueHolder {
    private String packageName;
    private String purchaseToken;
    private int quantity;

    @Override
    public Object getValue() {
        return null;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    @Override
    public void setPayload(Object payload) {

    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getQuantity() {
        return quantity;
    }
}
