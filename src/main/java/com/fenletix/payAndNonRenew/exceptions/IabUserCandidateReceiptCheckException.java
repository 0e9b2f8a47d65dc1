package com.fenletix.payAndNonRenew.exceptions;

/**
 * A Google receipt or an email already belongs to an account, so no new account can be made with it.
 */
public class IabUserCandidateReceiptCheckException extends NagaBaseException {

    public IabUserCandidateReceiptCheckException(String exceptionCode, String message) {
        super(exceptionCode, message);
    }
}
