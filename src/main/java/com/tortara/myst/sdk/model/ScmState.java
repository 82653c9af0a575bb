package com.tortara.myst.sdk.model;

/**
 * Where a build's sources came from: the repository URL, the branch and the commit or revision.
 */
public class ScmState {

    private final String url;
    private final String branch;
    private final String commit;

    public ScmState(String url, String branch, String commit) {
        this.url = url;
        this.branch = branch;
        this.commit = commit;
    }

    public String getUrl() {
        return url;
    }

    public String getBranch() {
        return branch;
    }

    public String getCommit() {
        return commit;
    }
}
