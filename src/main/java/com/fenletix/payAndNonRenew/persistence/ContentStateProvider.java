/*
 * Returns one shared ContentState, built on first use and rebuilt only when a different
 * application context object is passed; synchronized so concurrent first calls cannot create two.
 */
package com.fenletix.payAndNonRenew.persistence;

import android.content.Context;

/**
 * Hands out the app's one ContentState, kept per application context.
 */
public class ContentStateProvider {

    private static ContentState mContentState;

    private static Context mAppContext;


    public static synchronized ContentState get(Context context) {

        Context appContext = context.getApplicationContext();

        if(mContentState == null || mAppContext != appContext) {
            mAppContext = appContext;
            mContentState = new ContentState(appContext);
        }

        return mContentState;
    }
}
