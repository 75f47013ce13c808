/*
 * Wraps the app's private "preference_store" SharedPreferences file. getInstance builds a new
 * wrapper on every call, but each one opens the same named file through the application context,
 * so any instance sees values written by another. Writes use apply: memory changes at once, and
 * the disk is written later.
 */
package com.landelio.brighttutee.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's login and cache preferences. getString gives null for a key never set.
 */
public class PreferenceStore {
    private final SharedPreferences preferences;

    private PreferenceStore(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("preference_store", Context.MODE_PRIVATE);
    }

    public static PreferenceStore getInstance(Context context) {
        return new PreferenceStore(context);
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * A flag never written reads as false.
     */
    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
