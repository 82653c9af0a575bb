/*
 * Stands in for the Jenkins type hudson.security.ACL: SYSTEM is the identity that may see everything.
 */
package hudson.security;

public class ACL {
    public static final Object SYSTEM = new Object();
}
