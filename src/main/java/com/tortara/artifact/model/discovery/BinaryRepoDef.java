/*
 * Pairs a repository id with its endpoint string as exported public fields for the remote API; the
 * discoverer in this code supplies an empty list of these.
 */
package com.tortara.artifact.model.discovery;

import org.kohsuke.stapler.export.Exported;
import org.kohsuke.stapler.export.ExportedBean;

@ExportedBean(defaultVisibility = 999)
public class BinaryRepoDef {

    @Exported
    public String id;

    @Exported
    public String endpoint;

    public BinaryRepoDef(final String id, final String endpoint) {
        this.id = id;
        this.endpoint = endpoint;
    }
}
