/*
 * Stands in for the Jenkins type org.jenkinsci.plugins.workflow.flow.FlowExecution: a running
 * pipeline, here the list of its flow nodes as the host adds them.
 */
package org.jenkinsci.plugins.workflow.flow;

import java.util.ArrayList;
import java.util.List;

import org.jenkinsci.plugins.workflow.graph.FlowNode;

public class FlowExecution {
    private final List<FlowNode> nodes = new ArrayList<FlowNode>();

    public List<FlowNode> getNodes() {
        return nodes;
    }
}
