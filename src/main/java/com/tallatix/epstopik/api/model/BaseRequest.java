/*
 * Base for requests that carry an access token: getValue returns getRequest, which is null unless
 * a subclass overrides it, and setPayload casts its argument to ValueHolder and passes it to
 * setRequest, which does nothing here.
 */
package com.tallatix.epstopik.api.model;

import com.tallatix.epstopik.api.ValueHolder;

public abstract class BaseRequest implements ValueHolder {

    public ValueHolder getRequest() {
        return null;
    }

    public abstract String getAccessToken();

    @Override
    public Object getValue() {
        return getRequest();
    }

    public void setRequest(ValueHolder value) {

    }

    @Override
    public void setPayload(Object payload) {
        setRequest((ValueHolder) payload);
    }
}
