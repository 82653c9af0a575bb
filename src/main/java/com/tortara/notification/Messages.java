/*
 * Returns the localized description stored under one resource-bundle key, either formatted at once
 * for the current locale or as a Localizable resolved later; its use is restricted to this
 * plugin's own code.
 */
package com.tortara.notification;

import org.jvnet.localizer.Localizable;
import org.jvnet.localizer.ResourceBundleHolder;
import org.kohsuke.accmod.Restricted;
import org.kohsuke.accmod.restrictions.NoExternalUse;

@Restricted(NoExternalUse.class)
public class Messages {

    private final static ResourceBundleHolder holder = ResourceBundleHolder.get(Messages.class);

    public  static String DiscardHistoryBuilder_description() {
        return holder.format("DiscardHistoryBuilder.description");
    }

    public  static Localizable _DiscardHistoryBuilder_description() {
        return new Localizable(holder, "DiscardHistoryBuilder.description");
    }
}
