/*
 * Stands in for the Jenkins type hudson.util.Secret: a confidential value. Jenkins keeps it
 * encrypted in its files and forms; this stand-in, whose Descriptor saves nothing, holds it as given.
 */
package hudson.util;

import org.apache.commons.beanutils.Converter;

public final class Secret {
    private final String value;

    private Secret(String value) {
        this.value = value;
    }

    public static Secret fromString(String data) {
        return new Secret(data == null ? "" : data);
    }

    public static String toString(Secret secret) {
        return secret == null ? "" : secret.value;
    }

    /**
     * Found by stapler by its name: turns a submitted form or query value into a Secret.
     */
    public static class StaplerConverterImpl implements Converter {
        public Object convert(Class type, Object value) {
            if (value == null || value instanceof Secret) {
                return value;
            }
            return fromString(value.toString());
        }
    }
}
