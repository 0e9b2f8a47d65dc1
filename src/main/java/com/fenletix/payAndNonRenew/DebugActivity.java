/*
 * A debug screen whose buttons reset the content or apply delta archives bundled with the app,
 * each on a background task. Every handler starts a fresh task that shows the progress bar, copies
 * its asset zip into the cache, passes the copy to DeltaUnpacker.unpack with the shared content
 * state and then deletes it. Back on the UI thread, the task hides the bar, shows a toast and,
 * only on success, calls contentState.notifyContentChanged(). The tasks read progressBar,
 * appContext and contentState, which are set in onCreate, so the handlers must not run before it.
 */
package com.fenletix.payAndNonRenew;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.core.widget.ContentLoadingProgressBar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenletix.payAndNonRenew.R;
import com.fenletix.payAndNonRenew.persistence.ContentState;
import com.fenletix.payAndNonRenew.persistence.ContentStateProvider;
import com.fenletix.payAndNonRenew.persistence.DeltaUnpacker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DebugActivity extends BaseActivity {


    /**
     * Shown in each task's onPreExecute and hidden in its onPostExecute; it is indeterminate
     * because the unpack reports no progress.
     */
    private ContentLoadingProgressBar progressBar;

    /**
     * The application context, used for the cache directory, the unpacker and the toasts, so those
     * calls do not depend on this activity's lifetime.
     */
    public Context appContext;

    /**
     * Shared state that is passed to every unpack and notified after a successful one.
     */
    public ContentState contentState;


    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout must be inflated before any findViewById call below, or those calls find
        // nothing.
        setContentView(R.layout.activity_debugging);

        View btnBack = findViewById(R.id.btnBack);

        btnBack.setOnClickListener(view -> finish());

        // Set title
        String title = getIntent().getStringExtra("com.fenletix.payAndNonRenew.title");
        // If the intent carries no title extra, getStringExtra returns null and that is what
        // reaches setText.
        TextView titleText = findViewById(R.id.myTitle);
        titleText.setText(title);

        appContext = getApplicationContext();

        contentState = ContentStateProvider.get(this);

        progressBar = findViewById(R.id.mProgress);
        progressBar.setIndeterminate(true);
    }


    /**
     * Public and taking a View, which is the signature Android needs for an onClick handler named
     * in layout XML. A new task is built per click because an AsyncTask instance can be executed
     * only once.
     */
    public void resetContent(View view) {

        new ResetContentTask().execute();
    }


    public void unpackMockDelta(View view) {

        new UnpackMockDeltaTask().execute();
    }


    public void unpackRealDelta(View view) {

        new UnpackRealDeltaTask().execute();
    }


    // Copies the named asset into the cache directory as compressed.zip
    private File copyAssetToCache(String filename) {

        // Stays null if opening the asset throws. A failure after that returns the cache file,
        // missing or partly written.
        File delta = null;

        // Try-with-resources closes only the asset stream; the output stream is closed by hand
        // below.
        try (InputStream in = getAssets().open(filename)) {

            // The name is fixed, so each copy overwrites the previous cache file.
            delta = new File(appContext.getCacheDir(), "compressed.zip");
            OutputStream out = new FileOutputStream(delta);

            // Copies in 4 KiB chunks until read returns -1; for example, a 10,000-byte asset takes
            // reads of 4096, 4096 and 1808 bytes.
            byte[] buffer = new byte[4 * 1024];
            int read;

            while((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }

            if(out != null) {
                out.flush();
                out.close();
            }

        } catch (IOException e) {
            Log.d("DebugActivity", String.format("File %s could not be retrieved from project assets.", filename));
            e.printStackTrace();
        }

        return delta;
    }


    /**
     * Applies mock.zip; the Integer params are never read.
     */
    public class UnpackMockDeltaTask extends AsyncTask<Integer, Void, Boolean> {

        @Override
        protected void onPreExecute() {

            progressBar.setVisibility(View.VISIBLE);
            progressBar.show();
        }


        @Override
        protected Boolean doInBackground(Integer... params) {

            // The copy runs here on the background thread because it is file I/O.
            File delta = copyAssetToCache("mock.zip");

            if(delta == null) {
                return false;
            }

            boolean unpacked = false;

            // If unpack throws, unpacked stays false and the result toast reports the failure.
            try {
                DeltaUnpacker.unpack(appContext, delta, contentState);
                unpacked = true;

            } catch (IOException e) {
                Log.d("DebugActivity", "Content was not unpacked successfully while trying to unpack a mock delta.");
                e.printStackTrace();
            }

            // The cached copy is deleted whether or not the unpack succeeded; a failed delete is
            // only logged.
            if(!delta.delete()) {
                Log.w("DebugActivity", "Could not delete mock.zip file");
            }

            return unpacked;
        }


        @Override
        protected void onPostExecute(Boolean unpacked) {

            // Runs on the UI thread after doInBackground. A failed copy or unpack is told and
            // notifies no observers.
            progressBar.setVisibility(View.GONE);
            progressBar.hide();

            if(!unpacked) {
                Toast.makeText(appContext, "Delta file could not be unpacked.", Toast.LENGTH_SHORT).show();
                return;
            }

            Toast.makeText(appContext, "Delta file was unpacked.", Toast.LENGTH_SHORT).show();

            contentState.notifyContentChanged();
        }
    }


    /**
     * Same flow as the mock task but with real.zip.
     */
    public class UnpackRealDeltaTask extends AsyncTask<Integer, Void, Boolean> {

        @Override
        protected void onPreExecute() {

            progressBar.setVisibility(View.VISIBLE);
            progressBar.show();
        }


        @Override
        protected Boolean doInBackground(Integer... params) {

            File delta = copyAssetToCache("real.zip");

            if(delta == null) {
                return false;
            }

            boolean unpacked = false;

            try {
                DeltaUnpacker.unpack(appContext, delta, contentState);
                unpacked = true;

            } catch (IOException e) {
                Log.d("DebugActivity", "Content was not unpacked successfully while trying to unpack a real delta.");
                e.printStackTrace();
            }

            if(!delta.delete()) {
                Log.w("DebugActivity", "Could not delete real.zip file");
            }

            return unpacked;
        }


        @Override
        protected void onPostExecute(Boolean unpacked) {

            progressBar.setVisibility(View.GONE);
            progressBar.hide();

            if(!unpacked) {
                Toast.makeText(appContext, "Delta file could not be unpacked.", Toast.LENGTH_SHORT).show();
                return;
            }

            Toast.makeText(appContext, "Delta file was unpacked.", Toast.LENGTH_SHORT).show();

            contentState.notifyContentChanged();
        }
    }


    /**
     * Same flow with reset.zip and different messages; it calls getApplicationContext() directly,
     * which gives the same object that appContext holds.
     */
    public class ResetContentTask extends AsyncTask<Integer, Void, Boolean> {

        @Override
        protected void onPreExecute() {

            progressBar.setVisibility(View.VISIBLE);
            progressBar.show();
        }


        @Override
        protected Boolean doInBackground(Integer... params) {

            File delta = copyAssetToCache("reset.zip");

            if(delta == null) {
                return false;
            }

            boolean unpacked = false;

            try {
                DeltaUnpacker.unpack(getApplicationContext(), delta, contentState);
                unpacked = true;

            } catch (IOException e) {
                Log.d("DebugActivity", "Content was not unpacked successfully while trying to reset the bundle.");
                e.printStackTrace();
            }

            if(!delta.delete()) {
                Log.w("DebugActivity", "Could not delete reset.zip file");
            }

            return unpacked;
        }


        @Override
        protected void onPostExecute(Boolean unpacked) {

            progressBar.setVisibility(View.GONE);
            progressBar.hide();

            if(!unpacked) {
                Toast.makeText(appContext, "Content could not be reset.", Toast.LENGTH_SHORT).show();
                return;
            }

            Toast.makeText(appContext, "Content was reset.", Toast.LENGTH_SHORT).show();

            contentState.notifyContentChanged();
        }
    }
}
