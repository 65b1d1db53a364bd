package com.evlevio.smarthome.viewer.api.addDevice.wifi;

import android.net.wifi.WifiInfo;

/** Results of a {@link WifiUtils#link} attempt. */
public abstract class OnWifiConnectStatusChangeListener {

    /**
     * status is one of WifiUtils' codes: 2 connected, -2 failed or timed out, -11 authentication
     * (password) error; isSuccess is true only for 2.
     */
    public abstract void onStatusChange(boolean isSuccess, int status);

    /** The connection info once the phone is on the requested network. */
    public abstract void onConnect(WifiInfo wifiInfo);
}
