package com.fenletix.payAndNonRenew.data.model;

import com.fenletix.payAndNonRenew.data.values.SubscriptionTypeEnum;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The user's subscription and account state, stored as JSON by the SubscriptionDao.
 * String fields start empty because callers compare them with equals; dates are milliseconds since
 * the epoch, 0 meaning none.
 */
public class Subscription {

    // Google Play purchase
    public String iabToken = "";
    public String orderId = "";
    public long purchaseTime = 0L;
    public boolean iabIsAcknowledged = false;

    public SubscriptionTypeEnum subscriptionType;
    public SubscriptionTypeEnum lastValidSubscriptionType;

    // account
    public boolean isLoggedIn = false;
    public boolean isPendingVerification = false;
    public String username = "";
    public String password = "";
    public String licenseInstallCode = "";

    // app prompts
    public long launchCount = 0L;
    public boolean gaveRating = false;
    public long sgBookmarkPrompt = 0L;
    public String currentAppVersion = "";

    // expiry dates; expirationDate is the single date of versions before 4.2.8
    public long expirationDate = 0L;
    public long expirationDateIab = 0L;
    public long expirationDateSg = 0L;
    public long ssoRecertifyEndsAt = 0L;

    public Subscription(SubscriptionTypeEnum subscriptionType) {
        this.subscriptionType = subscriptionType;
        this.lastValidSubscriptionType = subscriptionType;
    }

    /**
     * Used by Gson when reading a stored subscription, so that fields missing from older JSON keep
     * the defaults above.
     */
    private Subscription() {
        this(SubscriptionTypeEnum.SUBSCRIPTION_IAB);
    }

    /**
     * @return true while the expiry date of the current subscription type lies in the future
     */
    public boolean isSubscribed() {
        return getExpirationDate() > System.currentTimeMillis();
    }

    /**
     * @return the expiry date of the current subscription type as the account screen shows it
     */
    public String getExpirationDateString() {
        if (getExpirationDate() == 0L) {
            return "None";
        }

        return new SimpleDateFormat("MMM d, yyyy", Locale.US).format(new Date(getExpirationDate()));
    }

    private long getExpirationDate() {
        return SubscriptionTypeEnum.SUBSCRIPTION_IAB.equals(subscriptionType) ? expirationDateIab : expirationDateSg;
    }
}
