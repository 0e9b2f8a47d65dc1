package com.fenletix.payAndNonRenew.api;

import android.content.Context;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Calls to the content sync service. Its base URL is the System property sync.url, read at each
 * call, and points at this machine by default.
 */
public class SyncClient {

    private static final OkHttpClient mClient = new OkHttpClient();


    /**
     * Asks whether content newer than the version exists: 2xx with a body for yes, 204 for no.
     */
    public static Call buildSyncCall(Context context, String version) {

        return mClient.newCall(buildRequest("content/sync", version));
    }


    /**
     * Downloads the bundle of content newer than the version ("0": all of it) as a zip.
     */
    public static Call buildDownloadCall(Context context, String version) {

        return mClient.newCall(buildRequest("content/bundle", version));
    }


    private static Request buildRequest(String path, String version) {

        HttpUrl url = HttpUrl.get(System.getProperty("sync.url", "http://127.0.0.1:8081/"))
                .newBuilder()
                .addPathSegments(path)
                .addQueryParameter("version", version)
                .build();

        return new Request.Builder().url(url).build();
    }
}
