/*
 * Static helpers that read and write int, String and boolean values in a single SharedPreferences
 * file named TGN, opened with mode 0, the private mode.
 */
package com.galrerio.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Provides Preferences utility methods
 */
public class PrefsHelper {

    /**
     * Every helper uses this name, so keys from all callers share one file and must not collide.
     */
    static String prefsName = "TGN";

    public static int getInt(String key, Context context, int defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, 0);
        // Returns defaultValue when the key is absent; a key stored with another type makes getInt
        // throw ClassCastException.
        return preferences.getInt(key, defaultValue);
    }

    public static String getString(String key, Context context, String defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, 0);
        return preferences.getString(key, defaultValue);
    }

    public static void putInt(String key, int value, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        // commit writes synchronously and blocks the calling thread until the write finishes; its
        // boolean result is discarded.
        editor.commit();
    }

    public static void putString(String key, String value, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void putBoolean(String key, boolean value, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBoolean(String key, Context context, boolean defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, 0);
        return preferences.getBoolean(key, defaultValue);
    }
}
