package com.tortara.myst.sdk.api;

import com.tortara.myst.sdk.model.ArtifactMetadata;
import com.tortara.myst.sdk.model.MySTStudioInvokerContext;

/**
 * The calls the plug-in makes to MyST Studio; the context carries the server URL, the API key and
 * what each call needs.
 */
public interface MySTStudioInvoker {

    ArtifactMetadata getArtifactMetadata(MySTStudioInvokerContext context);

    void testConnectionToMySTStudio(MySTStudioInvokerContext context);

    void postBuildSummary(MySTStudioInvokerContext context);
}
