package com.fenletix.payAndNonRenew.data.injection;

import androidx.annotation.NonNull;

import com.fenletix.payAndNonRenew.data.dao.OAuthTokenDao;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the stored bearer token to each request of the app server's authenticated API.
 * The token is read at each request from the token store that the latest repository set.
 */
public class NagaApiAuthInterceptor implements Interceptor {

    private static NagaApiAuthInterceptor mInstance;

    private volatile OAuthTokenDao mOAuthTokenDao;

    private NagaApiAuthInterceptor() {
    }

    public static synchronized NagaApiAuthInterceptor getInstance() {
        if (mInstance == null) {
            mInstance = new NagaApiAuthInterceptor();
        }

        return mInstance;
    }

    /**
     * Sets the store that the bearer token is read from
     */
    public void setOAuthTokenDao(OAuthTokenDao oAuthTokenDao) {
        mOAuthTokenDao = oAuthTokenDao;
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request.Builder request = chain.request().newBuilder();

        OAuthTokenDao oAuthTokenDao = mOAuthTokenDao;
        if (oAuthTokenDao != null) {
            String bearerToken = oAuthTokenDao.getOAuthToken().bearerToken;
            if (!bearerToken.equals("")) {
                request.header("Authorization", "Bearer " + bearerToken);
            }
        }

        return chain.proceed(request.build());
    }
}
