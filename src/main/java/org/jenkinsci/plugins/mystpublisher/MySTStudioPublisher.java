/*
 * A post-build recorder that, when its configured flag is set, passes the finished build and its
 * listener to Phase.COMPLETED. It logs which branch ran to the build console. The flag comes from
 * the job configuration through the data-bound constructor. The nested descriptor registers the
 * step for every project type under a fixed display name.
 */
package org.jenkinsci.plugins.mystpublisher;

import com.tortara.notification.Phase;

import hudson.Extension;
import hudson.Launcher;
import hudson.model.AbstractBuild;
import hudson.model.AbstractProject;
import hudson.model.BuildListener;
import hudson.tasks.BuildStepDescriptor;
import hudson.tasks.BuildStepMonitor;
import hudson.tasks.Publisher;
import hudson.tasks.Recorder;

import org.kohsuke.stapler.DataBoundConstructor;

/**
 * publishes to MySTS when triggered
 */
public class MySTStudioPublisher extends Recorder {

    /**
     * Set once from the saved job configuration and read back through isPostBuildStatus, whose
     * name matches the constructor parameter.
     */
    private final boolean postBuildStatus;

    @DataBoundConstructor
    public MySTStudioPublisher(boolean postBuildStatus) {

        this.postBuildStatus = postBuildStatus;
    }

    @Override
    public boolean perform(AbstractBuild<?, ?> build, Launcher launcher, BuildListener listener) {
        if (isPostBuildStatus()) {
            listener.getLogger().println("[MyST Studio] :: Posting build end summary to MyST Studio");
            Phase.COMPLETED.handle(build, listener);
        } else {
            listener.getLogger().println("[MyST Studio] :: Not posting build end summary to MyST Studio");
        }
        // Returns true in both branches, so the return value of this step never fails the build.
        return true;
    }

    public boolean isPostBuildStatus() {
        return postBuildStatus;
    }

    @Override
    public DescriptorImpl getDescriptor() {
        return (DescriptorImpl) super.getDescriptor();
    }

    @Extension
    public static final class DescriptorImpl extends BuildStepDescriptor<Publisher> {
        public DescriptorImpl() {
        }

        public boolean isApplicable(Class<? extends AbstractProject> aClass) {
            return true; // support all jobs
        }

        public String getDisplayName() {
            return "Publish to MyST Studio";
        }
    }

    public BuildStepMonitor getRequiredMonitorService() {
        // NONE means Jenkins does not wait for earlier builds to finish before running this step.
        return BuildStepMonitor.NONE;
    }
}
