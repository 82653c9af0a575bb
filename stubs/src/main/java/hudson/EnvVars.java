/*
 * Stands in for the Jenkins type hudson.EnvVars: a build's environment variables by name.
 */
package hudson;

import java.util.Map;
import java.util.TreeMap;

public class EnvVars extends TreeMap<String, String> {
    private static final long serialVersionUID = 1L;

    public EnvVars() {
    }

    public EnvVars(Map<String, String> values) {
        super(values);
    }
}
