package com.fenletix.payAndNonRenew.data.model.response;

/**
 * Answer of the Google receipt check when the receipt already belongs to an account.
 */
public class GoogleReceiptCheckResponse {

    public Data data;

    public static class Data {
        public String message = "";
        public String email = "";
    }
}
