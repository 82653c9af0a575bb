/*
 * Holds the settings for calling a configured remote service (base URL, API key, event filter,
 * timeout, log line count and an optional transport header) and builds a build-specific resource
 * path from them. The static factories read the URL and API key from a configuration object and
 * leave the user id empty. The two-argument factory also binds a Run, which getResourceEndpoint
 * needs for its build number.
 */
package com.tortara.notification;

import com.tortara.common.Constants;
import com.tortara.config.MySTStudioEndpointConfiguration;

import hudson.model.Run;
import hudson.util.Secret;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class Endpoint implements Serializable {
	
	/**
	 * Equals 30000, and getTimeout falls back to it whenever timeout has been set to null.
	 */
	public static final Integer DEFAULT_TIMEOUT = 30 * 1000;

	private String url;
	private String event = "all";
	private Integer timeout = DEFAULT_TIMEOUT;
	private Integer loglines = 0;
	private final String userId;
	private final String apiKey;
	private String transportHeaderKey;
	private String transportHeaderValue;
	
	
	/**
	 * Left null by the one-argument factory, so getResourceEndpoint must only be called on
	 * instances built with a Run.
	 */
	private Run run;
	
	public static Endpoint newInstance( MySTStudioEndpointConfiguration mystStudioConfig ) {
		final String mystStudioUrl = mystStudioConfig.getMystStudioUrl();
		// Unwraps the stored Secret to its plain-text value before it is kept in apiKey.
		final String mystStudioAPIKey = Secret.toString(mystStudioConfig.getMystStudioAPIKey());
		return new Endpoint(mystStudioUrl, "", mystStudioAPIKey);
	}
	
	public static Endpoint newInstance( MySTStudioEndpointConfiguration mystStudioConfig, Run run ) {
		final String mystStudioUrl = mystStudioConfig.getMystStudioUrl();
		final String mystStudioAPIKey = Secret.toString(mystStudioConfig.getMystStudioAPIKey());
		return new Endpoint(mystStudioUrl, "", mystStudioAPIKey, run);
	}	

	private Endpoint(String mystStudioUrl, String mystStudioUser, String mystStudioAPIKey) {
		super();

		url = mystStudioUrl;
		userId = mystStudioUser;
		apiKey = mystStudioAPIKey;
	}
	
	private Endpoint(String mystStudioUrl, String mystStudioUser, String mystStudioAPIKey, Run run) {
		this( mystStudioUrl, mystStudioUser, mystStudioAPIKey );
		this.run = run;	
	}

	/**
	 * Unboxes to int, substituting DEFAULT_TIMEOUT for a null value so callers never get a
	 * NullPointerException here.
	 */
	public int getTimeout() {
		return this.timeout == null? DEFAULT_TIMEOUT: this.timeout;
	}

	public void setTimeout(Integer timeout) {
		this.timeout = timeout;
	}

	public Run getRun() {
		return run;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public Integer getLoglines() {
		return loglines;
	}

	public void setLoglines(Integer loglines) {
		this.loglines = loglines;
	}

	public String getTransportHeaderKey() {
		return transportHeaderKey;
	}

	public void setTransportHeaderKey(String transportHeaderKey) {
		this.transportHeaderKey = transportHeaderKey;
	}

	public String getTransportHeaderValue() {
		return transportHeaderValue;
	}

	public void setTransportHeaderValue(String transportHeaderValue) {
		this.transportHeaderValue = transportHeaderValue;
	}
	
	public String getResourceEndpoint( final String rootArtifactId, final String userVersion ) {
		// An anonymous ArrayList subclass whose initializer block adds the segments in path order,
		// reading the outer instance through Endpoint.this.
		List<String> urlSegments = new ArrayList<String>() {
			private static final long serialVersionUID = 1L;


		{
			add(Endpoint.this.getUrl() );
			add(Constants.RELEASE.RELEASE_MANAGEMENT);
			add(Constants.RELEASE.ARTIFACTS);
	        add(rootArtifactId);
	        add(Constants.RELEASE.VERSIONS);
	        add(userVersion);
	        add(Constants.RELEASE.BUILDS);
			// The build number becomes the last segment, so run number 42 ends the path with "42".
			add(String.valueOf(Endpoint.this.getRun().number));
		}};	
		// Puts the separator between neighbouring segments only, with none added before the base
		// URL or after the build number.
		return StringUtils.join(urlSegments, Constants.RELEASE.URL_PATH_SEPARATOR);
	}
}
