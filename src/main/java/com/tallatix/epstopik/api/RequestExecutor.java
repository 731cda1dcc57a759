/*
 * Turns a request holder into a deferred ResultSource; the caching executor wraps another one.
 */
package com.tallatix.epstopik.api;

public interface RequestExecutor {
    <T> ResultSource<T> execute(ValueHolder request);
}
