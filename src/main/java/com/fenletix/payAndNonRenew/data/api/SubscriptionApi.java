/*
 * Declares the Retrofit calls of the app server's licence install, Google Play receipt and account
 * endpoints. Each method only builds a Call, which the caller executes. Form-encoded methods send
 * their parameters as fields, the install calls put the install code into the path, and calls
 * without an answer model return the raw ResponseBody. NagaBaseRepository.handleNagaException
 * reads a failed answer's error body to pick the exception it throws.
 */
package com.fenletix.payAndNonRenew.data.api;

import com.fenletix.payAndNonRenew.data.model.request.SubscriptionDeactivateRequest;
import com.fenletix.payAndNonRenew.data.model.response.GoogleReceiptCheckResponse;
import com.fenletix.payAndNonRenew.data.model.response.GoogleSubscriptionResponse;
import com.fenletix.payAndNonRenew.data.model.response.NagaUserResponse;
import com.fenletix.payAndNonRenew.data.model.response.SubscriptionResponse;
import com.fenletix.payAndNonRenew.data.model.response.VerifyUserCandidateResponse;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The app server's subscription and account API. Errors come back as
 * {"exception": "<server exception class>", "message": "<text>"}.
 */
public interface SubscriptionApi {

    // licence installs (bearer token)

    @FormUrlEncoded
    @POST("api/license-installs")
    Call<SubscriptionResponse> licenseInstall(@Field("product") String productPackageName,
                                              @Field("platform") String platform,
                                              @Field("device_name") String deviceName);

    /**
     * Checks an existing install by the code that the install call returned. The answer carries
     * the current expiry and the end of the single sign-on recertification.
     */
    @GET("api/license-installs/{installCode}/verify")
    Call<SubscriptionResponse> licenseInstallVerify(@Path("installCode") String installCode);

    /**
     * Sends the fieldless request object as the body. The answer stays a raw ResponseBody, so only
     * its status is of use.
     */
    @POST("api/license-installs/{installCode}/deactivate")
    Call<ResponseBody> licenseInstallDeactivate(@Path("installCode") String installCode,
                                                @Body SubscriptionDeactivateRequest request);

    // Google Play receipts

    /**
     * Verifies a receipt without a bearer token, the app identifying itself by its client id and secret
     */
    @FormUrlEncoded
    @POST("api/google/receipts/verify-open")
    Call<GoogleSubscriptionResponse> googleVerifyGoogleReceiptOpen(@Field("client_id") String clientId,
                                                                   @Field("client_secret") String clientSecret,
                                                                   @Field("receipt") String iabToken,
                                                                   @Field("sku") String sku);

    /**
     * Unlike the open variant, it sends no client id or secret, but the order id and purchase time
     * of the Play purchase along with the receipt and sku.
     */
    @FormUrlEncoded
    @POST("api/google/receipts/verify")
    Call<GoogleSubscriptionResponse> googleVerifyGoogleReceiptClosed(@Field("order_id") String orderId,
                                                                     @Field("purchase_time") long purchaseTime,
                                                                     @Field("receipt") String iabToken,
                                                                     @Field("sku") String sku);

    /**
     * 204 when the receipt can be used for a new account, 200 with the account's email when it
     * already belongs to one
     */
    @FormUrlEncoded
    @POST("api/google/receipts/check")
    Call<GoogleReceiptCheckResponse> googleReceiptCheck(@Field("receipt") String iabToken,
                                                        @Field("sku") String sku);

    /**
     * Takes the same receipt and sku as the check call, and the answer is not parsed into a model.
     */
    @FormUrlEncoded
    @POST("api/google/receipts/convert")
    Call<ResponseBody> convertGoogleReceipt(@Field("receipt") String iabToken,
                                            @Field("sku") String sku);

    // accounts

    @FormUrlEncoded
    @POST("api/user-candidates")
    Call<ResponseBody> createUserCandidate(@Field("email") String username,
                                           @Field("password") String password);

    /**
     * Sends only the verification code. The token in the answer carries no expiry or refresh
     * token.
     */
    @FormUrlEncoded
    @POST("api/user-candidates/verify")
    Call<VerifyUserCandidateResponse> verifyUserCandidate(@Field("verification_code") String verificationCode);

    /**
     * Posts the account's email, and the answer is left unparsed.
     */
    @FormUrlEncoded
    @POST("api/password/email")
    Call<ResponseBody> resetSgPassword(@Field("email") String email);

    /**
     * Takes no parameters, so the server knows the account only from the request's Authorization
     * header.
     */
    @GET("api/user")
    Call<NagaUserResponse> getNagaUser();
}
