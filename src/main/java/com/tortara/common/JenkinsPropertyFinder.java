/*
 * Finds property files in a Jenkins workspace by running PropertyFinderHelper.getProperties inside
 * a FilePath callable, which executes on whichever node holds the workspace. The finder is
 * Serializable because the anonymous callable reaches fileNames through the enclosing instance, so
 * both travel with it to that node. Its result is a map from strings to string sets, produced by
 * the helper and returned unchanged.
 */
package com.tortara.common;

import com.tortara.myst.sdk.api.PropertyFinder;
import com.tortara.myst.sdk.impl.PropertyFinderHelper;

import hudson.FilePath;
import hudson.remoting.VirtualChannel;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Map;
import java.util.Set;

import org.jenkinsci.remoting.RoleChecker;

public class JenkinsPropertyFinder implements PropertyFinder<FilePath>, Serializable {
    private static final long serialVersionUID = 1L;
    private final FilePath workspace;
    /**
     * Names of the files to look for; read inside the callable, so the set must survive
     * serialization along with this instance.
     */
    private final Set<String> fileNames;
    
    public JenkinsPropertyFinder(FilePath workspace, Set<String> fileNames) {
        this.workspace = workspace;
        this.fileNames = fileNames;
    }

    @Override
    public Map<String, Set<String>> find() {
        try {
            // FilePath.act runs the callable where the workspace lives and passes the workspace
            // root as a local File.
            return workspace.act(new FilePath.FileCallable<Map<String, Set<String>>>() {
                private static final long serialVersionUID = 1L;
                @Override
                public Map<String, Set<String>> invoke(File f, VirtualChannel channel) throws IOException, InterruptedException {
                    return PropertyFinderHelper.getProperties(f, true, fileNames);
                }

                @Override
                public void checkRoles(RoleChecker checker) throws SecurityException {
                    // no role check is performed
                }
                
            });
        } catch (IOException|InterruptedException e) {
            // IO and interruption failures from the remote call are both surfaced as one unchecked
            // exception.
            throw new RuntimeException("Unable to process Jenkins property files", e);
        }
    }
}
