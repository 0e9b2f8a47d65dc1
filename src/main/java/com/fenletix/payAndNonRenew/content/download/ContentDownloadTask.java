/*
 * Runs a content update off the UI thread. It picks the version to ask for from the stored content
 * state and sync settings, and streams the service's zip into bundle.zip in the cache directory.
 * It then hands that file to DeltaUnpacker, clears the full-sync flag and notifies content
 * observers. doInBackground returns null on success or one of the two error ids, and onPostExecute
 * turns that value into the matching listener call.
 */
package com.fenletix.payAndNonRenew.content.download;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.fenletix.payAndNonRenew.api.SyncClient;
import com.fenletix.payAndNonRenew.persistence.ContentState;
import com.fenletix.payAndNonRenew.persistence.ContentStateProvider;
import com.fenletix.payAndNonRenew.persistence.DeltaUnpacker;
import com.fenletix.payAndNonRenew.persistence.SyncSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a content bundle from the sync service, unpacks it over the installed content and
 * notifies the content observers. The result goes to the DownloadListener on the UI thread.
 */
public class ContentDownloadTask extends AsyncTask<Void, Integer, String> {

    /**
     * Returned for a non-2xx answer, or for an IOException while fetching or writing the bundle.
     */
    public static final String ERR_DOWNLOAD = "download_failed";

    /**
     * Returned when DeltaUnpacker throws. The full-sync flag then keeps its value, so a required
     * full sync is asked for again on the next run.
     */
    public static final String ERR_UNPACK = "unpack_failed";

    public interface DownloadListener {

        void onDownloadComplete();

        void onDownloadFailed(String errid);

        void onDownloadProgress(int progressPercentage);
    }

    private final Context mAppContext;

    private final DownloadListener mListener;


    public ContentDownloadTask(Context context, DownloadListener listener) {

        // Holding the application context keeps the background work from pinning the caller's
        // activity.
        mAppContext = context.getApplicationContext();
        mListener = listener;
    }


    @Override
    protected String doInBackground(Void... params) {

        ContentState contentState = ContentStateProvider.get(mAppContext);
        SyncSettings syncSettings = SyncSettings.getInstance(mAppContext);

        // An empty version and a required full sync both ask for all of the content
        String contentVersion = contentState.getContentVersion();

        if(contentVersion.isEmpty() || syncSettings.isFullSyncRequired()) {
            contentVersion = "0";
        }

        File bundle = new File(mAppContext.getCacheDir(), "bundle.zip");

        try(Response response = SyncClient.buildDownloadCall(mAppContext, contentVersion).execute()) {

            if(!response.isSuccessful()) {
                Log.d("ContentDownloadTask", "Sync service returned " + response.code());
                return ERR_DOWNLOAD;
            }

            ResponseBody body = response.body();
            // contentLength() is -1 when the service sends no length, and the check below then
            // publishes no progress.
            long total = body.contentLength();
            long done = 0;

            try(InputStream in = body.byteStream();
                OutputStream out = new FileOutputStream(bundle)) {

                byte[] buffer = new byte[4 * 1024];
                int read;

                while((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;

                    // Progress is known only when the service sends the length
                    if(total > 0) {
                        // The product is computed in long: 3,000 of 12,000 bytes gives 300,000 /
                        // 12,000 = 25.
                        publishProgress((int) (done * 100 / total));
                    }
                }
            }

        } catch(IOException e) {
            Log.d("ContentDownloadTask", "Content bundle download failed.", e);
            // Removes a partly written bundle, so a partial file is not left in the cache.
            bundle.delete();
            return ERR_DOWNLOAD;
        }

        try {
            DeltaUnpacker.unpack(mAppContext, bundle, contentState);

        } catch(IOException e) {
            Log.d("ContentDownloadTask", "Content bundle could not be unpacked.", e);
            return ERR_UNPACK;

        } finally {
            // Runs on success and failure alike, so the zip is gone once this method returns.
            bundle.delete();
        }

        // Reached only after a successful unpack.
        syncSettings.setFullSyncRequired(false);

        contentState.notifyContentChanged();

        // null tells onPostExecute that the update succeeded.
        return null;
    }


    @Override
    protected void onProgressUpdate(Integer... progress) {

        mListener.onDownloadProgress(progress[0]);
    }


    @Override
    protected void onPostExecute(String errid) {

        if(errid == null) {
            mListener.onDownloadComplete();
        } else {
            mListener.onDownloadFailed(errid);
        }
    }
}
