package com.tortara.myst.sdk.model;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.text.StrSubstitutor;

/**
 * A MyST Studio component type: its name and the project files whose properties it introspects,
 * such as {"type":"java-jar","filesToParse":["${app.env}.properties"]}.
 */
public class ArtifactMetadata {

    private String type;
    private List<String> filesToParse;

    public String getType() {
        return type;
    }

    /**
     * The file names with each ${key} replaced by that property's value; a key with no value stays.
     */
    public Set<String> getListOfFilesToParse(Map<String, String> properties) {
        Set<String> files = new LinkedHashSet<String>();
        if (filesToParse != null) {
            for (String file : filesToParse) {
                files.add(StrSubstitutor.replace(file, properties));
            }
        }
        return files;
    }
}
