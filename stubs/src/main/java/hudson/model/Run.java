/*
 * Stands in for the Jenkins type hudson.model.Run: one build of a job, with the number, start time,
 * result, environment and executor that the host gives it.
 */
package hudson.model;

import hudson.EnvVars;

import java.io.IOException;
import java.util.Date;

public class Run<JobT extends Job<JobT, RunT>, RunT extends Run<JobT, RunT>> {
    public final int number;
    private final JobT parent;
    private final Date time = new Date();
    private Result result;
    private EnvVars environment = new EnvVars();
    private Executor executor;

    public Run(JobT parent, int number) {
        this.parent = parent;
        this.number = number;
    }

    public Date getTime() {
        return time;
    }

    public EnvVars getEnvironment(TaskListener listener) throws IOException, InterruptedException {
        return new EnvVars(environment);
    }

    public JobT getParent() {
        return parent;
    }

    public Executor getExecutor() {
        return executor;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public void setEnvironment(EnvVars environment) {
        this.environment = environment;
    }

    public void setExecutor(Executor executor) {
        this.executor = executor;
    }
}
