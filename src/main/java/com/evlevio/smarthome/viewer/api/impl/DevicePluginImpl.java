/*
 * Hands out the device-level API objects. Each call builds a new implementation bound to the given
 * device id, or to the given Activity for Bluetooth device adding, so no returned object is shared
 * or cached between calls.
 */
package com.evlevio.smarthome.viewer.api.impl;

import android.app.Activity;

import com.evlevio.smarthome.viewer.api.IZJViewerBluetoothNewAddDev;
import com.evlevio.smarthome.viewer.api.IZJViewerDevice;
import com.evlevio.smarthome.viewer.api.IZJViewerIoT;
import com.evlevio.smarthome.viewer.api.IZJViewerNVRDevice;
import com.evlevio.smarthome.viewer.api.IZJViewerOta;
import com.evlevio.smarthome.viewer.api.IZJViewerPolicy;
import com.evlevio.smarthome.viewer.api.addDevice.bluetooth.ZJViewerBluetoothNewAddDevImpl;
import com.evlevio.smarthome.viewer.api.plugin.IZJViewerDevicePlugin;

public class DevicePluginImpl implements IZJViewerDevicePlugin {
    /**
     * Callers get a fresh object every time, so two calls for the same id return two separate
     * instances.
     */
    @Override
    public IZJViewerDevice getZJViewerDevice(String deviceId) {
        return new ZJViewerDeviceImpl(deviceId);
    }

    @Override
    public IZJViewerNVRDevice getZJViewerNVRDevice(String deviceId) {
        return new ZJViewerNVRDeviceImpl(deviceId);
    }

    @Override
    public IZJViewerPolicy getZJViewerPolicy(String deviceId) {
        return new ZJViewerPolicyImpl(deviceId);
    }

    @Override
    public IZJViewerIoT getZJViewerIoT(String deviceId) {
        return new ZJViewerIoTImpl(deviceId);
    }

    @Override
    public IZJViewerOta getZJViewerOta(String deviceId) {
        return new ZJViewerOtaImpl(deviceId);
    }

    @Override
    public IZJViewerBluetoothNewAddDev getViewerBluetoothNewAddDev(Activity activity) {
        return new ZJViewerBluetoothNewAddDevImpl(activity);
    }
}
