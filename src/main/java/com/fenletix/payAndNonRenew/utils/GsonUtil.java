/*
 * Builds a new Gson on each call, configured to serialise everything except one field.
 */
package com.fenletix.payAndNonRenew.utils;

import com.fenletix.payAndNonRenew.data.model.Subscription;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonUtil {

    /**
     * @return a Gson for logging the subscription that leaves out its stored password
     */
    public static Gson createGsonWithExclusion() {
        return new GsonBuilder()
                .setExclusionStrategies(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes field) {
                        // Matches by declaring class and name: only the field named password that
                        // Subscription itself declares is skipped. A field of that name declared
                        // on any other class is still written.
                        return field.getDeclaringClass() == Subscription.class && field.getName().equals("password");
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        // No whole class is excluded, only the field above.
                        return false;
                    }
                })
                .create();
    }
}
