/*
 * Stands in for the Jenkins type hudson.security.Permission: a right that a user may hold.
 */
package hudson.security;

public final class Permission {
    public final String name;

    public Permission(String name) {
        this.name = name;
    }
}
