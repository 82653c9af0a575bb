/*
 * Stands in for the Jenkins type hudson.Util: the one string helper the plug-in calls.
 */
package hudson;

public class Util {

    /**
     * Trims the value; null or a value that is empty once trimmed gives null.
     */
    public static String fixEmptyAndTrim(String value) {
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }
}
