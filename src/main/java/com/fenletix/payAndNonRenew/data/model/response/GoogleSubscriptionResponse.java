package com.fenletix.payAndNonRenew.data.model.response;

import com.fenletix.payAndNonRenew.data.model.OAuthToken;

/**
 * Answer of the Google receipt verify calls: the expiry of the Play subscription and, when the
 * receipt belongs to an account, that account's token.
 */
public class GoogleSubscriptionResponse {

    // milliseconds since the epoch
    public long expirationAt;

    public OAuthToken sgToken;
}
