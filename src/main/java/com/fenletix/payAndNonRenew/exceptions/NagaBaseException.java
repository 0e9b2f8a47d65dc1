package com.fenletix.payAndNonRenew.exceptions;

/**
 * An error of the app server: the exception code names the server's exception class, the message
 * is the text shown to the user.
 */
public class NagaBaseException extends Exception {

    private final String mExceptionCode;

    public NagaBaseException(String exceptionCode, String message) {
        super(message);
        mExceptionCode = exceptionCode;
    }

    public String getExceptionCode() {
        return mExceptionCode;
    }
}
