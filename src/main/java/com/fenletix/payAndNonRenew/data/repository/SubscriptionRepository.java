package com.fenletix.payAndNonRenew.data.repository;

import static com.fenletix.payAndNonRenew.data.values.SubscriptionTypeEnum.SUBSCRIPTION_IAB;
import static com.fenletix.payAndNonRenew.data.values.SubscriptionTypeEnum.SUBSCRIPTION_SG_ACCOUNT;
import static com.fenletix.payAndNonRenew.data.values.SubscriptionTypeEnum.SUBSCRIPTION_SSO_ACCOUNT;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.fenletix.payAndNonRenew.R;
import com.fenletix.payAndNonRenew.data.api.SubscriptionApi;
import com.fenletix.payAndNonRenew.data.dao.SubscriptionDao;
import com.fenletix.payAndNonRenew.data.injection.NagaApiAuthInterceptor;
import com.fenletix.payAndNonRenew.data.model.OAuthToken;
import com.fenletix.payAndNonRenew.data.model.Subscription;
import com.fenletix.payAndNonRenew.data.model.request.SubscriptionDeactivateRequest;
import com.fenletix.payAndNonRenew.data.model.response.GoogleReceiptCheckResponse;
import com.fenletix.payAndNonRenew.data.model.response.GoogleSubscriptionResponse;
import com.fenletix.payAndNonRenew.data.model.response.NagaUserResponse;
import com.fenletix.payAndNonRenew.data.model.response.SubscriptionResponse;
import com.fenletix.payAndNonRenew.data.model.response.VerifyUserCandidateResponse;
import com.fenletix.payAndNonRenew.data.values.SubscriptionTypeEnum;
import com.fenletix.payAndNonRenew.deprecated.persistence.Preferences;
import com.fenletix.payAndNonRenew.exceptions.IabUserCandidateReceiptCheckException;
import com.fenletix.payAndNonRenew.exceptions.LicenseInstallException;
import com.fenletix.payAndNonRenew.exceptions.LicenseInstallVerifyException;
import com.fenletix.payAndNonRenew.exceptions.NagaBaseException;
import com.fenletix.payAndNonRenew.exceptions.NagaValidationException;
import com.fenletix.payAndNonRenew.exceptions.OAuthServerException;
import com.fenletix.payAndNonRenew.receiver.SingleLiveEvent;
import com.fenletix.payAndNonRenew.utils.GsonUtil;
import com.fenletix.payAndNonRenew.utils.NagaApiHelper;

