/*
 * Stands in for the Jenkins type hudson.model.AbstractProject, the base of freestyle and Maven jobs.
 */
package hudson.model;

public class AbstractProject<P extends AbstractProject<P, R>, R extends AbstractBuild<P, R>> extends Job<P, R> {
}
