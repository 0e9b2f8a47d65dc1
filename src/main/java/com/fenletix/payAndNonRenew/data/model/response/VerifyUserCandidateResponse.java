package com.fenletix.payAndNonRenew.data.model.response;

/**
 * Answer of the user candidate verify call: the new account's access token.
 */
public class VerifyUserCandidateResponse {

    public SgToken sgToken;

    public static class SgToken {
        public String accessToken = "";
    }
}
