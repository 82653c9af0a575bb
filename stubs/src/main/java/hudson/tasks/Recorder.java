/*
 * Stands in for the Jenkins type hudson.tasks.Recorder, a publisher that records a build's results.
 */
package hudson.tasks;

public abstract class Recorder extends Publisher {
}
