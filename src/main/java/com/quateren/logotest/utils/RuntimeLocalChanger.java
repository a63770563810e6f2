/*
 * Offers two ways to force LocaleUtils.APP_LOCALE. wrapContext returns a new context built from a
 * copied configuration and leaves the original unchanged. overrideLocal edits the activity's live
 * resources in place, and only when their first locale differs; otherwise it skips the update.
 */
package com.quateren.logotest.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import com.quateren.logotest.widgets.LocaleUtils;

/**
 * Puts the app's language into a context's resources (see LocaleUtils).
 */
public class RuntimeLocalChanger {

    public static Context wrapContext(Context context) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(LocaleUtils.APP_LOCALE);
        return context.createConfigurationContext(configuration);
    }

    @SuppressWarnings("deprecation")
    public static void overrideLocal(Activity activity) {
        Configuration configuration = activity.getResources().getConfiguration();
        if (!LocaleUtils.APP_LOCALE.equals(configuration.getLocales().get(0))) {
            configuration.setLocale(LocaleUtils.APP_LOCALE);
            activity.getResources().updateConfiguration(configuration, activity.getResources().getDisplayMetrics());
        }
    }
}
