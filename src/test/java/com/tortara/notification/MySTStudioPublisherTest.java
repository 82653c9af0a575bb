/*
 * Runs the publisher against the fixture's server and checks either what the server received or
 * what the step failed with. Freestyle and pipeline builds are published, and disabled posting or
 * a dry run sends nothing. Failed builds, repeated build numbers and a missing configuration are
 * refused. A later-added component type is found, a POM property can name the type, and
 * introspection can be turned off.
 */
package com.tortara.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tortara.HostFixture;

import hudson.EnvVars;
import hudson.FilePath;
import hudson.Launcher;
import hudson.model.AbstractBuild;
import hudson.model.AbstractProject;
import hudson.model.Executor;
import hudson.model.Result;

import java.util.Collections;

import org.jenkinsci.plugins.workflow.actions.WorkspaceAction;
import org.jenkinsci.plugins.workflow.flow.FlowExecution;
import org.jenkinsci.plugins.workflow.graph.FlowNode;
import org.jenkinsci.plugins.workflow.graph.StepNode;
import org.jenkinsci.plugins.workflow.job.WorkflowJob;
import org.jenkinsci.plugins.workflow.job.WorkflowRun;
import org.junit.Before;
import org.junit.Test;

@SuppressWarnings({"rawtypes", "unchecked"})
public class MySTStudioPublisherTest extends HostFixture {

    // Lets a pipeline run's flow graph hold a step node that carries the workspace.
    static class NodeStepNode extends FlowNode implements StepNode {
    }

    // Posting is on, introspection is on and there is no POM override; tests that need other
    // settings build their own publisher.
    private final MySTStudioPublisher publisher = new MySTStudioPublisher(true, false, null);

    @Before
    public void writeProject() throws Exception {
        // The component type names ${app.env}.properties and deploy.xml. With app.env set to qa in
        // the POM, the first name becomes qa.properties.
        write(componentTypes, "java-jar.json", "{\"type\":\"java-jar\",\"filesToParse\":[\"${app.env}.properties\",\"deploy.xml\"]}");
        write(workspace, "pom.xml", pom("app", "jar", "<app.env>qa</app.env>"));
        write(workspace, "src/main/resources/qa.properties", "url=${db.url}\nuser=${db.user}");
        write(workspace, "deploy.xml", "<target>${deploy.target}</target>");
        // The component type does not name this file, so its placeholder must not appear in the
        // summary.
        write(workspace, "dev.properties", "url=${not.named}");
    }

    private AbstractBuild freestyleBuild(int number) {
        EnvVars environment = new EnvVars();
        environment.put("GIT_URL", "https://git.example.com/app.git");
        environment.put("GIT_BRANCH", "main");
        environment.put("GIT_COMMIT", "0a1b2c");
        return lastBuild(new AbstractBuild(new AbstractProject(), number), environment);
    }

    private JsonObject received(int number) {
        // A null body means nothing was posted for that build number.
        String body = studio.getBuild("/api/v1/release-management/artifacts/app/versions/1.0/builds/" + number);
        return body == null ? null : JsonParser.parseString(body).getAsJsonObject();
    }

    private String failure(AbstractBuild build) {
        try {
            publisher.perform(build, new Launcher(), listener);
        } catch (RuntimeException e) {
            // Only the first cause is shown, in the form message <- cause message.
            return e.getMessage() + (e.getCause() == null ? "" : " <- " + e.getCause().getMessage());
        }
        fail("the step should fail");
        return null;
    }

    @Test
    public void publishesAFreestyleBuild() throws Exception {
        configure(API_KEY, false);

        AbstractBuild build = freestyleBuild(7);
        // A newer build of the same job has started and is still running.
        build.getParent().setLastBuild(new AbstractBuild((AbstractProject) build.getParent(), 8));
        // Build 7 is still published although build 8 is now the job's last build.
        assertTrue(publisher.perform(build, new Launcher(), listener));

        JsonObject summary = received(7);
        assertEquals("com.example", summary.get("groupId").getAsString());
        assertEquals("app", summary.get("artifactId").getAsString());
        assertEquals("1.0", summary.get("userVersion").getAsString());
        assertEquals("7", summary.get("buildNumber").getAsString());
        assertEquals("{\"url\":\"https://git.example.com/app.git\",\"branch\":\"main\",\"commit\":\"0a1b2c\"}", summary.get("scmState").toString());
        // ${app.env} names qa.properties, found in a subfolder; dev.properties is not named.
        assertEquals("[\"db.url\",\"db.user\",\"deploy.target\"]", summary.get("customProperties").toString());
    }

