/*
 * Stands in for the Jenkins type org.jenkinsci.plugins.workflow.graph.StepNode: a flow node that
 * runs a step.
 */
package org.jenkinsci.plugins.workflow.graph;

public interface StepNode {
}
