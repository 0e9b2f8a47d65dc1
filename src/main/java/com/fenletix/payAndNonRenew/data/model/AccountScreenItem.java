package com.fenletix.payAndNonRenew.data.model;

/**
 * A row of the account screen, as listed in res/raw/account_screen.json
 */
public class AccountScreenItem {

    public String id = "";

    public String title = "";

    // filled by the account screen for the subscription shown
    public String descriptionField = "";
}
