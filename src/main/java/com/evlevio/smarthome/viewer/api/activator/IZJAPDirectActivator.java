package com.evlevio.smarthome.viewer.api.activator;

/**
 * Provisioning through the device's own access point, connected to directly.
 */
public interface IZJAPDirectActivator {

    void startDirect();

    void startConfig(String ssid, String password);

    void stop();

    void getWiFiList();
}
