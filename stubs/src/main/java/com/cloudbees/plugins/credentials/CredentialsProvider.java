/*
 * Stands in for the Jenkins type com.cloudbees.plugins.credentials.CredentialsProvider: finds the
 * host's credentials of a type. The host holds no domains or permissions, so every credential of the
 * type is found.
 */
package com.cloudbees.plugins.credentials;

import java.util.ArrayList;
import java.util.List;

import jenkins.model.Jenkins;

public class CredentialsProvider {

    public static <C> List<C> lookupCredentials(Class<C> type, Jenkins jenkins, Object authentication, List<?> requirements) {
        List<C> found = new ArrayList<C>();
        for (Object credential : jenkins.getCredentials()) {
            if (type.isInstance(credential)) {
                found.add(type.cast(credential));
            }
        }
        return found;
    }
}
