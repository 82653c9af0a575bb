/*
 * Stands in for the Jenkins type hudson.model.Result: how a build ended, best first.
 */
package hudson.model;

public enum Result {
    SUCCESS, UNSTABLE, FAILURE;

    public boolean isBetterOrEqualTo(Result that) {
        return ordinal() <= that.ordinal();
    }
}
