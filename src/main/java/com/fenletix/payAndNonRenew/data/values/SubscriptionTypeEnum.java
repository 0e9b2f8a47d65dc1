package com.fenletix.payAndNonRenew.data.values;

/**
 * How a subscription was obtained: a Google Play (in-app billing) purchase, an account signed in
 * with email and password, or an account signed in through an institution's single sign-on.
 */
public enum SubscriptionTypeEnum {
    SUBSCRIPTION_IAB,
    SUBSCRIPTION_SG_ACCOUNT,
    SUBSCRIPTION_SSO_ACCOUNT
}
