package com.fenletix.payAndNonRenew.data.model;

/**
 * The app server's OAuth token, kept in the SharedPreferencesFileStore.
 */
public class OAuthToken {

    public String bearerToken = "";

    // when the bearer token expires, in milliseconds since the epoch
    public long bearerTokenExpiry = 0L;

    public String refreshToken = "";
}
