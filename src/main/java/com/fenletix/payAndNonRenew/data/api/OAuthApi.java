/*
 * Declares three form-encoded POSTs to the same oauth/token path. They are told apart by the
 * grant_type value and by the credential fields each one adds to the client id and secret. Every
 * answer is read into an OAuthTokenResponse.
 */
package com.fenletix.payAndNonRenew.data.api;

import com.fenletix.payAndNonRenew.data.model.response.OAuthTokenResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The app server's OAuth 2 token endpoint, one call per grant.
 */
public interface OAuthApi {

    /**
     * Password grant, with the email and password of an account.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    Call<OAuthTokenResponse> passwordGrant(@Field("grant_type") String grantType,
                                           @Field("client_id") String clientId,
                                           @Field("client_secret") String clientSecret,
                                           @Field("username") String username,
                                           @Field("password") String password);

    /**
     * Authorization code grant with PKCE: the sign-on code plus the verifier whose challenge began
     * the sign-on.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    Call<OAuthTokenResponse> authorizationCodeGrant(@Field("grant_type") String grantType,
                                                    @Field("client_id") String clientId,
                                                    @Field("client_secret") String clientSecret,
                                                    @Field("code") String code,
                                                    @Field("code_verifier") String codeVerifier);

    /**
     * Refresh grant, which swaps a refresh token for a new access token.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    Call<OAuthTokenResponse> refreshTokenGrant(@Field("grant_type") String grantType,
                                               @Field("client_id") String clientId,
                                               @Field("client_secret") String clientSecret,
                                               @Field("refresh_token") String refreshToken);
}
