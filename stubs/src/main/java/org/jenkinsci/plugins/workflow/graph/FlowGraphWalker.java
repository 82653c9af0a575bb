/*
 * Stands in for the Jenkins type org.jenkinsci.plugins.workflow.graph.FlowGraphWalker: visits the
 * flow nodes of an execution.
 */
package org.jenkinsci.plugins.workflow.graph;

import java.util.Iterator;

import org.jenkinsci.plugins.workflow.flow.FlowExecution;

public class FlowGraphWalker implements Iterable<FlowNode> {
    private final FlowExecution execution;

    public FlowGraphWalker(FlowExecution execution) {
        this.execution = execution;
    }

    @Override
    public Iterator<FlowNode> iterator() {
        return execution.getNodes().iterator();
    }
}
