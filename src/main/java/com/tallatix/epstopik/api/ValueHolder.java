/*
 * Holds a request's value; the cache stores results through setPayload.
 */
package com.tallatix.epstopik.api;

public interface ValueHolder<T> {
    T getValue();
    void setPayload(T value);
}
