/*
 * Puts a Realm cache in front of another RequestExecutor. When a request, or the value inside a
 * BaseRequest, is a Realm model, a subscriber first gets any cached rows tagged LOCAL; the
 * delegate's result is then written to Realm and read back before being passed on with the
 * delegate's source. Other requests pass straight through. A listener can therefore see onSuccess
 * twice, and when the write fails it may get cached data followed by onError.
 */
package com.tallatix.epstopik.api;

import com.tallatix.epstopik.api.model.BaseRequest;
import com.tallatix.epstopik.api.model.UserProfile;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.List;

public class CachingRequestExecutor implements RequestExecutor {
    private final RequestExecutor delegate;
    private final Realm realm;

    private interface CacheQuery {
        <T extends RealmModel> RealmResults<T> queryFor(Realm realm, ValueHolder request);
    }

    public CachingRequestExecutor(RequestExecutor delegate, Realm realm) {
        this.delegate = delegate;
        this.realm = realm;
    }

    /**
     * Nothing runs until subscribe; each subscription reads the cache and then subscribes to the
     * delegate's source.
     */
    private <T> ResultSource<T> wrapWithCache(final ValueHolder request, final ResultSource<T> source, final CacheQuery query) {
        return new ResultSource<T>() {
            @Override
            public void subscribe(final ResultSource.ResultListener<T> listener) {
                ValueHolder cacheRequest = request;

                // A BaseRequest is matched by the value it wraps, so the access-token wrapper does
                // not change which rows are cached.
                if (cacheRequest instanceof BaseRequest) {
                    cacheRequest = (ValueHolder) request.getValue();
                }

                if (cacheRequest instanceof RealmModel) {
                    // Cached rows are delivered synchronously, before the delegate's call starts.
                    loadFromCache(realm, query, cacheRequest, listener);
                }

                final ValueHolder storedRequest = cacheRequest;
                source.subscribe(new ResultSource.ResultListener<T>() {
                    @Override
                    public void onSuccess(T data, DataSource source) {
                        // A null result reaches neither onSuccess nor onError.
                        if (data != null) {
                            if (storedRequest instanceof RealmModel) {
                                saveToCache(storedRequest, data, realm, listener, query, source);
                            } else {
                                listener.onSuccess(data, source);
                            }
                        }
                    }

                    @Override
                    public void onError(ApiResponse<T> response, Throwable t, DataSource source) {
                        listener.onError(response, t, source);
                    }
                });
            }
        };
    }

    /**
     * Requires non-empty results, else get(0) throws. Several rows come back as the detached list
     * itself; a single row is unwrapped to its held value when it is a ValueHolder, so a cached
     * request yields the payload stored in it.
     */
    private <T> T queryCache(Realm realm, RealmResults results) {
        List<RealmModel> models = realm.copyFromRealm(results);

        if (models.size() > 1) {
            return (T) models;
        }

        Object model = models.get(0);

        if (model instanceof ValueHolder) {
            model = ((ValueHolder) model).getValue();
        }

        return (T) model;
    }

    private <T> void saveToCache(final ValueHolder request, final T value
            , final Realm realm, final ResultSource.ResultListener<T> listener
            , final CacheQuery query, final DataSource dataSource) {

        // The write runs on Realm's background thread; the success and error callbacks come back
        // on the calling thread's looper.
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults results = query.queryFor(realm, request);

                if (!results.isEmpty()) {
                    // An unchanged value is not rewritten, but onSuccess still reads it back and
                    // delivers it.
                    if (queryCache(realm, results).equals(value)) {
                        return;
                    }
                }

                // Old rows go first, so the class, or this user's profile, is left with one cached
                // row: the request object, now carrying the value.
                results.deleteAllFromRealm();
                request.setPayload(value);
                realm.insert((RealmModel) request);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                // Reads through the outer Realm, which sees the committed write.
                RealmResults results = query.queryFor(realm, request);
                listener.onSuccess(queryCache(realm, results), dataSource);
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                RealmResults results = query.queryFor(realm, request);

                if (!results.isEmpty()) {
                    T cache = queryCache(realm, results);

                    if (cache != null) {
                        listener.onSuccess(cache, dataSource);
                    }
                }

                // onError always follows here, even when cached data was just delivered.
                listener.onError(null, error, dataSource);
            }
        });
    }

    private <T> void loadFromCache(Realm realm, CacheQuery query
            , ValueHolder request, ResultSource.ResultListener<T> listener) {
        RealmResults results = query.queryFor(realm, request);
        if (!results.isEmpty()) {
            listener.onSuccess(queryCache(realm, results), DataSource.LOCAL);
        }
    }

    @Override
    public <T> ResultSource<T> execute(ValueHolder request) {
        return wrapWithCache(request, delegate.execute(request), new CacheQuery() {
            @Override
            public <T extends RealmModel> RealmResults<T> queryFor(Realm realm, ValueHolder request) {
                // Non-profile requests match every row of their class. Profiles match rows whose
                // userId equals the user id.
                RealmQuery query = realm.where(((RealmModel) request).getClass());
                if (request instanceof UserProfile) {
                    query = realm.where(UserProfile.class).equalTo("userId", ((UserProfile) request).getUserId());
                }
                return query.findAll();
            }
        });
    }
}
