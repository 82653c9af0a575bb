/*
 * Holds one build summary: the POM's group and artifact ids and version, plus build details copied
 * from a PayloadFactory.Context, with the artifact id also serving as the unique id. The
 * package-private constructor leaves creation to PayloadFactory, and a default Gson leaves out
 * null fields, which is why a summary without introspection has no customProperties key.
 */
package com.tortara.myst.sdk.model;

import java.util.Set;

/**
 * The build summary posted to MyST Studio; Gson writes it field by field.
 */
public class Payload {

    private final String artifactUniqueId;
    private final String groupId;
    private final String artifactId;
    private final String userVersion;
    private final String baseVersion;
    private final String buildNumber;
    private final String startTime;
    private final String managedBy;
    private final ScmState scmState;
    private final Set<String> customProperties;

    Payload(String groupId, String artifactId, String userVersion, PayloadFactory.Context context) {
        this.artifactUniqueId = artifactId;
        this.groupId = groupId;
        this.artifactId = artifactId;
        this.userVersion = userVersion;
        this.baseVersion = context.baseVersion;
        this.buildNumber = context.buildNumber;
        this.startTime = context.startTime;
        this.managedBy = context.managedBy;
        this.scmState = context.scmState;
        this.customProperties = context.customProperties;
    }

    public String getArtifactUniqueId() {
        return artifactUniqueId;
    }

    public String getUserVersion() {
        return userVersion;
    }
}
