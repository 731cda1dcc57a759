/*
 * Wraps the UserData for a profile update. RequestRouter copies user before sending it, and
 * getValue and setPayload carry nothing.
 */
package com.tallatix.epstopik.api.model;

import com.tallatix.epstopik.api.ValueHolder;

public class ProfileRequest implements ValueHolder {
    public final UserData user;

    public ProfileRequest(UserData user) {
        this.user = user;
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public void setPayload(Object payload) {
    }
}
