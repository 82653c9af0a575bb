/*
 * Jenkins post-build step that, when enabled, gathers metadata about the build that runs it and
 * posts it as a JSON build summary to the endpoint set in the global Jenkins configuration. Both
 * perform entry points, the freestyle one and the SimpleBuildStep one used by pipelines, hand that
 * build to handle. handle reads build number, start time, SCM state, base
 * version and the root POM through RunUtility and derives a component type from the POM. It checks
 * that the remote service knows that type, may scan project files for custom properties, builds
 * the payload and posts it unless dry run is set. Jenkins sets the three flags per step instance
 * through the data-bound constructor and setters.
 */
package com.tortara.notification;

import com.google.gson.Gson;
import com.tortara.common.Constants;
import com.tortara.common.JenkinsMySTStudioInvokerImpl;
import com.tortara.common.JenkinsPropertyFinder;
import com.tortara.common.RunUtility;
import com.tortara.config.MySTStudioEndpointConfiguration;
import com.tortara.myst.sdk.api.ApiPathBuilder;
import com.tortara.myst.sdk.api.MySTStudioInvoker;
import com.tortara.myst.sdk.api.PropertyFinder;
import com.tortara.myst.sdk.impl.PropertyFinderHelper;
import com.tortara.myst.sdk.model.ArtifactMetadata;
import com.tortara.myst.sdk.model.MySTStudioInvokerContext;
import com.tortara.myst.sdk.model.Payload;
import com.tortara.myst.sdk.model.PayloadFactory;
import com.tortara.myst.sdk.utility.GsonUtility;

import hudson.Extension;
import hudson.FilePath;
import hudson.Launcher;
import hudson.model.AbstractBuild;
import hudson.model.AbstractProject;
import hudson.model.BuildListener;
import hudson.model.Descriptor;
import hudson.model.Result;
import hudson.model.Run;
import hudson.model.TaskListener;
import hudson.tasks.BuildStepDescriptor;
import hudson.tasks.BuildStepMonitor;
import hudson.tasks.Publisher;
import hudson.tasks.Recorder;
import hudson.util.Secret;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import jenkins.tasks.SimpleBuildStep;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.maven.model.Model;
import org.jenkinsci.Symbol;
import org.kohsuke.stapler.DataBoundConstructor;
import org.kohsuke.stapler.DataBoundSetter;
import org.kohsuke.stapler.StaplerRequest;

public class MySTStudioPublisher extends Recorder implements SimpleBuildStep {

    /**
     * When false, both perform methods only log a message and publish nothing.
     */
    private boolean postBuildStatus;
    /**
     * When true, handle skips the file scan, so no custom properties are sent.
     */
    private boolean doNotIntrospect;
    /**
     * Handed to RunUtility before any POM data is read.
     */
    private String pomFileOverride;

    @DataBoundConstructor
    public MySTStudioPublisher(boolean postBuildStatus, boolean doNotIntrospect, String pomFileOverride) {
        this.postBuildStatus = postBuildStatus;
        this.doNotIntrospect = doNotIntrospect;
        this.pomFileOverride = pomFileOverride;
    }

    @DataBoundSetter
    public void setDoNotIntrospect(boolean doNotIntrospect) {
        this.doNotIntrospect = doNotIntrospect;
    }

    @DataBoundSetter
    public void setPostBuildStatus(boolean postBuildStatus) {
        this.postBuildStatus = postBuildStatus;
    }

    @DataBoundSetter
    public void setPomFileOverride(String pomFileOverride) {
        this.pomFileOverride = pomFileOverride;
    }

    @Override
    public boolean perform(AbstractBuild<?, ?> build, Launcher launcher, BuildListener listener) {
        // Publishes the build that runs this step.
        if (getPostBuildStatus()) {
            listener.getLogger().println("Publishing build metadata to MyST Studio");
            handle(build, listener, doNotIntrospect);
        } else {
            listener.getLogger().println("Not publishing build metadata to MyST Studio. Please enable to begin publishing");
        }
        // Returns true even when publishing is off; failures inside handle leave this method as a
        // RuntimeException, not as a false result.
        return true;
    }

    public boolean getPostBuildStatus() {
        return postBuildStatus;
    }

    public boolean getDoNotIntrospect() {
        return doNotIntrospect;
    }

    public String getPomFileOverride() {
        return pomFileOverride;
    }

    @Override
    public DescriptorImpl getDescriptor() {
        return (DescriptorImpl) super.getDescriptor();
    }

    @Extension
    @Symbol("mystPlugin") // Allows pipelines to use the plugin as "mystPlugin".
    public static final class DescriptorImpl extends BuildStepDescriptor<Publisher> {

        /**
         * Offered for every project type.
         */
        public boolean isApplicable(Class<? extends AbstractProject> aClass) {
            return true;
        }

