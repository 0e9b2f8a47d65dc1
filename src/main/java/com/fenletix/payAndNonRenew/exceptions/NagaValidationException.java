package com.fenletix.payAndNonRenew.exceptions;

/**
 * The server refused the data that was sent (a validation error).
 */
public class NagaValidationException extends NagaBaseException {

    public NagaValidationException(String exceptionCode, String message) {
        super(exceptionCode, message);
    }
}
