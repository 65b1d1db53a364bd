/*
 * Hands out device-side API objects, each from a device id, except the Bluetooth add-device
 * helper, which takes an Activity.
 */
package com.evlevio.smarthome.viewer.api.plugin;

import android.app.Activity;

import com.evlevio.smarthome.viewer.api.IZJViewerBluetoothNewAddDev;
import com.evlevio.smarthome.viewer.api.IZJViewerDevice;
import com.evlevio.smarthome.viewer.api.IZJViewerIoT;
import com.evlevio.smarthome.viewer.api.IZJViewerNVRDevice;
import com.evlevio.smarthome.viewer.api.IZJViewerOta;
import com.evlevio.smarthome.viewer.api.IZJViewerPolicy;

/**
 * Device-side objects, keyed by device id.
 */
public interface IZJViewerDevicePlugin {

    IZJViewerDevice getZJViewerDevice(String deviceId);

    /**
     * NVR devices come from their own getter, though the key is the same kind of id as for
     * getZJViewerDevice.
     */
    IZJViewerNVRDevice getZJViewerNVRDevice(String deviceId);

    IZJViewerPolicy getZJViewerPolicy(String deviceId);

    IZJViewerIoT getZJViewerIoT(String deviceId);

    IZJViewerOta getZJViewerOta(String deviceId);

    IZJViewerBluetoothNewAddDev getViewerBluetoothNewAddDev(Activity activity);
}
