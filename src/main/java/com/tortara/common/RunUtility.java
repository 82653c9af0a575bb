/*
 * Gathers facts about a Jenkins build from its Run: build number, start time in the configured
 * date format, SCM URL, branch and commit from environment variables, BASE_VERSION, and the root
 * POM's content, location and parsed Maven model. The POM workspace depends on the job type. Maven
 * module sets use the executor's workspace and their configured root POM path. Pipeline jobs use
 * the workspace recorded on the first step node found with a WorkspaceAction, and other jobs use
 * the executor's current workspace. setPomFileOverride must be called before the POM methods for a
 * different file name to take effect.
 */
package com.tortara.common;

import com.tortara.myst.sdk.model.ScmState;

import hudson.EnvVars;
import hudson.FilePath;
import hudson.maven.MavenModuleSet;
import hudson.model.Executor;
import hudson.model.Job;
import hudson.model.Run;
import hudson.model.TaskListener;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.maven.model.Model;
import org.apache.maven.model.io.xpp3.MavenXpp3Reader;
import org.jenkinsci.plugins.workflow.actions.WorkspaceAction;
import org.jenkinsci.plugins.workflow.graph.FlowGraphWalker;
import org.jenkinsci.plugins.workflow.graph.FlowNode;
import org.jenkinsci.plugins.workflow.graph.StepNode;
import org.jenkinsci.plugins.workflow.job.WorkflowJob;
import org.jenkinsci.plugins.workflow.job.WorkflowRun;

