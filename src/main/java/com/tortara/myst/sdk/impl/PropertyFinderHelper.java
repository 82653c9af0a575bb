package com.tortara.myst.sdk.impl;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.NameFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;

public final class PropertyFinderHelper {

    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]+)\\}");

    private PropertyFinderHelper() {
    }

    /**
     * Reads each file under dir (and its subfolders when recursive) whose name is one of fileNames,
     * and maps its path relative to dir to the names of the ${name} placeholders in its text.
     */
    public static Map<String, Set<String>> getProperties(File dir, boolean recursive, Set<String> fileNames) throws IOException {
        Map<String, Set<String>> properties = new TreeMap<String, Set<String>>();
        for (File file : FileUtils.listFiles(dir, new NameFileFilter(fileNames.toArray(new String[0])),
                recursive ? TrueFileFilter.INSTANCE : null)) {
            Set<String> names = new TreeSet<String>();
            Matcher matcher = PLACEHOLDER.matcher(FileUtils.readFileToString(file, StandardCharsets.UTF_8));
            while (matcher.find()) {
                names.add(matcher.group(1));
            }
            properties.put(dir.toURI().relativize(file.toURI()).getPath(), names);
        }
        return properties;
    }

    /**
     * All property names of all files, each once.
     */
    public static Set<String> getPropertySet(Map<String, Set<String>> propertiesByFile) {
        Set<String> properties = new TreeSet<String>();
        for (Set<String> names : propertiesByFile.values()) {
            properties.addAll(names);
        }
        return properties;
    }
}
