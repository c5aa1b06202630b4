/*
 * Sends debug messages to logcat under the tag the tests read.
 */
package com.belbeno.util;

import android.util.Log;

public class DebugLog {

    public static void log(String message) {
        Log.d("LockScreen", message);
    }
}
