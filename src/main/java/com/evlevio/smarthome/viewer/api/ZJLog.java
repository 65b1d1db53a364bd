/*
 * Static logging facade that writes each message to logcat at the matching level and, when file
 * writing is on, also hands "tag: info" to the native client to write to a file. Two process-wide
 * flags, changeable at any time, gate the two outputs independently. If the native library cannot
 * be linked, the error is caught and reported to logcat instead of reaching the caller.
 */
package com.evlevio.smarthome.viewer.api;

import android.util.Log;

import com.evlevio.smarthome.viewer.business.impl.NativeClient;

public class ZJLog {

    /**
     * On by default, so messages reach logcat without any setup.
     */
    private static boolean enableLog = true;
    /**
     * Off by default; file output starts only after enableWriteLog(true).
     */
    private static boolean enableWriteLog = false;

    public static void enableLog(boolean enable) {
        ZJLog.enableLog = enable;
    }

    public static void enableWriteLog(boolean enable) {
        ZJLog.enableWriteLog = enable;
    }

    public static void v(String tag, String info) {
        try {
            if (enableLog)
                Log.v(tag, info);
            if (enableWriteLog) {
                NativeClient.writeLogToFile(tag + ": " + info);
            }
        } catch (UnsatisfiedLinkError e) {
            // Only UnsatisfiedLinkError from the native call is caught here; it is logged as an
            // error even when enableLog is false.
            Log.e(tag, "error: " + e.toString());
        }
    }

    public static void d(String tag, String info) {
        try {
            if (enableLog)
                Log.d(tag, info);
            if (enableWriteLog) {
                NativeClient.writeLogToFile(tag + ": " + info);
            }
        } catch (UnsatisfiedLinkError e) {
            Log.e(tag, "error: " + e.toString());
        }
    }

    public static void i(String tag, String info) {
        try {
            if (enableLog)
                Log.i(tag, info);
            if (enableWriteLog) {
                NativeClient.writeLogToFile(tag + ": " + info);
            }
        } catch (UnsatisfiedLinkError e) {
            Log.e(tag, "error: " + e.toString());
        }
    }

    public static void w(String tag, String info) {
        try {
            if (enableLog)
                Log.w(tag, info);
            if (enableWriteLog) {
                NativeClient.writeLogToFile(tag + ": " + info);
            }
        } catch (UnsatisfiedLinkError e) {
            Log.e(tag, "error: " + e.toString());
        }
    }

    public static void e(String tag, String info) {
        try {
            if (enableLog)
                Log.e(tag, info);
            if (enableWriteLog) {
                NativeClient.writeLogToFile(tag + ": " + info);
            }
        } catch (UnsatisfiedLinkError e) {
            Log.e(tag, "error: " + e.toString());
        }
    }

    /**
     * Bypasses both flags: the message goes to the native file writer even when enableWriteLog is
     * false, and reaches logcat only if that call fails.
     */
    public static void writeLogToFile(String tag, String info) {
        try {
            NativeClient.writeLogToFile(tag + ": " + info);
        } catch (UnsatisfiedLinkError e) {
            Log.e(tag, "error: " + e.toString());
        }
    }
}
