package com.landelio.brighttutee.helper;

import android.content.Context;

/**
 * Small app settings such as the splash flag. getString gives "" for a key never set.
 */
public class AppSettings {
    private static final String NAME = "app_settings";

    public static String getString(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
