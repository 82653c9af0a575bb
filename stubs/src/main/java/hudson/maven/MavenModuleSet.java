/*
 * Stands in for the Jenkins type hudson.maven.MavenModuleSet: a Maven job and the path of its root
 * POM in the workspace, pom.xml unless the host sets another.
 */
package hudson.maven;

import hudson.EnvVars;
import hudson.model.AbstractProject;

@SuppressWarnings("rawtypes")
public class MavenModuleSet extends AbstractProject {
    private String rootPOM;

    public String getRootPOM(EnvVars env) {
        return rootPOM == null ? "pom.xml" : rootPOM;
    }

    public void setRootPOM(String rootPOM) {
        this.rootPOM = rootPOM;
    }
}
