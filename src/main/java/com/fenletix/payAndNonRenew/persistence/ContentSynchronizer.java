/*
 * Keeps one process-wide instance that asks a sync service whether newer content exists and, if it
 * does, starts a download. init builds the instance and registers it with ProcessLifecycleOwner,
 * so each time the app comes to the foreground the background-sync conditions are checked and, if
 * they pass, checkForUpdates runs. That call sends the stored content version, or "0", and on a
 * 2xx reply other than 204 starts ContentDownloadTask with this instance as its listener. All
 * state lives in static fields set by the constructor, and getInstance throws until init has run.
 */
package com.fenletix.payAndNonRenew.persistence;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.fenletix.payAndNonRenew.R;
import com.fenletix.payAndNonRenew.api.SyncClient;
import com.fenletix.payAndNonRenew.content.download.ContentDownloadTask;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ContentSynchronizer
        implements LifecycleObserver, ContentDownloadTask.DownloadListener {

    /**
     * Set only by init; a later init call replaces it.
     */
    private static ContentSynchronizer instance;

    private static Context appContext;

    private static SyncSettings syncSettings;

    private static ContentState contentState;


    public static ContentSynchronizer getInstance() {

        if(instance == null) {
            throw new IllegalStateException("Must call ContentSynchronizer.init()");
        }

        return instance;
    }


    /**
     * Must run before getInstance. Each call creates a new instance and adds it as a lifecycle
     * observer.
     */
    public static void init(Context applicationContext) {

        instance = new ContentSynchronizer(applicationContext);

        ProcessLifecycleOwner.get()
                .getLifecycle()
                .addObserver(instance);
    }


    /**
     * Fills the static fields, so they hold the values from the most recent init.
     */
    private ContentSynchronizer(Context applicationContext) {

        appContext = applicationContext;

        syncSettings = SyncSettings.getInstance(appContext);

        contentState = ContentStateProvider.get(applicationContext);
    }


    // Background sync needs sync enabled, a logged-in user (unless login is optional)
    // and a network allowed by the user's background download preference
    private static boolean canSyncInBackground() {

        boolean canSync = contentState.isSyncAllowed();

        // True when the user is logged in or the login_notRequired resource flag is set.
        boolean canSyncAnonymous = syncSettings.isLoggedIn() || appContext.getResources()
                .getBoolean(R.bool.login_notRequired);

        if(!canSyncAnonymous) {
            canSync = false;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        // The stored preference, falling back to the default option string from resources.
        String bgDownloadPref =
                prefs.getString("contentSync_bgDownloadPref",
                        appContext.getResources().getString(R.string.contentSync_bgDownloadOpts_default));

        boolean shouldDownloadBg = false;

        try {

            ConnectivityManager connManager = (ConnectivityManager)appContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

            // False when there is no active network at all.
            boolean anyNetworkAvailable = (networkInfo != null && networkInfo.isConnectedOrConnecting());

            boolean wifiAvailable = (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI);

            // Any preference value other than the two matched here leaves shouldDownloadBg false,
            // so no background sync happens.
            if(bgDownloadPref.equals("contentSync.bgDownloadOpts.wifiOnly")) {

                if(anyNetworkAvailable && wifiAvailable) {

                    shouldDownloadBg = true;
                }


            } else if(bgDownloadPref.equals("contentSync.bgDownloadOpts.anyNetwork")) {

                if(anyNetworkAvailable) {

                    shouldDownloadBg = true;
                }
            }

        } catch(Exception e) {
            Log.e("Content Synchronizer", "Error reading background downloading preferences.");
        }

        // Every one of the three conditions must hold for the result to be true.
        if(!canSync || !canSyncAnonymous || !shouldDownloadBg) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Fires on every transition of the whole process to the foreground, not per activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {

        Log.d("Content Synchronizer", "App entered foreground.");

        if(canSyncInBackground()) {
            checkForUpdates();
        }

    }


    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {

        Log.d("Content Synchronizer", "App went to background.");
    }


    /**
     * Also callable directly; this path skips the background-network checks and respects only the
     * update-check flag.
     */
    public void checkForUpdates() {

        if(!contentState.isUpdateCheckEnabled()) {
            return;
        }

        Log.i("Content Synchronizer", "Checking for updates");

        String contentVersion = contentState.getContentVersion();

        // An empty version and a required full sync both send "0"; a stored version of "12" with
        // no full sync sends "12".
        if(contentVersion.isEmpty()) {
            contentVersion = "0";
        }

        if(syncSettings.isFullSyncRequired()) {
            contentVersion = "0";
        }

        // The request is asynchronous, so this method returns at once and the callbacks run on
        // OkHttp's threads.
        SyncClient.buildSyncCall(appContext, contentVersion).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException ioe) {

                Log.e("Content Synchronizer", "Failed to synchronize content: ", ioe);
            }


            @Override
            public void onResponse(Call call, Response response) throws IOException {

                int responseCode = response.code();

                Log.d("Content Synchronizer", "Got response with status: " + responseCode);

                if(responseCode == 204) {
                    Log.d("Content Synchronizer", "Sync Service indicated no content.");
                    //There's nothing to download
                    response.close();
                }

                else if(responseCode < 200 || responseCode >= 300) {

                    response.close();
                    throw new IOException(String.format(Locale.US, "Server returned %d", responseCode));
                }

                else {

                    Log.d("Content Synchronizer", "There is content available.  Content-Length=" +
                            response.header("Content-Length"));

                    // Only the headers of this reply are used; the content itself is fetched by
                    // the download task.
                    response.body().close();

                    // The singleton, not the enclosing instance, is passed as the listener, so it
                    // receives the completion and failure calls.
                    new ContentDownloadTask(appContext, ContentSynchronizer.getInstance()).execute();
                }
            }

        });
    }


    @Override
    public void onDownloadComplete() {

        Log.d("Content Synchronizer", "Content bundle download complete.");

        Toast.makeText(appContext.getApplicationContext(), "Updated.", Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onDownloadFailed(String errid) {

        Log.d("Content Synchronizer", "Content failed to download.");
    }


    /**
     * Progress updates are ignored.
     */
    @Override
    public void onDownloadProgress(int progressPercentage) {

    }
}
