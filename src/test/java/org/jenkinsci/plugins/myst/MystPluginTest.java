/*
 * Tests that MystPlugin's remote API JSON holds, under "serverConfiguration", the first JDK and
 * Maven installation names and the stored credentials. Each test gets a fresh in-memory Jenkins
 * with the Maven descriptor registered before it runs, and the static instance is cleared
 * afterwards so no host carries over between tests.
 */
package org.jenkinsci.plugins.myst;

import static org.junit.Assert.assertEquals;

import com.cloudbees.plugins.credentials.CredentialsScope;
import com.cloudbees.plugins.credentials.common.StandardUsernameCredentials;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import hudson.model.JDK;
import hudson.tasks.Maven;

import java.io.StringWriter;

import jenkins.model.Jenkins;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MystPluginTest {
    private final Jenkins jenkins = new Jenkins();
    private final Maven.DescriptorImpl maven = new Maven.DescriptorImpl();

    @Before
    public void startJenkins() {
        Jenkins.setInstance(jenkins);
        // The test below sets its Maven installations on this same descriptor, so they are
        // reachable through the Jenkins instance.
        jenkins.getDescriptors().add(maven);
    }

    @After
    public void stopJenkins() {
        // With the instance cleared, a later Jenkins.get() throws instead of reusing this test's
        // host.
        Jenkins.setInstance(null);
    }

    private JsonObject exported() throws Exception {
        StringWriter json = new StringWriter();
        new MystPlugin().getApi().writeJson(json);
        // Gson's toString gives compact JSON, so the expected strings below carry no spaces and
        // list keys in the exported order.
        return JsonParser.parseString(json.toString()).getAsJsonObject().getAsJsonObject("serverConfiguration");
    }

    @Test
    public void exportsCredentialsAndTheFirstJdkAndMaven() throws Exception {
        jenkins.getJDKs().add(new JDK("jdk17"));
        jenkins.getJDKs().add(new JDK("jdk8"));
        maven.setInstallations(new Maven.MavenInstallation("maven-3.9"), new Maven.MavenInstallation("maven-3.6"));
        jenkins.getCredentials().add(new StandardUsernameCredentials("deployer", "deploy", CredentialsScope.GLOBAL));

        JsonObject configuration = exported();

        // jdk17 and maven-3.9 were added before jdk8 and maven-3.6, so the first entry of each
        // list is expected.
        assertEquals("{\"firstAvailableJdk\":\"jdk17\",\"firstAvailableMaven\":\"maven-3.9\"}", configuration.get("baseConfigDef").toString());
        // The scope is exported by its display name "Global", not the enum constant GLOBAL.
        assertEquals("[{\"id\":\"deployer\",\"scope\":\"Global\",\"userName\":\"deploy\"}]", configuration.get("credentials").toString());
    }

    @Test
    public void exportsUnavailableWithoutInstallations() throws Exception {
        JsonObject configuration = exported();

        // With no installations, both names become the placeholder UNAVAILABLE, and no credentials
        // give an empty array.
        assertEquals("{\"firstAvailableJdk\":\"UNAVAILABLE\",\"firstAvailableMaven\":\"UNAVAILABLE\"}", configuration.get("baseConfigDef").toString());
        assertEquals("[]", configuration.get("credentials").toString());
    }
}
