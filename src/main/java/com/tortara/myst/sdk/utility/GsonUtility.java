/*
 * Shares one default-configured Gson instance, which Gson allows several threads to use.
 */
package com.tortara.myst.sdk.utility;

import com.google.gson.Gson;

public final class GsonUtility {

    private static final Gson GSON = new Gson();

    private GsonUtility() {
    }

    public static Gson getGsonInstance() {
        return GSON;
    }
}
