/*
 * Holds the MyST Studio URL and API key as a Jenkins global configuration that is saved and
 * reloaded with the instance. When the form is submitted, configure first sends a test POST to the
 * server and keeps the new values only if that call raises no exception. Other code reads the
 * stored values through the static lookup and the two getters.
 */
package org.jenkinsci.plugins.myst;

import com.tortara.notification.HttpClientHelper;

import hudson.Extension;
import hudson.Util;
import hudson.model.Descriptor;

import java.io.UnsupportedEncodingException;

import jenkins.model.GlobalConfiguration;
import jenkins.model.Jenkins;

import net.sf.json.JSONObject;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.kohsuke.stapler.DataBoundConstructor;
import org.kohsuke.stapler.StaplerRequest;

@Extension
public class MySTStudioEndpointConfiguration extends GlobalConfiguration {

    /**
     * Unique identifier
     */
    private static final long serialVersionUID = 1L;

    private String mystStudioUrl;

    private String mystStudioAPIKey;

    public static MySTStudioEndpointConfiguration getMystStudioConfiguration() {
        // Returns the instance Jenkins registered for this extension, so every caller shares the
        // loaded and saved values.
        return ((MySTStudioEndpointConfiguration) Jenkins.getInstance().getDescriptor(MySTStudioEndpointConfiguration.class));
    }

    /**
     * Only the URL and API key are kept, each trimmed, with blank input turned into null; the
     * config name and user arguments are dropped.
     */
    @DataBoundConstructor
    public MySTStudioEndpointConfiguration(
            final String mystStudioConfigName,
            final String mystStudioUrl,
            final String mystStudioUser,
            final String mystStudioAPIKey) {

        this.mystStudioUrl = Util.fixEmptyAndTrim(mystStudioUrl);
        this.mystStudioAPIKey = Util.fixEmptyAndTrim(mystStudioAPIKey);
    }

    /**
     * Jenkins creates the extension through this constructor; load restores the previously saved
     * URL and key.
     */
    public MySTStudioEndpointConfiguration(){
        load();
    }

    @Override
    public boolean configure(final StaplerRequest req, final JSONObject json) throws Descriptor.FormException {
        // Form values are taken as sent, without the trimming the data-bound constructor applies.
        final String url = json.getString("mystStudioUrl");
        final String apiKey = json.getString("mystStudioAPIKey");

        try {
            HttpClientHelper client = new HttpClientHelper();
            // The second argument becomes the header name, so the probe sends Authorization with
            // "Bearer " plus the key to the URL with /api/v1 appended.
            HttpClientHelper.MethodWrapper<HttpMethod> wrapper = new DefaultMethodWrapper( url, "Authorization", apiKey);
            client.execute(wrapper);
        } catch (Exception ex) {
            throw new Descriptor.FormException("MyST Studio is unreachable with provided information", "");
        }
        mystStudioUrl = url;
        mystStudioAPIKey = apiKey;
        // Persists the new values before delegating to the superclass.
        save();
        return super.configure(req,json);
    }

    public String getMystStudioUrl() {
        return this.mystStudioUrl;
    }

    public String getMystStudioAPIKey() {
        return this.mystStudioAPIKey;
    }

    /**
     * Builds the connectivity probe: a POST to the URL plus /api/v1 with an empty body labelled
     * application/json and a single bearer-token header.
     */
    private class DefaultMethodWrapper implements HttpClientHelper.MethodWrapper<HttpMethod> {

        private final PostMethod method;
        private final String url;
        private final String mystStudioUser;
        private final String mystStudioApiKey;

        public DefaultMethodWrapper(final String url,
                                    final String mystStudioUser,
                                    final String mystStudioApiKey) {
            final String API_ENDPOINT = "/api/v1";

            // Unlike the wrapper in Phase, this builds its own URL string and leaves the caller's
            // value unchanged.
            this.url= url + API_ENDPOINT;
            this.mystStudioUser = mystStudioUser;
            // The Bearer prefix is added here, so callers pass the bare key.
            this.mystStudioApiKey = "Bearer " + mystStudioApiKey;
            this.method = new PostMethod(this.url);
        }

        private StringRequestEntity getRequestEntity(final String payload) throws  UnsupportedEncodingException {
            return  new StringRequestEntity(
                    payload, "application/json", "UTF-8");
        }

        @Override
        public void enrich() throws UnsupportedEncodingException {
            StringRequestEntity requestEntity = getRequestEntity("");
            method.setRequestEntity(requestEntity);
            method.addRequestHeader(this.mystStudioUser, this.mystStudioApiKey);
        }

        @Override
        public PostMethod getMethod() {
            return method;
        }

        @Override
        public String getTargetEndpoint() {
            return this.url;
        }
    }
}
