package com.fenletix.payAndNonRenew.data.dao;

import android.content.SharedPreferences;

import com.fenletix.payAndNonRenew.data.model.Subscription;
import com.fenletix.payAndNonRenew.data.values.SubscriptionTypeEnum;
import com.google.gson.Gson;

/**
 * Keeps the subscription as JSON in the file store.
 */
public class SubscriptionDao {

    private static final String KEY_SUBSCRIPTION = "subscription";

    private final SharedPreferences mSharedPreferences;
    private final Gson mGson = new Gson();

    SubscriptionDao(SharedPreferences sharedPreferences) {
        mSharedPreferences = sharedPreferences;
    }

    /**
     * @return the stored subscription, or a new IAB subscription when none is stored
     */
    public Subscription getSubscription() {
        String json = mSharedPreferences.getString(KEY_SUBSCRIPTION, null);
        if (json == null) {
            return new Subscription(SubscriptionTypeEnum.SUBSCRIPTION_IAB);
        }

        return mGson.fromJson(json, Subscription.class);
    }

    public void insertSubscription(Subscription subscription) {
        mSharedPreferences.edit().putString(KEY_SUBSCRIPTION, mGson.toJson(subscription)).apply();
    }
}
