/*
 * Looks up localized text from the resource bundle tied to this class. The plain method formats
 * the string in the current locale right away, while the underscore variant returns a Localizable
 * for later formatting.
 */
package org.jenkinsci.plugins.mystpublisher;

import org.jvnet.localizer.Localizable;
import org.jvnet.localizer.ResourceBundleHolder;

@SuppressWarnings({ "",
        "PMD" })
public class Messages {
    private static final ResourceBundleHolder holder = ResourceBundleHolder.get(Messages.class);

    public static String DiscardHistoryBuilder_description() {
        return holder.format("DiscardHistoryBuilder.description");
    }

    public static Localizable _DiscardHistoryBuilder_description() {
        return new Localizable(holder, "DiscardHistoryBuilder.description");
    }

}
