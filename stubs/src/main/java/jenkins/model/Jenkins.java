/*
 * Stands in for the Jenkins type jenkins.model.Jenkins: the running host. The host program creates
 * one, makes it the instance and fills it: the registered descriptors, the JDK installations, the
 * credentials and the permissions of the user it acts for.
 */
package jenkins.model;

import hudson.model.Descriptor;
import hudson.model.JDK;
import hudson.security.AccessDeniedException3;
import hudson.security.Permission;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressWarnings("rawtypes")
public class Jenkins {
    public static final Permission ADMINISTER = new Permission("Overall/Administer");
    private static Jenkins instance;
    private final List<Descriptor> descriptors = new ArrayList<Descriptor>();
    private final List<JDK> jdks = new ArrayList<JDK>();
    private final List<Object> credentials = new ArrayList<Object>();
    private final Set<Permission> permissions = new HashSet<Permission>();

    public static Jenkins get() {
        if (instance == null) {
            throw new IllegalStateException("Jenkins has not been started");
        }
        return instance;
    }

    /**
     * Gives null when no instance is set, unlike Jenkins, where getInstance() throws as get()
     * does.
     */
    public static Jenkins getInstance() {
        return instance;
    }

    public static void setInstance(Jenkins jenkins) {
        instance = jenkins;
    }

    public Descriptor getDescriptor(Class<?> type) {
        for (Descriptor descriptor : descriptors) {
            if (descriptor.clazz == type) {
                return descriptor;
            }
        }
        return null;
    }

    public Descriptor getDescriptor(String id) {
        for (Descriptor descriptor : descriptors) {
            if (descriptor.getId().equals(id)) {
                return descriptor;
            }
        }
        return null;
    }

    public List<JDK> getJDKs() {
        return jdks;
    }

    public List<Descriptor> getDescriptors() {
        return descriptors;
    }

    public List<Object> getCredentials() {
        return credentials;
    }

    public Set<Permission> getPermissions() {
        return permissions;
    }

    /**
     * Checks only set membership, unlike Jenkins, where holding ADMINISTER implies every other
     * permission.
     */
    public void checkPermission(Permission permission) {
        if (!permissions.contains(permission)) {
            throw new AccessDeniedException3(permission);
        }
    }
}
