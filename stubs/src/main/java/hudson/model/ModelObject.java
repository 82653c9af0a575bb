/*
 * Stands in for the Jenkins type hudson.model.ModelObject: an object with a name shown to users.
 */
package hudson.model;

public interface ModelObject {
    String getDisplayName();
}
