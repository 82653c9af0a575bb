/*
 * Builds the remote server's REST endpoint URLs as static functions of an invoker context's server
 * URL, each starting with that URL followed by /api/v1. The private constructor keeps the class
 * from being instantiated.
 */
package com.tortara.myst.sdk.api;

import com.tortara.common.Constants.RELEASE;
import com.tortara.myst.sdk.model.MySTStudioInvokerContext;

import org.apache.commons.lang.StringUtils;

/**
 * Builds the MyST Studio REST endpoints from the server URL of an invoker context.
 */
public final class ApiPathBuilder {

    private static final String API_PATH = "/api/v1";

    private ApiPathBuilder() {
    }

    public static String getUrl(String url) {
        // The suffix is appended as is, so a server URL that ends in a slash gives a double slash
        // before api.
        return url + API_PATH;
    }

    public static String getArtifactBuildResourceEndpoint(MySTStudioInvokerContext context) {
        // StringUtils.join writes a null context field as an empty path segment.
        return StringUtils.join(new String[] {getUrl(context.getUrl()), RELEASE.RELEASE_MANAGEMENT, RELEASE.ARTIFACTS,
                context.getArtifactId(), RELEASE.VERSIONS, context.getVersion(), RELEASE.BUILDS, context.getBuildNumber()},
                RELEASE.URL_PATH_SEPARATOR);
    }

    public static String getArtifactMetadataEndPoint(MySTStudioInvokerContext context) {
        return getUrl(context.getUrl()) + "/release-management/component-types/" + context.getComponentType();
    }

    public static String getClearCacheEndpoint(MySTStudioInvokerContext context) {
        return getUrl(context.getUrl()) + "/cache/clear";
    }
}
