/*
 * Does Jenkins's part for the plug-in, and nothing more, so that its jobs run outside Jenkins on the
 * stand-in from stubs/: it configures MyST Studio globally, tests the connection, prints the remote
 * API's server configuration, then runs one build of a freestyle, Maven or pipeline job with the
 * publisher, all on stdout. The settings come from a properties file (see README.md); the build's
 * environment (GIT_URL, GIT_BRANCH, GIT_COMMIT, SVN_URL, SVN_REVISION, BASE_VERSION) is this
 * process's own.
 *
 * Run: java -cp "target/classes:$(cat target/classpath.txt)" example/JenkinsHost.java example/host.properties
 */

import com.cloudbees.plugins.credentials.CredentialsScope;
import com.cloudbees.plugins.credentials.common.StandardUsernameCredentials;
import com.tortara.config.MySTStudioEndpointConfiguration;
import com.tortara.notification.MySTStudioPublisher;

import hudson.EnvVars;
import hudson.FilePath;
import hudson.Launcher;
import hudson.Util;
import hudson.maven.MavenModuleSet;
import hudson.model.AbstractBuild;
import hudson.model.AbstractProject;
import hudson.model.BuildListener;
import hudson.model.Executor;
import hudson.model.JDK;
import hudson.model.Result;
import hudson.model.Run;
import hudson.tasks.Maven;
import hudson.util.FormValidation;
import hudson.util.Secret;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import jenkins.model.Jenkins;

import net.sf.json.JSONObject;

import org.jenkinsci.plugins.myst.MystPlugin;
import org.jenkinsci.plugins.workflow.actions.WorkspaceAction;
import org.jenkinsci.plugins.workflow.flow.FlowExecution;
import org.jenkinsci.plugins.workflow.graph.FlowNode;
import org.jenkinsci.plugins.workflow.graph.StepNode;
import org.jenkinsci.plugins.workflow.job.WorkflowJob;
import org.jenkinsci.plugins.workflow.job.WorkflowRun;
import org.kohsuke.stapler.RequestImpl;
import org.kohsuke.stapler.Stapler;

@SuppressWarnings({"rawtypes", "unchecked"})
public class JenkinsHost {

    /** The flow node of a pipeline's node step, which holds the workspace. */
    static class NodeStepNode extends FlowNode implements StepNode {
    }