public class RunUtility implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Transient, so the Run is not carried when this object is serialized; only the listener and
     * the remaining fields are.
     */
    private final transient Run run;
    private final TaskListener listener;
    /**
     * Holds the last stream handed out by getRootPomContent; closing it is up to the caller, as
     * model() does.
     */
    private InputStream inputStream;
    /**
     * When null the POM name is DEFAULT_POMXML; Maven module set jobs ignore it in favour of their
     * configured root POM.
     */
    private String pomFileOverride;
    public static final String DEFAULT_POMXML = "pom.xml";
    
    public RunUtility(Run run, TaskListener listener) {
        this.run = run;
        this.listener = listener;
    }
    
    public String getBuildNo() {
        return asString(run.number);
    }
    
    public String getStartTime() {
        return sdf().format(run.getTime());
    }
    
    public ScmState getScmState() throws IOException, InterruptedException {
        // Defaults are an empty URL, branch "NA" and an empty commit, each kept when its variable
        // is absent.
        EnvVars env = run.getEnvironment(listener);
        String url = "";
        String branch = "NA";
        String commit = "";
        //for git plugin
        if(env.get("GIT_URL") != null) {
            url = env.get("GIT_URL");
        }
        if(env.get("GIT_BRANCH") != null) {
            branch = env.get("GIT_BRANCH");
        }
        if(env.get("GIT_COMMIT") != null) {
            commit = env.get("GIT_COMMIT");
        }
        //for subversion plugin
        if(env.get("SVN_URL") != null) {
            url = env.get("SVN_URL");
        }
        if(env.get("SVN_REVISION") != null) {
            commit = env.get("SVN_REVISION");
        }
        return new ScmState(url, branch, commit);
    }
    
    public InputStream getRootPomContent() {
        try {
            //Validate if maven job
            Job job = run.getParent();
            Executor exec = run.getExecutor();
            
            // Without an executor there is no workspace to look in, so the method returns null.
            if (exec == null) return null;
            FilePath ws = null;
            String pom  = DEFAULT_POMXML;
            if(pomFileOverride != null) {
                pom = pomFileOverride;
            }
            if(job instanceof MavenModuleSet) {
                MavenModuleSet moduleset = (MavenModuleSet) run.getParent();
                // The job's configured root POM, resolved with the run's environment, replaces
                // both the default name and any override.
                pom = moduleset.getRootPOM(run.getEnvironment(listener));
                ws = exec.getCurrentWorkspace();
            } else if(job instanceof WorkflowJob) {
                ws = getWorkflowJobWorkspace(job);
            } else {
                ws = exec.getCurrentWorkspace();
            }
            if (ws == null) return null;
            FilePath pomAtDefaultLoc = new FilePath(ws, pom);
            // Looks first at the POM path directly under the workspace root.
            if(null != pomAtDefaultLoc && pomAtDefaultLoc.exists()) {
                this.inputStream = pomAtDefaultLoc.read();
                return this.inputStream;
            } else {
                //try to find pom at sub folder level if it's at secondary level project
                FilePath alternativePomLoc = null; 
                // The fallback searches only immediate subdirectories, in listDirectories order,
                // and the first match wins: with no ws/pom.xml, ws/app/pom.xml is found, but
                // ws/a/b/pom.xml never is.
                List<FilePath> dirs = ws.listDirectories();
                Iterator<FilePath> itr = dirs.iterator();
                while(itr.hasNext()) {
                    FilePath fpd = itr.next();
                    FilePath prospectivePomLoc = new FilePath(fpd, pom);
                    if(prospectivePomLoc.exists()) {
                        alternativePomLoc = prospectivePomLoc;
                        break;
                    }
                }
                if(alternativePomLoc != null) {
                    this.inputStream = alternativePomLoc.read();
                    return this.inputStream;
                } else {
                    // Null means no POM was found at either level; model() turns this into an
                    // IOException.
                    return null;
                }
            }
        } catch (IOException|InterruptedException e) {
            throw new RuntimeException("Unexpected exception occured while trying to read pom file content", e);
        }
    }

    private <T> String asString(T t) {
        return String.valueOf(t);
    }

    private SimpleDateFormat sdf() {
        // A fresh formatter per call, since SimpleDateFormat instances are not thread-safe to
        // share.
        return new SimpleDateFormat(Constants.RELEASE.DEFAULT_DATE_FORMAT);
    }

    private String normalize(String workspace) {
        if(workspace.endsWith("/")) return workspace;
        return workspace + "/";
    }
    
    public String getBaseVersion() throws IOException, InterruptedException {
        EnvVars env = run.getEnvironment(listener);
        // Returns null when the run's environment has no BASE_VERSION variable.
        return env.get("BASE_VERSION");
    }

    public Model model() throws IOException {
        //try to read the pom file and get the model
        InputStream tempPomContent = getRootPomContent();
        if (tempPomContent == null) {
            throw new IOException("Could not find a pom file in the build's workspace");
        }
        // The whole POM is buffered into a string and then re-encoded as UTF-8 bytes for the Maven
        // reader.
        String pomContentAsString = IOUtils.toString(tempPomContent);
        tempPomContent.close();
        MavenXpp3Reader mavenreader = new MavenXpp3Reader();
        try {
            // A missing POM is reported as IOException, while parse failures are wrapped in a
            // RuntimeException.
            return mavenreader.read(new ByteArrayInputStream(pomContentAsString.getBytes(Constants.Encoding.UTF_8)));
        } catch(Exception e) {
            throw new RuntimeException("Unexpected exception occured while reading maven model", e);
        }
    }
    
    /**
     * Resolves the workspace and POM name exactly as getRootPomContent does, but without the
     * subdirectory search. It returns the parent of workspace/pom whether or not the file exists,
     * so a root POM of "module/pom.xml" yields workspace/module.
     */
    public FilePath getPomParentLocation() {
        try {
            Job job = run.getParent();
            Executor exec = run.getExecutor();
            
            if (exec == null) return null;
            FilePath ws = null;
            String pom  = DEFAULT_POMXML;
            if(pomFileOverride != null) {
                pom = pomFileOverride;
            }
            
            if(job instanceof MavenModuleSet) {
                MavenModuleSet moduleset = (MavenModuleSet) run.getParent();
                pom = moduleset.getRootPOM(run.getEnvironment(listener));
                ws = exec.getCurrentWorkspace();
            } else if(job instanceof WorkflowJob) {
                ws = getWorkflowJobWorkspace(job);
            } else {
                ws = exec.getCurrentWorkspace();
            }
            
            if (ws == null) return null;
            return new FilePath(ws, pom).getParent();
        } catch (IOException|InterruptedException e) {
            throw new RuntimeException("Unexpected exception occured while getting parent pom file location", e);
        }
        
    }
    
    private FilePath getWorkflowJobWorkspace(Job job) {
        // Only reached for WorkflowJob parents, whose runs are WorkflowRun instances.
        WorkflowRun wfr = (WorkflowRun) run;
        // Visits the flow graph in the walker's order and returns the workspace of the first step
        // node carrying a WorkspaceAction.
        FlowGraphWalker w = new FlowGraphWalker(wfr.getExecution());
        for (FlowNode n : w) {
          if (n instanceof StepNode) {
            final WorkspaceAction action = n.getAction(WorkspaceAction.class);
            if (action != null) {
              return action.getWorkspace();
            }
          }
        }
        
        // Null when no visited step node recorded a workspace; the POM methods then return null.
        return null;
    }
    
    public void setPomFileOverride(String pomFileOverride) {
        // Takes effect only for POM lookups made after this call.
        this.pomFileOverride =  pomFileOverride;
    }
}
