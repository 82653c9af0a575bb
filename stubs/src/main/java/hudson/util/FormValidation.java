/*
 * Stands in for the Jenkins type hudson.util.FormValidation: the answer to a form check, a kind and
 * a message shown beside the field.
 */
package hudson.util;

public class FormValidation {
    public enum Kind { OK, ERROR }

    public final Kind kind;
    private final String message;

    private FormValidation(Kind kind, String message) {
        this.kind = kind;
        this.message = message;
    }

    public static FormValidation ok(String message) {
        return new FormValidation(Kind.OK, message);
    }

    public static FormValidation error(String message) {
        return new FormValidation(Kind.ERROR, message);
    }

    public String getMessage() {
        return message;
    }
}