    // A missing settings file, a missing build.number or job.workspace, or a malformed credential
    // throws out of main before anything is published. Only the publishing step's
    // RuntimeExceptions are caught and printed.
    public static void main(String[] args) throws Exception {
        Properties settings = new Properties();
        try (Reader in = new FileReader(args.length > 0 ? args[0] : "example/host.properties")) {
            settings.load(in);
        }
        Jenkins jenkins = new Jenkins();
        // Installed as the process-wide instance before any descriptor is registered or
        // configured, so code that reaches Jenkins through the singleton finds this instance.
        Jenkins.setInstance(jenkins);
        // The host acts for an administrator, who may configure MyST Studio and test the connection.
        jenkins.getPermissions().add(Jenkins.ADMINISTER);
        // list splits a comma-separated setting, so jdks=jdk8, jdk11 adds two JDKs named jdk8 and
        // jdk11, and an absent or blank key adds none.
        for (String name : list(settings, "jdks")) {
            jenkins.getJDKs().add(new JDK(name));
        }
        Maven.DescriptorImpl maven = new Maven.DescriptorImpl();
        maven.setInstallations(list(settings, "mavens").stream().map(Maven.MavenInstallation::new).toArray(Maven.MavenInstallation[]::new));
        for (String credential : list(settings, "credentials")) {
            // Each credential has three colon-separated fields, the third being a CredentialsScope
            // constant name such as GLOBAL. Fewer fields throw ArrayIndexOutOfBoundsException and
            // an unknown scope throws IllegalArgumentException. Fields past the third are ignored,
            // so no field may itself contain a colon.
            String[] parts = credential.split(":");
            jenkins.getCredentials().add(new StandardUsernameCredentials(parts[0], parts[1], CredentialsScope.valueOf(parts[2])));
        }
        MySTStudioEndpointConfiguration configuration = new MySTStudioEndpointConfiguration();
        jenkins.getDescriptors().add(maven);
        jenkins.getDescriptors().add(configuration);
        jenkins.getDescriptors().add(new MySTStudioPublisher.DescriptorImpl());

        String url = settings.getProperty("myst.url");
        String apiKey = settings.getProperty("myst.apiKey");
        // parseBoolean is true only for the text true in any case, so an absent or misspelled
        // myst.dryRun means publishing for real.
        boolean dryRun = Boolean.parseBoolean(settings.getProperty("myst.dryRun"));
        JSONObject form = new JSONObject();
        form.put("mystStudioUrl", url);
        form.put("mystStudioAPIKey", apiKey);
        form.put("dryRun", dryRun);
        // configure needs a request as well as the form, so newRequest builds a minimal one. The
        // printed values are read back from the configuration, which shows what was bound.
        configuration.configure(newRequest(), form);
        System.out.println("== Global configuration saved: " + configuration.getMystStudioUrl() + ", dry run " + configuration.getDryRun());

        // The test uses the values from the settings file, not the saved configuration. A refused
        // connection comes back as an ERROR FormValidation, so the run goes on either way.
        FormValidation connection = configuration.doTestConnection(url, Secret.fromString(apiKey), dryRun);
        System.out.println("== Test Connection: " + connection.kind + ": " + connection.getMessage());

        StringWriter serverConfiguration = new StringWriter();
        new MystPlugin().getApi().writeJson(serverConfiguration);
        System.out.println("== Remote API of the plug-in: " + serverConfiguration);

        // In order, the arguments are whether to post the build status, whether to skip property
        // introspection, and the POM path override. fixEmptyAndTrim turns a blank override into
        // null, so no override applies.
        MySTStudioPublisher publisher = new MySTStudioPublisher(
                Boolean.parseBoolean(settings.getProperty("publisher.postBuildStatus")),
                Boolean.parseBoolean(settings.getProperty("publisher.doNotIntrospect")),
                Util.fixEmptyAndTrim(settings.getProperty("publisher.pomFileOverride")));
        FilePath workspace = new FilePath(new File(settings.getProperty("job.workspace")).getAbsoluteFile());
        // build.number has no default, so an absent value makes parseInt throw
        // NumberFormatException.
        int number = Integer.parseInt(settings.getProperty("build.number"));
        String jobType = settings.getProperty("job.type", "freestyle");
        BuildListener listener = () -> System.out;
        System.out.println("== Build #" + number + " of a " + jobType + " job in " + workspace);
        try {
            // A pipeline run's workspace is carried by a WorkspaceAction on a node-step flow node
            // in the run's execution, where the publisher looks for it. Only pipeline and maven
            // are recognized; any other job.type takes the freestyle path.
            if (jobType.equals("pipeline")) {
                WorkflowJob job = new WorkflowJob();
                WorkflowRun run = new WorkflowRun(job, number);
                FlowNode node = new NodeStepNode();
                node.addAction(new WorkspaceAction(workspace));
                run.setExecution(new FlowExecution());
                run.getExecution().getNodes().add(node);
                job.setLastBuild(prepare(run, settings, workspace));
                publisher.perform(run, workspace, new Launcher(), listener);
            } else {
                AbstractProject job = new AbstractProject();
                if (jobType.equals("maven")) {
                    job = new MavenModuleSet();
                    ((MavenModuleSet) job).setRootPOM(settings.getProperty("job.rootPom"));
                }
                AbstractBuild build = new AbstractBuild(job, number);
                job.setLastBuild(prepare(build, settings, workspace));
                publisher.perform(build, new Launcher(), listener);
            }
            System.out.println("== The step finished");
        } catch (RuntimeException e) {
            // String.valueOf turns a null message into the text null, and each cause is appended
            // in turn, so message A caused by message B prints A <- B.
            StringBuilder reason = new StringBuilder(String.valueOf(e.getMessage()));
            for (Throwable cause = e.getCause(); cause != null; cause = cause.getCause()) {
                reason.append(" <- ").append(cause.getMessage());
            }
            System.out.println("== The step failed: " + reason);
        }
    }

    // build.result defaults to SUCCESS. The environment is copied from this process's variables at
    // the moment of the call, and the executor holds the workspace.
    private static <R extends Run> R prepare(R run, Properties settings, FilePath workspace) {
        run.setResult(Result.valueOf(settings.getProperty("build.result", "SUCCESS")));
        run.setEnvironment(new EnvVars(System.getenv()));
        run.setExecutor(new Executor(workspace));
        return run;
    }

    // Trims the value and splits on commas with any surrounding whitespace. " a , b " gives [a,
    // b], an absent or blank value gives an empty list, and "a,,b" keeps an empty middle entry.
    // The list returned is fixed-size.
    private static java.util.List<String> list(Properties settings, String key) {
        String value = settings.getProperty(key, "").trim();
        return value.isEmpty() ? Collections.<String>emptyList() : java.util.Arrays.asList(value.split("\\s*,\\s*"));
    }

    /** A stapler request as Jenkins hands one to a configuration form: it binds JSON onto a bean. */
    private static RequestImpl newRequest() throws Exception {
        Stapler stapler = new Stapler();
        stapler.init(proxy(ServletConfig.class, proxy(ServletContext.class, null)));
        return new RequestImpl(stapler, proxy(HttpServletRequest.class, null), Collections.emptyList(), null);
    }

    // Builds a JDK dynamic proxy of the interface that answers getServletContext with the given
    // object and every other method with null. Only methods with object return types may be called
    // on it, because a primitive return would throw NullPointerException.
    private static <T> T proxy(Class<T> type, Object servletContext) {
        return type.cast(Proxy.newProxyInstance(JenkinsHost.class.getClassLoader(), new Class<?>[] {type},
                (instance, method, arguments) -> method.getName().equals("getServletContext") ? servletContext : null));
    }
}
