/*
 * Stands in for the Jenkins type hudson.tasks.Maven: its descriptor holds the Maven installations
 * that the host sets.
 */
package hudson.tasks;

import hudson.model.Descriptor;

public class Maven {

    public static class DescriptorImpl extends Descriptor<Maven> {
        private MavenInstallation[] installations = new MavenInstallation[0];

        public MavenInstallation[] getInstallations() {
            return installations;
        }

        public void setInstallations(MavenInstallation... installations) {
            this.installations = installations;
        }
    }

    public static class MavenInstallation {
        private final String name;

        public MavenInstallation(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
