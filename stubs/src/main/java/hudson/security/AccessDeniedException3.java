/*
 * Stands in for the Jenkins type hudson.security.AccessDeniedException3: the current user lacks a
 * permission.
 */
package hudson.security;

public class AccessDeniedException3 extends RuntimeException {
    public AccessDeniedException3(Permission permission) {
        super("Missing permission " + permission.name);
    }
}
