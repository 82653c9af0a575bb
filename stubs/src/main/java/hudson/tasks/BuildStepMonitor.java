/*
 * Stands in for the Jenkins type hudson.tasks.BuildStepMonitor: what a step waits for in earlier
 * builds.
 */
package hudson.tasks;

public enum BuildStepMonitor {
    NONE
}
