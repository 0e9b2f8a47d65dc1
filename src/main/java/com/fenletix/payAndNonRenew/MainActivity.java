package com.fenletix.payAndNonRenew;

import android.os.Bundle;

/**
 * Launcher activity: its layout hosts the NavHostFragment whose graph starts at the account home.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
