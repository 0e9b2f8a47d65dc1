package com.fenletix.payAndNonRenew.data.model.response;

/**
 * Answer of the licence install and licence install verify calls.
 */
public class SubscriptionResponse {

    public Data data;

    public static class Data {
        public String installCode = "";

        // milliseconds since the epoch
        public long expirationAt;
        public long ssoRecertifyEndsAt;
    }
}
