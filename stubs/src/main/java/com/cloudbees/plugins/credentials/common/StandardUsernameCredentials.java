/*
 * Stands in for the Jenkins type com.cloudbees.plugins.credentials.common.StandardUsernameCredentials:
 * a stored credential with an id, a user name and a scope.
 */
package com.cloudbees.plugins.credentials.common;

import com.cloudbees.plugins.credentials.CredentialsScope;

public class StandardUsernameCredentials {
    private final String id;
    private final String username;
    private final CredentialsScope scope;

    public StandardUsernameCredentials(String id, String username, CredentialsScope scope) {
        this.id = id;
        this.username = username;
        this.scope = scope;
    }

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public CredentialsScope getScope() {
        return scope;
    }
}
