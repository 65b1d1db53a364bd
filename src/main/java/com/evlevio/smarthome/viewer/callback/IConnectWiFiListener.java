/*
 * Receives a deviceId with a wifiName; the parent interface adds no methods.
 */
package com.evlevio.smarthome.viewer.callback;

public interface IConnectWiFiListener extends IBaseListener {

    void onConnectWiFi(String deviceId, String wifiName);
}
