/*
 * Stands in for the Jenkins type jenkins.tasks.SimpleBuildStep: a step that pipelines run too.
 */
package jenkins.tasks;

import hudson.FilePath;
import hudson.Launcher;
import hudson.model.Run;
import hudson.model.TaskListener;

import java.io.IOException;

public interface SimpleBuildStep {
    void perform(Run<?, ?> run, FilePath workspace, Launcher launcher, TaskListener listener) throws InterruptedException, IOException;
}
