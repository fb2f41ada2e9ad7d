// Stand-in in stubs/ for a library that no registry serves (see README): only the members the app calls.
package com.logkit.core;

import android.util.Log;

/**
 * Stand-in for the logging library that is not served: writes to the Android log.
 */
public final class Logger {

    private static final String TAG = "JieFuZi";
    private static boolean enabled;

    private Logger() {
    }

    public static void init() {
        enabled = true;
    }

    public static void log(String message) {
        if (enabled) {
            Log.d(TAG, message);
        }
    }
}
