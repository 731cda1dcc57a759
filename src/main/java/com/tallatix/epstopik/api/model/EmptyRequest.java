/*
 * ValueHolder with no content: getValue always returns null and setPayload ignores its argument.
 */
package com.tallatix.epstopik.api.model;

import com.tallatix.epstopik.api.ValueHolder;

public class EmptyRequest implements ValueHolder {

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public void setPayload(Object payload) {

    }
}
