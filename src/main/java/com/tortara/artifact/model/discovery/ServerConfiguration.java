/*
 * Gathers credentials, binary repositories and base tool names into one exported bean that the
 * plugin's remote API serialises; the discoverer creates it and then calls each setter.
 */
package com.tortara.artifact.model.discovery;

import java.util.ArrayList;
import java.util.List;

import org.kohsuke.stapler.export.Exported;
import org.kohsuke.stapler.export.ExportedBean;

@ExportedBean(defaultVisibility=999)
public class ServerConfiguration {

    private List<CredentialDef> credentials;

    private List<BinaryRepoDef> binaryRepoDefs;

    private BaseConfigDef baseConfigDef;

    /**
     * Both lists start empty, so their getters return non-null lists until a setter replaces them;
     * baseConfigDef stays null until setBaseConfigDef is called.
     */
    public ServerConfiguration() {
        credentials = new ArrayList<CredentialDef>();
        binaryRepoDefs = new ArrayList<BinaryRepoDef>();
    }

    @Exported
    public List<CredentialDef> getCredentials() {
        System.out.println("invoked");
        return credentials;
    }

    @Exported
    public List<BinaryRepoDef> getBinaryRepoDefs() {
        return binaryRepoDefs;
    }

    @Exported
    public BaseConfigDef getBaseConfigDef() {
        return baseConfigDef;
    }

    public void setBaseConfigDef(final BaseConfigDef baseConfigDef) {
        this.baseConfigDef = baseConfigDef;
    }

    public void setCredentials(final List<CredentialDef> credentials) {
        this.credentials = credentials;
    }

    /**
     * Keeps the caller's list as given; the discoverer passes the immutable ListUtils.EMPTY_LIST,
     * so adding to what getBinaryRepoDefs then returns throws UnsupportedOperationException.
     */
    public void setBinaryRepoDefs(final List<BinaryRepoDef> binaryRepoDefs) {
        this.binaryRepoDefs = binaryRepoDefs;
    }
}
