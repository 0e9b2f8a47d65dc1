package com.fenletix.payAndNonRenew.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A preference row of the account screen, as listed in res/raw/account_screen.json: a switch, or a
 * drop-down of options. Its value is kept in the default SharedPreferences under preferenceKey.
 */
public class UserPreference {

    public String preferenceKey = "";

    public String title = "";

    public boolean isSwitch;

    public List<Option> options = new ArrayList<>();

    public String defaultValue = "";

    // the stored value: "true" or "false" for a switch, an option's value for a drop-down
    public String value = "";

    public static class Option {

        public String value = "";

        public String label = "";
    }
}
