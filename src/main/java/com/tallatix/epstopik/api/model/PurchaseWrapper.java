/*
 * ValueHolder that wraps one PurchaseRecord so RequestRouter can route it through the
 * token-checked call; getValue and setPayload ignore the record.
 */
package com.tallatix.epstopik.api.model;

import com.tallatix.epstopik.api.ValueHolder;

public class PurchaseWrapper implements ValueHolder {
    public PurchaseRecord purchase;

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public void setPayload(Object payload) {

    }

    public PurchaseWrapper(PurchaseRecord purchase) {
        this.purchase = purchase;
    }
}
