package com.tortara.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tortara.HostFixture;

import hudson.util.FormValidation;

import org.junit.Test;

public class MySTStudioEndpointConfigurationTest extends HostFixture {

    @Test
    public void savesTheFormAndConnects() throws Exception {
        MySTStudioEndpointConfiguration configuration = configure(API_KEY, true);

        assertSame(configuration, MySTStudioEndpointConfiguration.getMystStudioConfiguration());
        assertEquals(url, configuration.getMystStudioUrl());
        assertEquals(API_KEY, configuration.getMystStudioAPIKey());
        assertTrue(configuration.getDryRun());
        FormValidation result = configuration.doTestConnection(url, API_KEY, false);
        assertEquals(FormValidation.Kind.OK, result.kind);
        assertEquals("Connected successfully", result.getMessage());
    }

    @Test
    public void connectionTestReportsMissingValuesAndRefusedKeys() throws Exception {
        MySTStudioEndpointConfiguration configuration = configure(API_KEY, false);

        assertEquals("Please provide MyST Studio URL and API key", configuration.doTestConnection("", API_KEY, false).getMessage());
        assertEquals("Please provide MyST Studio URL and API key", configuration.doTestConnection(url, null, false).getMessage());
        FormValidation refused = configuration.doTestConnection(url, "wrong-key", false);
        assertEquals(FormValidation.Kind.ERROR, refused.kind);
        assertTrue(refused.getMessage(), refused.getMessage().startsWith("Could not connect to MyST Studio "));
    }
}