import java.io.IOException;
import java.util.Date;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SubscriptionRepository extends NagaBaseRepository {

    public static final String TAG = "SubscriptionRepository";

    private static SubscriptionRepository mInstance;

    private static Subscription mSubscription;

    // subscription api errors
    private SingleLiveEvent<NagaBaseException> mSubscriptionApiErrorEvent = new SingleLiveEvent<>();
    private SingleLiveEvent<NagaBaseException> mSgAccountApiErrorMessage = new SingleLiveEvent<>();

    private SubscriptionDao subscriptionDao;
    private SubscriptionApi subscriptionApi;
    private SubscriptionApi subscriptionApiOpen;

    private MutableLiveData<Subscription> subscriptionMutableLiveData = new MutableLiveData<>();

    // skus
    public String mGooglePlaySku;

    private SubscriptionRepository(Application application) {
        super(application);
        subscriptionDao = sharedPreferencesFileStore.subscriptionDao();

        mGooglePlaySku = application.getString(R.string.google_play_sku);

        NagaApiAuthInterceptor httpClient = NagaApiAuthInterceptor.getInstance();
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(httpClient).build();
        subscriptionApi = new Retrofit.Builder()
                .baseUrl(NagaApiHelper.getBaseUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(SubscriptionApi.class);

        subscriptionApiOpen = new Retrofit.Builder()
                .baseUrl(NagaApiHelper.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(SubscriptionApi.class);

        new Thread(() -> {
            runUpgradeToMVVM(application, getSubscription());
            insertSubscription(getSubscription());

            // Run migration tasks
            runSchemaMigration_4_2_8(getSubscription());
        }).start();
    }

    public static SubscriptionRepository getInstance(Application application) {
        if (mInstance == null) {
            mInstance = new SubscriptionRepository(application);
        }

        return mInstance;
    }

    public MutableLiveData<Subscription> getActiveSubscriptionLiveData() {
        subscriptionMutableLiveData.setValue(getSubscription());
        return subscriptionMutableLiveData;
    }

    public SingleLiveEvent<NagaBaseException> getSubscriptionApiErrorEvent() {
        return mSubscriptionApiErrorEvent;
    }

    public SingleLiveEvent<NagaBaseException> getSgAccountApiErrorMessage() {
        return mSgAccountApiErrorMessage;
    }

    /**
     * HOLY MACKEREL! This is a terrible pattern for a Subscription, at minimum it should be a ROOM Entity...
     */
    public synchronized Subscription getSubscription() {
        if (mSubscription == null) {
            mSubscription = subscriptionDao.getSubscription();
        }

        return mSubscription;
    }

    private Subscription getNewSubscription() {
        mSubscription = new Subscription(SUBSCRIPTION_IAB);
        return mSubscription;
    }

    /**
     * Below methods setup IAB purchase data
     */

    public void setSubscriptionIabPurchase(Purchase purchase) {
        if (!purchase.getPurchaseToken().equals("")) {
            getSubscription().iabToken = purchase.getPurchaseToken();
        }

        if (!purchase.getOrderId().equals("")) {
            getSubscription().orderId = purchase.getOrderId();
        }

        if (purchase.getPurchaseTime() != 0) {
            getSubscription().purchaseTime = purchase.getPurchaseTime();
        }
    }

    public void setSubscriptionIabPurchase(PurchaseHistoryRecord purchaseHistoryRecord) {
        getSubscription().iabToken = (purchaseHistoryRecord != null)
                ? purchaseHistoryRecord.getPurchaseToken() : "";

        getSubscription().purchaseTime = (purchaseHistoryRecord != null)
                ? purchaseHistoryRecord.getPurchaseTime() : 0L;
    }

    /**
     * SECTION: Below methods start actions with main Naga API server
     * These methods are primarily to modify the activeSubscription model and should return either the entire model
     * or the name of the subscription used
     */

    /**
     * This method is used when a user opts-out of IAB and/or logs out
     */
    public void setSubscriptionIsLoggedOut() {
        getSubscription().subscriptionType = SUBSCRIPTION_IAB;
        getSubscription().isLoggedIn = false;

        // clear the stored credentials and installation code
        getSubscription().username = "";
        getSubscription().password = "";
        getSubscription().licenseInstallCode = "";

        insertSubscription(getSubscription());
    }

    /**
     * Adds to the app launch counter
     */
    public void incrementLaunchCount() {
        getSubscription().launchCount += 1;
        insertSubscription(getSubscription());
    }

    /**
     * Sets the app launch counter for when App Ratings prompt is triggered
     * @param dontShowAgain if true, the popup won't be shown again
     */
    public void resetLaunchCount(boolean dontShowAgain) {
        getSubscription().launchCount = 1L;

        if (dontShowAgain) {
            getSubscription().gaveRating = true;
        }

        insertSubscription(getSubscription());
    }

    public void setSgBookmarkPrompt(Long timeMillis) {
        getSubscription().sgBookmarkPrompt = timeMillis;
        insertSubscription(getSubscription());
    }

    /**
     * This methods activates a subscription directly with username and password
     * Errors are posted to the subscription api error event
     * @return Subscription model
     */
    public Subscription activateSgSubscription(String username, String password) {
        try {
            // log in with the Naga/SG system and call licenseInstall
            getOAuthTokenWithUsernameAndPassword(username, password);
            getSubscription().username = username;
            getSubscription().password = password;
            callLicenseInstall(getSubscription());

            // set remaining items on activeSubscription and set to loggedIn
            getSubscription().isLoggedIn = true;
            getSubscription().subscriptionType = SUBSCRIPTION_SG_ACCOUNT;
            getSubscription().lastValidSubscriptionType = SUBSCRIPTION_SG_ACCOUNT;
            if (!getSubscription().isSubscribed()) throw new LicenseInstallException();
        } catch (NagaBaseException error) {
            mSubscriptionApiErrorEvent.postValue(error);
        } catch (IOException error) {
            mSubscriptionApiErrorEvent.postValue(verifyGoogleDHCPCheck(error));
        }

        insertSubscription(getSubscription());
        return getSubscription();
    }

    /**
     * This methods activates a subscription via SSO with ssoCode and codeVerifier
     * Errors are posted to the subscription api error event
     * @return Subscription model
     */
    public Subscription activateSsoSubscription(String ssoCode, String codeVerifier) {
        try {
            getOAuthTokenWithSsoCodeAndVerifier(ssoCode, codeVerifier);
            callLicenseInstall(getSubscription());
            getSubscription().isLoggedIn = true;
            getSubscription().subscriptionType = SUBSCRIPTION_SSO_ACCOUNT;
            getSubscription().lastValidSubscriptionType = SUBSCRIPTION_SSO_ACCOUNT;
        } catch (OAuthServerException oauthException) {
            // typically, the call that returns a OAuthServerException for an expired SSO session, doesn't come with a code
            // hence it is manually set here.
            mSubscriptionApiErrorEvent.postValue(new NagaBaseException("Laravel\\Passport\\Exceptions\\SSOOAuthServerException", "Session timed-out, please login with your institution"));
        } catch (NagaBaseException error) {
            mSubscriptionApiErrorEvent.postValue(error);
        } catch (IOException error) {
            mSubscriptionApiErrorEvent.postValue(verifyGoogleDHCPCheck(error));
        }

        insertSubscription(getSubscription());
        return getSubscription();
    }

    /**
     * This method activates a subscription via Google IAB
     * Subscription data is saved via purchases listener in activity
     */
    public Subscription activateGoogleSubscription() {
        try {
            GoogleSubscriptionResponse subscriptionResponse = callGoogleVerify(getSubscription());

            getSubscription().expirationDateIab = subscriptionResponse.expirationAt;
            getSubscription().isLoggedIn = true;
            getSubscription().lastValidSubscriptionType = SUBSCRIPTION_IAB;

            // save the app server token if returned
            if (subscriptionResponse.sgToken != null) {
                updateOAuthToken(subscriptionResponse.sgToken);
            }
        } catch (NagaBaseException error) {
            mSubscriptionApiErrorEvent.postValue(error);
        } catch (IOException error) {
            mSubscriptionApiErrorEvent.postValue(verifyGoogleDHCPCheck(error));
        }

        insertSubscription(getSubscription());
        return getSubscription();
    }

    /**************************************************************************************
     * This section verifies subscriptions already activated
     **************************************************************************************/

    /**
     * Verify Subscription via SG username/passord or SSO. Also verifies recerts
     */
    public void verifySgSubscription() {
        try {
            SubscriptionResponse response = callLicenseInstallVerify(getSubscription());

            getSubscription().expirationDateSg = response.data.expirationAt;
            getSubscription().ssoRecertifyEndsAt = response.data.ssoRecertifyEndsAt;
            getSubscription().lastValidSubscriptionType = getSubscription().subscriptionType;
        } catch (OAuthServerException error) {
            getSubscription().isLoggedIn = false;
        } catch (LicenseInstallException | LicenseInstallVerifyException error) {
            getSubscription().expirationDateSg = 0L;
        } catch (IOException | NagaBaseException error) {
        }

        insertSubscription(getSubscription());
    }

    /**
     * Calls the server to verify, saves the expiration date and the app server token
     */
    public Subscription verifyGoogleSubscription() {
        try {
            GoogleSubscriptionResponse responseData = callGoogleVerify(getSubscription());

            getSubscription().expirationDateIab = responseData.expirationAt;
            getSubscription().subscriptionType = SubscriptionTypeEnum.SUBSCRIPTION_IAB;

            // save the new bearer token if returned
            if (responseData.sgToken != null) {
                updateOAuthToken(responseData.sgToken);
            }
        } catch (IOException | NagaBaseException error) {
        }

        insertSubscription(getSubscription());
        return getSubscription();
    }

    /**
     * Deactivates the license
     * Google receipt data is modified in purchases listener in activity
     * Replaces the model with a new IAB subscription
     */
    public void removeActiveSubscription() {
        try {
            callLicenseInstallDeactivate(getSubscription());
        } catch (IOException | NagaBaseException error ) {
        }

        insertSubscription(getNewSubscription());
    }

    /**
     * Checks a Google receipt against the server
     * Errors are posted to the SG account api error message
     * @return boolean indicating if the receipt can be used for any server calls
     */
    public boolean googleReceiptCheck() {
        try {
            callGoogleReceiptCheck(getSubscription());
            return true;
        } catch (NagaBaseException error) {
            mSgAccountApiErrorMessage.postValue(error);
        } catch (IOException error) {
            mSgAccountApiErrorMessage.postValue(verifyGoogleDHCPCheck(error));
        }

        return false;
    }

    /**
     * Creates a userCandidate in the system, saves the username and password if successful
     * Otherwise posts the error to the SG account api error message
     */
    public boolean createUserCandidate(String username, String password) {
        boolean createStatus = false;

        try {
            callCreateUserCandidate(getSubscription(), username, password);
            insertSubscription(getSubscription());
            subscriptionMutableLiveData.postValue(getSubscription());
            createStatus = true;
        } catch (NagaBaseException error) {
            mSgAccountApiErrorMessage.postValue(error);
        } catch (IOException error) {
            mSgAccountApiErrorMessage.postValue(verifyGoogleDHCPCheck(error));
        }

        return createStatus;
    }

    /**
     * Verifies a user candidate via verification code and saves the subscription
     */
    public boolean verifyUserCandidate(String verificationCode) {
        boolean verificationStatus = false;

        try {
            if (verificationCode.equals("")) {
                throw new NagaValidationException("Illuminate\\Validation\\ValidationException",
                        "Please enter a valid verification code.");
            }

            callVerifyUserCandidate(getSubscription(), verificationCode);
            insertSubscription(getSubscription());
            verificationStatus = true;
        } catch (NagaBaseException error) {
            mSgAccountApiErrorMessage.postValue(error);
        } catch (IOException error) {
            mSgAccountApiErrorMessage.postValue(verifyGoogleDHCPCheck(error));
        }

        return verificationStatus;
    }

    /**
     * Converts a Google receipt to a SG Account on the server, then saves the subscription if successful
     * Otherwise posts the error to the SG account api error message
     */
    public boolean convertGoogleReceipt(String username, String password) {
        boolean convertStatus = false;

        try {
            // hit server sequentially
            getOAuthTokenWithUsernameAndPassword(username, password);
            getSubscription().username = username;
            getSubscription().password = password;
            callConvertGoogleReceipt(getSubscription());
            callLicenseInstall(getSubscription());

            // setup subscription
            getSubscription().subscriptionType = SUBSCRIPTION_SG_ACCOUNT;
            getSubscription().lastValidSubscriptionType = SUBSCRIPTION_SG_ACCOUNT;
            insertSubscription(getSubscription());
            subscriptionMutableLiveData.postValue(getSubscription());
            convertStatus = true;
        } catch (NagaBaseException error) {
            mSgAccountApiErrorMessage.postValue(error);
        } catch (IOException error) {
            mSgAccountApiErrorMessage.postValue(verifyGoogleDHCPCheck(error));
        }

        return convertStatus;
    }

    /**
     * Reset account
     * If the user has entered a username/password combo that hasn't been verified don't make them have to go through IAB receipt check
     */
    public void resetCandidateAccount() {
        getSubscription().username = "";
        getSubscription().password = "";
        getSubscription().isPendingVerification = false;

        insertSubscription(getSubscription());
        subscriptionMutableLiveData.postValue(getSubscription());
    }

    /**
     * Resets a password via email
     */
    public boolean resetSgPassword(String email) {
        boolean resetPasswordStatus = false;

        try {
            if (email.equals("")) {
                throw new NagaValidationException("Illuminate\\Validation\\ValidationException",
                        "Please enter a valid email address.");
            }

            callResetSgPassword(email);
            resetPasswordStatus = true;
        } catch (NagaBaseException error) {
            mSgAccountApiErrorMessage.postValue(error);
        } catch (IOException error) {
            mSgAccountApiErrorMessage.postValue(verifyGoogleDHCPCheck(error));
        }

        return resetPasswordStatus;
    }

    /**
     * Calls the server for user data for a specific token
     * Saves the subscription
     */
    public void getNagaUser() {
        try {
            callNagaUser(getSubscription());
        } catch (IOException | NagaBaseException error ) {
        }

        insertSubscription(getSubscription());
    }

    /**
     * Resets a saved OAuthToken to manually expire it, does so by resetting the bearerTokenExpiry
     */
    public void expireEntireToken(String bearerToken, String refreshToken) {
        OAuthToken resetOAuthToken = getOAuthToken();
        resetOAuthToken.bearerToken = bearerToken;
        resetOAuthToken.bearerTokenExpiry = 0L;
        resetOAuthToken.refreshToken = refreshToken;
        updateOAuthToken(resetOAuthToken);
    }

    /**
     * Resets a saved OAuthToken bearerToken
     * Used to generate a 401 response for testing the OAuth backend token refresh method
     */
    public void resetAccessToken(String bearerToken) {
        OAuthToken resetOAuthToken = getOAuthToken();
        resetOAuthToken.bearerToken = bearerToken;
        resetOAuthToken.bearerTokenExpiry = 0L;
        updateOAuthToken(resetOAuthToken);
    }

    /**
     * This method expires an active subscription
     * This is a manual override for debugging
     * @return Date of the new (expired) date
     */
    public Date expireSubscription() {
        Date newDate = new Date(System.currentTimeMillis() - 86400000L);
        if (getSubscription().subscriptionType.equals(SUBSCRIPTION_IAB)) {
            getSubscription().expirationDateIab = newDate.getTime();
        } else {
            getSubscription().expirationDateSg = newDate.getTime();
        }

        insertSubscription(getSubscription());
        subscriptionMutableLiveData.postValue(getSubscription());
        return newDate;
    }

    /*********************************************************************************
     * Private Methods
     * Below methods actually make network calls
     * These methods will return objects or string status if needed, but generally do not touch subscription methods
     * These should be the ONLY methods that touch the Retrofit2 library
     *********************************************************************************/

    private void insertSubscription(Subscription subscription) {
        // Log the subscription
        Log.d(TAG, "Current Subscription State: " + GsonUtil.createGsonWithExclusion().toJson(subscription));
        subscriptionMutableLiveData.postValue(subscription);
        subscriptionDao.insertSubscription(subscription);
    }

    /**
     * Call API to generate a licenseInstallCode for the user and retrieve the expiration date
     */
    private void callLicenseInstall(Subscription subscription) throws IOException, NagaBaseException {
        Response<SubscriptionResponse> response = subscriptionApi.licenseInstall(mProductPackageName, "android", getDeviceName()).execute();

        if (response.isSuccessful() && response.body() != null) {
            subscription.expirationDateSg = response.body().data.expirationAt;
            subscription.licenseInstallCode = response.body().data.installCode;
            subscription.ssoRecertifyEndsAt = response.body().data.ssoRecertifyEndsAt;
        } else {
            // reset this field in case the user has expired since they will reference this number
            subscription.expirationDateSg = 0L;
            handleNagaException(response);
        }
    }

    /**
     * Calls the licenseInstall Verify method
     */
    private SubscriptionResponse callLicenseInstallVerify(Subscription subscription) throws IOException, NagaBaseException {

        if (getOAuthToken().bearerTokenExpiry <= (System.currentTimeMillis())) {
            try {
                getOauthWithRefreshToken(getOAuthToken().refreshToken, getSubscription());
            } catch (OAuthServerException error) {
                // SG accounts can log in again with the stored credentials, others rethrow
                if (!getSubscription().subscriptionType.equals(SUBSCRIPTION_SG_ACCOUNT)) {
                    throw new OAuthServerException(error.getExceptionCode(), error.getMessage());
                }

                getOAuthTokenWithUsernameAndPassword(getSubscription().username, getSubscription().password);
            }
        }

        Response<SubscriptionResponse> responseBody = subscriptionApi.licenseInstallVerify(subscription.licenseInstallCode).execute();

        if (!responseBody.isSuccessful() || responseBody.body() == null) {
            handleNagaException(responseBody);
        }

        return responseBody.body();
    }

    /**
     * Verifies the receipt with the server and returns Subscription details
     * Uses the open api when no valid OAuth token is available, otherwise the authenticated one
     */
    private GoogleSubscriptionResponse callGoogleVerify(Subscription subscription) throws IOException, NagaBaseException {
        // first attempt to refresh the token
        if (getOAuthToken().bearerTokenExpiry <= (System.currentTimeMillis())) {
            try {
                getOauthWithRefreshToken(getOAuthToken().refreshToken, subscription);
            } catch (OAuthServerException e) {
                // Do nothing here, just fall through to the next condition
            }
        }

        Response<GoogleSubscriptionResponse> response;
        if (getOAuthToken().bearerTokenExpiry <= (System.currentTimeMillis())) {
            Log.d(TAG, "callGoogleVerify running without a valid OAuthToken");
            response = subscriptionApiOpen.googleVerifyGoogleReceiptOpen(mClientId, mClientSecret, subscription.iabToken, mGooglePlaySku).execute();
        } else {
            Log.d(TAG, "callGoogleVerify running with a valid OAuthToken");
            response = subscriptionApi.googleVerifyGoogleReceiptClosed(subscription.orderId, subscription.purchaseTime, subscription.iabToken, mGooglePlaySku).execute();
        }

        if (!response.isSuccessful() || response.body() == null) {
            handleNagaException(response);
        }

        return response.body();
    }

    private void callLicenseInstallDeactivate(Subscription subscription) throws IOException, NagaBaseException {
        SubscriptionDeactivateRequest request = new SubscriptionDeactivateRequest();
        Response<ResponseBody> response = subscriptionApi.licenseInstallDeactivate(subscription.licenseInstallCode, request).execute();

        if (!response.isSuccessful() || response.body() == null) {
            handleNagaException(response);
        }
    }

    private void callGoogleReceiptCheck(Subscription subscription) throws IOException, NagaBaseException {
        // kick of a request to the server and see if the receipt works
        Response response = subscriptionApi.googleReceiptCheck(subscription.iabToken, mGooglePlaySku).execute();

        if (response.isSuccessful() && response.body() != null) {
            // receipt check failed, because user already owns a SG account. build an exception and pass up stack
            GoogleReceiptCheckResponse receiptCheckResponse = (GoogleReceiptCheckResponse) response.body();
            throw new IabUserCandidateReceiptCheckException("IabUserCandidateReceiptCheckException",
                    receiptCheckResponse.data.message + "<br /><br />Your Northwind Handbook Email: " + receiptCheckResponse.data.email);
        } else if (response.code() == 204) {
            // receipt check success
            return;
        } else {
            // generic error handling routine
            handleNagaException(response);
        }
    }

    private void callCreateUserCandidate(Subscription subscription, String username, String password) throws IOException, NagaBaseException {
        Response<ResponseBody> response = subscriptionApi.createUserCandidate(username, password).execute();

        if (response.isSuccessful() && response.body() != null) {
            subscription.username = username;
            subscription.password = password;
            subscription.isPendingVerification = true;
        } else {
            handleNagaException(response);
        }
    }

    private void callVerifyUserCandidate(Subscription subscription, String verificationCode) throws IOException, NagaBaseException {
        Response<VerifyUserCandidateResponse> response = subscriptionApi.verifyUserCandidate(verificationCode).execute();

        if (response.isSuccessful() && response.body() != null) {
            // set the subscription type
            subscription.subscriptionType = SubscriptionTypeEnum.SUBSCRIPTION_SG_ACCOUNT;
            subscription.lastValidSubscriptionType = SubscriptionTypeEnum.SUBSCRIPTION_SG_ACCOUNT;

            // grab the access token returned by this call
            if (response.body().sgToken != null) {
                insertNewBearerToken(response.body().sgToken.accessToken);
            }
            subscription.isPendingVerification = false;
        } else {
            handleNagaException(response);
        }
    }

    private void callConvertGoogleReceipt(Subscription subscription) throws IOException, NagaBaseException {
        Response<ResponseBody> response = subscriptionApi.convertGoogleReceipt(subscription.iabToken, mGooglePlaySku).execute();

        if (!response.isSuccessful() || response.body() == null) {
            handleNagaException(response);
        }
    }

    private void callResetSgPassword(String email) throws IOException, NagaBaseException {
        Response<ResponseBody> response = subscriptionApi.resetSgPassword(email).execute();

        if (!response.isSuccessful() || response.body() == null) {
            handleNagaException(response);
        }
    }

    private void callNagaUser(Subscription subscription) throws IOException, NagaBaseException {
        Response<NagaUserResponse> response = subscriptionApi.getNagaUser().execute();

        if (response.isSuccessful() && response.body() != null) {
                subscription.username = response.body().nagaUserData.email;
        } else {
            handleNagaException(response);
        }
    }

    private void runUpgradeToMVVM(Application application, Subscription subscription) {
        try {
            // if Preferences class is found
            Class.forName("com.fenletix.payAndNonRenew.deprecated.persistence.Preferences");
            Preferences myPreferences = Preferences.getInstance(application);

            // ensure that at least iabToken or licenseInstallCode is found, otherwise why bother?
            if (!myPreferences.getIabToken().equals("") || !myPreferences.getLicenseInstallCode().equals("")) {
                Log.d(TAG, "MVVM conversion: subscriptions started");

                // first, deal with Preferences
                subscription.subscriptionType = (myPreferences.getSubscriptionType() == 0) ?
                        SUBSCRIPTION_IAB : SUBSCRIPTION_SG_ACCOUNT;
                subscription.iabToken = myPreferences.getIabToken();
                subscription.isLoggedIn = myPreferences.getUserLoggedIn();

                if (subscription.subscriptionType.equals(SubscriptionTypeEnum.SUBSCRIPTION_IAB)) {
                    subscription.expirationDateIab = myPreferences.getExpDt();
                } else {
                    subscription.expirationDateSg = myPreferences.getExpDt();
                }

                subscription.purchaseTime = myPreferences.getDebugIabLocalSubscriptionPurchaseDate();
                subscription.orderId = myPreferences.getDebugIabOrderId();
                subscription.iabIsAcknowledged = myPreferences.getIabIsAcknowledged();

                subscription.launchCount = myPreferences.getLaunchCount();
                subscription.gaveRating = myPreferences.getDontShowAgain();
                subscription.currentAppVersion = myPreferences.getLastVersionName();
                subscription.sgBookmarkPrompt = myPreferences.getLastSgAccountCreatePromptDt();

                subscription.username = myPreferences.getUsername();
                subscription.password = myPreferences.getPassword();
                subscription.licenseInstallCode = myPreferences.getLicenseInstallCode();

                // second, clear Preferences
                myPreferences.setIabToken("");
                myPreferences.setLicenseInstallCode("");
                myPreferences.setExpDt(0L);
                myPreferences.setDebugIabLocalSubscriptionPurchaseDate(0L);
                myPreferences.setDebugIabOrderId("");
                myPreferences.setUsername("");
                myPreferences.setPassword("");
                myPreferences.setLicenseInstallCode("");

                Log.d(TAG, "MVVM conversion: bookmarks subscriptions successfully");
            }
        } catch (ClassNotFoundException ignored) {}
    }

    /**
     * Runs schema migration to add the new fields for IAB and SG subscriptions
     * If needed, is a straight copy of the duplicate `expirationDate` field value to the new fields
     */
    private void runSchemaMigration_4_2_8(Subscription subscription) {
        // Skip if no expirationDate present, migration not necessary
        if (subscription.expirationDate == 0L) return;

        // Register occurrence of migration being run
        Log.d(TAG,"running subscriptionRepository schema migration 4.2.8");

        // copy to the field matching the subscription type
        if (subscription.subscriptionType.equals(SubscriptionTypeEnum.SUBSCRIPTION_IAB)) {
            subscription.expirationDateIab = subscription.expirationDate;
        } else {
            subscription.expirationDateSg = subscription.expirationDate;
        }

        // Remove expirationDate from subscription
        subscription.expirationDate = 0L;

        // Insert into database
        insertSubscription(subscription);
    }
}