    @Test
    public void publishesAPipelineBuildFromTheWorkspaceOfItsFlowGraph() throws Exception {
        configure(API_KEY, false);
        WorkflowRun run = lastBuild(new WorkflowRun(new WorkflowJob(), 8), new EnvVars());
        // The executor points at another folder, so the workspace can only be found through the
        // flow node's WorkspaceAction.
        run.setExecutor(new Executor(new FilePath(folder.newFolder("elsewhere"))));
        FlowNode node = new NodeStepNode();
        node.addAction(new WorkspaceAction(new FilePath(workspace)));
        run.setExecution(new FlowExecution());
        run.getExecution().getNodes().add(node);
        // A newer build of the same job has started and has no workspace yet.
        WorkflowRun newer = new WorkflowRun(run.getParent(), 9);
        // The newer run's execution has no nodes, so it holds no workspace to find.
        newer.setExecution(new FlowExecution());
        run.getParent().setLastBuild(newer);

        publisher.perform(run, new FilePath(workspace), new Launcher(), listener);

        assertEquals("app", received(8).get("artifactUniqueId").getAsString());
    }

    @Test
    public void sendsNothingWhenDisabledOrInDryRun() throws Exception {
        configure(API_KEY, true);
        // With posting off, the step only logs that it is not publishing.
        new MySTStudioPublisher(false, false, null).perform(freestyleBuild(1), new Launcher(), listener);
        assertTrue(log.toString().contains("Not publishing build metadata to MyST Studio"));

        // In dry run the summary JSON is written to the log instead of being posted, so neither
        // build reaches the server.
        publisher.perform(freestyleBuild(2), new Launcher(), listener);
        assertTrue(log.toString().contains("\"artifactUniqueId\":\"app\""));
        assertTrue(log.toString().contains("Dry run activated. Not publishing to MyST"));
        assertNull(received(1));
        assertNull(received(2));
    }

    @Test
    public void refusesFailedBuildsRepeatedBuildsAndMissingConfiguration() throws Exception {
        // No configuration is registered yet, so even a successful build is refused.
        assertTrue(failure(freestyleBuild(1)).startsWith("MyST Studio is not configured in Jenkins."));

        configure(API_KEY, false);
        AbstractBuild failed = freestyleBuild(2);
        failed.setResult(Result.FAILURE);
        // A FAILURE result is refused with no cause attached.
        assertEquals("Can not post build summary for a failed build", failure(failed));

        // Publishing build 3 twice makes the server refuse the second post. The step's error
        // carries the server's response, which names the existing summary's path.
        publisher.perform(freestyleBuild(3), new Launcher(), listener);
        assertTrue(failure(freestyleBuild(3)).endsWith("A build summary already exists at /api/v1/release-management/artifacts/app/versions/1.0/builds/3\""));
    }

    @Test
    public void findsAComponentTypeAddedAfterTheServersFirstRead() throws Exception {
        configure(API_KEY, false);
        // war packaging maps to the j2ee-war component type, which the server does not have yet.
        write(workspace, "pom.xml", pom("app", "war", ""));
        assertTrue(failure(freestyleBuild(1)).startsWith("ComponentType (j2ee-war) does not exist in MyST Studio."));

        // This file is written after build 1 was refused, and build 2 then succeeds, so the server
        // looks the type up again. The type has no filesToParse, so no customProperties key is
        // sent.
        write(componentTypes, "j2ee-war.json", "{\"type\":\"j2ee-war\"}");
        publisher.perform(freestyleBuild(2), new Launcher(), listener);
        assertFalse(received(2).has("customProperties"));
    }

    @Test
    public void takesTheComponentTypeFromThePomProperty() throws Exception {
        configure(API_KEY, false);
        // The myst.component.type property overrides the packaging, and custom is looked up
        // exactly as written.
        write(workspace, "pom.xml", pom("app", "jar", "<myst.component.type>custom</myst.component.type>"));
        assertTrue(failure(freestyleBuild(1)).startsWith("ComponentType (custom) does not exist"));

        // Even jar is taken literally here, not mapped to java-jar as jar packaging is.
        write(workspace, "pom.xml", pom("app", "jar", "<myst.component.type>jar</myst.component.type>"));
        assertTrue(failure(freestyleBuild(2)).startsWith("ComponentType (jar) does not exist"));
    }

    @Test
    public void sendsNoCustomPropertiesWithoutIntrospection() throws Exception {
        configure(API_KEY, false);

        // The second argument turns introspection off, so the summary has no customProperties and
        // the log says so.
        new MySTStudioPublisher(true, true, null).perform(freestyleBuild(4), new Launcher(), listener);

        assertFalse(received(4).has("customProperties"));
        assertTrue(log.toString().contains("Introspection turned off."));
    }
}
