/*
 * Stands in for the Jenkins type hudson.model.JDK: a JDK installation known to Jenkins.
 */
package hudson.model;

public class JDK {
    private final String name;

    public JDK(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
