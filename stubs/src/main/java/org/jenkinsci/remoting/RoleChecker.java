/*
 * Stands in for the Jenkins type org.jenkinsci.remoting.RoleChecker, handed to a callable that
 * crosses to an agent; this host has no agents.
 */
package org.jenkinsci.remoting;

public abstract class RoleChecker {
}
