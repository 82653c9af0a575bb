/*
 * Stands in for the Jenkins type org.jenkinsci.plugins.workflow.graph.FlowNode: one node of a
 * pipeline's flow graph and the actions attached to it.
 */
package org.jenkinsci.plugins.workflow.graph;

import java.util.ArrayList;
import java.util.List;

public class FlowNode {
    private final List<Object> actions = new ArrayList<Object>();

    public <T> T getAction(Class<T> type) {
        for (Object action : actions) {
            if (type.isInstance(action)) {
                return type.cast(action);
            }
        }
        return null;
    }

    public void addAction(Object action) {
        actions.add(action);
    }
}
