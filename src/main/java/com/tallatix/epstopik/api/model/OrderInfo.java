/*
 * Holder for a product id, a token and a quantity, each set through a plain setter; RequestRouter
 * sends this type through its token-checked call path. getValue returns null and setPayload
 * ignores its argument, so the data travels only as this object's fields.
 */
package com.tallatix.epstopik.api.model;

import com.tallatix.epstopik.api.ValueHolder;

public class OrderInfo implements ValueHolder {
    private String productId;
    private String token;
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

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public int getQuantity() {
        return quantity;
    }
}
