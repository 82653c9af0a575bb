/*
 * Stands in for the Jenkins type hudson.Plugin, the base of a plug-in's entry object.
 */
package hudson;

public abstract class Plugin {
}
