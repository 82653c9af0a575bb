/*
 * Stands in for the Jenkins type org.jenkinsci.plugins.workflow.job.WorkflowRun: a pipeline build
 * and the execution of its flow, which the host sets.
 */
package org.jenkinsci.plugins.workflow.job;

import hudson.model.Run;

import org.jenkinsci.plugins.workflow.flow.FlowExecution;

public class WorkflowRun extends Run<WorkflowJob, WorkflowRun> {
    private FlowExecution execution;

    public WorkflowRun(WorkflowJob job, int number) {
        super(job, number);
    }

    public FlowExecution getExecution() {
        return execution;
    }

    public void setExecution(FlowExecution execution) {
        this.execution = execution;
    }
}
