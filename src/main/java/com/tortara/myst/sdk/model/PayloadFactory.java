/*
 * Turns a PayloadFactory.Context, filled in field by field through its Builder, into a Payload by
 * parsing the context's POM stream with Maven's model reader. The single enum constant is the only
 * factory. getOne reads and closes the stream, so each context can yield one payload.
 */
package com.tortara.myst.sdk.model;

import java.io.IOException;
import java.io.InputStream;
import java.util.Set;

import org.apache.maven.model.Model;
import org.apache.maven.model.io.xpp3.MavenXpp3Reader;
import org.codehaus.plexus.util.xml.pull.XmlPullParserException;

/**
 * Makes the build summary of a build from its details and its root POM.
 */
public enum PayloadFactory {
    SINGLETON;

    /**
     * The POM gives the coordinates, its parent's version standing in for a missing one; null when
     * the context holds no POM content.
     */
    public Payload getOne(Context context) {
        // Without POM content there is nothing to take coordinates from, so null is returned and
        // no other context field is checked.
        if (context.pomContent == null) {
            return null;
        }
        final Model model;
        // try-with-resources closes the stream even when parsing fails, which leaves the context's
        // stream spent.
        try (InputStream pomContent = context.pomContent) {
            model = new MavenXpp3Reader().read(pomContent);
        } catch (IOException | XmlPullParserException e) {
            // I/O and XML errors become an unchecked exception that keeps the parser's exception
            // as its cause.
            throw new RuntimeException("Unable to read the root POM", e);
        }
        String userVersion = model.getVersion();
        // A POM with no version of its own but a parent at 2.3 gives userVersion 2.3; with
        // neither, userVersion stays null.
        if (userVersion == null && model.getParent() != null) {
            userVersion = model.getParent().getVersion();
        }
        return new Payload(model.getGroupId(), model.getArtifactId(), userVersion, context);
    }

    public static class Context {
        String buildNumber;
        String startTime;
        String managedBy;
        ScmState scmState;
        InputStream pomContent;
        Set<String> customProperties;
        String baseVersion;

        private Context() {
        }

        public static class Builder {
            /**
             * Each setter writes into this one Context, and build returns that same object rather
             * than a copy, so a setter called after build still changes it.
             */
            private final Context context = new Context();

            public Builder havingBuildNumber(String buildNumber) {
                context.buildNumber = buildNumber;
                return this;
            }

            public Builder havingStartTime(String startTime) {
                context.startTime = startTime;
                return this;
            }

            public Builder havingManagedBy(String managedBy) {
                context.managedBy = managedBy;
                return this;
            }

            public Builder havingScmStateAs(String url, String branch, String commit) {
                context.scmState = new ScmState(url, branch, commit);
                return this;
            }

            public Builder havingPomContent(InputStream pomContent) {
                context.pomContent = pomContent;
                return this;
            }

            public Builder havingCustomProperties(Set<String> customProperties) {
                context.customProperties = customProperties;
                return this;
            }

            public Builder havingBaseVersion(String baseVersion) {
                context.baseVersion = baseVersion;
                return this;
            }

            public Context build() {
                return context;
            }
        }
    }
}
