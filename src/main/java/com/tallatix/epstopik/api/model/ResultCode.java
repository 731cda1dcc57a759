/*
 * ValueHolder with one public integer code, readable directly or through getCode; getValue returns
 * null and setPayload ignores its argument.
 */
package com.tallatix.epstopik.api.model;

import com.tallatix.epstopik.api.ValueHolder;

public class ResultCode implements ValueHolder {
    public int code;

    @Override
    public Object getValue() {
        return null;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public void setPayload(Object payload) {

    }

    public int getCode() {
        return code;
    }
}
