package com.evlevio.smarthome.viewer.api.addDevice.wifi;

import android.bluetooth.BluetoothGatt;

import com.hm.utils.HmLogUtils;

import java.lang.reflect.Method;

/** Reflective calls to hidden Bluetooth methods. */
public class ClsUtils {

    private static final String TAG = "ClsUtils";

    private ClsUtils() {
    }

    /**
     * Calls the hidden BluetoothGatt.refresh() so the next connection rediscovers services instead
     * of using the cached ones. Returns false when gatt is null or the call fails.
     */
    public static boolean refreshDeviceCache(BluetoothGatt gatt) {
        if (gatt == null) {
            return false;
        }
        try {
            Method refresh = gatt.getClass().getMethod("refresh");
            Object result = refresh.invoke(gatt);
            return result instanceof Boolean && (Boolean) result;
        } catch (Exception e) {
            HmLogUtils.INSTANCE.e(TAG, "refreshDeviceCache failed: " + e.getMessage());
            return false;
        }
    }
}
