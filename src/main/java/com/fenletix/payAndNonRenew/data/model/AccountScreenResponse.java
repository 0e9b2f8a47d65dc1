package com.fenletix.payAndNonRenew.data.model;

import com.fenletix.payAndNonRenew.data.model.content.ContentConfig;
import com.fenletix.payAndNonRenew.persistence.ContentState;

import java.util.List;

/**
 * What the account screen shows: the subscription, its rows and preferences and the installed
 * content's config, logo and version
 */
public class AccountScreenResponse {

    public Subscription subscription;

    public List<AccountScreenItem> accountScreenItems;

    public List<UserPreference> userPreferences;

    public ContentConfig contentConfig;

    // the installed content, which holds the institution's logo
    public ContentState additionalResources;

    // the content date as the content-date row shows it
    public String contentVersion;

    // the content version in epoch seconds, 0 when no content is installed
    public long contentVersionLong;

    /**
     * @return true when any of the given objects is null
     */
    public boolean isNull(Object... objects) {
        for (Object object : objects) {
            if (object == null) return true;
        }
        return false;
    }
}
