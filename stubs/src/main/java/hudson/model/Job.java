/*
 * Stands in for the Jenkins type hudson.model.Job: a job and its newest build, which the host sets.
 */
package hudson.model;

public class Job<JobT extends Job<JobT, RunT>, RunT extends Run<JobT, RunT>> {
    private RunT lastBuild;

    public RunT getLastBuild() {
        return lastBuild;
    }

    public void setLastBuild(RunT lastBuild) {
        this.lastBuild = lastBuild;
    }
}
