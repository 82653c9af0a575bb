/*
 * Stands in for the Jenkins type com.cloudbees.plugins.credentials.CredentialsScope: where a
 * credential may be used.
 */
package com.cloudbees.plugins.credentials;

public enum CredentialsScope {
    GLOBAL("Global"), SYSTEM("System"), USER("User");

    private final String displayName;

    CredentialsScope(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
