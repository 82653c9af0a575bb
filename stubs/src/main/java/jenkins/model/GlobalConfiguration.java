/*
 * Stands in for the Jenkins type jenkins.model.GlobalConfiguration: a descriptor that holds a part
 * of the system configuration and describes itself.
 */
package jenkins.model;

import hudson.model.Descriptor;

public abstract class GlobalConfiguration extends Descriptor<GlobalConfiguration> {
}
