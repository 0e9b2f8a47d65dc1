/*
 * Checks content installation and update sync against a MockWebServer that serves a sync check and
 * a bundle download, each with a response code the test sets. Bundles come from the test assets.
 * They are installed directly through DeltaUnpacker, through the debug screen's buttons, or
 * through ContentDownloadTask, and each path updates the shared ContentState, whose version and
 * observable value the tests read back. The synchronizer is driven either by app foregrounding or
 * by checkForUpdates. The helpers judge whether it synced by whether a request reached the server
 * within a timeout.
 */
package com.fenletix.payAndNonRenew.persistence;

import static android.net.ConnectivityManager.TYPE_MOBILE;
import static android.net.ConnectivityManager.TYPE_WIFI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.res.AssetManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.fenletix.payAndNonRenew.DebugActivity;
import com.fenletix.payAndNonRenew.R;
import com.fenletix.payAndNonRenew.TestApp;
import com.fenletix.payAndNonRenew.content.download.ContentDownloadTask;
import com.fenletix.payAndNonRenew.data.model.Subscription;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class ContentSyncTest {

    /**
     * Content versions that the reset, mock and real bundles install; the tests compare them as
     * strings with getContentVersion.
     */
    private static final String RESET = "1700000000", MOCK = "1717200000", REAL = "1725148800";

    private final MockWebServer server = new MockWebServer();
    private final Application app = RuntimeEnvironment.getApplication();
    private ContentState state;
    /**
     * Volatile because the dispatcher reads them on the server's thread while tests change them; a
     * 204 sync code means no update is offered.
     */
    private volatile int syncCode = 204, bundleCode = 200;
    private volatile byte[] bundle;

    @Before
    public void setUp() throws Exception {
        bundle = asset("mock.zip");
        server.setDispatcher(new Dispatcher() {
            // the newer bundle is offered once: each ContentSynchronizer that earlier tests'
            // Applications registered with ProcessLifecycleOwner asks too
            @Override
            public synchronized MockResponse dispatch(RecordedRequest r) {
                boolean sync = r.getPath().startsWith("/content/sync?");
                // Every path except the sync check is answered as a bundle download.
                MockResponse m = new MockResponse().setResponseCode(sync ? syncCode : bundleCode);
                if (sync && syncCode == 200) {
                    m.setBody("newer");
                    // Resets after one offer, so a second check in the same test sees 204.
                    syncCode = 204;
                }
                // The body is sent only with 200, so error codes come back empty.
                if (!sync && bundleCode == 200) m.setBody(new Buffer().write(bundle));
                return m;
            }
        });
        server.start();
        // Points the sync and bundle requests at this server.
        System.setProperty("sync.url", server.url("/").toString());
        state = ContentStateProvider.get(app);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void debugScreenUnpacksEachBundle() throws Exception {
        ActivityController<DebugActivity> c = Robolectric.buildActivity(DebugActivity.class,
                new Intent(app, DebugActivity.class).putExtra("com.fenletix.payAndNonRenew.title", "Debug")).setup();
        DebugActivity a = c.get();
        assertEquals("Debug", ((TextView) a.findViewById(R.id.myTitle)).getText().toString());
        // A fresh state reports an empty version; the check and the download later send 0 for it.
        assertEquals("", state.getContentVersion());
        View bar = a.findViewById(R.id.mProgress);
        // Ordered from the real bundle down to the reset one, so the debug buttons also install
        // versions older than the current one.
        Object[][] cases = {{R.id.btnUnpackRealDelta, REAL, "Delta file was unpacked."},
                {R.id.btnUnpackMockDelta, MOCK, "Delta file was unpacked."},
                {R.id.btnResetContent, RESET, "Content was reset."}};
        for (Object[] k : cases) {
            a.findViewById((int) k[0]).performClick();
            // The bar is shown at once and hidden only when the unpack ends, which waitFor polls
            // for.
            assertEquals(View.VISIBLE, bar.getVisibility());
            TestApp.waitFor(() -> bar.getVisibility() == View.GONE);
            assertEquals(k[1], state.getContentVersion());
            assertEquals(k[1], state.getContentVersionObservable().getValue());
            assertEquals(k[2], ShadowToast.getTextOfLatestToast());
            // Only the real bundle carries an institution id and logo; the others leave the id
            // empty.
            if (REAL.equals(k[1])) {
                assertEquals("northwind-general", state.getContentConfig().institutionalContentId);
                assertNotNull(state.getLogoImage());
            } else {
                assertEquals("", state.getContentConfig().institutionalContentId);
            }
        }
        a.findViewById(R.id.btnBack).performClick();
        assertTrue(a.isFinishing());
        TestApp.close(c);
        // a bundle missing from the assets: the task ends and says so, the content stays
        ActivityController<NoAssetsActivity> n = Robolectric.buildActivity(NoAssetsActivity.class).setup();
        // With no assets the mock bundle cannot be opened, so the task fails and the version stays
        // at RESET from the last case.
        n.get().findViewById(R.id.btnUnpackMockDelta).performClick();
        TestApp.waitFor(() -> n.get().findViewById(R.id.mProgress).getVisibility() == View.GONE);
        assertEquals("Delta file could not be unpacked.", ShadowToast.getTextOfLatestToast());
        assertEquals(RESET, state.getContentVersion());
        TestApp.close(n);
    }

    public static class NoAssetsActivity extends DebugActivity {
        @Override
        public AssetManager getAssets() {
            // An AssetManager built with no sources, so opening a bundle asset fails.
            return ReflectionHelpers.callConstructor(AssetManager.class);
        }
    }

    @Test
    public void foregroundSyncInstallsNewerContent() throws Exception {
        // Lifecycle tracking lets opening the activity count as the app coming to the foreground,
        // which starts the sync.
        TestApp.startLifecycle();
        TestApp.freshRepository(server).getSubscription().isLoggedIn = true;
        network(TYPE_WIFI);
        // Sync needs installed content; the sync check then sends this version.
        install("reset.zip");
        syncCode = 200;
        ActivityController<DebugActivity> c = Robolectric.buildActivity(DebugActivity.class,
                new Intent(app, DebugActivity.class).putExtra("com.fenletix.payAndNonRenew.title", "Debug")).setup();
        TestApp.waitFor(() -> "Updated.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MOCK, state.getContentVersion());
        // The first request is the check, carrying the installed version; the bundle download
        // follows it.
        assertEquals("/content/sync?version=" + RESET, server.takeRequest().getPath());
        TestApp.close(c);
    }

    @Test
    public void backgroundSyncNeedsContentLoginAndAllowedNetwork() throws Exception {
        Subscription s = TestApp.freshRepository(server).getSubscription();
        ContentSynchronizer sync = ContentSynchronizer.getInstance();
        s.isLoggedIn = true;
        network(TYPE_WIFI);
        assertFalse(syncs(sync));                        // no content installed
        install("reset.zip");
        assertTrue(syncs(sync));
        // Each condition is switched off on its own to show that it alone blocks the sync.
        s.isLoggedIn = false;
        assertFalse(syncs(sync));
        s.isLoggedIn = true;
        network(TYPE_MOBILE);
        assertFalse(syncs(sync));                        // default: Wi-Fi only
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("contentSync_bgDownloadPref", "contentSync.bgDownloadOpts.anyNetwork").commit();
        assertTrue(syncs(sync));
        // -1 clears the active network, and no network blocks even the any-network setting.
        network(-1);
        assertFalse(syncs(sync));
    }

    @Test
    public void checkForUpdatesSendsVersionAndDownloadsOnlyOn2xx() throws Exception {
        ContentSynchronizer sync = ContentSynchronizer.getInstance();
        assertEquals("version=0", checks(sync, 204));    // no content
        install("reset.zip");
        // A 500 check offers nothing, as the request count below confirms.
        assertEquals("version=" + RESET, checks(sync, 500));
        // A pending full sync also makes the check send 0, whatever is installed.
        SyncSettings.getInstance(app).setFullSyncRequired(true);
        assertEquals("version=0", checks(sync, 204));
        state.setUpdating(true);
        // While an update is marked running, checkForUpdates sends nothing.
        assertFalse(syncs(sync::checkForUpdates));
        state.setUpdating(false);
        assertEquals("version=0", checks(sync, 200));
        TestApp.waitFor(() -> "Updated.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("/content/bundle?version=0", server.takeRequest().getPath());
        assertEquals(MOCK, state.getContentVersion());
        // Four checks (204, 500, 204, 200) plus one bundle download; the blocked call sent none.
        assertEquals(5, server.getRequestCount());
    }

    @Test
    public void downloadSendsZeroUntilAFullSyncCompletes() throws Exception {
        SyncSettings settings = SyncSettings.getInstance(app);
        bundleCode = 500;
        assertEquals("version=0 failed:download_failed", download());    // no content
        install("reset.zip");
        settings.setFullSyncRequired(true);
        bundleCode = 200;
        bundle = "not a zip".getBytes();
        // A body that is not a zip downloads to 100 and then fails to unpack; the full-sync flag
        // and the installed RESET content both stay.
        assertEquals("version=0 100 failed:unpack_failed", download());
        assertTrue(settings.isFullSyncRequired());
        assertEquals(RESET, state.getContentVersion());
        bundle = asset("mock.zip");
        // Only a complete download clears the flag, after which the installed version is sent.
        assertEquals("version=0 100 complete", download());
        assertFalse(settings.isFullSyncRequired());
        assertEquals(MOCK, state.getContentVersionObservable().getValue());
        bundleCode = 404;
        // A 404 fails the same way as a 500.
        assertEquals("version=" + MOCK + " failed:download_failed", download());
    }

    // runs a download; returns the version sent, the last progress and the outcome
    private String download() throws Exception {
        List<String> events = new CopyOnWriteArrayList<>();
        new ContentDownloadTask(app, new ContentDownloadTask.DownloadListener() {
            public void onDownloadComplete() { events.add("complete"); }
            public void onDownloadFailed(String errid) { events.add("failed:" + errid); }
            // Each progress update clears the list, so only the last percentage is left ahead of
            // the outcome.
            public void onDownloadProgress(int percent) { events.clear(); events.add("" + percent); }
        }).execute();
        TestApp.waitFor(() -> events.stream().anyMatch(e -> e.startsWith("complete") || e.startsWith("failed")));
        // The query of the recorded bundle request shows which version was sent.
        return server.takeRequest().getRequestUrl().query() + " " + String.join(" ", events);
    }

    private String checks(ContentSynchronizer sync, int code) throws Exception {
        syncCode = code;
        sync.checkForUpdates();
        // Waits up to five seconds for the check to reach the server.
        return server.takeRequest(5, TimeUnit.SECONDS).getRequestUrl().query();
    }

    private boolean syncs(ContentSynchronizer sync) throws Exception {
        return syncs(sync::onAppForegrounded);
    }

    private boolean syncs(Runnable start) throws Exception {
        start.run();
        // No request within a second counts as no sync.
        return server.takeRequest(1, TimeUnit.SECONDS) != null;
    }

    private void network(int type) {
        // A negative type sets no active network; any other value sets a connected network of that
        // type.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                        NetworkInfo.State.CONNECTED));
    }

    private void install(String name) throws Exception {
        File f = File.createTempFile("bundle", ".zip");
        Files.write(f.toPath(), asset(name));
        // Installs straight from a temporary file, with no server request.
        DeltaUnpacker.unpack(app, f, state);
    }

    private byte[] asset(String name) throws Exception {
        try (InputStream in = app.getAssets().open(name)) {
            return in.readAllBytes();
        }
    }
}
