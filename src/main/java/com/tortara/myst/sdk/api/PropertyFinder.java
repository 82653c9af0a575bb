package com.tortara.myst.sdk.api;

import java.util.Map;
import java.util.Set;

/**
 * Finds the custom properties of a project: each file's path mapped to the property names it uses.
 */
public interface PropertyFinder<T> {

    Map<String, Set<String>> find();
}
