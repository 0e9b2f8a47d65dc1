/*
 * Tests SubscriptionRepository's jobs against queued server replies. Each test queues the replies
 * in the order the job makes its calls, runs the job on the test thread, then checks the stored
 * subscription and the recorded requests, taken in order. Error events are checked after idle()
 * delivers the posted values.
 */
package com.fenletix.payAndNonRenew.data;

import static com.fenletix.payAndNonRenew.data.values.SubscriptionTypeEnum.SUBSCRIPTION_IAB;
import static com.fenletix.payAndNonRenew.data.values.SubscriptionTypeEnum.SUBSCRIPTION_SG_ACCOUNT;
import static com.fenletix.payAndNonRenew.data.values.SubscriptionTypeEnum.SUBSCRIPTION_SSO_ACCOUNT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.fenletix.payAndNonRenew.TestApp;
import com.fenletix.payAndNonRenew.data.dao.SharedPreferencesFileStore;
import com.fenletix.payAndNonRenew.data.model.Subscription;
import com.fenletix.payAndNonRenew.deprecated.persistence.Preferences;
import com.fenletix.payAndNonRenew.utils.GsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** One test a job of SubscriptionRepository */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionJobsTest extends NagaServerTest {

    @Test
    public void activatesAccountWithEmailAndPassword() throws Exception {
        // The job makes two calls: the password token grant, then the license install with the new
        // access token A1.
        reply(200, TOKEN);
        reply(200, INSTALL);

        Subscription subscription = repo.activateSgSubscription("a@b.co", "pw");

        assertTrue(subscription.isLoggedIn);
        assertTrue(subscription.isSubscribed());
        assertEquals(SUBSCRIPTION_SG_ACCOUNT, stored().subscriptionType);
        assertEquals("IC", stored().licenseInstallCode);
        assertEquals("pw", stored().password);
        // The password is kept in the store but left out when GsonUtil's excluding Gson serializes
        // the subscription.
        assertFalse(GsonUtil.createGsonWithExclusion().toJson(subscription).contains("pw"));
        assertTrue(request().getBody().readUtf8().contains("grant_type=password&client_id="));
        RecordedRequest install = request();
        assertEquals("/api/license-installs", install.getPath());
        assertEquals("Bearer A1", install.getHeader("Authorization"));
        // Errors arrive as posted values, so the looper runs before checking that none was posted.
        idle();
        assertNull(repo.getSubscriptionApiErrorEvent().getValue());
    }

    @Test
    public void activatesSsoAccount() throws Exception {
        reply(200, TOKEN);
        reply(200, INSTALL);

        Subscription subscription = repo.activateSsoSubscription("code", "verifier");

        assertTrue(subscription.isLoggedIn);
        assertEquals(SUBSCRIPTION_SSO_ACCOUNT, stored().lastValidSubscriptionType);
        assertTrue(request().getBody().readUtf8().contains("code=code&code_verifier=verifier"));
    }

    @Test
    public void activatesThenVerifiesPlaySubscription() throws Exception {
        // no token yet: the refresh is refused and the open call is used
        error(401, "Laravel\\Passport\\Exceptions\\OAuthServerException", "The refresh token is invalid.");
        // The open call answers an expiry and a token pair, and the repository then holds B as its
        // bearer token.
        reply(200, "{\"expirationAt\":" + FUTURE + ",\"sgToken\":{\"bearerToken\":\"B\",\"bearerTokenExpiry\":"
                + FUTURE + ",\"refreshToken\":\"R\"}}");
        assertTrue(repo.activateGoogleSubscription().isSubscribed());
        assertEquals("B", repo.getOAuthToken().bearerToken);

        // unpaid now: the closed call answers a past date
        reply(200, "{\"expirationAt\":1000}");
        // The answered expiry, 1000 ms after the epoch, is stored as expirationDateIab, so
        // isSubscribed is false.
        assertFalse(repo.verifyGoogleSubscription().isSubscribed());
        assertEquals(1000L, stored().expirationDateIab);

        // Skips the refused refresh. Three requests were made in all: refresh, open verify, then
        // closed verify with bearer B.
        request();
        assertEquals("/api/google/receipts/verify-open", request().getPath());
        RecordedRequest closed = request();
        assertEquals("/api/google/receipts/verify", closed.getPath());
        assertEquals("Bearer B", closed.getHeader("Authorization"));
    }

    @Test
    public void verifiesAccountAfterRefreshingToken() throws Exception {
        // Set in memory only: the account type and install code make verifySgSubscription refresh
        // the token, then verify install IC.
        repo.getSubscription().subscriptionType = SUBSCRIPTION_SSO_ACCOUNT;
        repo.getSubscription().licenseInstallCode = "IC";
        reply(200, TOKEN);
        reply(200, INSTALL);

        repo.verifySgSubscription();

        assertEquals(FUTURE, stored().expirationDateSg);
        assertEquals(SUBSCRIPTION_SSO_ACCOUNT, stored().lastValidSubscriptionType);
        assertTrue(request().getBody().readUtf8().startsWith("grant_type=refresh_token"));
        RecordedRequest verify = request();
        assertEquals("/api/license-installs/IC/verify", verify.getPath());
        assertEquals("Bearer A1", verify.getHeader("Authorization"));
    }

    @Test
    public void removesActiveSubscription() throws Exception {
        repo.getSubscription().subscriptionType = SUBSCRIPTION_SG_ACCOUNT;
        repo.getSubscription().licenseInstallCode = "IC";
        // An empty object answers the deactivation. Afterwards the type falls back to
        // SUBSCRIPTION_IAB and the stored install code is emptied.
        reply(200, "{}");

        repo.removeActiveSubscription();

        assertEquals("/api/license-installs/IC/deactivate", request().getPath());
        assertEquals(SUBSCRIPTION_IAB, repo.getSubscription().subscriptionType);
        assertEquals("", stored().licenseInstallCode);
    }

    @Test
    public void checksPlayReceipt() throws Exception {
        // The first check gets 204 with no body and passes. The second gets a message with an
        // email, fails and posts an error ending with that email.
        server.enqueue(new MockResponse().setResponseCode(204));
        reply(200, "{\"data\":{\"message\":\"Already yours.\",\"email\":\"a@b.co\"}}");

        assertTrue(repo.googleReceiptCheck());
        assertFalse(repo.googleReceiptCheck());

        idle();
        assertTrue(repo.getSgAccountApiErrorMessage().getValue().getMessage().endsWith("Email: a@b.co"));
    }

    @Test
    public void convertsPlayReceiptToAccount() throws Exception {
        reply(200, TOKEN);
        reply(200, "{}");
        reply(200, INSTALL);

        assertTrue(repo.convertGoogleReceipt("a@b.co", "pw"));

        assertEquals(SUBSCRIPTION_SG_ACCOUNT, stored().subscriptionType);
        request();
        assertEquals("Bearer A1", request().getHeader("Authorization"));
    }

    @Test
    public void createsVerifiesAndResetsUserCandidate() throws Exception {
        // Creating answers 201 and marks the stored subscription pending verification. Verifying
        // clears that flag, sets the account type and keeps V as bearer token. The form bodies are
        // URL-encoded, so @ is sent as %40.
        reply(201, "{\"data\":{\"email\":\"a@b.co\"}}");
        reply(200, "{\"sgToken\":{\"accessToken\":\"V\"}}");

        assertTrue(repo.createUserCandidate("a@b.co", "pw"));
        assertTrue(stored().isPendingVerification);
        assertTrue(repo.verifyUserCandidate("123456"));

        assertFalse(stored().isPendingVerification);
        assertEquals(SUBSCRIPTION_SG_ACCOUNT, stored().subscriptionType);
        assertEquals("V", repo.getOAuthToken().bearerToken);
        assertEquals("email=a%40b.co&password=pw", request().getBody().readUtf8());
        assertEquals("verification_code=123456", request().getBody().readUtf8());

        repo.resetCandidateAccount();
        assertEquals("", stored().username);
    }

    @Test
    public void resetsPassword() throws Exception {
        // An empty email fails before any request: an error is posted and the request count stays
        // 0.
        assertFalse(repo.resetSgPassword(""));
        idle();
        assertEquals("Please enter a valid email address.", repo.getSgAccountApiErrorMessage().getValue().getMessage());
        assertEquals(0, server.getRequestCount());

        reply(200, "{\"message\":\"sent\"}");
        assertTrue(repo.resetSgPassword("a@b.co"));
        assertEquals("email=a%40b.co", request().getBody().readUtf8());
    }

    @Test
    public void fetchesUser() throws Exception {
        // The bearer token stored here is the one the user call sends; the answered email becomes
        // the stored username.
        repo.insertNewBearerToken("T");
        reply(200, "{\"nagaUserData\":{\"email\":\"a@b.co\"}}");

        repo.getNagaUser();

        assertEquals("a@b.co", stored().username);
        assertEquals("Bearer T", request().getHeader("Authorization"));
    }

    @Test
    public void countsLaunchesAndKeepsPrompts() {
        // Two increments store 2. resetLaunchCount(true) stores a count of 1 and marks the rating
        // as given, while false leaves gaveRating false.
        repo.incrementLaunchCount();
        repo.incrementLaunchCount();
        assertEquals(2L, stored().launchCount);

        repo.resetLaunchCount(false);
        assertFalse(stored().gaveRating);
        repo.resetLaunchCount(true);
        assertEquals(1L, stored().launchCount);
        assertTrue(stored().gaveRating);

        repo.setSgBookmarkPrompt(1234L);
        assertEquals(1234L, stored().sgBookmarkPrompt);
    }

    @Test
    public void expiresTokenAndSubscription() {
        // Resetting the access token after expiring the whole token replaces only the bearer
        // token: refresh token r stays and the expiry reads 0.
        repo.expireEntireToken("b", "r");
        repo.resetAccessToken("c");
        assertEquals("c", repo.getOAuthToken().bearerToken);
        assertEquals("r", repo.getOAuthToken().refreshToken);
        assertEquals(0L, repo.getOAuthToken().bearerTokenExpiry);

        repo.getSubscription().subscriptionType = SUBSCRIPTION_SG_ACCOUNT;
        repo.getSubscription().expirationDateIab = FUTURE;
        repo.getSubscription().expirationDateSg = FUTURE;
        // The account subscription stops counting as subscribed, while the Play expiry stays at
        // FUTURE.
        repo.expireSubscription();
        assertFalse(stored().isSubscribed());
        assertEquals(FUTURE, stored().expirationDateIab);
    }

    @Test
    public void logsOut() {
        repo.getSubscription().subscriptionType = SUBSCRIPTION_SG_ACCOUNT;
        repo.getSubscription().isLoggedIn = true;
        repo.getSubscription().password = "pw";

        // Logging out returns the type to SUBSCRIPTION_IAB, clears the login flag and stores an
        // empty password.
        repo.setSubscriptionIsLoggedOut();

        assertEquals(SUBSCRIPTION_IAB, stored().subscriptionType);
        assertFalse(stored().isLoggedIn);
        assertEquals("", stored().password);
    }

    @Test
    public void keepsPlayPurchaseData() throws Exception {
        // The Purchase is built from its JSON and a signature, and order id and purchase time are
        // copied from that JSON. A history record gives only the token, and null clears it to an
        // empty string.
        repo.setSubscriptionIabPurchase(new Purchase(
                "{\"orderId\":\"GPA.1\",\"purchaseToken\":\"pt\",\"purchaseTime\":77}", "sig"));
        assertEquals("GPA.1", repo.getSubscription().orderId);
        assertEquals(77L, repo.getSubscription().purchaseTime);

        repo.setSubscriptionIabPurchase(new PurchaseHistoryRecord("{\"purchaseToken\":\"ph\",\"purchaseTime\":88}", "sig"));
        assertEquals("ph", repo.getSubscription().iabToken);
        repo.setSubscriptionIabPurchase((PurchaseHistoryRecord) null);
        assertEquals("", repo.getSubscription().iabToken);
    }

    @Test
    public void movesLegacyPreferences() throws Exception {
        // Values in the legacy Preferences are moved by the new repository's start thread. waitFor
        // polls the store, after which the legacy values read "" and 0.
        Preferences preferences = Preferences.getInstance(app());
        preferences.setIabToken("legacy");
        preferences.setExpDt(FUTURE);
        preferences.setUsername("a@b.co");

        repo = TestApp.freshRepository(server);
        TestApp.waitFor(() -> stored().iabToken.equals("legacy"));

        assertEquals(FUTURE, stored().expirationDateIab);
        assertEquals("a@b.co", stored().username);
        assertEquals("", preferences.getIabToken());
        assertEquals(0L, preferences.getExpDt());
    }

    @Test
    public void migratesExpirationDateOf428() throws Exception {
        // A subscription stored with only the single expirationDate field. For an account type the
        // new repository moves it to expirationDateSg, sets expirationDate to 0 and leaves the
        // Play expiry at 0.
        Subscription old = new Subscription(SUBSCRIPTION_SG_ACCOUNT);
        old.expirationDate = FUTURE;
        new SharedPreferencesFileStore(app()).subscriptionDao().insertSubscription(old);

        repo = TestApp.freshRepository(server);
        TestApp.waitFor(() -> stored().expirationDate == 0L);

        assertEquals(FUTURE, stored().expirationDateSg);
        assertEquals(0L, stored().expirationDateIab);
    }
}
