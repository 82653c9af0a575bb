/*
 * Declares the single get operation that builds a ServerConfiguration, plus key constants whose
 * values equal their own names.
 */
package com.tortara.config.discoverar;

import com.tortara.artifact.model.discovery.ServerConfiguration;

public interface ServerConfigDiscoverar {

    public interface Constants {
        static final String CREDENTIAL_ID = "CREDENTIAL_ID";
        static final String ARTIFACTORY_NAME = "ARTIFACTORY_NAME";
        static final String MAVEN_NAME = "MAVEN_NAME";
        static final String JDK_NAME = "JDK_NAME";
    }

    public ServerConfiguration get();
}
