package com.evlevio.smarthome.viewer.api.addDevice.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.evlevio.smarthome.viewer.api.impl.ApplicationProxy;

import java.util.List;

/** Works out a network's security type from the last Wi-Fi scan. */
public class WifiAutoConnectManager {

    public enum WifiCipherType {
        WIFICIPHER_NOPASS,
        WIFICIPHER_WEP,
        WIFICIPHER_WPA
    }

    private WifiAutoConnectManager() {
    }

    /**
     * Looks the SSID up in the last scan results: "WEP" gives WEP, "PSK"/"WPA"/"SAE"/"EAP" give WPA,
     * anything else open. An SSID not in the results is taken as WPA.
     */
    public static WifiCipherType getCipherType(String ssid) {
        Context context = ApplicationProxy.getApplication().getApplicationContext();
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> results = null;
        try {
            results = wifiManager == null ? null : wifiManager.getScanResults();
        } catch (SecurityException ignored) {
            // no location permission: fall through to the default
        }
        if (results != null && !TextUtils.isEmpty(ssid)) {
            for (ScanResult result : results) {
                if (!ssid.equals(result.SSID)) {
                    continue;
                }
                String capabilities = result.capabilities == null ? "" : result.capabilities;
                if (capabilities.contains("WEP")) {
                    return WifiCipherType.WIFICIPHER_WEP;
                }
                if (capabilities.contains("PSK") || capabilities.contains("WPA")
                        || capabilities.contains("SAE") || capabilities.contains("EAP")) {
                    return WifiCipherType.WIFICIPHER_WPA;
                }
                return WifiCipherType.WIFICIPHER_NOPASS;
            }
        }
        return WifiCipherType.WIFICIPHER_WPA;
    }
}
