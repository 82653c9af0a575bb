/*
 * Holds the Jenkins-wide MyST Studio settings: URL, API key as a Secret, and a dryRun flag, all
 * persisted by Jenkins. The no-argument constructor loads saved values, and configure binds the
 * submitted form JSON and saves it. The static accessor returns the registered instance.
 * doTestConnection is a form validation endpoint that builds an invoker context from the entered
 * values and calls testConnectionToMySTStudio on a new JenkinsMySTStudioInvokerImpl.
 */
package com.tortara.config;

import com.tortara.common.JenkinsMySTStudioInvokerImpl;
import com.tortara.myst.sdk.api.MySTStudioInvoker;
import com.tortara.myst.sdk.model.MySTStudioInvokerContext;

import hudson.Extension;
import hudson.Util;
import hudson.model.Descriptor;
import hudson.util.FormValidation;
import hudson.util.Secret;

import java.io.IOException;

import javax.servlet.ServletException;

import jenkins.model.GlobalConfiguration;
import jenkins.model.Jenkins;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.kohsuke.stapler.DataBoundConstructor;
import org.kohsuke.stapler.DataBoundSetter;
import org.kohsuke.stapler.QueryParameter;
import org.kohsuke.stapler.StaplerRequest;
import org.kohsuke.stapler.verb.POST;

/**
 * Global configuration for MyST Studio.
 */
@Extension
public class MySTStudioEndpointConfiguration extends GlobalConfiguration {
    private String mystStudioUrl;
    /**
     * Kept as a Secret so the key is stored encrypted in the saved configuration.
     */
    private Secret mystStudioAPIKey;
    
    private boolean dryRun;
    
    public static MySTStudioEndpointConfiguration getMystStudioConfiguration() {
        // GlobalConfiguration is itself a Descriptor, so looking it up by class returns the
        // extension instance Jenkins registered.
        return (MySTStudioEndpointConfiguration) Jenkins.get().getDescriptor(MySTStudioEndpointConfiguration.class);
    }
    
    @DataBoundConstructor
    public MySTStudioEndpointConfiguration(String mystStudioConfigName, String mystStudioUrl, String mystStudioUser, String mystStudioAPIKey, boolean dryRun) {
        // Blank input becomes null and other values are trimmed; the setters below store values as
        // given, without this normalisation.
        this.mystStudioUrl = Util.fixEmptyAndTrim(mystStudioUrl);
        this.mystStudioAPIKey = Secret.fromString(Util.fixEmptyAndTrim(mystStudioAPIKey));
        
        this.dryRun = dryRun;
    }

    @DataBoundSetter
    public void setMystStudioUrl(String mystStudioUrl) {
        this.mystStudioUrl = mystStudioUrl;
    }

    @DataBoundSetter
    public void setMystStudioAPIKey(Secret mystStudioAPIKey) {
        this.mystStudioAPIKey = mystStudioAPIKey;
    }
    
    @DataBoundSetter
    public void setDryRun(boolean dryRun) {
        this.dryRun = dryRun;
    }
    
    public MySTStudioEndpointConfiguration() {
        // Fills the fields from the persisted configuration when Jenkins creates the extension.
        load();
    }
    
    @Override
    public boolean configure(StaplerRequest req, JSONObject json) throws FormException {
        // bindJSON applies form values through the DataBoundSetter methods, and they are saved
        // before the superclass handles the request.
        req.bindJSON(this, json);
        save();
        return super.configure(req, json);
    }

    @POST
    public FormValidation doTestConnection(@QueryParameter("mystStudioUrl") final String mystStudioUrl,
                                    @QueryParameter("mystStudioAPIKey") final Secret secretKey,
                                    @QueryParameter("dryRun") final boolean dryRun)
            throws IOException, ServletException {
        // Restricted to administrators, and @POST rejects requests made with other HTTP methods.
        Jenkins.get().checkPermission(Jenkins.ADMINISTER);
        try {
            try {
                // Checks the URL and the decrypted key for emptiness and returns an error before
                // any HTTP call is made.
                if(StringUtils.isEmpty(mystStudioUrl) || StringUtils.isEmpty(Secret.toString(secretKey))) {
                    return FormValidation.error("Please provide MyST Studio URL and API key");
                }
                
                final MySTStudioInvoker invoker = new JenkinsMySTStudioInvokerImpl();
                final MySTStudioInvokerContext context = new MySTStudioInvokerContext(mystStudioUrl, Secret.toString(secretKey), dryRun);
                invoker.testConnectionToMySTStudio(context);
            } catch (final Exception ex) {
                // Any failure from the invoker becomes a FormException, which the outer catch
                // reports as "Could not connect to MyST Studio MyST Studio is unreachable with
                // provided information".
                throw new FormException("MyST Studio is unreachable with provided information", "");
            }
            
            // Reached only when the connection test returned without throwing.
            return FormValidation.ok("Connected successfully");
        } catch (final Exception e) {
            return FormValidation.error("Could not connect to MyST Studio " + e.getMessage());
        }
    }
    
    public String getMystStudioUrl() {
        return this.mystStudioUrl;
    }
    
    public Secret getMystStudioAPIKey() {
        return this.mystStudioAPIKey;
    }
    
    public boolean getDryRun() {
    	return dryRun;
    }
}
