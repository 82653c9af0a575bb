/*
 * Stands in for the Jenkins type jenkins.model.Jenkins: the running host. The host program creates
 * one, makes it the instance and fills it: the registered descriptors, the JDK installations and
 * the credentials.
 */
package jenkins.model;

import hudson.model.Descriptor;
import hudson.model.JDK;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class Jenkins {
    private static Jenkins instance;
    private final List<Descriptor> descriptors = new ArrayList<Descriptor>();
    private final List<JDK> jdks = new ArrayList<JDK>();
    private final List<Object> credentials = new ArrayList<Object>();

    public static Jenkins get() {
        if (instance == null) {
            throw new IllegalStateException("Jenkins has not been started");
        }
        return instance;
    }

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
}
