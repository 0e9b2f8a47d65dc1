/*
 * Base of the repository tests. Before each test it resets SubscriptionRepository through
 * TestApp.freshRepository, pointed at this test's MockWebServer, and waits until the repository
 * has stored a subscription. The helpers queue replies, which the server hands out one per request
 * in order, take the recorded requests in arrival order and read the stored subscription anew.
 */
package com.fenletix.payAndNonRenew.data;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.fenletix.payAndNonRenew.TestApp;
import com.fenletix.payAndNonRenew.data.dao.SharedPreferencesFileStore;
import com.fenletix.payAndNonRenew.data.model.Subscription;
import com.fenletix.payAndNonRenew.data.repository.SubscriptionRepository;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Runs SubscriptionRepository as the app creates it, with the API server played by a MockWebServer.
 */
public abstract class NagaServerTest {

    /**
     * One day (86,400,000 ms) after the class loads, so an expiry set to it lies ahead for the
     * whole run.
     */
    protected static final long FUTURE = System.currentTimeMillis() + 86_400_000L;
    protected static final String TOKEN = "{\"access_token\":\"A1\",\"refresh_token\":\"R1\",\"expires_in\":3600}";
    protected static final String INSTALL = "{\"data\":{\"installCode\":\"IC\",\"expirationAt\":" + FUTURE + "}}";

    protected final MockWebServer server = new MockWebServer();
    protected SubscriptionRepository repo;

    @Before
    public void startRepository() throws Exception {
        repo = TestApp.freshRepository(server);
        // the repository's start thread stores the subscription once
        TestApp.waitFor(() -> app().getSharedPreferences("naga_file_store", 0).contains("subscription"));
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The subscription as stored, as a restarted app would read it */
    protected static Subscription stored() {
        // A new store reads SharedPreferences rather than the repository's in-memory subscription,
        // so a test sees only what was written.
        return new SharedPreferencesFileStore(app()).subscriptionDao().getSubscription();
    }

    protected void reply(int code, String body) {
        server.enqueue(new MockResponse().setResponseCode(code).setBody(body));
    }

    protected void error(int code, String exception, String message) {
        // The body is a JSON object {"exception": ..., "message": ...}.
        reply(code, new Gson().toJson(Map.of("exception", exception, "message", message)));
    }

    protected RecordedRequest request() throws InterruptedException {
        // Blocks until the server has received its next request.
        return server.takeRequest();
    }

    /** Runs the values posted to the main looper */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
