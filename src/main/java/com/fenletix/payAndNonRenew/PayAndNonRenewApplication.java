package com.fenletix.payAndNonRenew;

import android.app.Application;

import com.fenletix.payAndNonRenew.persistence.ContentSynchronizer;

public class PayAndNonRenewApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // registers the foreground observer that checks the sync service for newer content
        ContentSynchronizer.init(this);
    }
}
