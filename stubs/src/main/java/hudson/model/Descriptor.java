/*
 * Stands in for the Jenkins type hudson.model.Descriptor: the one instance that describes a kind of
 * object and holds its global settings. This host keeps each descriptor in memory only, so load and
 * save have nothing to read or write. A descriptor describes its enclosing class, or itself when it
 * is a top-level class such as a global configuration; its id is that class's name.
 */
package hudson.model;

import net.sf.json.JSONObject;

import org.kohsuke.stapler.StaplerRequest;

public abstract class Descriptor<T> {
    public final transient Class<?> clazz;

    protected Descriptor() {
        Class<?> enclosing = getClass().getEnclosingClass();
        this.clazz = enclosing != null ? enclosing : getClass();
    }

    public String getId() {
        return clazz.getName();
    }

    public String getDisplayName() {
        return clazz.getSimpleName();
    }

    public synchronized void load() {
    }

    public synchronized void save() {
    }

    public boolean configure(StaplerRequest req, JSONObject json) throws FormException {
        return true;
    }

    public static final class FormException extends Exception {
        private static final long serialVersionUID = 1L;

        public FormException(String message, String formField) {
            super(message);
        }
    }
}
