/*
 * Stands in for the Jenkins type hudson.remoting.VirtualChannel, a channel to an agent; this host
 * has no agents.
 */
package hudson.remoting;

public interface VirtualChannel {
}
