/*
 * Stands in for the Jenkins type hudson.Extension: marks a class the host registers. This host
 * registers nothing by itself; the host program adds each descriptor to Jenkins.
 */
package hudson;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD})
public @interface Extension {
}
