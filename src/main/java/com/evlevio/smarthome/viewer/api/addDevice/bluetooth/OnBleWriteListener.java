/*
 * Reports the end of a BLE write as success or timeout, with no data.
 */
package com.evlevio.smarthome.viewer.api.addDevice.bluetooth;

public interface OnBleWriteListener {

    void onSuccess();

    void onTimeout();
}
