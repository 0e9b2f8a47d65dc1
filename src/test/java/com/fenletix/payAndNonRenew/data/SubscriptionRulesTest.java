/*
 * Runs the subscription repository against a scripted HTTP server and checks three things: how
 * failed calls become typed exceptions on two error events, how a refused token refresh is handled
 * for password and SSO accounts, and how the single-shot event hands out its values. Responses are
 * queued before each repository call and answer its requests in order. Errors arrive as posted
 * values, so each is read only after the main looper is idled.
 */
package com.fenletix.payAndNonRenew.data;

import static com.fenletix.payAndNonRenew.data.values.SubscriptionTypeEnum.SUBSCRIPTION_SG_ACCOUNT;
import static com.fenletix.payAndNonRenew.data.values.SubscriptionTypeEnum.SUBSCRIPTION_SSO_ACCOUNT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenletix.payAndNonRenew.exceptions.IabUserCandidateReceiptCheckException;
import com.fenletix.payAndNonRenew.exceptions.LicenseInstallException;
import com.fenletix.payAndNonRenew.exceptions.NagaBaseException;
import com.fenletix.payAndNonRenew.exceptions.NagaValidationException;
import com.fenletix.payAndNonRenew.receiver.SingleLiveEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The error mapping, the token refresh paths and the error events that the jobs rest on */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionRulesTest extends NagaServerTest {

    /**
     * The OAuth failure class the server names; the tests expect it to be renamed for SSO and to
     * be answered with a new sign-in for password accounts.
     */
    private static final String OAUTH = "Laravel\\Passport\\Exceptions\\OAuthServerException";

    /**
     * Idles first because errors are posted to the main looper; reading does not clear the value,
     * so asking twice returns the same exception.
     */
    private NagaBaseException lastError() {
        idle();
        return repo.getSubscriptionApiErrorEvent().getValue();
    }

    /**
     * Like lastError, but for the event that candidate creation and password reset report on.
     */
    private NagaBaseException lastAccountError() {
        idle();
        return repo.getSgAccountApiErrorMessage().getValue();
    }

    @Test
    public void serverErrorsBecomeTheExceptionsTheyName() throws Exception {
        reply(200, TOKEN);
        // The token call succeeds, then the licence install is refused; the class name selects
        // LicenseInstallException and the server message is kept.
        error(403, "App\\Exceptions\\LicenseInstallException", "No licence.");
        repo.activateSgSubscription("a@b.co", "pw");
        assertTrue(lastError() instanceof LicenseInstallException);
        assertEquals("No licence.", lastError().getMessage());
        assertFalse(repo.getSubscription().isLoggedIn);

        // a refused SSO sign-in is shown as a timed-out session
        error(400, OAUTH, "The authorization code is invalid.");
        repo.activateSsoSubscription("code", "verifier");
        // The code, not the class, tells callers that this failure came from the SSO sign-in.
        assertEquals("Laravel\\Passport\\Exceptions\\SSOOAuthServerException", lastError().getExceptionCode());

        error(422, "App\\Exceptions\\UserCandidateException", "Has an account.");
        // Failure is returned as false, and the server's class name survives as the exception
        // code.
        assertFalse(repo.createUserCandidate("a@b.co", "pw"));
        assertTrue(lastAccountError() instanceof IabUserCandidateReceiptCheckException);
        assertEquals("App\\Exceptions\\UserCandidateException", lastAccountError().getExceptionCode());

        error(422, "Illuminate\\Validation\\ValidationException", "Unknown email.");
        repo.resetSgPassword("x@b.co");
        assertTrue(lastAccountError() instanceof NagaValidationException);

        // an error without the error body keeps the HTTP status
        reply(500, "<html>down</html>");
        repo.resetSgPassword("x@b.co");
        // The code falls back to the status, as a string.
        assertEquals("500", lastAccountError().getExceptionCode());

        // no server to reach
        server.shutdown();
        repo.resetSgPassword("x@b.co");
        // Without a response, the failure's class name becomes the code.
        assertEquals("java.io.IOException", lastAccountError().getExceptionCode());
    }

    @Test
    public void refusedLicenceVerifyClearsAccountExpiry() {
        repo.getSubscription().subscriptionType = SUBSCRIPTION_SG_ACCOUNT;
        repo.getSubscription().expirationDateSg = FUTURE;
        reply(200, TOKEN);
        error(404, "App\\Exceptions\\LicenseInstallVerifyException", "Not valid.");

        // A 404 verify failure clears the stored expiry to 0 instead of keeping FUTURE.
        repo.verifySgSubscription();

        assertEquals(0L, stored().expirationDateSg);
    }

    @Test
    public void accountSignsInAgainWhenRefreshIsRefused() throws Exception {
        repo.getSubscription().subscriptionType = SUBSCRIPTION_SG_ACCOUNT;
        repo.getSubscription().username = "a@b.co";
        repo.getSubscription().password = "pw";
        // The queued replies answer in order: the refused refresh, a new password grant using the
        // stored credentials, then the licence install.
        error(401, OAUTH, "The refresh token is invalid.");
        reply(200, TOKEN);
        reply(200, INSTALL);

        repo.verifySgSubscription();

        assertEquals(FUTURE, stored().expirationDateSg);
        // Skips the recorded refresh so the next call returns the sign-in request, whose @ is
        // form-encoded as %40.
        request();
        assertTrue(request().getBody().readUtf8().endsWith("username=a%40b.co&password=pw"));
        // The install must use the new access token.
        assertEquals("Bearer A1", request().getHeader("Authorization"));
    }

    @Test
    public void ssoIsLoggedOutWhenRefreshIsRefused() {
        repo.getSubscription().subscriptionType = SUBSCRIPTION_SSO_ACCOUNT;
        repo.getSubscription().isLoggedIn = true;
        error(401, OAUTH, "The refresh token is invalid.");

        repo.verifySgSubscription();

        assertFalse(stored().isLoggedIn);
        // No sign-in is retried: the refresh is the only request.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void eventReachesEachObserverOnceAndIsNotReplayed() {
        SingleLiveEvent<String> event = new SingleLiveEvent<>();
        List<String> fragment = new ArrayList<>();
        List<String> dialog = new ArrayList<>();
        List<String> later = new ArrayList<>();
        event.observeForever(fragment::add);
        event.observeForever(dialog::add);

        event.postValue("error");
        // Delivers the posted value before the third observer subscribes, so its list shows
        // whether values are replayed.
        idle();
        event.observeForever(later::add);
        event.setValue("next");

        assertEquals(List.of("error", "next"), fragment);
        assertEquals(List.of("error", "next"), dialog);
        assertEquals(List.of("next"), later);
    }
}
