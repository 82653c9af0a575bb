package com.tortara.myst.sdk.model;

/**
 * The properties MyST Studio holds for an artifact; no call fills it yet.
 */
public class PropertyRegistry {
}
