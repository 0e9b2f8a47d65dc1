package com.fenletix.payAndNonRenew;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's activities: a FragmentActivity, so that they can host the navigation
 * fragments and their dialogs.
 */
public class BaseActivity extends FragmentActivity {
}
