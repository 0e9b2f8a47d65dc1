package com.fenletix.payAndNonRenew.exceptions;

/**
 * The OAuth server refused a token request or the token.
 */
public class OAuthServerException extends NagaBaseException {

    public OAuthServerException(String exceptionCode, String message) {
        super(exceptionCode, message);
    }
}
