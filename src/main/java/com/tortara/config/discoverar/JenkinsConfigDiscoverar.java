/*
 * Reads the running Jenkins instance into a ServerConfiguration: username credentials visible at
 * the root, an empty repository list, and the names of the first configured JDK and Maven
 * installation. Each call to get queries Jenkins again and returns a new object.
 */
package com.tortara.config.discoverar;

import com.cloudbees.plugins.credentials.CredentialsProvider;
import com.cloudbees.plugins.credentials.common.StandardUsernameCredentials;
import com.tortara.artifact.model.discovery.BaseConfigDef;
import com.tortara.artifact.model.discovery.CredentialDef;
import com.tortara.artifact.model.discovery.ServerConfiguration;

import hudson.model.JDK;
import hudson.security.ACL;
import hudson.tasks.Maven;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jenkins.model.Jenkins;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.ListUtils;
import org.apache.commons.lang.ArrayUtils;

public class JenkinsConfigDiscoverar  implements ServerConfigDiscoverar {

    @Override
    public ServerConfiguration get() {
        final ServerConfiguration configuration = new ServerConfiguration();
        configuration.setCredentials(getCredentialDefList());
        configuration.setBinaryRepoDefs(ListUtils.EMPTY_LIST);
        configuration.setBaseConfigDef(getBaseConfigDef());
        return configuration;
    }

    private List<CredentialDef> getCredentialDefList() {
        final List<CredentialDef> listOfCredentialDef = new ArrayList<CredentialDef>();
        // Looks up every StandardUsernameCredentials in the root Jenkins context under the system
        // authentication rather than the current user's, with no domain requirements.
        List<StandardUsernameCredentials> list = CredentialsProvider.lookupCredentials(StandardUsernameCredentials.class, Jenkins.getInstance(), ACL.SYSTEM, Collections.emptyList());

        if (CollectionUtils.isEmpty(list)) {
            return listOfCredentialDef;
        }

        // One CredentialDef per credential, in lookup order; only the id, username and scope
        // display name are copied.
        for (StandardUsernameCredentials credential : list) {
            listOfCredentialDef.add(
                    new CredentialDef(credential.getId(), credential.getUsername(), credential.getScope().getDisplayName())
            );
        }
        return listOfCredentialDef;
    }

    private BaseConfigDef getBaseConfigDef() {
        List<JDK> jdks = Jenkins.getInstance().getJDKs();
        // The Maven tool descriptor is fetched by its class name and cast, so its installations
        // can be read as MavenInstallation objects.
        final Maven.DescriptorImpl mavenDescriptor = (Maven.DescriptorImpl) Jenkins.getInstance().getDescriptor("hudson.tasks.Maven");
        final Maven.MavenInstallation[] mavenInstallations = mavenDescriptor.getInstallations();

        // First means index 0 of each collection; when no JDK or no Maven installation exists, the
        // literal UNAVAILABLE is stored instead of calling getName on a missing element.
        String firstAvailableJdkName = CollectionUtils.isEmpty(jdks) ? "UNAVAILABLE" : jdks.get(0).getName();
        String firstAvailableMavenName = ArrayUtils.isEmpty(mavenInstallations) ? "UNAVAILABLE" : mavenInstallations[0].getName();
        return new BaseConfigDef(firstAvailableJdkName, firstAvailableMavenName);
    }
}
