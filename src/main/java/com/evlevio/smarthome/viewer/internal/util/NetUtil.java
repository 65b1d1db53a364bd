/*
 * Returns the ConnectivityManager type of the active network. It returns -1 when the context is
 * null, the connectivity service is missing, there is no active network, or that network is not
 * connected.
 */
package com.evlevio.smarthome.viewer.internal.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Type of the connected active network: ConnectivityManager TYPE_* (WIFI 1, MOBILE 0), -1 if none.
 */
public class NetUtil {

    /**
     * The class has only static methods; the private constructor prevents instances.
     */
    private NetUtil() {
    }

    public static int getNetType(Context context) {
        if (context == null) {
            return -1;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return -1;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType();
    }
}
