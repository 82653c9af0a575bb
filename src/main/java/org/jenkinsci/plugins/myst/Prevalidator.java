/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package org.jenkinsci.plugins.myst;

public class Prevalidator {
}
