/*
 * Exercises the account screens inside MainActivity under Robolectric, with a MockWebServer
 * answering from a table of routes keyed by method and path. Each test presets the fresh
 * repository's Subscription, and sometimes installs content, before start() builds the activity,
 * since that state decides which home screen appears. The test then clicks, types and follows
 * links, and checks the navigation destination, the texts under the nav host, dialogs, toasts,
 * stored preferences and the requests received. Server calls complete asynchronously, so their
 * outcomes are awaited by polling rather than read straight after a click.
 */
package com.fenletix.payAndNonRenew.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.navigation.Navigation;

import com.fenletix.payAndNonRenew.MainActivity;
import com.fenletix.payAndNonRenew.R;
import com.fenletix.payAndNonRenew.TestApp;
import com.fenletix.payAndNonRenew.data.model.Subscription;
import com.fenletix.payAndNonRenew.data.repository.SubscriptionRepository;
import com.fenletix.payAndNonRenew.data.values.SubscriptionTypeEnum;
import com.fenletix.payAndNonRenew.persistence.ContentStateProvider;
import com.fenletix.payAndNonRenew.persistence.DeltaUnpacker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The account screens as the launcher activity hosts them, with the servers played by a
 * MockWebServer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class AccountScreensTest {

    private static final String EMAIL = "ann@example.com";

    private final MockWebServer server = new MockWebServer();
    /**
     * Read on every request, so a test can add or replace a route partway through; a request with
     * no route gets a 404.
     */
    private final Map<String, MockResponse> routes = new HashMap<>();
    private Subscription subscription;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The encoded path leaves out the query, so a route such as GET /content/bundle
                // matches whatever version is sent.
                MockResponse response = routes.get(request.getMethod() + " " + request.getRequestUrl().encodedPath());
                return response != null ? response : new MockResponse().setResponseCode(404);
            }
        });
        // The repository is bound to this server, and the Subscription it returns is the object
        // the screens read once started.
        subscription = TestApp.freshRepository(server).getSubscription();
        TestApp.startLifecycle();
    }

    @After
    public void tearDown() throws Exception {
        TestApp.close(controller);
        server.shutdown();
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the pending main-looper work so the first screen is laid out before any check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void route(String request, int code, String body) {
        routes.put(request, new MockResponse().setResponseCode(code).setBody(body));
    }

    private static String error(String exception, String message) {
        // Builds the server's JSON error body; backslashes in the class name are doubled for JSON
        // escaping, while the message is inserted as is and so must hold no quote or backslash.
        return "{\"exception\":\"" + exception.replace("\\", "\\\\") + "\",\"message\":\"" + message + "\"}";
    }

    private List<String> texts() {
        // Collects the texts shown under the nav host, where the screens appear.
        return TestApp.texts(controller.get().findViewById(R.id.nav_host_fragment));
    }

    private int destination() {
        return Navigation.findNavController(controller.get(), R.id.nav_host_fragment).getCurrentDestination().getId();
    }

    private void waitForDestination(int id) throws InterruptedException {
        TestApp.waitFor(() -> destination() == id);
    }

    private void waitForToast(String text) throws InterruptedException {
        TestApp.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void type(int id, String text) {
        ((EditText) controller.get().findViewById(id)).setText(text);
    }

    private void click(int id) {
        controller.get().findViewById(id).performClick();
        // Idling after the click runs the navigation and UI updates the click posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // clicks the list row, or the view, that shows the text
    private void clickText(String text) {
        // The matching text view is often not clickable itself, so the click goes to the nearest
        // clickable ancestor, such as a list row.
        View view = find(controller.get().findViewById(R.id.nav_host_fragment), text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        // Searches depth-first in child order, so the first view with exactly this text wins;
        // contentEquals compares against the view's CharSequence without converting it.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void clickLink(int id) {
        TextView textView = controller.get().findViewById(id);
        ((Spanned) textView.getText()).getSpans(0, textView.length(), ClickableSpan.class)[0].onClick(textView);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog dialog() {
        // The most recently shown dialog, which these screens build as an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void install(byte[] bundle) throws Exception {
        File file = File.createTempFile("bundle", ".zip");
        Files.write(file.toPath(), bundle);
        // Unpacks into the same shared content state that the screens observe.
        DeltaUnpacker.unpack(RuntimeEnvironment.getApplication(), file,
                ContentStateProvider.get(RuntimeEnvironment.getApplication()));
    }

    private static byte[] asset(String name) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
            return in.readAllBytes();
        }
    }

    /**
     * Builds a zip holding only a version entry, so a test can set the content's age directly; the
     * version is compared against the current time in seconds.
     */
    private static byte[] bundle(long version) throws Exception {
        File file = File.createTempFile("bundle", ".zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("version"));
            zip.write(Long.toString(version).getBytes());
        }
        return Files.readAllBytes(file.toPath());
    }

    private void storeAccount() {
        subscription.subscriptionType = SubscriptionTypeEnum.SUBSCRIPTION_SG_ACCOUNT;
        subscription.isLoggedIn = true;
        subscription.username = EMAIL;
        // The install code appears in the deactivate path, so the logout test's route must use
        // install-1.
        subscription.licenseInstallCode = "install-1";
    }

    @Test
    public void playSubscriptionShowsSignInAndOpensTheStorePage() {
        // A Play token with no sign-in shows Sign In alongside the Play management row.
        subscription.iabToken = "play-token";
        start();

        List<String> texts = texts();
        assertTrue(texts.contains("Sign In"));
        assertTrue(texts.contains("No content installed"));
        assertFalse(texts.contains("Signed In As"));
        assertFalse(texts.contains("Log Out"));
        // no content: no text resizing, and the content counts as old
        assertFalse(texts.contains("Content Text Size"));
        assertTrue(texts.contains("Download Content Again"));

        clickText("Manage Google Play Subscription");
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The store page is opened by a market URI carrying the app's package name.
        assertEquals("market://details?id=com.fenletix.payAndNonRenew", intent.getDataString());
    }

    @Test
    public void pendingVerificationOffersVerifyNamingTheEmail() {
        // A pending verification with stored credentials swaps the sign-in button for Verify and
        // names the email.
        subscription.isPendingVerification = true;
        subscription.username = EMAIL;
        subscription.password = "secret";
        start();

        assertEquals(View.GONE, controller.get().findViewById(R.id.sg_ah_sign_in_button).getVisibility());
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.sg_ah_verify_button).getVisibility());
        assertTrue(((TextView) controller.get().findViewById(R.id.sg_ah_sign_in_tv)).getText().toString().contains(EMAIL));
        assertFalse(texts().contains("Manage Google Play Subscription"));
    }

    @Test
    public void accountShowsTheInstitutionOfTheInstalledContent() throws Exception {
        storeAccount();
        // The real bundle carries an institution, so its image appears on the account screen.
        install(asset("real.zip"));
        start();

        assertEquals(View.GONE, controller.get().findViewById(R.id.sg_ah_sign_in_button).getVisibility());
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.institution_image_account_screen).getVisibility());
        List<String> texts = texts();
        assertTrue(texts.contains(EMAIL));
        assertTrue(texts.contains("Log Out"));
        assertTrue(texts.contains("Content Text Size"));
        assertTrue(texts.contains("Sep 1, 2024"));

        // content without an institution hides the sign-in text; the screen follows the change
        install(asset("mock.zip"));
        // Announces the install so the screen updates without a restart.
        ContentStateProvider.get(RuntimeEnvironment.getApplication()).notifyContentChanged();
        // Either day is accepted, so the date check does not depend on the time zone.
        TestApp.waitFor(() -> texts().contains("May 31, 2024") || texts().contains("Jun 1, 2024"));
        assertEquals(View.GONE, controller.get().findViewById(R.id.sg_ah_sign_in_tv).getVisibility());
    }

    @Test
    public void forcedDownloadIsOfferedOnlyForContentOlderThanTenDays() throws Exception {
        // Seconds, matching the version format of the built bundle; nine days back is 9 × 86400 =
        // 777600 seconds, inside the ten-day limit.
        long now = System.currentTimeMillis() / 1000L;
        install(bundle(now - 9 * 24 * 3600));
        start();
        assertFalse(texts().contains("Download Content Again"));

        // Eleven days back crosses the limit, and the change notice makes the offer appear.
        install(bundle(now - 11 * 24 * 3600));
        ContentStateProvider.get(RuntimeEnvironment.getApplication()).notifyContentChanged();
        TestApp.waitFor(() -> texts().contains("Download Content Again"));
    }

    @Test
    public void preferencesAreStoredAndReadBackAfterARestart() throws Exception {
        start();
        // Toggles the switch through its row; the toast confirms the new state.
        clickText("Newsletter");
        assertEquals("Newsletter turned on.", ShadowToast.getTextOfLatestToast());

        // The spinner is found through its selected item's text, then position 1, the Any Network
        // option, is selected by calling its listener directly.
        Spinner spinner = (Spinner) find(controller.get().findViewById(R.id.nav_host_fragment), "Wi-Fi Only").getParent();
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Background Content Download set to Any Network.", ShadowToast.getTextOfLatestToast());
        assertEquals("contentSync.bgDownloadOpts.anyNetwork", PreferenceManager
                .getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("contentSync_bgDownloadPref", ""));

        // A new activity must read both values back from storage.
        TestApp.close(controller);
        start();
        assertTrue(((Switch) find(controller.get().findViewById(R.id.nav_host_fragment), "Newsletter")).isChecked());
        assertTrue(texts().contains("Any Network"));
    }

    @Test
    public void logoutAsksThenLogsOut() throws Exception {
        storeAccount();
        // The deactivate call is refused with 403, yet the logout still completes locally.
        route("POST /api/license-installs/install-1/deactivate", 403, error("App\\Exceptions\\LicenseInstallException", "No licence."));
        start();

        clickText("Log Out");
        // Log Out first opens a confirmation dialog as its own destination.
        assertEquals(R.id.removeContentDialogFragment, destination());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitForDestination(R.id.accountHomeFragment);
        TestApp.waitFor(() -> !texts().contains("Log Out"));
        assertTrue(texts().contains("Sign In"));
        // Only the deactivate request reached the server.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void forcedDownloadShowsItsProgressAndEndsWithAMessage() throws Exception {
        start();
        // With no content installed the forced download is offered; the bundle route first fails
        // with 500.
        route("GET /content/bundle", 500, "");
        clickText("Download Content Again");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // While the download runs, the dialog shows its progress bar.
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.sg_dialog_progress_bar).getVisibility());
        waitForToast("The content could not be downloaded.");
        waitForDestination(R.id.accountHomeFragment);

        // A MockResponse defaults to 200, so this route now serves the real bundle.
        routes.put("GET /content/bundle", new MockResponse().setBody(new Buffer().write(asset("real.zip"))));
        clickText("Download Content Again");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("The content was downloaded.");
        waitForDestination(R.id.accountHomeFragment);
        assertEquals("1725148800", ContentStateProvider.get(RuntimeEnvironment.getApplication()).getContentVersion());
        // takeRequest returns the earliest request, the failed download, which sent version 0
        // since nothing was installed.
        assertEquals("version=0", server.takeRequest().getRequestUrl().query());
    }

    @Test
    public void signInRefusedByTheLicenceServerClosesTheDialogAndToasts() throws Exception {
        // The token call succeeds and the licence install is refused, so sign-in fails after the
        // token step.
        route("POST /oauth/token", 200, "{\"access_token\":\"a\",\"refresh_token\":\"r\",\"expires_in\":3600}");
        route("POST /api/license-installs", 403, error("App\\Exceptions\\LicenseInstallException", "No licence is available."));
        start();
        click(R.id.sg_ah_sign_in_button);
        assertEquals(R.id.signInAccountFragment, destination());

        type(R.id.view_sg_am_email_et, EMAIL);
        type(R.id.view_sg_am_password_et, "secret");
        click(R.id.view_sg_am_primary_action_button);
        // The progress dialog cannot be cancelled while signing in.
        assertEquals("Signing In", shadowOf(dialog()).getTitle().toString());
        assertFalse(shadowOf(dialog()).isCancelable());

        waitForDestination(R.id.signInAccountFragment);
        // The dialog closes, the screen stays, and the server message is toasted as is.
        waitForToast("No licence is available.");
        assertFalse(subscription.isLoggedIn);
    }

    @Test
    public void createAccountThenVerifyOrOfferTheExistingAccount() throws Exception {
        start();
        click(R.id.sg_ah_sign_in_button);
        // The create-account link sits inside the secondary text as a span.
        clickLink(R.id.view_sg_am_secondary_tv);
        assertEquals(R.id.createAccountFragment, destination());

        // Candidate creation answers 201 with an empty object, which counts as success.
        route("POST /api/user-candidates", 201, "{}");
        type(R.id.view_sg_am_email_et, EMAIL);
        type(R.id.view_sg_am_password_et, "secret");
        // The switch's choice is saved as newsletter_pref, as checked below.
        click(R.id.newsletter_switch);
        click(R.id.view_sg_am_primary_action_button);
        waitForDestination(R.id.createAccountVerifyFragment);
        assertEquals("A verification code has been sent to the email you provided.", ShadowToast.getTextOfLatestToast());
        assertTrue(subscription.isPendingVerification);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("newsletter_pref", false));

        // Back returns to the create-account form, where the email is typed again.
        controller.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.createAccountFragment, destination());
        type(R.id.view_sg_am_email_et, EMAIL);
        // a Play subscription's receipt is checked first: this one belongs to an account already
        subscription.iabToken = "play-token";
        // The receipt check answers with a message and the owning email, which opens the candidate
        // exception dialog instead of creating an account.
        route("POST /api/google/receipts/check", 200, "{\"data\":{\"message\":\"This purchase has an account.\",\"email\":\"" + EMAIL + "\"}}");
        click(R.id.view_sg_am_primary_action_button);
        waitForDestination(R.id.candidateExceptionDialogFragment);
        // the message is HTML, the button texts plain strings
        assertEquals("This purchase has an account.\n\nYour Northwind Handbook Email: " + EMAIL,
                shadowOf(dialog()).getMessage().toString());
        // Back on it returns to the create-account screen with no dialog open
        dialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.createAccountFragment, destination());
        // Back closed the dialog as well as leaving its destination.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        click(R.id.view_sg_am_primary_action_button);
        waitForDestination(R.id.candidateExceptionDialogFragment);
        assertEquals("Sign In", dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Sign In leads to the sign-in form with the email filled in.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.signInAccountFragment, destination());
        assertEquals(EMAIL, ((EditText) controller.get().findViewById(R.id.view_sg_am_email_et)).getText().toString());
    }

    @Test
    public void verifyTheEmailedCode() throws Exception {
        subscription.isPendingVerification = true;
        subscription.username = EMAIL;
        subscription.password = "secret";
        start();
        click(R.id.sg_ah_verify_button);
        assertEquals(R.id.createAccountVerifyFragment, destination());

        // An empty code is refused with a toast, and the screen stays.
        click(R.id.view_sg_one_verify_button);
        waitForToast("Please enter a valid verification code.");
        waitForDestination(R.id.createAccountVerifyFragment);

        // The message of a 422 validation error is toasted as is.
        route("POST /api/user-candidates/verify", 422, error("Illuminate\\Validation\\ValidationException", "The code is invalid."));
        type(R.id.view_sg_am_verification_code_et, "111111");
        click(R.id.view_sg_one_verify_button);
        waitForToast("The code is invalid.");
        waitForDestination(R.id.createAccountVerifyFragment);

        // A success body carrying a token ends verification and returns home signed in.
        route("POST /api/user-candidates/verify", 200, "{\"sgToken\":{\"accessToken\":\"token\"}}");
        type(R.id.view_sg_am_verification_code_et, "123456");
        click(R.id.view_sg_one_verify_button);
        waitForDestination(R.id.accountHomeFragment);
        TestApp.waitFor(() -> texts().contains("Signed In As") && texts().contains(EMAIL));
    }

    @Test
    public void needHelpResendsTheCodeOrStartsOver() throws Exception {
        subscription.isPendingVerification = true;
        subscription.username = EMAIL;
        subscription.password = "secret";
        route("POST /api/user-candidates", 201, "{}");
        start();
        click(R.id.sg_ah_verify_button);

        // Need Help opens a support dialog as its own destination.
        click(R.id.view_sg_am_need_help_verify_button);
        assertEquals(R.id.verificationSupportDialogFragment, destination());
        // stacked buttons stand in the dialog's own view
        assertEquals(View.GONE, dialog().getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        // The positive button resends the code, and the candidate route above answers it.
        dialog().findViewById(R.id.sg_dialog_positive_button).performClick();
        waitForToast("A new verification code has been sent to the email you provided.");
        waitForDestination(R.id.createAccountVerifyFragment);

        click(R.id.view_sg_am_need_help_verify_button);
        // Starting over returns to the create-account form and clears the pending state and the
        // stored username, which is awaited because it completes later.
        dialog().findViewById(R.id.sg_dialog_negative_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.createAccountFragment, destination());
        TestApp.waitFor(() -> !subscription.isPendingVerification && subscription.username.isEmpty());
    }

    @Test
    public void passwordResetNamesTheEmailThenSignsIn() throws Exception {
        start();
        click(R.id.sg_ah_sign_in_button);
        click(R.id.view_sg_am_password_reset_button_button);
        assertEquals(R.id.passwordResetAccountFragment, destination());

        // An empty email is refused with a toast.
        click(R.id.view_sg_am_primary_action_button);
        waitForToast("Please enter a valid email address.");

        // A 200 reset request returns to sign-in with a toast naming the email.
        route("POST /api/password/email", 200, "{}");
        type(R.id.view_sg_am_email_et, EMAIL);
        click(R.id.view_sg_am_primary_action_button);
        waitForDestination(R.id.signInAccountFragment);
        assertEquals("A password reset request has been sent to " + EMAIL + " and should arrive shortly.",
                ShadowToast.getTextOfLatestToast());
    }
}
