package com.fenletix.payAndNonRenew.data.dao;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's store of account data: one SharedPreferences file, read and written through its daos.
 */
public class SharedPreferencesFileStore {

    private static final String FILE_NAME = "naga_file_store";

    private final SharedPreferences mSharedPreferences;

    public SharedPreferencesFileStore(Context context) {
        mSharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public SubscriptionDao subscriptionDao() {
        return new SubscriptionDao(mSharedPreferences);
    }

    public OAuthTokenDao oAuthTokenDao() {
        return new OAuthTokenDao(mSharedPreferences);
    }
}
