package com.fenletix.payAndNonRenew.utils;

/**
 * Settings of the app server's API.
 */
public class NagaApiHelper {

    /**
     * @return the API server's base URL, the System property naga.api.url, by default this machine
     * (Retrofit needs the trailing slash)
     */
    public static String getBaseUrl() {
        return System.getProperty("naga.api.url", "http://127.0.0.1:8080/");
    }
}
