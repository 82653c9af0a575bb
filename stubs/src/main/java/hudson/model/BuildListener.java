/*
 * Stands in for the Jenkins type hudson.model.BuildListener, the listener of a freestyle build.
 */
package hudson.model;

public interface BuildListener extends TaskListener {
}
