/*
 * Stands in for the Jenkins type hudson.model.AbstractBuild, a build of an AbstractProject.
 */
package hudson.model;

public class AbstractBuild<P extends AbstractProject<P, R>, R extends AbstractBuild<P, R>> extends Run<P, R> {

    public AbstractBuild(P project, int number) {
        super(project, number);
    }
}
