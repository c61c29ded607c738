/*
 * Passes messages to Log.d only while the static enabled flag, initially false, is true.
 */
package com.galrerio.util;

import android.util.Log;

public class DebugLog {
    static boolean enabled = false;

    public static void log(String title, String message) {
        if (enabled)
            Log.d(title, message);
    }
}