        @Override
        public boolean configure(StaplerRequest req, JSONObject json) throws Descriptor.FormException {
            // Binds the submitted global configuration form onto this descriptor and saves it
            // before the superclass handles the rest.
            req.bindJSON(this, json);
            save();
            return super.configure(req, json);
        }

        public String getDisplayName() {
            return "Publish to MyST Studio";
        }
    }

    /**
     * NONE means this step does not wait for the same step in earlier builds to finish.
     */
    public BuildStepMonitor getRequiredMonitorService() {
        return BuildStepMonitor.NONE;
    }


    private MySTStudioEndpointConfiguration getMystStudioConfiguration() {
        return MySTStudioEndpointConfiguration.getMystStudioConfiguration();
    }

    private SimpleDateFormat getSimpleDateFormat() {
        return new SimpleDateFormat(Constants.RELEASE.DEFAULT_DATE_FORMAT);
    }

    private void handle(final Run run, TaskListener listener, final boolean doNotIntrospect) {
        Payload payload = null;

        // A null run leaves nothing to publish.
        if (run == null) {
            listener.getLogger().println("There is no job execution so nothing to do");
            return;
        }

        try {
            final Result runResult = run.getResult();
            // Only SUCCESS passes, and any worse result such as UNSTABLE or FAILURE is rejected,
            // while a null result, for a build not yet finished, is let through.
            if (runResult != null && !runResult.isBetterOrEqualTo(Result.SUCCESS)) {
                throw new RuntimeException("Can not post build summary for a failed build");
            }
            listener.getLogger().println("Discovering MyST Studio endpoint information");
            MySTStudioEndpointConfiguration config = this.getMystStudioConfiguration();
            // Without global configuration there is no URL or API key to call, so the publish
            // stops here.
            if (config == null) {
                throw new RuntimeException("MyST Studio is not configured in Jenkins. Please configure it under Manage Jenkins -> Configure System.");
            }
            boolean isDryRun = config.getDryRun();
            final String buildNumber;
            final String startTime;
            final String managedBy = "CI_SERVER";
            final String scmurl;
            final String branch;
            final String commit;
            final String baseVersion;
            final InputStream pomContent;
            PayloadFactory.Context context = null;
            // Starts empty rather than null so the file listing further down works when
            // introspection is off or finds no files; properties stays null in that case.
            Map<String,Set<String>> propertiesWithFileName = new HashMap<>();
            Set<String> properties = null;
            final FilePath filePath;
            final Model model;
            final String componentType;
            final RunUtility runUtility = new RunUtility(run, listener);
            
            // The override is given to RunUtility before any of its POM-based values are read.
            runUtility.setPomFileOverride(pomFileOverride);
            buildNumber = runUtility.getBuildNo();
            startTime = runUtility.getStartTime();
            scmurl = runUtility.getScmState().getUrl();
            branch = runUtility.getScmState().getBranch();
            commit = runUtility.getScmState().getCommit();
            baseVersion = runUtility.getBaseVersion();
            pomContent = runUtility.getRootPomContent();
            filePath = runUtility.getPomParentLocation();
            model = runUtility.model();
            componentType = componentType(model);
            //Calculate list of properties for the component being published
            final MySTStudioInvoker apiInvoker = new JenkinsMySTStudioInvokerImpl();
            // Asks the service for the metadata of the derived component type; a null answer, or
            // one whose type differs from the one asked for, stops the publish.
            ArtifactMetadata metadata = apiInvoker.getArtifactMetadata(new MySTStudioInvokerContext(config.getMystStudioUrl(), Secret.toString(config.getMystStudioAPIKey()), componentType));
            if (null == metadata || !StringUtils.equals(metadata.getType(),componentType)) {
                throw new RuntimeException("ComponentType ("+componentType+") does not exist in MyST Studio. MyST can be extended to support this component type.");
            }
            if (!doNotIntrospect) {
                // POM properties become the key-value map from which the metadata picks the files
                // to parse. The finder then searches those files under the POM's parent directory
                // and returns file name to property names, flattened into one set for the payload.
                Map<String, String> details = this.mapProperties(model);
                Set<String> listOfFiles = metadata.getListOfFilesToParse(details);
                if (listOfFiles.size() != 0) {
                    PropertyFinder<FilePath> finder = new JenkinsPropertyFinder(filePath, listOfFiles);
                    propertiesWithFileName = finder.find();
                    properties = PropertyFinderHelper.getPropertySet(propertiesWithFileName);
                }
            }
            listener.getLogger().println("Received base version: "+baseVersion);
            // Custom properties may be null here when introspection was skipped.
            PayloadFactory.Context.Builder payloadContextBuilder = new PayloadFactory.Context.Builder()
                    .havingBuildNumber(buildNumber)
                    .havingStartTime(startTime)
                    .havingManagedBy(managedBy)
                    .havingScmStateAs(scmurl, branch, commit)
                    .havingPomContent(pomContent)
                    .havingCustomProperties(properties);
            // A blank base version (null, empty or whitespace) is left out of the context.
            if (StringUtils.isNotBlank(baseVersion)) {
                context = payloadContextBuilder.havingBaseVersion(baseVersion).build();
            }
            context = payloadContextBuilder.build();
            payload = PayloadFactory.SINGLETON.getOne(context);

            if (payload == null) {
                throw new RuntimeException("Failed to create payload.");
            }
            final Gson gson = GsonUtility.getGsonInstance();
            final String payloadStr = gson.toJson(payload);
            // Numbers the file listing from 1, with one line for the file and one for its property
            // names.
            int i = 1;
            listener.getLogger().println("Constructed publish payload");
            listener.getLogger().println(payloadStr);
            listener.getLogger().println("-------------------------------------------------------------------");
            if (propertiesWithFileName.size() > 0) {
                listener.getLogger().println("List of file name(s) and their properties");
                listener.getLogger().println("-------------------------------------------------------------------");
                for (Map.Entry<String, Set<String>> entry : propertiesWithFileName.entrySet()) {
                    if (i>0) {
                        listener.getLogger().println(i + "\tFile name: " + entry.getKey());
                        listener.getLogger().println("\tProperties: " + entry.getValue() + "\n");
                        i++;
                    }
                }
            } else {
                listener.getLogger().println("No files to introspect");
            }
            listener.getLogger().println("-------------------------------------------------------------------");
            final String payloadVersion = payload.getUserVersion();
            listener.getLogger().println("Artifact User Version: " + payloadVersion);
            // This second invoker context carries the artifact id, user version, build number and
            // serialized payload; it names the endpoint logged below and is the request sent on
            // publish.
            final MySTStudioInvokerContext publishContext = new MySTStudioInvokerContext(config.getMystStudioUrl(), Secret.toString(config.getMystStudioAPIKey()), payload.getArtifactUniqueId(), payloadVersion, buildNumber, payloadStr);
            listener.getLogger().println("Publishing to: " + ApiPathBuilder.getArtifactBuildResourceEndpoint(publishContext));
            if (doNotIntrospect) {
                listener.getLogger().println("Introspection turned off. No custom properties will be discovered.");
            }
            // Dry run still performs every earlier step, including the metadata lookup and file
            // scan, and logs the payload; it skips only the final post.
            if (isDryRun) {
                listener.getLogger().println("Dry run activated. Not publishing to MyST");
            } else {
                apiInvoker.postBuildSummary(publishContext);
            }

        } catch (IOException|InterruptedException e) {
            // I/O and interruption errors are wrapped in an unchecked exception so the build step
            // fails; the other RuntimeExceptions thrown above propagate unchanged.
            listener.getLogger().println("Exception occurred while handling the publish task");
            throw new RuntimeException("Unexpected exception occured", e);
        }
    }

