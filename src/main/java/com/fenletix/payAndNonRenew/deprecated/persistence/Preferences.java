/*
 * Keeps the older app settings in the app-private SharedPreferences file "preferences", behind one
 * shared instance per application context. Each getter reads its key at call time and returns a
 * default when the key is missing: "" for strings, 0 for numbers, false for booleans. So a missing
 * value cannot be told from a stored default. Each setter writes through apply(), which updates
 * the in-memory values at once and writes the file in the background.
 */
package com.fenletix.payAndNonRenew.deprecated.persistence;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The settings of app versions before the move to the Subscription model. SubscriptionRepository
 * reads them once at start, moves them into the Subscription and clears them.
 */
public class Preferences {

    /**
     * Stored settings are looked up by this file name and the exact key strings below, so changing
     * any of them makes the existing values unreadable.
     */
    private static final String FILE_NAME = "preferences";

    private static final String KEY_IAB_TOKEN = "iab_token";
    private static final String KEY_LICENSE_INSTALL_CODE = "license_install_code";
    private static final String KEY_SUBSCRIPTION_TYPE = "subscription_type";
    private static final String KEY_USER_LOGGED_IN = "user_logged_in";
    private static final String KEY_EXP_DT = "exp_dt";
    private static final String KEY_DEBUG_IAB_LOCAL_SUBSCRIPTION_PURCHASE_DATE = "debug_iab_local_subscription_purchase_date";
    private static final String KEY_DEBUG_IAB_ORDER_ID = "debug_iab_order_id";
    private static final String KEY_IAB_IS_ACKNOWLEDGED = "iab_is_acknowledged";
    private static final String KEY_LAUNCH_COUNT = "launch_count";
    private static final String KEY_DONT_SHOW_AGAIN = "dont_show_again";
    private static final String KEY_LAST_VERSION_NAME = "last_version_name";
    private static final String KEY_LAST_SG_ACCOUNT_CREATE_PROMPT_DT = "last_sg_account_create_prompt_dt";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_PASSWORD = "password";

    private static Preferences mInstance;

    /**
     * The application context the instance was built with; getInstance compares it to decide
     * whether the instance can be reused.
     */
    private final Context mContext;
    private final SharedPreferences mSharedPreferences;

    private Preferences(Context context) {
        mContext = context;
        mSharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return the settings of the context's application
     */
    public static synchronized Preferences getInstance(Context context) {
        // Reducing to the application context means an Activity passed in is never held by the
        // static instance, and all components of one app share the same instance.
        Context applicationContext = context.getApplicationContext();
        // Compared by identity: a different application context object replaces the instance. The
        // method is synchronized so two threads cannot build two instances at once.
        if (mInstance == null || mInstance.mContext != applicationContext) {
            mInstance = new Preferences(applicationContext);
        }

        return mInstance;
    }

    // subscription type: 0 for Google Play, otherwise an account

    public int getSubscriptionType() {
        // A missing key reads as 0, so a settings file without a stored type counts as Google
        // Play.
        return mSharedPreferences.getInt(KEY_SUBSCRIPTION_TYPE, 0);
    }

    public String getIabToken() {
        return mSharedPreferences.getString(KEY_IAB_TOKEN, "");
    }

    public void setIabToken(String iabToken) {
        // apply() returns before the write reaches disk, but a getter called right after already
        // sees the new value.
        mSharedPreferences.edit().putString(KEY_IAB_TOKEN, iabToken).apply();
    }

    public String getLicenseInstallCode() {
        return mSharedPreferences.getString(KEY_LICENSE_INSTALL_CODE, "");
    }

    public void setLicenseInstallCode(String licenseInstallCode) {
        mSharedPreferences.edit().putString(KEY_LICENSE_INSTALL_CODE, licenseInstallCode).apply();
    }

    public boolean getUserLoggedIn() {
        return mSharedPreferences.getBoolean(KEY_USER_LOGGED_IN, false);
    }

    // expiry date of the subscription in milliseconds

    public long getExpDt() {
        // Returns 0 when no expiry date is stored.
        return mSharedPreferences.getLong(KEY_EXP_DT, 0L);
    }

    public void setExpDt(long expDt) {
        mSharedPreferences.edit().putLong(KEY_EXP_DT, expDt).apply();
    }

    public long getDebugIabLocalSubscriptionPurchaseDate() {
        return mSharedPreferences.getLong(KEY_DEBUG_IAB_LOCAL_SUBSCRIPTION_PURCHASE_DATE, 0L);
    }

    public void setDebugIabLocalSubscriptionPurchaseDate(long purchaseDate) {
        mSharedPreferences.edit().putLong(KEY_DEBUG_IAB_LOCAL_SUBSCRIPTION_PURCHASE_DATE, purchaseDate).apply();
    }

    public String getDebugIabOrderId() {
        return mSharedPreferences.getString(KEY_DEBUG_IAB_ORDER_ID, "");
    }

    public void setDebugIabOrderId(String orderId) {
        mSharedPreferences.edit().putString(KEY_DEBUG_IAB_ORDER_ID, orderId).apply();
    }

    public boolean getIabIsAcknowledged() {
        return mSharedPreferences.getBoolean(KEY_IAB_IS_ACKNOWLEDGED, false);
    }

    /**
     * The key must have been written as a long; SharedPreferences throws ClassCastException when a
     * key holds another type.
     */
    public long getLaunchCount() {
        return mSharedPreferences.getLong(KEY_LAUNCH_COUNT, 0L);
    }

    public boolean getDontShowAgain() {
        return mSharedPreferences.getBoolean(KEY_DONT_SHOW_AGAIN, false);
    }

    public String getLastVersionName() {
        return mSharedPreferences.getString(KEY_LAST_VERSION_NAME, "");
    }

    public long getLastSgAccountCreatePromptDt() {
        return mSharedPreferences.getLong(KEY_LAST_SG_ACCOUNT_CREATE_PROMPT_DT, 0L);
    }

    public String getUsername() {
        return mSharedPreferences.getString(KEY_USERNAME, "");
    }

    public void setUsername(String username) {
        mSharedPreferences.edit().putString(KEY_USERNAME, username).apply();
    }

    public String getPassword() {
        return mSharedPreferences.getString(KEY_PASSWORD, "");
    }

    public void setPassword(String password) {
        mSharedPreferences.edit().putString(KEY_PASSWORD, password).apply();
    }
}
