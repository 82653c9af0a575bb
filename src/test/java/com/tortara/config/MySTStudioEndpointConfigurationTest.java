/*
 * Checks the global configuration. Saving the form stores the URL, the key and the dry-run flag,
 * and makes this instance the one the static lookup returns. The connection test answers OK,
 * reports missing values and refused keys as messages, and refuses a caller without administrator
 * permission.
 */
package com.tortara.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tortara.HostFixture;

import hudson.security.AccessDeniedException3;
import hudson.util.FormValidation;
import hudson.util.Secret;

import org.junit.Test;

public class MySTStudioEndpointConfigurationTest extends HostFixture {

    @Test
    public void savesTheFormAndConnects() throws Exception {
        MySTStudioEndpointConfiguration configuration = configure(API_KEY, true);

        assertSame(configuration, MySTStudioEndpointConfiguration.getMystStudioConfiguration());
        assertEquals(url, configuration.getMystStudioUrl());
        assertEquals(API_KEY, Secret.toString(configuration.getMystStudioAPIKey()));
        assertTrue(configuration.getDryRun());
        // The test is run with dryRun false while the saved flag is true; the correct key gives
        // OK.
        FormValidation result = configuration.doTestConnection(url, Secret.fromString(API_KEY), false);
        assertEquals(FormValidation.Kind.OK, result.kind);
        assertEquals("Connected successfully", result.getMessage());
    }

    @Test
    public void connectionTestReportsMissingValuesRefusedKeysAndNonAdministrators() throws Exception {
        MySTStudioEndpointConfiguration configuration = configure(API_KEY, false);

        assertEquals("Please provide MyST Studio URL and API key", configuration.doTestConnection("", Secret.fromString(API_KEY), false).getMessage());
        assertEquals("Please provide MyST Studio URL and API key", configuration.doTestConnection(url, null, false).getMessage());
        // A key the server was not started with comes back as an ERROR whose message starts with
        // the failure text.
        FormValidation refused = configuration.doTestConnection(url, Secret.fromString("wrong-key"), false);
        assertEquals(FormValidation.Kind.ERROR, refused.kind);
        assertTrue(refused.getMessage(), refused.getMessage().startsWith("Could not connect to MyST Studio "));

        // Removing ADMINISTER from the fixture's permissions makes the same call throw instead of
        // returning a result.
        jenkins.getPermissions().clear();
        try {
            configuration.doTestConnection(url, Secret.fromString(API_KEY), false);
            fail("only an administrator may test the connection");
        } catch (AccessDeniedException3 expected) {
        }
    }
}
