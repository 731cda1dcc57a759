/*
 * Routes requests to a caching network executor and adds session handling for some request types.
 * Profile requests are copied and sent, and the reply becomes the stored session user. Logout
 * clears the session and wipes the Realm. SKU, purchase wrapper, purchase info and order info
 * requests go through createCall: it attaches the stored access token, logs in when there is none,
 * and refreshes the token once when the server rejects it. Other types go straight to the gateway.
 * All calls share the two pending lists, which hold the callers waiting on one login or refresh.
 */
package com.tallatix.epstopik.api;

import com.tallatix.epstopik.api.model.BaseRequest;
import com.tallatix.epstopik.api.model.LoginRequest;
import com.tallatix.epstopik.api.model.LogoutRequest;
import com.tallatix.epstopik.api.model.OrderInfo;
import com.tallatix.epstopik.api.model.ProfileRequest;
import com.tallatix.epstopik.api.model.PurchaseInfo;
import com.tallatix.epstopik.api.model.PurchaseWrapper;
import com.tallatix.epstopik.api.model.RefreshTokenRequest;
import com.tallatix.epstopik.api.model.SkuRequest;
import com.tallatix.epstopik.api.model.UserData;
import com.tallatix.epstopik.model.AccessToken;
import com.tallatix.epstopik.model.User;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class RequestRouter implements RequestExecutor {
    private final Realm realm;
    /**
     * Every outgoing request ends here: a CachingRequestExecutor over a NetworkRequestExecutor
     * built for the url, sharing this router's Realm.
     */
    final RequestExecutor gateway;
    final SessionStore sessionManager;
    /**
     * Parallel lists: the listener at index i belongs to the request at index i. A non-empty list
     * means a login or refresh is already running, so new callers only join the queue. Both lists
     * are always added to together and cleared together.
     */
    final List<ResultSource.ResultListener> pendingCallbacks;
    final List<ValueHolder> pendingRequests;

    public RequestRouter(Realm realm, String url, SessionStore sessionStore) {
        this.pendingCallbacks = new ArrayList<>();
        this.pendingRequests = new ArrayList<>();
        this.realm = realm;
        this.sessionManager = sessionStore;
        this.gateway = new CachingRequestExecutor(
                new NetworkRequestExecutor(url), realm
        );
    }

    /**
     * Passes a null listener, so a missing session returns null without reporting an error. A
     * session whose token is null also gives null, and createCall then logs in.
     */
    final AccessToken getAccessToken() {
        if (isSessionMissing(null)) {
            return null;
        } else {
            return sessionManager.getSession().getAccessToken();
        }
    }

    /**
     * Copies only the profile fields; identity and password are not copied, and the ProfileRequest
     * branch sets them afterward.
     */
    private User toUserDetails(UserData userData) {
        User user = new User();
        user.setUserId(userData.userId);
        user.setFirstName(userData.firstName);
        user.setLastName(userData.lastName);
        user.setPhone(userData.phone);
        user.setEmail(userData.email);
        user.setProfilePic(userData.profilePic);
        user.setGender(userData.gender);
        return user;
    }

    /**
     * On failure the listener gets an IllegalStateException with DataSource.LOCAL and the method
     * returns null, so callers must stop when it returns null.
     */
    private <T> User requireUser(ResultSource.ResultListener<T> callbackListener) {
        if (isSessionMissing(callbackListener)) {
            return null;
        }
        final User user = sessionManager.getSession().getUser();
        if (user == null) {
            Throwable error = new IllegalStateException("User not logged in.");
            callbackListener.onError(null, error, DataSource.LOCAL);
            return null;
        } else {
            return user;
        }
    }


    /**
     * The copy is taken when subscribe runs, so the values sent and the identity and password put
     * back into the session come from the same snapshot.
     */
    private UserData copyUserData(UserData data) {
        UserData userData = new UserData();
        userData.userId = data.userId;
        userData.identity = data.identity;
        userData.password = data.password;
        userData.email = data.email;
        userData.phone = data.phone;
        userData.firstName = data.firstName;
        userData.lastName = data.lastName;
        userData.gender = data.gender;
        userData.profilePic = data.profilePic;
        return userData;
    }

    private <T> ResultSource<T> createCall(ValueHolder request) {
        return new ResultSource() {
            @Override
            public void subscribe(ResultListener listener) {
                // The token is read before requireUser, but a missing session is reported only by
                // requireUser, which also stops the call.
                AccessToken session = getAccessToken();
                User user = requireUser(listener);
                if (user == null) {
                    return;
                }
                // Example: three calls subscribe with no token. The first queues and logs in, the
                // second and third only queue, and when login succeeds all three are sent with the
                // new token in queue order.
                if (session != null) {
                    sendRequest(listener, session, user, request);
                } else if (pendingCallbacks.isEmpty()) {
                    // No token yet: queue the request and log in once for all queued requests
                    pendingCallbacks.add(listener);
                    pendingRequests.add(request);
                    login(user);
                } else {
                    pendingCallbacks.add(listener);
                    pendingRequests.add(request);
                }
            }

            // Wraps the request in a BaseRequest that carries the token, so the gateway receives
            // the original request as its value along with the access token string.
            void sendRequest(ResultListener listener, final AccessToken session, final User user, final ValueHolder request) {
                gateway.execute(new BaseRequest() {
                    @Override
                    public Object getValue() {
                        return getRequest();
                    }

                    @Override
                    public String getAccessToken() {
                        return session.getAccessToken();
                    }

                    @Override
                    public ValueHolder getRequest() {
                        return request;
                    }
                }).subscribe(new ResultListener() {
                    @Override
                    public void onError(ApiResponse response, Throwable error, DataSource sender) {
                        error.printStackTrace();
                        // Only a non-null, unsuccessful reply with exactly this message starts a
                        // refresh; any other error goes to this caller unchanged.
                        if (response == null || response.success || !"Your request was made with invalid credentials.".equals(response.message)) {
                            listener.onError(response, error, sender);
                        } else {
                            // Token rejected: queue the request; only the first one triggers the token refresh
                            if (pendingCallbacks.isEmpty()) {
                                pendingCallbacks.add(listener);
                                pendingRequests.add(request);
                            } else {
                                pendingCallbacks.add(listener);
                                pendingRequests.add(request);
                                return;
                            }
                            // The refresh uses the session user's email and password and the
                            // refresh token of the token the server just rejected.
                            RefreshTokenRequest refreshTokenRequest = new RefreshTokenRequest();
                            refreshTokenRequest.setEmail(user.getEmail());
                            refreshTokenRequest.setPassword(user.getPassword());
                            refreshTokenRequest.setRefreshToken(session.getRefreshToken());
                            gateway.execute(refreshTokenRequest)
                                    .subscribe(new ResultListener() {
                                        @Override
                                        public void onError(ApiResponse response, Throwable error, DataSource sender) {
                                            error.printStackTrace();
                                            // Refresh token no longer valid: fall back to a full login
                                            if ("Invalid refresh token".equals(response.message)) {
                                                login(user);
                                                return;
                                            }
                                            // Any other refresh failure is passed to every queued
                                            // caller, and then both lists are emptied so the next
                                            // call starts afresh.
                                            for (ResultListener l : pendingCallbacks) {
                                                l.onError(response, error, sender);
                                            }
                                            pendingCallbacks.clear();
                                            pendingRequests.clear();
                                        }

                                        @Override
                                        public void onSuccess(Object result, DataSource sender) {
                                            // The new token is stored before the queued requests
                                            // are resent, so later subscribes find it through
                                            // getAccessToken.
                                            sessionManager.updateToken((AccessToken) result);
                                            for (int i = 0; i < pendingCallbacks.size(); i++) {
                                                ResultListener l = pendingCallbacks.get(i);
                                                sendRequest(l, (AccessToken) result, user, pendingRequests.get(i));
                                            }
                                            // The lists are cleared only after the loop, because
                                            // the loop reads each request by the same index as its
                                            // listener.
                                            pendingCallbacks.clear();
                                            pendingRequests.clear();
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onSuccess(Object result, DataSource sender) {
                        listener.onSuccess(result, sender);
                    }
                });
            }

            // Sends the user's email as the username. On failure every queued caller gets the
            // error; on success the token is stored and each queued request is sent with it.
            void login(final User user) {
                LoginRequest loginRequestPayload = new LoginRequest();
                loginRequestPayload.setUsername(user.getEmail());
                loginRequestPayload.setPassword(user.getPassword());
                gateway.<AccessToken>execute(loginRequestPayload)
                        .subscribe(new ResultListener<AccessToken>() {
                            @Override
                            public void onError(ApiResponse<AccessToken> response, Throwable error, DataSource sender) {
                                error.printStackTrace();
                                for (ResultListener l : pendingCallbacks) {
                                    l.onError(response, error, sender);
                                }
                                pendingCallbacks.clear();
                                pendingRequests.clear();
                            }

                            @Override
                            public void onSuccess(AccessToken value, DataSource sender) {
                                sessionManager.updateToken(value);
                                for (int i = 0; i < pendingCallbacks.size(); i++) {
                                    ResultListener l = pendingCallbacks.get(i);
                                    sendRequest(l, value, user, pendingRequests.get(i));
                                }
                                pendingCallbacks.clear();
                                pendingRequests.clear();
                            }
                        });
            }
        };
    }

    /**
     * The listener may be null when the caller only wants the test and no error report.
     */
    private <T> boolean isSessionMissing(final ResultSource.ResultListener<T> listener) {
        if (RequestRouter.this.sessionManager.getSession() == null) {
            if (listener != null) {
                Throwable error = new IllegalStateException("Session information not available.");
                listener.onError(null, error, DataSource.LOCAL);
            }
            return true;
        }
        return false;
    }

    @Override
    public <T> ResultSource<T> execute(final ValueHolder request) {
        if (request instanceof ProfileRequest) {
            return new ResultSource<T>() {
                @Override
                public void subscribe(final ResultListener<T> listener) {
                    // The outgoing request carries a copy, not the caller's UserData.
                    final UserData userData = copyUserData(((ProfileRequest) request).user);
                    gateway.<T>execute(new ProfileRequest(userData))
                            .subscribe(new ResultListener<T>() {
                                @Override
                                public void onSuccess(T value, DataSource sender) {
                                    UserData refreshed = (UserData) value;
                                    User user = toUserDetails(refreshed);
                                    // The server reply is converted without identity or password,
                                    // so both are taken from the copy. A null password in the
                                    // request leaves the new User's password unset by this code.
                                    user.setIdentity(userData.identity);
                                    String password = userData.password;
                                    if (password != null) {
                                        user.setPassword(password);
                                    }
                                    // The session is updated before the listener is called, so the
                                    // listener already sees the new user. The listener is told
                                    // DataSource.LOCAL whatever the gateway reported.
                                    sessionManager.updateSession(user);
                                    listener.onSuccess(value, DataSource.LOCAL);
                                }

                                @Override
                                public void onError(ApiResponse<T> response, Throwable error, DataSource sender) {
                                    error.printStackTrace();
                                    listener.onError(response, error, DataSource.LOCAL);
                                }
                            });
                }
            };
        } else if (request instanceof SkuRequest) {
            return createCall(request);
        } else if (request instanceof PurchaseWrapper) {
            return createCall(request);
        } else if (request instanceof LogoutRequest) {
            // With no session the listener gets an error and nothing is deleted. Otherwise the
            // session is cleared first and then every Realm object is deleted. The listener gets a
            // null value from inside the transaction.
            return new ResultSource<T>() {
                @Override
                public void subscribe(ResultListener<T> listener) {
                    if (isSessionMissing(listener)) {
                        return;
                    }
                    sessionManager.clear();
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            realm.deleteAll();
                            listener.onSuccess(null, DataSource.LOCAL);
                        }
                    });
                }
            };
        } else if (request instanceof PurchaseInfo) {
            return createCall(request);
        } else if (request instanceof OrderInfo) {
            return createCall(request);
        }
        // Any other type, PagedRequest and ReceiptInfo among them, goes to the gateway without an
        // access token or login handling.
        return gateway.execute(request);
    }
}
