/*
 * A Commons Chain command that runs its processing step on the shared context, then returns false
 * so the chain continues.
 */
package org.jenkinsci.plugins.myst.preconditions;

import java.io.IOException;

import org.apache.commons.chain.Command;
import org.apache.commons.chain.Context;

public class MySTStudioShouldBeReachable implements Command {
    public boolean execute(Context context) throws Exception {
        process(context);
        return false; // always forward
    }

    private void process(Context context) throws IOException {
    }
}