    /**
     * Chooses the component type from the POM: the myst.component.type property wins when set,
     * otherwise known packaging values are mapped. For example, packaging jar with no property
     * gives java-jar, jar with the property set to custom gives custom, and an unmapped packaging
     * such as pom is returned as is.
     */
    private String componentType(Model model) {
        String packaging = model.getPackaging();
        String propertyValue = model.getProperties().getProperty("myst.component.type");
        // When the property repeats the packaging, the raw packaging is used without mapping, so
        // jar with the property jar stays jar rather than java-jar.
        if (packaging.equals(propertyValue)) {
            return packaging;
        }
        if (propertyValue != null) {
            return propertyValue;
        }
        switch (packaging) {
            case "jar" :
                return "java-jar";
            case "ear" :
                return "j2ee-ear";
            case "war" :
                return "j2ee-war";
            case "sar" :
                return "ofmw-composite";
            case "sbar" :
                return "ofmw-osb";
            default:
                return packaging;
        }
    }

    /**
     * Copies every POM property into a new map, defaults included since propertyNames walks them
     * too; a POM with no properties gives an empty map.
     */
    private Map<String,String> mapProperties(Model model) {
        Map<String,String> metadata = new HashMap<>();
        Properties properties = model.getProperties();
        if (null != properties) {
            for (Enumeration propertyNames = properties.propertyNames() ; propertyNames.hasMoreElements() ;) {
                String key = (String)propertyNames.nextElement();
                metadata.put(key, properties.getProperty(key));
            }
        }
        return metadata;
    }

    /**
     * Pipeline entry point with the same behaviour as the freestyle perform; the workspace and
     * launcher arguments are not used.
     */
    public void perform(Run<?, ?> run, FilePath workspace, Launcher launcher, TaskListener listener) throws InterruptedException, IOException {
        if (getPostBuildStatus()) {
            listener.getLogger().println("Publishing build metadata to MyST Studio");
            handle(run, listener, doNotIntrospect);
        } else {
            listener.getLogger().println("Not publishing build metadata to MyST Studio. Please enable to begin publishing");
        }
    }
}
