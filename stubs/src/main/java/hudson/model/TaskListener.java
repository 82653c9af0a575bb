/*
 * Stands in for the Jenkins type hudson.model.TaskListener: where a step writes its log.
 */
package hudson.model;

import java.io.PrintStream;

public interface TaskListener {
    PrintStream getLogger();
}
