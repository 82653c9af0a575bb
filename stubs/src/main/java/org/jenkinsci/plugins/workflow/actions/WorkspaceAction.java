/*
 * Stands in for the Jenkins type org.jenkinsci.plugins.workflow.actions.WorkspaceAction: the
 * workspace a pipeline's node step was given.
 */
package org.jenkinsci.plugins.workflow.actions;

import hudson.FilePath;

public class WorkspaceAction {
    private final FilePath workspace;

    public WorkspaceAction(FilePath workspace) {
        this.workspace = workspace;
    }

    public FilePath getWorkspace() {
        return workspace;
    }
}
