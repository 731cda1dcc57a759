/*
 * Plain holder for a receipt: a user id, an order id, a receipt data string and a purchase state,
 * each with a setter and a getter. getValue returns null and setPayload ignores its argument.
 * RequestRouter has no branch for this type, so it reaches the gateway directly, without an access
 * token.
 */
package com.tallatix.epstopik.api.model;

import com.tallatix.epstopik.api.ValueHolder;

public class ReceiptInfo implements ValueHolder {
    private int userId;
    private String orderId;
    private String receiptData;
    private int purchaseState;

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

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getUserId() {
        return userId;
    }

    public void setReceiptData(String receiptData) {
        this.receiptData = receiptData;
    }

    public void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getReceiptData() {
        return receiptData;
    }

    public int getPurchaseState() {
        return purchaseState;
    }
}
