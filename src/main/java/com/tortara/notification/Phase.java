/*
 * Sends a build notification to MyST Studio. handle gathers build details from the run, builds a
 * Payload through the SDK factory, and issues an HTTP PUT of its JSON to the configured server.
 * The endpoint is built from the global MySTStudioEndpointConfiguration and the run, and carries a
 * bearer token in the Authorization header. The inner wrapper prepares the PUT and
 * HttpClientHelper executes it. Both constants run the same handle code, and which constant is
 * used does not change the request.
 */
package com.tortara.notification;

import com.google.gson.Gson;
import com.tortara.common.RunUtility;
import com.tortara.myst.sdk.model.Payload;
import com.tortara.myst.sdk.model.PayloadFactory;
import com.tortara.myst.sdk.utility.GsonUtility;

import hudson.model.Run;
import hudson.model.TaskListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.jenkinsci.plugins.myst.MySTStudioEndpointConfiguration;

public enum Phase {
    COMPLETED,
    STARTED;

    private MySTStudioEndpointConfiguration getMystStudioConfiguration() {
        return MySTStudioEndpointConfiguration.getMystStudioConfiguration();
    }

    private SimpleDateFormat getSimpleDateFormat() {
        return new SimpleDateFormat("yyyy.MM.dd 'at' HH:mm:ss z");
    }

    /**
     * Inner, non-static class, so each instance is tied to the Phase constant that created it.
     */
    private class DefaultMethodWrapper implements HttpClientHelper.MethodWrapper<HttpMethod> {

        private final PutMethod method;
        private final Endpoint endpoint;
        private final Payload payload;
        private String targetEndpoint;

        public DefaultMethodWrapper(final Endpoint endpoint, final Payload payload) {
            final String API_ENDPOINT = "/api/v1";

            // Appends /api/v1 to the Endpoint's URL in place, so the caller's Endpoint is altered
            // and wrapping the same Endpoint twice would append the suffix twice; the PUT target
            // is then derived from this extended URL with the artifact id and user version.
            endpoint.setUrl(endpoint.getUrl() + API_ENDPOINT);
            this.endpoint = endpoint;
            this.payload = payload;
            String userVersion = payload.getUserVersion();
            this.targetEndpoint = this.endpoint.getResourceEndpoint(payload.getArtifactUniqueId(), userVersion);
            // The PUT is created without a body; the JSON entity and header are attached only when
            // enrich runs.
            this.method = new PutMethod(targetEndpoint);
        }

        @Override
        public void enrich() throws UnsupportedEncodingException {
            StringRequestEntity requestEntity = getRequestEntity(payload);
            method.setRequestEntity(requestEntity);

            // Header name and value are those handle set on the Endpoint: Authorization and
            // "Bearer " followed by the API key.
            method.addRequestHeader(endpoint.getTransportHeaderKey(), endpoint.getTransportHeaderValue());
        }

        @Override
        public PutMethod getMethod() {
            return method;
        }

        private StringRequestEntity getRequestEntity(final Payload payload) throws  UnsupportedEncodingException {
            final Gson gson = GsonUtility.getGsonInstance();
            // Uses the same shared Gson instance that handle uses for its log line, so the body
            // and the logged JSON come from the same serialiser.
            String payloadStr = gson.toJson(payload);
            return  new StringRequestEntity(
                    payloadStr, "application/json", "UTF-8");
        }

        @Override
        public String getTargetEndpoint() {
            return targetEndpoint;
        }
    }


    public void handle(final Run run, final TaskListener listener) {
        try {
            listener.getLogger().println("[MyST Studio] :: discovering myst studio endpoint information");
            MySTStudioEndpointConfiguration config = getMystStudioConfiguration();

            Endpoint endpoint = Endpoint.newInstance(config, run);
            endpoint.setTransportHeaderKey("Authorization");
            // String concatenation turns a missing API key into the value "Bearer null".
            endpoint.setTransportHeaderValue("Bearer " + config.getMystStudioAPIKey());

            final RunUtility wrapper = new RunUtility(run, listener);
            final String rootPom = wrapper.getRootPom();
            final String buildNumber = wrapper.getBuildNo();
            final String startTime = wrapper.getStartTime();
            // Fixed marker sent as managedBy on every notification from this server.
            final String managedBy = "CI_SERVER";
            final String scmurl = wrapper.getScmState().getUrl();
            final String branch = wrapper.getScmState().getBranch();
            final String commit = wrapper.getScmState().getCommit();

            final PayloadFactory factory = PayloadFactory.SINGLETON;
            final PayloadFactory.Context ctx =
                    new PayloadFactory.Context.Builder()
                    .havingRootPom(rootPom)
                    .havingBuildNumber(buildNumber)
                    .havingStartTime(startTime)
                    .havingManagedBy(managedBy)
                    .havingScmStateAs(scmurl, branch, commit)
                    .build();

            Payload payload = factory.get(ctx);

            final Gson gson = GsonUtility.getGsonInstance();
            // Serialised here only for the build log; the wrapper serialises the payload again
            // when it builds the request body.
            String payloadStr = gson.toJson(payload);
            listener.getLogger().println("[MyST Studio] :: constructed payload to be posted");
            listener.getLogger().println(payloadStr);

            // Building the wrapper already changes the endpoint's URL, so the target logged next
            // includes /api/v1.
            final HttpClientHelper.MethodWrapper<HttpMethod> action = new DefaultMethodWrapper(endpoint, payload);

            listener.getLogger().println("[MyST Studio] :: constructed http action");

            listener.getLogger().println("[MyST Studio] :: target api : " + action.getTargetEndpoint());
            HttpClientHelper client = new HttpClientHelper();
            client.execute(action);
            listener.getLogger().println("[MyST Studio] :: control returned after posting to myst studio");
        } catch (IOException e) {
            listener.getLogger().println("[MyST Studio] :: exception has occured");
            throw new RuntimeException(e);
        } catch (InterruptedException e) {
            listener.getLogger().println("[MyST Studio] :: exception has occured");
            throw new RuntimeException(e);
        }
    }
}
