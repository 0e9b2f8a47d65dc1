package com.fenletix.payAndNonRenew.exceptions;

/**
 * The server refused a licence install, or the licence it gave has already expired.
 */
public class LicenseInstallException extends NagaBaseException {

    public static final String EXCEPTION_CODE = "App\\Exceptions\\LicenseInstallException";

    public LicenseInstallException() {
        super(EXCEPTION_CODE, "No active subscription was found for this account.");
    }

    public LicenseInstallException(String exceptionCode, String message) {
        super(exceptionCode, message);
    }
}
