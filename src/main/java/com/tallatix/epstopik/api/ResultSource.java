/*
 * Deferred result: work starts on subscribe, and the listener gets each outcome tagged with its
 * DataSource.
 */
package com.tallatix.epstopik.api;

public interface ResultSource<T> {
    void subscribe(ResultListener<T> resultListener);
    interface ResultListener<T> {
        void onSuccess(T data, DataSource source);
        void onError(ApiResponse<T> response, Throwable t, DataSource source);
    }
}
