package com.fenletix.payAndNonRenew.exceptions;

/**
 * The server refused to verify a licence install code.
 */
public class LicenseInstallVerifyException extends NagaBaseException {

    public LicenseInstallVerifyException(String exceptionCode, String message) {
        super(exceptionCode, message);
    }
}
