/*
 * Before each test, sets up a Jenkins singleton with administrator permission, a workspace folder
 * and a component-types folder under a temporary folder, and a studio server on a port the OS
 * picks. After each test, it stops the server and clears the singleton. Subclasses call configure
 * to submit the global configuration, lastBuild to prepare a run on the workspace, and write and
 * pom to lay out project files.
 */
package com.tortara;

import com.tortara.config.MySTStudioEndpointConfiguration;

import hudson.EnvVars;
import hudson.FilePath;
import hudson.model.BuildListener;
import hudson.model.Executor;
import hudson.model.Result;
import hudson.model.Run;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import jenkins.model.Jenkins;
import myst.server.MySTStudioServer;
import net.sf.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.kohsuke.stapler.RequestImpl;
import org.kohsuke.stapler.Stapler;

/**
 * Does Jenkins's part as example/JenkinsHost.java does: a stand-in Jenkins, a MyST Studio stand-in
 * on a free loopback port, and a workspace and component-type folder in a temporary folder.
 */
public abstract class HostFixture {
    /**
     * The only key the server is started with; tests pass a different key to see a refusal.
     */
    protected static final String API_KEY = "test-key";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected Jenkins jenkins;
    protected MySTStudioServer studio;
    protected String url;
    protected File workspace;
    protected File componentTypes;
    /**
     * Collects everything written to the listener's logger, so tests can search the log text.
     */
    protected final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private final PrintStream logger = new PrintStream(log, true);
    protected final BuildListener listener = () -> logger;

    @Before
    public void startHost() throws IOException {
        jenkins = new Jenkins();
        Jenkins.setInstance(jenkins);
        jenkins.getPermissions().add(Jenkins.ADMINISTER);
        workspace = folder.newFolder("workspace");
        componentTypes = folder.newFolder("component-types");
        // Port 0 lets the OS pick a free port, which getPort reads back to build url. The server
        // is given the component-types folder that tests write type definitions into.
        studio = new MySTStudioServer(0, API_KEY, componentTypes);
        studio.start();
        url = "http://127.0.0.1:" + studio.getPort();
    }

    @After
    public void stopHost() {
        studio.stop();
        // Clearing the singleton keeps one test's Jenkins from carrying over into the next test.
        Jenkins.setInstance(null);
    }

    /** Registers the global configuration and submits its form, as Manage Jenkins does. */
    protected MySTStudioEndpointConfiguration configure(String apiKey, boolean dryRun) throws Exception {
        MySTStudioEndpointConfiguration configuration = new MySTStudioEndpointConfiguration();
        // Each call registers a new configuration instance. The request is built with proxies that
        // return null for every method except getServletContext.
        jenkins.getDescriptors().add(configuration);
        JSONObject form = new JSONObject();
        form.put("mystStudioUrl", url);
        form.put("mystStudioAPIKey", apiKey);
        form.put("dryRun", dryRun);
        Stapler stapler = new Stapler();
        stapler.init(proxy(ServletConfig.class, proxy(ServletContext.class, null)));
        configuration.configure(new RequestImpl(stapler, proxy(HttpServletRequest.class, null), Collections.emptyList(), null), form);
        return configuration;
    }

    /** A successful build of the job in the workspace, made the job's last build. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected <R extends Run> R lastBuild(R run, EnvVars environment) {
        run.setResult(Result.SUCCESS);
        run.setEnvironment(environment);
        run.setExecutor(new Executor(new FilePath(workspace)));
        // The run becomes its job's last build, which a test may overwrite afterwards to represent
        // a newer build.
        run.getParent().setLastBuild(run);
        return run;
    }

    protected static void write(File dir, String path, String text) throws IOException {
        File file = new File(dir, path);
        // Parent folders are created so that nested paths such as module/pom.xml can be written.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The group is always com.example and the version 1.0. The properties text is inserted
     * unescaped, so pom("app", "jar", "<app.env>qa</app.env>") declares app.env as qa.
     */
    protected static String pom(String artifactId, String packaging, String properties) {
        return "<project><modelVersion>4.0.0</modelVersion><groupId>com.example</groupId><artifactId>" + artifactId
                + "</artifactId><version>1.0</version><packaging>" + packaging + "</packaging><properties>" + properties
                + "</properties></project>";
    }

    private static <T> T proxy(Class<T> type, Object servletContext) {
        return type.cast(Proxy.newProxyInstance(HostFixture.class.getClassLoader(), new Class<?>[] {type},
                (instance, method, arguments) -> method.getName().equals("getServletContext") ? servletContext : null));
    }
}
