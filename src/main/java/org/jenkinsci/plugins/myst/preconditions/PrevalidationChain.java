/*
 * A Commons Chain whose execution runs the MyST Studio reachability command added at construction.
 */
package org.jenkinsci.plugins.myst.preconditions;

import org.apache.commons.chain.impl.ChainBase;

public class PrevalidationChain extends ChainBase {
    public PrevalidationChain() {
        addCommand(new MySTStudioShouldBeReachable());
    }
}
