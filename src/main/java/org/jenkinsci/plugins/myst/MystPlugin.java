/*
 * Exposes the discovered server configuration through the plugin's remote API: getApi gives
 * Stapler an Api over this object, and each read of the exported property runs a new Jenkins
 * discovery.
 */
package org.jenkinsci.plugins.myst;

import com.tortara.artifact.model.discovery.ServerConfiguration;
import com.tortara.config.discoverar.JenkinsConfigDiscoverar;
import com.tortara.config.discoverar.ServerConfigDiscoverar;

import hudson.Plugin;
import hudson.model.Api;
import hudson.model.ModelObject;

import org.kohsuke.stapler.export.Exported;
import org.kohsuke.stapler.export.ExportedBean;

@ExportedBean(defaultVisibility = 999)
public class MystPlugin extends Plugin implements ModelObject {

    public String getDisplayName() {
        return "publish server configuration";
    }

    public Api getApi() {
      return  new Api(this);
    }

    @Exported
    public ServerConfiguration getServerConfiguration() {
      // Nothing is cached, so every request builds a fresh ServerConfiguration.
      final  ServerConfigDiscoverar configDiscoverar = new JenkinsConfigDiscoverar();
      return configDiscoverar.get();
    }

}
