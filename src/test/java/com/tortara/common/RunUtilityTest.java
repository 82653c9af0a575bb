/*
 * Checks how RunUtility picks a build's root POM as files are added to the workspace. With no POM
 * it throws an IOException, and a lone nested pom.xml is used. A top-level pom.xml wins over
 * nested ones, while an override path or a Maven job's root POM setting takes precedence over
 * both.
 */
package com.tortara.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.tortara.HostFixture;

import hudson.EnvVars;
import hudson.maven.MavenModuleSet;
import hudson.model.AbstractBuild;
import hudson.model.AbstractProject;

import java.io.IOException;

import org.junit.Test;

@SuppressWarnings({"rawtypes", "unchecked"})
public class RunUtilityTest extends HostFixture {

    private String rootArtifactId(AbstractProject job, String pomFileOverride) throws Exception {
        // Each call makes build 1 of the job, with an empty environment, the job's last build, so
        // the workspace contents at that moment decide the result.
        RunUtility runUtility = new RunUtility(lastBuild(new AbstractBuild(job, 1), new EnvVars()), listener);
        runUtility.setPomFileOverride(pomFileOverride);
        return runUtility.model().getArtifactId();
    }

    @Test
    public void findsTheRootPom() throws Exception {
        try {
            rootArtifactId(new AbstractProject(), null);
            fail("the workspace holds no pom file");
        } catch (IOException e) {
            assertEquals("Could not find a pom file in the build's workspace", e.getMessage());
        }

        write(workspace, "module/pom.xml", pom("module", "jar", ""));
        assertEquals("module", rootArtifactId(new AbstractProject(), null));

        write(workspace, "pom.xml", pom("root", "jar", ""));
        write(workspace, "build/release-pom.xml", pom("release", "jar", ""));
        assertEquals("root", rootArtifactId(new AbstractProject(), null));
        assertEquals("release", rootArtifactId(new AbstractProject(), "build/release-pom.xml"));

        MavenModuleSet mavenJob = new MavenModuleSet();
        mavenJob.setRootPOM("module/pom.xml");
        // The Maven job's root POM is used even though a top-level pom.xml exists.
        assertEquals("module", rootArtifactId(mavenJob, null));
    }
}
