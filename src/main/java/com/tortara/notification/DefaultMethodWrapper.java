/*
 * Builds one Apache HttpClient request (GET, POST or PUT) for a target URL and gets it ready to
 * send. Every request gets a bearer Authorization header, and POST and PUT also get an optional
 * UTF-8 JSON body. HttpClientHelper first fetches the typed request through the accessor that
 * matches the chosen method type, then calls the matching enrich method, then executes it, so the
 * wrapper and its request serve that one pass.
 */
package com.tortara.notification;

import com.tortara.common.Constants;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;

public class DefaultMethodWrapper implements HttpClientHelper.MethodWrapper {

    private final HttpRequestBase method;
    private final String payload;
    private final String targetEndpoint;

    /**
     * Header name and value added by every enrich method; the value is fixed in the constructor as
     * "Bearer " plus the key, so a null key gives "Bearer null".
     */
    private String transportHeaderKey = "Authorization";
    private String transportHeaderValue;

    public DefaultMethodWrapper(String targetEndpoint, String mystStudioAPIKey, HttpMethodType methodType, String payload) {
        this.transportHeaderValue = "Bearer "+mystStudioAPIKey;
        this.payload = payload;
        this.targetEndpoint = targetEndpoint;
        // Only the request class matching methodType is created, so the accessors below are not
        // interchangeable: calling putMethod on a wrapper built for GET fails with a
        // ClassCastException.
        switch (methodType) {
            case PUT:
                this.method = new HttpPut(targetEndpoint);
                break;
            case GET :
                this.method = new HttpGet(targetEndpoint);
                break;
            case POST:
                this.method = new HttpPost(targetEndpoint);
                break;
            default:
                this.method = null;
        }
    }

    /**
     * Overload with no payload; enrichPutMethod and enrichPostMethod then add only the
     * Authorization header, with no entity and no Content-Type.
     */
    public DefaultMethodWrapper(String targetEndpoint, String mystStudioAPIKey, HttpMethodType methodType) {
        this(targetEndpoint, mystStudioAPIKey, methodType, null);
    }

    private StringEntity getRequestEntity(String payload) throws UnsupportedEncodingException {
        return new StringEntity(payload, Constants.Encoding.UTF_8);
    }


    public String getTargetEndpoint() {
        return targetEndpoint;
    }

    public HttpPut putMethod() {
        return (HttpPut)this.method;
    }

    public HttpGet getMethod() {
        return (HttpGet)this.method;
    }

    public HttpPost postMethod() {
        return (HttpPost) this.method;
    }

    public void enrichPutMethod() throws UnsupportedEncodingException {
        // The instanceof check keeps the body off a request of another type, and Content-Type is
        // added only when a body is attached.
        if (this.payload != null && this.method instanceof HttpPut) {
            StringEntity requestEntity = getRequestEntity(this.payload);
            ((HttpEntityEnclosingRequestBase)this.method).setEntity(requestEntity);
            this.method.addHeader("Content-Type", Constants.ContentType.APPLICATION_JSON);
        }
        //Add the authorization header
        this.method.addHeader(this.transportHeaderKey, this.transportHeaderValue);
    }

    /**
     * A GET never carries the payload, even when one was given to the constructor.
     */
    public void enrichGetMethod() throws UnsupportedEncodingException {
        //Add the authorization header
        this.method.addHeader(this.transportHeaderKey, this.transportHeaderValue);
    }

    public void enrichPostMethod() throws UnsupportedEncodingException {
        if (this.payload != null && this.method instanceof HttpPost) {
            StringEntity requestEntity = getRequestEntity(this.payload);
            ((HttpEntityEnclosingRequestBase)this.method).setEntity(requestEntity);
            this.method.addHeader("Content-Type", Constants.ContentType.APPLICATION_JSON);
        }
        //Add the authorization header
        this.method.addHeader(this.transportHeaderKey, this.transportHeaderValue);
    }
}
