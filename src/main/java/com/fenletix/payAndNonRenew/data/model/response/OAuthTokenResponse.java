package com.fenletix.payAndNonRenew.data.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the OAuth token endpoint, in the OAuth 2 field names.
 */
public class OAuthTokenResponse {

    @SerializedName("access_token")
    public String accessToken;

    @SerializedName("refresh_token")
    public String refreshToken;

    // lifetime of the access token in seconds
    @SerializedName("expires_in")
    public long expiresIn;
}
