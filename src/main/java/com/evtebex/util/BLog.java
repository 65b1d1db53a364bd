/*
 * Debug logging wrapper that forwards to logcat only while the DEGUB flag is set; it starts true
 * and no method in the class changes it.
 */
package com.evtebex.util;

import android.util.Log;

public class BLog {

    private static boolean DEGUB = true;

    public static void d(String tag, String msg) {
        if (DEGUB) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (DEGUB) {
            Log.e(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (DEGUB) {
            Log.i(tag, msg);
        }
    }

}
