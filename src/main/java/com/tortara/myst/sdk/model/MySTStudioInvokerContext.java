package com.tortara.myst.sdk.model;

/**
 * What one call to MyST Studio needs: the server URL and API key, and per call the dry-run flag,
 * the component type asked for, or the build to publish with its payload.
 */
public class MySTStudioInvokerContext {

    private final String url;
    private final String token;
    private final boolean dryRun;
    private String componentType;
    private String artifactId;
    private String version;
    private String buildNumber;
    private String payload;

    public MySTStudioInvokerContext(String url, String token, boolean dryRun) {
        this.url = url;
        this.token = token;
        this.dryRun = dryRun;
    }

    public MySTStudioInvokerContext(String url, String token, String componentType) {
        this(url, token, false);
        this.componentType = componentType;
    }

    public MySTStudioInvokerContext(String url, String token, String artifactId, String version, String buildNumber, String payload) {
        this(url, token, false);
        this.artifactId = artifactId;
        this.version = version;
        this.buildNumber = buildNumber;
        this.payload = payload;
    }

    public String getUrl() {
        return url;
    }

    public String getToken() {
        return token;
    }

    public String getComponentType() {
        return componentType;
    }

    public String getArtifactId() {
        return artifactId;
    }

    public String getVersion() {
        return version;
    }

    public String getBuildNumber() {
        return buildNumber;
    }

    public String getPayload() {
        return payload;
    }
}
