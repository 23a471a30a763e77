package com.vallera.branovan.android.client.whitelabel.lib.utils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Helper class for GSON. Provides a shared GSON instance using lower case
 * field names with underscores.
 */
public final class GsonHolder {

    /**
     * Built once in the static block. Example: a field pointsTotal maps to the JSON key
     * points_total.
     */
    public static Gson gson;

    static {
        // Init GSON
        final GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        gson = gsonBuilder.create();
    }

}
