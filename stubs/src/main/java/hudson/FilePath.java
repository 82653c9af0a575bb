/*
 * Stands in for the Jenkins type hudson.FilePath: a path on this machine. Jenkins may point one at
 * an agent; this host has no agents, so every call works on the local file system.
 */
package hudson;

import hudson.remoting.VirtualChannel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jenkinsci.remoting.RoleChecker;

public class FilePath implements Serializable {
    private static final long serialVersionUID = 1L;
    private final File file;

    public FilePath(File file) {
        this.file = file;
    }

    /**
     * The path rel resolved against base; an absolute rel stands by itself.
     */
    public FilePath(FilePath base, String rel) {
        this(new File(rel).isAbsolute() ? new File(rel) : new File(base.file, rel));
    }

    public boolean exists() throws IOException, InterruptedException {
        return file.exists();
    }

    public InputStream read() throws IOException, InterruptedException {
        return new FileInputStream(file);
    }

    public List<FilePath> listDirectories() throws IOException, InterruptedException {
        List<FilePath> directories = new ArrayList<FilePath>();
        File[] children = file.listFiles(File::isDirectory);
        if (children != null) {
            for (File child : children) {
                directories.add(new FilePath(child));
            }
        }
        return directories;
    }

    public FilePath getParent() {
        File parent = file.getAbsoluteFile().getParentFile();
        return parent == null ? null : new FilePath(parent);
    }

    /**
     * Runs the callable on this path's file; there is no channel, as no agent is involved.
     */
    public <T> T act(FileCallable<T> callable) throws IOException, InterruptedException {
        return callable.invoke(file, null);
    }

    @Override
    public String toString() {
        return file.getPath();
    }

    public interface FileCallable<T> extends Serializable {
        T invoke(File f, VirtualChannel channel) throws IOException, InterruptedException;

        void checkRoles(RoleChecker checker) throws SecurityException;
    }
}
