/*
 * Sends a prepared request with a fresh default HttpClient and turns the HTTP status into a result
 * or an exception. Every execute method follows the same order: take the typed request from the
 * MethodWrapper, let the wrapper add headers and body, send it, log the status at debug level,
 * then treat any status from 200 up to 399 as success. The client is created per call and closed
 * in finally, and the response is closed by try-with-resources, so no connection is kept between
 * calls.
 */
package com.tortara.notification;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpClientHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(HttpClientHelper.class);

    /**
     * The success range includes 200 and excludes 400, so 3xx statuses count as success and every
     * 4xx or 5xx raises a ClientProtocolException.
     */
    private  static final int HTTP_RESPONSE_CODE_LOWER_THRESHHOLD = 200;
    private  static final int HTTP_RESPONSE_CODE_UPPER_THRESHHOLD = 400;
    /**
     * Only executePut gives 409 its own message.
     */
    private  static final int HTTP_RESPONSE_CONFLICT = 409;

    public void executePut(MethodWrapper methodWrapper) throws IOException {
        HttpPut putMethod = methodWrapper.putMethod();
        // Because addHeader appends, enriching or executing the same wrapper twice sends the
        // Authorization header twice.
        methodWrapper.enrichPutMethod();
        CloseableHttpClient httpclient = null;
        try {
            httpclient = HttpClients.createDefault();
            try (CloseableHttpResponse response = httpclient.execute(putMethod)) {
                int status = response.getStatusLine().getStatusCode();
                LOGGER.debug("Status code returned after executing http call: " + status);
                String body = null;
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    body = EntityUtils.toString(entity);
                }
                String additionalInfo = null;
                // Takes the raw text after the additionalInfo key up to the next comma-quote: for
                // {"additionalInfo":"dup","x":1} the result is "dup" with its quotes kept, and
                // with no closing comma-quote substringBetween returns null.
                if (body != null && StringUtils.contains(body, "additionalInfo")) {
                    additionalInfo = StringUtils.substringBetween(body, "additionalInfo\":", ",\"");
                }
                if (status >= HTTP_RESPONSE_CODE_LOWER_THRESHHOLD && status < HTTP_RESPONSE_CODE_UPPER_THRESHHOLD) {
                        return;
                } else {
                    //Check for Conflicts
                    if (status == HTTP_RESPONSE_CONFLICT) {
                        // On a conflict the server's additionalInfo text becomes the exception
                        // message, falling back to the reason phrase when it was absent or could
                        // not be cut out.
                        throw new ClientProtocolException(additionalInfo != null ? additionalInfo : response.getStatusLine().getReasonPhrase());
                    } else {
                        throw new ClientProtocolException("Unexpected response status: " + status + " " + response.getStatusLine().getReasonPhrase());
                    }
                }
            }
        } finally {
            if (httpclient != null) {
                httpclient.close();
            }
        }
    }

    public String executeGet(MethodWrapper methodWrapper) throws IOException {
        HttpGet getMethod = methodWrapper.getMethod();
        methodWrapper.enrichGetMethod();
        CloseableHttpClient httpclient = null;
        try {
            httpclient = HttpClients.createDefault();
            try (CloseableHttpResponse response = httpclient.execute(getMethod)) {
                int status = response.getStatusLine().getStatusCode();
                LOGGER.debug("Status code returned after executing http call: " + status);
                HttpEntity entity = response.getEntity();
                // The body is read before the response is closed; a response with no entity
                // returns null on success.
                String responseBody = entity != null ? EntityUtils.toString(entity) : null;
                if (status >= HTTP_RESPONSE_CODE_LOWER_THRESHHOLD && status < HTTP_RESPONSE_CODE_UPPER_THRESHHOLD) {
                    return responseBody;
                } else {
                    throw new ClientProtocolException("Unexpected response status: " + status + " " + response.getStatusLine().getReasonPhrase());
                }
            }
        } finally {
            if (httpclient != null) {
                httpclient.close();
            }
        }
    }

    public void executePost(MethodWrapper methodWrapper) throws IOException {
        HttpPost postMethod = methodWrapper.postMethod();
        methodWrapper.enrichPostMethod();
        CloseableHttpClient httpclient = null;
        try {
            httpclient = HttpClients.createDefault();
            try (CloseableHttpResponse response = httpclient.execute(postMethod)) {
                int status = response.getStatusLine().getStatusCode();
                LOGGER.debug("Status code returned after executing http call: " + status);
                // The POST response body is never read; closing the response discards it.
                if (status >= HTTP_RESPONSE_CODE_LOWER_THRESHHOLD && status < HTTP_RESPONSE_CODE_UPPER_THRESHHOLD) {
                    //Success, nothing to return
                } else {
                    throw new ClientProtocolException("Unexpected response status: " + status + " " + response.getStatusLine().getReasonPhrase());
                }
            }
        } finally {
            if (httpclient != null) {
                httpclient.close();
            }
        }
    }

    /**
     * Lets the helper work with any request builder; for each verb the accessor and then the
     * enrich method must be called on the same wrapper before sending, and getTargetEndpoint gives
     * the URL the request was built for.
     */
    public interface MethodWrapper {
        HttpPut putMethod();
        HttpGet getMethod();
        HttpPost postMethod();
        void enrichPutMethod() throws UnsupportedEncodingException;
        void enrichGetMethod() throws UnsupportedEncodingException;
        void enrichPostMethod() throws UnsupportedEncodingException;
        String getTargetEndpoint();
    }

}
