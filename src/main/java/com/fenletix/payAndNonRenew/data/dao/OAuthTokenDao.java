package com.fenletix.payAndNonRenew.data.dao;

import android.content.SharedPreferences;

import com.fenletix.payAndNonRenew.data.model.OAuthToken;
import com.google.gson.Gson;

/**
 * Keeps the app server's OAuth token as JSON in the file store.
 */
public class OAuthTokenDao {

    private static final String KEY_OAUTH_TOKEN = "oauth_token";

    private final SharedPreferences mSharedPreferences;
    private final Gson mGson = new Gson();

    OAuthTokenDao(SharedPreferences sharedPreferences) {
        mSharedPreferences = sharedPreferences;
    }

    /**
     * @return the stored token, or an empty, expired one when none is stored
     */
    public OAuthToken getOAuthToken() {
        String json = mSharedPreferences.getString(KEY_OAUTH_TOKEN, null);
        if (json == null) {
            return new OAuthToken();
        }

        return mGson.fromJson(json, OAuthToken.class);
    }

    public void insertOAuthToken(OAuthToken oAuthToken) {
        mSharedPreferences.edit().putString(KEY_OAUTH_TOKEN, mGson.toJson(oAuthToken)).apply();
    }
}
