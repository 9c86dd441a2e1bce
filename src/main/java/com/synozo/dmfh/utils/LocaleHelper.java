/*
 * Turns a language code, "en" when null or empty, into the JVM default locale and writes it, with
 * its layout direction, into the resources of the context and of its application, so "ar" also
 * lays screens out right to left; the same context is returned.
 */
package com.synozo.dmfh.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Applies the app's language ("en" or "ar") to the given context and to the application.
 */
public class LocaleHelper {

    private LocaleHelper() {
    }

    public static Context setLocale(Context context, String language) {
        Locale locale = new Locale(TextUtils.isEmpty(language) ? "en" : language);
        Locale.setDefault(locale);
        update(context.getResources(), locale);
        if (context.getApplicationContext() != null) {
            update(context.getApplicationContext().getResources(), locale);
        }
        return context;
    }

    private static void update(Resources resources, Locale locale) {
        // Works on a copy so only the locale and direction differ from the current configuration.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
