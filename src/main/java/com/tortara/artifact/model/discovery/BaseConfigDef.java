/*
 * Carries the names of the first JDK and first Maven installation as exported public fields; the
 * discoverer sets a field to UNAVAILABLE when that tool has no installation.
 */
package com.tortara.artifact.model.discovery;

import org.kohsuke.stapler.export.Exported;
import org.kohsuke.stapler.export.ExportedBean;

@ExportedBean(defaultVisibility = 999)
public class BaseConfigDef {

    @Exported
    public String firstAvailableJdk;

    @Exported
    public String firstAvailableMaven;

    public BaseConfigDef(final String firstAvailableJdk, final String firstAvailableMaven) {
        this.firstAvailableJdk = firstAvailableJdk;
        this.firstAvailableMaven = firstAvailableMaven;
    }

}
