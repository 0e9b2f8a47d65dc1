package com.fenletix.payAndNonRenew.data.repository;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import com.fenletix.payAndNonRenew.R;
import com.fenletix.payAndNonRenew.data.api.OAuthApi;
import com.fenletix.payAndNonRenew.data.dao.OAuthTokenDao;
import com.fenletix.payAndNonRenew.data.dao.SharedPreferencesFileStore;
import com.fenletix.payAndNonRenew.data.injection.NagaApiAuthInterceptor;
import com.fenletix.payAndNonRenew.data.model.OAuthToken;
import com.fenletix.payAndNonRenew.data.model.Subscription;
import com.fenletix.payAndNonRenew.data.model.response.OAuthTokenResponse;
import com.fenletix.payAndNonRenew.exceptions.IabUserCandidateReceiptCheckException;
import com.fenletix.payAndNonRenew.exceptions.LicenseInstallException;
import com.fenletix.payAndNonRenew.exceptions.LicenseInstallVerifyException;
import com.fenletix.payAndNonRenew.exceptions.NagaBaseException;
import com.fenletix.payAndNonRenew.exceptions.NagaValidationException;
import com.fenletix.payAndNonRenew.exceptions.OAuthServerException;
import com.fenletix.payAndNonRenew.utils.NagaApiHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base of the repositories that talk to the app server: its settings, the OAuth token and the
 * mapping of the server's errors to exceptions.
 */
public class NagaBaseRepository {

    public static final String TAG = "NagaBaseRepository";

    // exception classes that the server names in its errors
    public static final String VALIDATION_EXCEPTION = "Illuminate\\Validation\\ValidationException";
    public static final String OAUTH_SERVER_EXCEPTION = "Laravel\\Passport\\Exceptions\\OAuthServerException";
    public static final String LICENSE_INSTALL_VERIFY_EXCEPTION = "App\\Exceptions\\LicenseInstallVerifyException";
    public static final String USER_CANDIDATE_EXCEPTION = "App\\Exceptions\\UserCandidateException";

    protected SharedPreferencesFileStore sharedPreferencesFileStore;

    // settings
    protected String mProductPackageName;
    protected String mClientId;
    protected String mClientSecret;

    private OAuthTokenDao mOAuthTokenDao;
    private OAuthApi mOAuthApi;

    public NagaBaseRepository(Application application) {
        sharedPreferencesFileStore = new SharedPreferencesFileStore(application);
        mOAuthTokenDao = sharedPreferencesFileStore.oAuthTokenDao();

        // the authenticated api sends the token of this repository's store
        NagaApiAuthInterceptor.getInstance().setOAuthTokenDao(mOAuthTokenDao);

        mProductPackageName = application.getPackageName();
        mClientId = application.getString(R.string.naga_client_id);
        mClientSecret = application.getString(R.string.naga_client_secret);

        mOAuthApi = new Retrofit.Builder()
                .baseUrl(NagaApiHelper.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(OAuthApi.class);
    }

    /**
     * @return the device's name as sent with a licence install, e.g. "Google Pixel 6"
     */
    protected String getDeviceName() {
        if (Build.MODEL.startsWith(Build.MANUFACTURER)) {
            return Build.MODEL;
        }

        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * Throws the exception that the server's error names, read from a body of the form
     * {"exception": "...", "message": "..."}; an error without that body gives a NagaBaseException
     * with the HTTP status code and message.
     */
    protected void handleNagaException(Response<?> response) throws NagaBaseException {
        String exceptionCode = String.valueOf(response.code());
        String message = response.message();

        try (ResponseBody errorBody = response.errorBody()) {
            JsonElement json = new JsonParser().parse(errorBody != null ? errorBody.string() : "");
            if (json.isJsonObject()) {
                JsonObject error = json.getAsJsonObject();
                if (error.has("exception") && error.has("message")) {
                    exceptionCode = error.get("exception").getAsString();
                    message = error.get("message").getAsString();
                }
            }
        } catch (IOException | JsonParseException | IllegalStateException | UnsupportedOperationException e) {
            Log.d(TAG, "server error without an error body: " + response.code());
        }

        switch (exceptionCode) {
            case VALIDATION_EXCEPTION:
                throw new NagaValidationException(exceptionCode, message);
            case OAUTH_SERVER_EXCEPTION:
                throw new OAuthServerException(exceptionCode, message);
            case LicenseInstallException.EXCEPTION_CODE:
                throw new LicenseInstallException(exceptionCode, message);
            case LICENSE_INSTALL_VERIFY_EXCEPTION:
                throw new LicenseInstallVerifyException(exceptionCode, message);
            case USER_CANDIDATE_EXCEPTION:
                throw new IabUserCandidateReceiptCheckException(exceptionCode, message);
            default:
                throw new NagaBaseException(exceptionCode, message);
        }
    }

    /**
     * @return the exception shown when the server could not be reached
     */
    protected NagaBaseException verifyGoogleDHCPCheck(IOException error) {
        Log.d(TAG, "network error: " + error);
        return new NagaBaseException("java.io.IOException",
                "The server could not be reached. Please check your internet connection and try again.");
    }

    /**
     * Signs in with email and password and stores the token
     */
    protected void getOAuthTokenWithUsernameAndPassword(String username, String password) throws IOException, NagaBaseException {
        storeTokenResponse(mOAuthApi.passwordGrant("password", mClientId, mClientSecret, username, password).execute());
    }

    /**
     * Signs in with an institution's single sign-on code and the PKCE code verifier and stores the token
     */
    protected void getOAuthTokenWithSsoCodeAndVerifier(String ssoCode, String codeVerifier) throws IOException, NagaBaseException {
        storeTokenResponse(mOAuthApi.authorizationCodeGrant("authorization_code", mClientId, mClientSecret, ssoCode, codeVerifier).execute());
    }

    /**
     * Trades the refresh token for a new token and stores it
     * @throws OAuthServerException when the server refuses the refresh token
     */
    protected void getOauthWithRefreshToken(String refreshToken, Subscription subscription) throws IOException, NagaBaseException {
        Log.d(TAG, "refreshing the OAuth token of a " + subscription.subscriptionType + " subscription");
        storeTokenResponse(mOAuthApi.refreshTokenGrant("refresh_token", mClientId, mClientSecret, refreshToken).execute());
    }

    private void storeTokenResponse(Response<OAuthTokenResponse> response) throws NagaBaseException {
        if (!response.isSuccessful() || response.body() == null) {
            handleNagaException(response);
        }

        OAuthToken oAuthToken = new OAuthToken();
        oAuthToken.bearerToken = response.body().accessToken;
        oAuthToken.bearerTokenExpiry = System.currentTimeMillis() + response.body().expiresIn * 1000L;
        oAuthToken.refreshToken = response.body().refreshToken;
        updateOAuthToken(oAuthToken);
    }

    /**
     * @return the stored token, an empty expired one when there is none
     */
    public OAuthToken getOAuthToken() {
        return mOAuthTokenDao.getOAuthToken();
    }

    public void updateOAuthToken(OAuthToken oAuthToken) {
        mOAuthTokenDao.insertOAuthToken(oAuthToken);
    }

    /**
     * Stores a new bearer token, keeping the stored expiry and refresh token
     */
    public void insertNewBearerToken(String bearerToken) {
        OAuthToken oAuthToken = getOAuthToken();
        oAuthToken.bearerToken = bearerToken;
        updateOAuthToken(oAuthToken);
    }
}
