/*
 * Stands in for the Jenkins type org.jenkinsci.plugins.workflow.job.WorkflowJob, a pipeline job.
 */
package org.jenkinsci.plugins.workflow.job;

import hudson.model.Job;

public class WorkflowJob extends Job<WorkflowJob, WorkflowRun> {
}
