/*
 * Holds one WiFi hotspot entry for a device: its SSID, signal strength, security mode and a 1/0
 * flag for whether the device is connected to it. Plain accessors store values without any checks.
 */
package com.evlevio.smarthome.viewer.bean.config;

/**
 * 连接的WiFi信息对象
 */
public class WiFiBean implements Cloneable {
    /**
     * 信号强度
     */
    private int signalStrength;

    /**
     * 设备是否连接此WiFi 1,表示连接 0,未连接
     */
    private int connectFlag;

    /**
     * WiFi热点SSID
     */
    private String wifiSSID;

    /**
     * 安全模式
     */
    private int security;

    public int getSignalStrength() {
        return signalStrength;
    }

    public void setSignalStrength(int signalStrength) {
        this.signalStrength = signalStrength;
    }

    public int getConnectFlag() {
        return connectFlag;
    }

    public void setConnectFlag(int connectFlag) {
        this.connectFlag = connectFlag;
    }

    public String getWifiSSID() {
        return wifiSSID;
    }

    public void setWifiSSID(String wifiSSID) {
        this.wifiSSID = wifiSSID;
    }

    public int getSecurity() {
        return security;
    }

    public void setSecurity(int security) {
        this.security = security;
    }

    /**
     * Shallow copy; the copy shares the SSID String, which cannot be changed in place.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        // The SSID comes last and is printed as-is, so an unset SSID shows as "null".
        return "connectFlag:" + connectFlag + ",signalStrength:" + signalStrength + ",security:" + security + ",wifiSSID:" + wifiSSID;
    }
}
