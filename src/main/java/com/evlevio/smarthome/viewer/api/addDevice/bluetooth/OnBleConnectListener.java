/*
 * Reports BLE connect success, failure with a message, and disconnect, each with an int status.
 */
package com.evlevio.smarthome.viewer.api.addDevice.bluetooth;

public interface OnBleConnectListener {

    void onConnectSuccess(int status);

    void onConnectFailure(String msg, int status);

    void onDisConnectSuccess(int status);
}
