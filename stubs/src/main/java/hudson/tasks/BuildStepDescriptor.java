/*
 * Stands in for the Jenkins type hudson.tasks.BuildStepDescriptor: the descriptor of a build step,
 * which says for which kinds of job the step is offered.
 */
package hudson.tasks;

import hudson.model.AbstractProject;
import hudson.model.Descriptor;

public abstract class BuildStepDescriptor<T> extends Descriptor<T> {

    @SuppressWarnings("rawtypes")
    public abstract boolean isApplicable(Class<? extends AbstractProject> jobType);
}
