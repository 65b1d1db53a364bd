package com.evlevio.smarthome.viewer.bean.config;

/**
 * The device's current network: its IP address and the Wi-Fi it is on.
 */
public class NetworkBean {
    private String ipAddress;
    private String wifiSSID;

    public String getIpAddress() {
        return ipAddress;
    }

    public String getWifiSSID() {
        return wifiSSID;
    }

    @Override
    public String toString() {
        return "NetworkBean{" +
                "ipAddress='" + ipAddress + '\'' +
                ", wifiSSID='" + wifiSSID + '\'' +
                '}';
    }
}
