/*
 * Sends requests to the backend through Retrofit and reports each result to a ResultSource
 * listener. execute picks an ApiService call from the runtime type of the request, after
 * unwrapping a BaseRequest to take its access token. toObservable enqueues that call when a
 * listener subscribes and turns the ApiResponse envelope, HTTP errors and transport failures into
 * onSuccess or onError, always tagged NETWORK. Timed-out calls are retried before the failure is
 * reported.
 */
package com.tallatix.epstopik.api;

import com.tallatix.epstopik.api.model.BaseRequest;
import com.tallatix.epstopik.api.model.EmptyRequest;
import com.tallatix.epstopik.api.model.ItemList;
import com.tallatix.epstopik.api.model.LoginRequest;
import com.tallatix.epstopik.api.model.OrderInfo;
import com.tallatix.epstopik.api.model.PagedRequest;
import com.tallatix.epstopik.api.model.ProfileRequest;
import com.tallatix.epstopik.api.model.PurchaseInfo;
import com.tallatix.epstopik.api.model.PurchaseWrapper;
import com.tallatix.epstopik.api.model.ReceiptInfo;
import com.tallatix.epstopik.api.model.RefreshTokenRequest;
import com.tallatix.epstopik.api.model.ResultCode;
import com.tallatix.epstopik.api.model.SkuRequest;
import com.tallatix.epstopik.api.model.UserProfile;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class NetworkRequestExecutor implements RequestExecutor {
    /**
     * Built once in the constructor and shared by every call this executor makes.
     */
    private final ApiService api;

    /**
     * Replaces any User-Agent header on every outgoing request with the configured string.
     */
    public class UserAgentInterceptor implements Interceptor {
        private final String userAgent;

        public UserAgentInterceptor(String userAgent) {
            this.userAgent = userAgent;
        }

        @Override
        public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
            Request originalRequest = chain.request();
            Request requestWithUserAgent = originalRequest.newBuilder()
                    .header("User-Agent", userAgent)
                    .build();
            return chain.proceed(requestWithUserAgent);
        }
    }

    public NetworkRequestExecutor(String baseUrl) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Maps Java camelCase fields to snake_case JSON keys, for example accessToken to
        // access_token, in both request bodies and replies.
        gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        Gson gson=gsonBuilder.create();
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        // A fixed desktop-browser User-Agent string, which the interceptor puts on every request.
        String useragent="Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/55.0.2883.87 Safari/537.36";
        okHttpClientBuilder.interceptors().add(new UserAgentInterceptor(useragent));
        api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClientBuilder.build())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(ApiService.class);
    }

    /**
     * A Retrofit Call can be enqueued only once, so each returned source takes a single subscribe;
     * a second one makes enqueue throw. Callbacks arrive on Retrofit's callback executor, which is
     * the main thread on Android.
     */
    private <T> ResultSource<T> toObservable(final Call<ApiResponse<T>> call) {
        return new ResultSource<T>() {
            @Override
            public void subscribe(final ResultSource.ResultListener<T> listener) {
                call.enqueue(new Callback<ApiResponse<T>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<T>> call, Response<ApiResponse<T>> response) {
                        if (response.isSuccessful()) {
                            ApiResponse<T> result = response.body();
                            // When a 200 or 201 reply has no data, the envelope itself stands in
                            // as the value, so T may then hold an ApiResponse.
                            T value = (T) result;

                            // The envelope status is checked apart from the HTTP code, so an HTTP
                            // 200 whose body says 404 becomes onError carrying that envelope.
                            if (result.getStatus() == 200 || result.getStatus() == 201) {
                                if (result.getData() != null) {
                                    value = result.getData();
                                }

                                listener.onSuccess(value, DataSource.NETWORK);
                            } else {
                                listener.onError(result, new Throwable(result.toString()), DataSource.NETWORK);
                            }
                        } else {
                            // An HTTP error status gets an envelope with that code and no data.
                            listener.onError(new ApiResponse<T>(false, response.code(), response.message(), null)
                                    , new Throwable(response.toString()), DataSource.NETWORK);
                        }
                    }

                    /** Timed-out attempts retried so far; after the last one the timeout is reported. */
                    private int retries;

                    @Override
                    public void onFailure(Call<ApiResponse<T>> call, Throwable t) {
                        // retries belongs to this callback, and the same callback is passed to
                        // each clone, so one count covers all attempts of a subscription: timeouts
                        // one to three are retried and the fourth is reported.
                        if (t instanceof SocketTimeoutException && retries++ < 3) {
                            // Retry a timed-out request with a fresh copy of the call, up to three times
                            call.clone().enqueue(this);
                        } else {
                            String error = t.getMessage();

                            if (t instanceof UnknownHostException) {
                                error = "Please check your internet connection.";
                            }

                            // Every transport failure, including the last timeout, is reported as
                            // a 400 envelope with no data; an unknown host gets a readable message
                            // in place of the exception text.
                            listener.onError(new ApiResponse<T>(false, 400, error, null), t, DataSource.NETWORK);
                        }
                    }
                });
            }
        };
    }

    /**
     * A BaseRequest is unwrapped first. Its access token is sent with the call, and its
     * inner value is the request that gets dispatched.
     */
    @Override
    public <T> ResultSource<T> execute(ValueHolder request) {
        // Stays null when the request is not wrapped; Retrofit then leaves the access_token
        // parameter out of the single-value @Query calls.
        String accessToken = null;

        if (request instanceof BaseRequest) {
            ValueHolder value = (ValueHolder) request.getValue();
            accessToken =  ((BaseRequest) request).getAccessToken();
            request = value;
        }

        Call call = null;

        if (request instanceof UserProfile) {
            Map<String, String> params = new HashMap<>();
            UserProfile profile = (UserProfile) request;

            // Parameters are added only for an active profile: with access level 5 and name "a",
            // the request goes to v2/sets/view/{userId}?user_id=5&sku=a, using the profile's
            // userId as the set id. An inactive profile sends no parameters.
            if (profile.getAccessLevel() != 0 && profile.isActive()) {
                params.put("user_id", String.valueOf(profile.getAccessLevel()));
            }

            if (profile.getName() != null && profile.isActive()) {
                params.put("sku",profile.getName());
            }

            call = api.getSetView(profile.getUserId(), params);
        } else if (request instanceof ItemList) {
            ItemList listWrapper = (ItemList) request;

            // A user id of 0 asks for the unfiltered package list.
            if (listWrapper.getUserId() != 0) {
                call = api.getUserPackages(listWrapper.getUserId());
            } else {
                call = api.getPackages();
            }
        } else if (request instanceof ProfileRequest) {
            call = api.login(((ProfileRequest) request).user);
        } else if (request instanceof LoginRequest) {
            call = api.requestAuthToken((LoginRequest) request);
        } else if (request instanceof RefreshTokenRequest) {
            call = api.refreshAuthToken((RefreshTokenRequest) request);
        } else if (request instanceof SkuRequest) {
            SkuRequest skuRequest = (SkuRequest) request;
            call = api.generatePayload(skuRequest.getUserId(),skuRequest.getSku(),accessToken);
        }
        else if (request instanceof PurchaseWrapper) {
            call = api.registerTransaction(((PurchaseWrapper) request).purchase,accessToken);
        }
        else if (request instanceof PurchaseInfo) {
            PurchaseInfo purchaseInfo=(PurchaseInfo) request;
            Map<String, String> params = new HashMap<>();
            // packageName goes out as payload, purchaseToken as sku and quantity as user_id.
            params.put("payload",String.valueOf(purchaseInfo.getPackageName()));
            params.put("sku",purchaseInfo.getPurchaseToken());
            params.put("user_id",String.valueOf(purchaseInfo.getQuantity()));
            // These query-map calls need the BaseRequest wrapper, since Retrofit rejects a null
            // map value such as a missing access token.
            params.put("access_token",accessToken);
            call = api.checkConsumedState(params);

        }
        else if (request instanceof OrderInfo) {
            OrderInfo orderInfo=(OrderInfo) request;
            Map<String, String> params = new HashMap<>();
            // Same key layout as above: productId as payload, token as sku, quantity as user_id.
            params.put("payload",String.valueOf(orderInfo.getProductId()));
            params.put("sku",orderInfo.getToken());
            params.put("user_id",String.valueOf(orderInfo.getQuantity()));
            params.put("access_token",accessToken);
            call = api.consumeTransaction(params);
        }
        else if (request instanceof EmptyRequest) {
            call = api.getSettings();
        }
        else if (request instanceof PagedRequest) {
            PagedRequest pagedRequest = (PagedRequest) request;
            // The three arguments fill the year, country and type filters in that order.
            call = api.getFilteredResults(pagedRequest.getPage(), pagedRequest.getPageSize(), pagedRequest.getQuery());
        } else if (request instanceof ResultCode) {
            call = api.getResultDetails(((ResultCode) request).getCode());
        } else if (request instanceof ReceiptInfo) {
            ReceiptInfo receiptInfo = (ReceiptInfo) request;
            // userId goes to subject_id, orderId to name, receiptData to application_no and
            // purchaseState to page.
            call = api.searchResults(receiptInfo.getUserId(), receiptInfo.getOrderId()
                    , receiptInfo.getReceiptData(), receiptInfo.getPurchaseState());
        }

        if (call != null) {
            return toObservable(call);
        }

        // Any other request type gives null instead of a source, so callers must check before
        // subscribing.
        return null;
    }
}
