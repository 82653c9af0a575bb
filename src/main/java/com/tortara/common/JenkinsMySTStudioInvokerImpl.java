/*
 * Calls the MyST Studio REST endpoints over HTTP to fetch artifact metadata, test a connection and
 * send a build summary. Each URL is built from the invoker context through ApiPathBuilder, and
 * each request carries the context's token. Every call creates its own HttpClientHelper and
 * DefaultMethodWrapper, so calls share no state. Checked IOExceptions are rethrown as
 * RuntimeExceptions whose message names the failed operation. When the first metadata lookup
 * yields null, the code asks the server to clear its componentTypes cache and then retries the
 * lookup once.
 */
package com.tortara.common;

import com.tortara.myst.sdk.api.ApiPathBuilder;
import com.tortara.myst.sdk.api.MySTStudioInvoker;
import com.tortara.myst.sdk.impl.ArtifactMetadataHelper;
import com.tortara.myst.sdk.model.ArtifactMetadata;
import com.tortara.myst.sdk.model.MySTStudioInvokerContext;
import com.tortara.myst.sdk.model.PropertyRegistry;
import com.tortara.notification.DefaultMethodWrapper;
import com.tortara.notification.HttpClientHelper;
import com.tortara.notification.HttpMethodType;

import java.io.IOException;

public class JenkinsMySTStudioInvokerImpl implements MySTStudioInvoker {
    
    @Override
    public ArtifactMetadata getArtifactMetadata(MySTStudioInvokerContext context) {
    	// First attempt; a null result (for example when the GET returns no body) triggers exactly
    	// one cache clear and retry, and a second null is returned to the caller as is.
    	ArtifactMetadata atifactMetadata = getMetadata(context);
    	if(null == atifactMetadata) {
    		//clear artifact metadata cache and try to get artifact metadata again
    		clearCache(context);
    		atifactMetadata = getMetadata(context);
    	}
        return atifactMetadata;
    }
    
    private void clearCache(MySTStudioInvokerContext context) {
    	// Appends a fixed query string, giving "<clear-cache endpoint>?cacheName=componentTypes".
    	String clearCacheEndpoint = ApiPathBuilder.getClearCacheEndpoint(context) + "?" + 
                "cacheName" + "=" + "componentTypes";
    	HttpClientHelper httpClient = new HttpClientHelper();
    	// Uses the wrapper form without component type or payload, so only the URL and token go
    	// with the POST.
    	HttpClientHelper.MethodWrapper method = new DefaultMethodWrapper(clearCacheEndpoint, context.getToken(), HttpMethodType.POST);
    	
    	try {
    		httpClient.executePost(method);
    	} catch (IOException e) {
            // A failed cache clear aborts getArtifactMetadata before the second lookup is
            // attempted.
            throw new RuntimeException("Failed to clear cache", e);
        }
    }
    
    private ArtifactMetadata getMetadata(MySTStudioInvokerContext context) {
    	final String artifactMetdataEndpoint = ApiPathBuilder.getArtifactMetadataEndPoint(context);
    	// Unlike the other requests, the GET wrapper also receives the context's component type.
    	final HttpClientHelper.MethodWrapper resource = new DefaultMethodWrapper(artifactMetdataEndpoint, context.getToken(),
    			HttpMethodType.GET, context.getComponentType());
    
    	final HttpClientHelper httpClient = new HttpClientHelper();
        try {
            final String response = httpClient.executeGet(resource);
            // A null body skips parsing and reaches getArtifactMetadata as null, which is what
            // triggers the retry.
            if (response == null) return null;
            return ArtifactMetadataHelper.getArtifactMetadata(response);
        } catch (IOException e) {
            throw new RuntimeException("Failed to get artifact metadata", e);
        }
    }

    @Override
    public void testConnectionToMySTStudio(MySTStudioInvokerContext context) {
        // Targets only the base URL derived from the context, not a resource endpoint; the
        // response is ignored, so success simply means no IOException was thrown.
        final String testConnectionEndpoint = ApiPathBuilder.getUrl(context.getUrl());
        final HttpClientHelper.MethodWrapper resource = new DefaultMethodWrapper(testConnectionEndpoint, context.getToken(),
                                                                HttpMethodType.POST);

        final HttpClientHelper httpClient = new HttpClientHelper();
        try {
            httpClient.executePost(resource);
        } catch (IOException e) {
            throw new RuntimeException("Failed to test connection to MyST Studio", e);
        }
    }
    
    @Override
    public void postBuildSummary(MySTStudioInvokerContext context) {
        final String postBuildEndpoint = ApiPathBuilder.getArtifactBuildResourceEndpoint(context);
        // The build summary is sent as the context's payload in a PUT to the artifact build
        // resource endpoint.
        final HttpClientHelper.MethodWrapper resource = new DefaultMethodWrapper(postBuildEndpoint, context.getToken(), HttpMethodType.PUT, context.getPayload());

        final HttpClientHelper httpClient = new HttpClientHelper();
        try {
            httpClient.executePut(resource);
        } catch (IOException e) {
            throw new RuntimeException("Failed to post build summary", e);
        }
    }

	public PropertyRegistry getPropertyRegistry(MySTStudioInvokerContext context) {
		return null;
	}

}
