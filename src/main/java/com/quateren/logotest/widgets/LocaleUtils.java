package com.quateren.logotest.widgets;

import android.content.res.Configuration;
import android.view.ContextThemeWrapper;

import java.util.Locale;

/**
 * The game's words and letters are English, so its screens keep that language whatever the
 * device's is.
 */
public class LocaleUtils {
    public static final Locale APP_LOCALE = Locale.ENGLISH;

    public static void updateConfig(ContextThemeWrapper wrapper) {
        Locale.setDefault(APP_LOCALE);
        Configuration configuration = new Configuration();
        configuration.setLocale(APP_LOCALE);
        wrapper.applyOverrideConfiguration(configuration);
    }
}
