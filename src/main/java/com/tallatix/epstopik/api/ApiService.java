/*
 * Retrofit endpoint declarations for the app's backend; each method builds a Call that is sent
 * against the base URL given when the Retrofit instance is built, so every path here is relative
 * to it. Most replies are read into the ApiResponse envelope, whose status and data
 * NetworkRequestExecutor unpacks. Methods returning a dedicated response type cannot go through
 * its toObservable, which only accepts Call<ApiResponse<T>>. No request is sent until the returned
 * Call is executed or enqueued.
 */
package com.tallatix.epstopik.api;

import com.tallatix.epstopik.api.model.CouponRedeemRequest;
import com.tallatix.epstopik.api.model.DeviceRequest;
import com.tallatix.epstopik.api.model.LoginRequest;
import com.tallatix.epstopik.api.model.PurchaseRecord;
import com.tallatix.epstopik.api.model.PurchaseRequest;
import com.tallatix.epstopik.api.model.RefreshTokenRequest;
import com.tallatix.epstopik.api.model.UserData;
import com.tallatix.epstopik.response.DeviceAccessListResponse;
import com.tallatix.epstopik.response.PackageListResponse;
import com.tallatix.epstopik.response.PhotoGroupResponse;
import com.tallatix.epstopik.response.ResultMessageResponse;
import com.tallatix.epstopik.response.ResultResponse;
import com.tallatix.epstopik.response.StatusResponse;
import com.tallatix.epstopik.response.TokenGroupResponse;
import com.tallatix.epstopik.model.AccessToken;
import com.tallatix.epstopik.model.ConsumedState;
import com.tallatix.epstopik.model.ExamResult;
import com.tallatix.epstopik.model.ResultListDetail;
import com.tallatix.epstopik.model.ResultListItem;
import com.tallatix.epstopik.model.Settings;
import com.tallatix.epstopik.model.StudyPackage;
import com.tallatix.epstopik.model.TestPackage;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;

import java.util.List;
import java.util.Map;

public interface ApiService {
    @GET("v2/packages")
    Call<ApiResponse<List<StudyPackage>>> getPackages();

    /**
     * Same path as getPackages; the only difference is the added user_id query parameter.
     */
    @GET("v2/packages")
    Call<ApiResponse<List<StudyPackage>>> getUserPackages(@Query("user_id") int id);

    @GET("v2/results/filter")
    Call<ApiResponse<List<ResultListItem>>> getFilteredResults(@Query("year") int year, @Query("country") int country, @Query("type") String subjectId);

    /**
     * Form-encoded, so user_id and sku travel in the request body while access_token stays in the
     * query string.
     */
    @POST("v2/transaction/generatepayload")
    @FormUrlEncoded
    Call<ApiResponse<String>> generatePayload(@Field("user_id") int userId,@Field("sku") String packageName,@Query("access_token")
            String purchaseToken);

    /**
     * The int sent as subject_id is the parameter named year, and the value sent as name is the
     * parameter named type.
     */
    @GET("v2/results/search")
    Call<ApiResponse<List<ExamResult>>> searchResults(@Query("subject_id") int year, @Query("name") String type
            , @Query("application_no") String applicationNo, @Query("page") int pages);

    @GET("v2/sets/view/{set_id}")
    @Streaming
    Call<ApiResponse<TestPackage>> getSetView(@Path("set_id") int setId, @QueryMap Map<String, String> map);

    /**
     * Both token calls post to the same path and differ only in the body: refresh data here, login
     * credentials below.
     */
    @POST("oauth2/rest/token")
    Call<ApiResponse<AccessToken>> refreshAuthToken(@Body RefreshTokenRequest request);

    @POST("oauth2/rest/token")
    Call<ApiResponse<AccessToken>> requestAuthToken(@Body LoginRequest request);

    /**
     * The payment data goes in the JSON body, with the token as an access_token query parameter.
     */
    @POST("v2/transaction/generateesewapayload")
    Call<StatusResponse> generateEsewaPayment(@Body PurchaseRequest payload,
                                            @Query("access_token") String token);

    @POST("v2/users/validate-ime")
    Call<DeviceAccessListResponse> validateIme(@Body DeviceRequest deviceRequest);

    @POST("v2/packages/activate-coupon")
    Call<ResultMessageResponse> activateCoupon(@Body CouponRedeemRequest couponRedeemRequest);

    @POST("v2/transaction/register")
    Call<ApiResponse<String>> registerTransaction(@Body PurchaseRecord purchaseRecord,
                                                   @Query("access_token") String accessToken);

    @POST("v2/users/login")
    Call<ApiResponse<UserData>> login(@Body UserData user);

    @GET("v2/packages/verify-coupon")
    Call<ResultResponse> verifyCoupon(@Query("coupon_code") String couponCode);

    /**
     * Each map entry becomes a query parameter as it stands, and Retrofit rejects a map holding a
     * null value; consumeTransaction below works the same way.
     */
    @GET("v2/transaction/check-consumed-state")
    Call<ApiResponse<ConsumedState>> checkConsumedState(@QueryMap Map<String, String> params);

    @GET("v2/results/settings")
    Call<ApiResponse<Settings>> getSettings();

    @GET("v2/results/details")
    Call<ApiResponse<ResultListDetail>> getResultDetails(@Query("subject_id") int subjectId);

    @GET("v2/transaction/consume")
    Call<ApiResponse<Boolean>> consumeTransaction(@QueryMap Map<String, String> params);

    @GET("v2/banner/get-banner")
    Call<PhotoGroupResponse> getBanner();

    /**
     * These query maps carry Integer values, which Retrofit sends as their decimal text.
     */
    @GET("v2/packages/set-token")
    Call<TokenGroupResponse> setToken(@QueryMap Map<String, Integer> params);

    @GET("v2/packages/get-inactive-token")
    Call<PackageListResponse> getInactiveToken(@QueryMap Map<String, Integer> params);
}
