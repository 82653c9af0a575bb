/*
 * Stands in for the Jenkins type hudson.tasks.Publisher: a step run after a build; its descriptor
 * is the one registered with Jenkins for its class.
 */
package hudson.tasks;

import hudson.Launcher;
import hudson.model.AbstractBuild;
import hudson.model.BuildListener;
import hudson.model.Descriptor;

import java.io.IOException;

import jenkins.model.Jenkins;

public abstract class Publisher {

    public abstract boolean perform(AbstractBuild<?, ?> build, Launcher launcher, BuildListener listener) throws InterruptedException, IOException;

    @SuppressWarnings("unchecked")
    public Descriptor<Publisher> getDescriptor() {
        return Jenkins.get().getDescriptor(getClass());
    }
}
