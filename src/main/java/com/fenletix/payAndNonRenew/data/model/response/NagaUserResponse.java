package com.fenletix.payAndNonRenew.data.model.response;

/**
 * Answer of the user call: the account that the bearer token belongs to.
 */
public class NagaUserResponse {

    public NagaUserData nagaUserData;

    public static class NagaUserData {
        public String email = "";
    }
}
