/*
 * Describes one stored credential by id, user name and scope display name, exported for the remote
 * API; the discoverer copies no password or secret into it.
 */
package com.tortara.artifact.model.discovery;

import org.kohsuke.stapler.export.Exported;
import org.kohsuke.stapler.export.ExportedBean;

@ExportedBean(defaultVisibility=999)
public class CredentialDef {

    @Exported
    public String id;

    @Exported
    public String userName;

    @Exported
    public String scope;

    public CredentialDef(final String id, final String userName, final String scope) {
        this.id = id;
        this.userName = userName;
        this.scope = scope;
    }
}
