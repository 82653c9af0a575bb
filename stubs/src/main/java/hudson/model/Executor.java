/*
 * Stands in for the Jenkins type hudson.model.Executor: runs a build in its workspace.
 */
package hudson.model;

import hudson.FilePath;

public class Executor {
    private final FilePath currentWorkspace;

    public Executor(FilePath currentWorkspace) {
        this.currentWorkspace = currentWorkspace;
    }

    public FilePath getCurrentWorkspace() {
        return currentWorkspace;
    }
}
