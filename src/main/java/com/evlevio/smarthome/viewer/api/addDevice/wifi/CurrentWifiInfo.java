/*
 * Takes a snapshot of the device's current Wi-Fi state into fields when invoke is called: whether
 * Wi-Fi is connected, a gateway address as dotted text, the SSID, the BSSID and whether the link
 * is in the 5 GHz band. The getters only read what the last invoke stored, so invoke must run
 * first; until then they return null or false. getWifiList separately reads the latest scan
 * results and returns distinct network names, and isCurrentWifi checks one name against that list.
 * intToIp formats an int address with its lowest byte as the first octet.
 */
package com.evlevio.smarthome.viewer.api.addDevice.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.evlevio.smarthome.viewer.api.ZJLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/***
 * @func：记录当前的Wi-Fi连接信息
 */
public class CurrentWifiInfo {

    private final String TAG = "CurrentWifiInfo";

    private boolean  isConnected;
    private String  gateIp;
    private String  ssid;
    private boolean is5GHz;
    private String  bssid;

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String mac) {
        this.bssid = mac;
    }

    public boolean isIs5GHz() {
        return is5GHz;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public String getGateIp() {
        return gateIp;
    }

    public String getSsid() {
        return ssid;
    }

    public CurrentWifiInfo invoke(Context context) {
        //获取wifi信息
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // If either system service is unavailable, the method returns with every field left as it
        // was.
        if (null == wifiManager || null == connectivityManager) {
            return this;
        }
        NetworkInfo net = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (null != net) {
            isConnected = net.isConnected();
        }
        DhcpInfo info = wifiManager.getDhcpInfo();
        // The DHCP gateway is preferred, and a zero gateway is treated as unknown and skipped.
        int serverIp = 0;
        if (null != info) {
            serverIp = info.gateway;
        }
        if (serverIp != 0) {
            gateIp = intToIp(serverIp);
        }
        WifiInfo connInfo = wifiManager.getConnectionInfo();
        if (null == connInfo) {
            return this;
        }
        // With no gateway known, the device's own Wi-Fi IP is used instead, provided it is
        // non-zero.
        if (TextUtils.isEmpty(gateIp)) {
            int ip = connInfo.getIpAddress();
            if (ip != 0) {
                gateIp = intToIp(ip);
            }
        }
        if (TextUtils.isEmpty(gateIp)) {
            // Ensures gateIp is never empty once connection info exists, since intToIp(0) gives
            // 0.0.0.0.
            gateIp =  intToIp(0);
        }

        // 判断5GHz的兼容处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // WifiInfo.getFrequency exists only from API 21, so on older systems is5GHz stays
            // false. For example, 5180 MHz falls in 4901..5899, giving "2" and true, while 2437
            // MHz gives "1" and false.
            is5GHz = is24GOr5GHz(connInfo.getFrequency()).equals("2");
        }
        bssid = connInfo.getBSSID();
        ssid = connInfo.getSSID();
        // When the platform hides the SSID (empty or the placeholder <unknown ssid>), the
        // NetworkInfo extra info is tried instead.
        if (null != net && (TextUtils.isEmpty(ssid) || ssid.equals("<unknown ssid>"))) {
            ssid = net.getExtraInfo();
        }
        if (TextUtils.isEmpty(ssid)) {
            // As a last fallback, the saved network whose networkId equals the connected one
            // supplies the SSID. Any exception from this lookup is logged and swallowed.
            try {
                List<WifiConfiguration> configureds = wifiManager.getConfiguredNetworks();
                if (null != configureds && configureds.size() > 0) {
                    int netid = connInfo.getNetworkId();
                    Iterator<WifiConfiguration> it = configureds.iterator();
                    while (it.hasNext()) {
                        WifiConfiguration tmpnet = it.next();
                        if (tmpnet.networkId == netid) {
                            ssid = tmpnet.SSID;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                ZJLog.d("currentWifiInfo", "e  = " + e.toString());
            }

        }
        // Android reports SSIDs wrapped in double quotes. replace removes every quote character,
        // so a quoted Home becomes Home.
        if (!TextUtils.isEmpty(ssid) && ssid.contains("\"")) {
            ssid = ssid.replace("\"", "");
        }else {
            ssid = "";
        }
        return this;
    }

    @Override
    public String toString() {
        return "isConnected:" + isConnected + ",ssid:" + ssid + ",gateIp:" + gateIp;
    }

    /**
     * 获取搜索到的wifi
     */
    public List<String> getWifiList(Context context){
         // Reads the results of the last completed scan and does not start a new scan.
         WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> mScanResults = wifiManager.getScanResults();
        List<String> wifiSsid = new ArrayList<>();
        if (mScanResults != null && mScanResults.size() > 0) {
            HashMap<String, Integer> currentWifiMap = new HashMap<>();

            //筛除重叠wifi
            for (int i = 0; i < mScanResults.size(); i++) {
                ScanResult scanResult = mScanResults.get(i);
                Log.e("CurrentWifInfo", "搜索的wifi-ssid:" + scanResult.SSID);
                // Networks that report an empty SSID are skipped.
                if (scanResult.SSID.isEmpty()) continue;
                // Deduplicates on SSID plus capabilities, so several access points of one network
                // collapse into one entry. The same name with different security settings appears
                // twice.
                String key = scanResult.SSID + " " + scanResult.capabilities;
                if (!currentWifiMap.containsKey(key)) {
                    currentWifiMap.put(key, i);
                    wifiSsid.add(scanResult.SSID);
                }
            }
        }else{
            Log.e("CurrentWifInfo", "没有搜索到wifi");
        }
        return wifiSsid;
    }

    /**
     * Returns true only when wifiSsid exactly matches, case-sensitively, a name from the scan
     * list. It does not compare against the connected network, and an empty scan gives false.
     */
    public boolean isCurrentWifi(Context context,String wifiSsid){
        List<String> lists = getWifiList(context);
        for (String ssid:lists){
            if(ssid.equals(wifiSsid)){
                return true;
            }
        }
        return false;
    }

    /**
     * Example: 0x0101A8C0 has its low byte C0 = 192 first, giving 192.168.1.1. Each & 0xFF removes
     * the sign bits that the arithmetic shift copies in.
     */
    public static String intToIp(int ip) {

        return (ip & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + "." +
                (ip >> 24 & 0xFF);
    }

    /**
     * Returns "1" for 2401–2499 MHz, "2" for 4901–5899 MHz, and any other frequency gives a
     * non-numeric text that invoke treats as not 5 GHz.
     */
    private String is24GOr5GHz(int frequency){
        if(frequency >= 2401 && frequency <= 2499){
            return "1";
        }else if (frequency >= 4901 && frequency <= 5899) {
            return "2";
        }
        return "无法判断";

    }
}
