/*
 * Stands in for the Jenkins type hudson.Launcher, which starts processes for a build. The plug-in
 * only receives one and starts nothing.
 */
package hudson;

public class Launcher {
}
