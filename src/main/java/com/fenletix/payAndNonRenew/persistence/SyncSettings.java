package com.fenletix.payAndNonRenew.persistence;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.fenletix.payAndNonRenew.data.repository.SubscriptionRepository;

/**
 * Settings the content sync reads: the login state and whether a full download was asked for.
 */
public class SyncSettings {

    private static final String PREFS_NAME = "contentSync";

    private static final String KEY_FULL_SYNC_REQUIRED = "contentSync_fullSyncRequired";

    private static SyncSettings mInstance;

    private final Context mAppContext;


    private SyncSettings(Context appContext) {

        mAppContext = appContext;
    }


    public static synchronized SyncSettings getInstance(Context context) {

        Context appContext = context.getApplicationContext();

        if(mInstance == null || mInstance.mAppContext != appContext) {
            mInstance = new SyncSettings(appContext);
        }

        return mInstance;
    }


    /**
     * The stored subscription's login state, read at each call.
     */
    public boolean isLoggedIn() {

        return SubscriptionRepository.getInstance((Application) mAppContext)
                .getSubscription().isLoggedIn;
    }


    /**
     * True from when a full download is asked for until one completes.
     */
    public boolean isFullSyncRequired() {

        return getPrefs().getBoolean(KEY_FULL_SYNC_REQUIRED, false);
    }


    public void setFullSyncRequired(boolean fullSyncRequired) {

        getPrefs().edit().putBoolean(KEY_FULL_SYNC_REQUIRED, fullSyncRequired).apply();
    }


    private SharedPreferences getPrefs() {

        return mAppContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
