/*
 * Parses a component type's JSON into ArtifactMetadata with the shared Gson instance, returning
 * null for a null, empty or whitespace-only body instead of parsing it.
 */
package com.tortara.myst.sdk.impl;

import com.tortara.myst.sdk.model.ArtifactMetadata;
import com.tortara.myst.sdk.utility.GsonUtility;

import org.apache.commons.lang.StringUtils;

public final class ArtifactMetadataHelper {

    private ArtifactMetadataHelper() {
    }

    /**
     * Parses a component type's JSON; an empty body gives null.
     */
    public static ArtifactMetadata getArtifactMetadata(String json) {
        if (StringUtils.isBlank(json)) {
            return null;
        }
        return GsonUtility.getGsonInstance().fromJson(json, ArtifactMetadata.class);
    }
}
