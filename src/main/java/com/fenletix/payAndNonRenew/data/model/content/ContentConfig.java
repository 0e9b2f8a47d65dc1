package com.fenletix.payAndNonRenew.data.model.content;

/**
 * The installed content's config.json, as Gson reads it.
 */
public class ContentConfig {

    public String institutionalContentId = "";

    public EnabledAppFeatures enabledAppFeatures = new EnabledAppFeatures();

    public static class EnabledAppFeatures {
        public boolean contentTextResizing;
    }
}
