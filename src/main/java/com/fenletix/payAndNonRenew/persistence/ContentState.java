package com.fenletix.payAndNonRenew.persistence;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.fenletix.payAndNonRenew.data.model.content.ContentConfig;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The installed content bundle in app-private storage (files/content): its version, config and
 * logo, and whether the content may be synced or checked for updates.
 */
public class ContentState {

    private static final String CONTENT_DIR = "content";

    private static final String VERSION_FILE = "version";

    private static final String CONFIG_FILE = "config.json";

    private static final String LOGO_FILE = "logo.png";

    private final File mContentDir;

    // True while DeltaUnpacker writes a bundle over the installed content
    private volatile boolean mUpdating;

    private final MutableLiveData<String> mContentVersion = new MutableLiveData<>();


    ContentState(Context appContext) {

        mContentDir = new File(appContext.getFilesDir(), CONTENT_DIR);
    }


    File getContentDir() {

        return mContentDir;
    }


    /**
     * Background sync only updates installed content, it does not fetch the first bundle.
     */
    public boolean isSyncAllowed() {

        return !getContentVersion().isEmpty();
    }


    /**
     * No update check while an update is being applied.
     */
    public boolean isUpdateCheckEnabled() {

        return !mUpdating;
    }


    void setUpdating(boolean updating) {

        mUpdating = updating;
    }


    /**
     * The installed content's version (epoch seconds as text), "" when no content is installed.
     */
    public String getContentVersion() {

        File versionFile = new File(mContentDir, VERSION_FILE);

        if(!versionFile.isFile()) {
            return "";
        }

        try {
            return new String(Files.readAllBytes(versionFile.toPath()), StandardCharsets.UTF_8).trim();

        } catch(IOException e) {
            return "";
        }
    }


    /**
     * The installed config.json, or a default config when none is installed.
     */
    public ContentConfig getContentConfig() {

        File configFile = new File(mContentDir, CONFIG_FILE);

        ContentConfig config = null;

        if(configFile.isFile()) {

            try(Reader reader = new FileReader(configFile)) {
                config = new Gson().fromJson(reader, ContentConfig.class);

            } catch(IOException e) {
                config = null;
            }
        }

        return config != null ? config : new ContentConfig();
    }


    /**
     * The installed institution logo, null when none is installed.
     */
    public Bitmap getLogoImage() {

        return BitmapFactory.decodeFile(new File(mContentDir, LOGO_FILE).getPath());
    }


    public LiveData<String> getContentVersionObservable() {

        return mContentVersion;
    }


    /**
     * Tells the observers to reload. postValue, so it can be called from any thread.
     */
    public void notifyContentChanged() {

        mContentVersion.postValue(getContentVersion());
    }
}
