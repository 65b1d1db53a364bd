/*
 * Joins a device's Wi‑Fi hotspot during provisioning and polls Wi‑Fi scans until a target SSID
 * shows up. On API 29 and above, connectWifi sends a ConnectivityManager request built from a
 * WifiNetworkSpecifier, binds the process to the granted network and reports success after a
 * 2‑second main‑thread delay; below 29 it hands off to WifiUtils and maps its status codes.
 * scanWifiList clears any saved entry for the SSID, registers a WifiReceiver and starts doInback,
 * which scans and asks the receiver to check the results until a match or 60 attempts. Callers
 * share one instance from getInstances, and the scan counters live in the companion. disconnect
 * undoes whichever connection path was used.
 */
package com.evlevio.smarthome.viewer.api.addDevice.wifi

import android.annotation.TargetApi
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import android.net.wifi.WifiNetworkSuggestion
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log

import androidx.core.content.ContextCompat

import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.api.impl.ApplicationProxy
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.callback.WifiConnectCallback
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.evlevio.smarthome.viewer.constant.NetWorkTypeEnum

import kotlin.jvm.JvmStatic

/**
 * The constructor is private, so getInstances is the only way to get an instance; all callers
 * share its connection and receiver state.
 */
class ConnectWifiManager private constructor() {
    /**
     * Set while a delayed success report is pending, so gotoNextScreen posts at most one report at
     * a time.
     */
    private var isSuccess = false
    private var wifiManager: WifiManager? = null
    private var callback: WifiConnectCallback? = null
    private var ssid: String? = null
    /**
     * Only created on the pre‑29 path; disconnect falls back to it when no ConnectivityManager
     * request is active.
     */
    private var wifiUtil: WifiUtils? = null

    private var connectivityManager: ConnectivityManager? = null
    /**
     * Kept so the previous request can be unregistered before a new one and so disconnect can
     * release it.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    /**
     * 扫描 Wifi
     */
    private var mainWifi: WifiManager? = null
    private var receiverWifi: WifiReceiver? = null

    companion object {

        /** 记录扫描次数，达到 60 次后不再扫描 Wifi */
        private var scanWifi: Int = 0
        /**
         * Becomes true once polling has ended, either by a match or a timeout, and stops further
         * queries; scanWifiList sets it back to false.
         */
        private var isScanWifi = false
        private var instances: ConnectWifiManager? = null

        @JvmStatic
        fun getInstances(): ConnectWifiManager {
            // 双重检查，既保证线程安全、同时也能保证高性能（避免多次加锁和判断）
            if (instances == null) {
                // 不直接最外层加锁，要判断两次，避免重复加锁
                synchronized(ConnectWifiManager::class.java) {
                    // Checked again inside the lock so that two threads that both saw null still
                    // create only one instance.
                    if (instances == null) {
                        instances = ConnectWifiManager()
                    }
                }
            }
            return instances!!
        }

    }

    /**
     * @param ssid 配网wifi
     * @param password 密码
     */
    fun connectWifi(ssid: String, password: String?, callback: WifiConnectCallback) {
        this.callback = callback
        this.ssid = ssid
        // Uses the application context, so no Activity is held by the singleton.
        val context = ApplicationProxy.getApplication().applicationContext
        wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager

        if (Build.VERSION.SDK_INT >= 29) {
            if (Build.VERSION.SDK_INT == 29) {
                android10andMoreVersionsWithoutOuterInternet(ssid, password)
            } else {
                android10andMoreVersionsWithoutOuterInternet(ssid, password)
            }
        } else {
            // Below API 29 the cipher type is looked up from the SSID and passed to WifiUtils.link
            // together with the password.
            val type = WifiAutoConnectManager.getCipherType(ssid)
            wifiUtil = WifiUtils()
            wifiUtil!!.link(ssid, password, type, object : OnWifiConnectStatusChangeListener() {
                override fun onStatusChange(isSuccess: Boolean, status: Int) {
                    // Only status 2 reports success, and only -2 and -11 report failure; any other
                    // status is ignored, so the callback waits for a later status change.
                    when (status) {
                        2 -> {
                            callback.onSuccess()
                        }
                        -2 -> {
                            callback.onFail()
                        }
                        -11 -> {
                            callback.onFail()
                        }
                        else -> {}
                    }
                }

                override fun onConnect(wifiInfo: WifiInfo?) {
                    Log.d(">>>", "onConnect: $wifiInfo")
                }
            })
        }

    }

    /**
     * [WifiNetworkSpecifier]
     * 通过 ConnectivityManager#requestNetwork 请求连接指定的设备热点（不要求能访问互联网）。
     * 连接建立后回调 onAvailable()，无法连接时回调 onUnavailable()。
     */
    @TargetApi(Build.VERSION_CODES.Q)
    private fun android10andMoreVersionsWithoutOuterInternet(wifiSSID: String?,
        wifiPassword: String?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            /**
             * 创建指定期望SSID的请求
             */
            val specifierBuilder = WifiNetworkSpecifier.Builder().setSsid(wifiSSID!!)
            // With a null password no passphrase is set, so the specifier describes an open
            // network.
            if (wifiPassword != null) {
                specifierBuilder.setWpa2Passphrase(wifiPassword)
            }
            val specifier = specifierBuilder.build()

            /**
             * 创建用于指定期望网络类型的请求
             */
            val request = NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) //NET_CAPABILITY_INTERNET:表示此网络应该能够访问互联网
                .setNetworkSpecifier(specifier) //指定配网wifi网络到Connectivity Manager。
                .build()
            val context = ApplicationProxy.getApplication().applicationContext
            // Drops the callback of any earlier request first, so repeated connectWifi calls keep
            // only one request registered.
            networkCallback?.let { connectivityManager?.unregisterNetworkCallback(it) }
            connectivityManager =
                context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            networkCallback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    super.onAvailable(network)

                    //将应用程序绑定到此网络。此后，应用程序发出的所有套接字都将使用此网络。
                    connectivityManager?.bindProcessToNetwork(network)
                    gotoNextScreen()
                }

                override fun onUnavailable() {
                    super.onUnavailable()
                    // Reached when the system cannot satisfy the request; it maps directly to the
                    // caller's failure callback.
                    callback?.onFail()
                }

                override fun onLosing(network: Network, maxMsToLive: Int) {
                    super.onLosing(network, maxMsToLive)
                }

                override fun onLost(network: Network) {
                    super.onLost(network)
                }
            }
            connectivityManager?.requestNetwork(request, networkCallback!!)
        }
    }

    private var handler: Handler? = null

    /**
     * Marks the network type as WIRED at once and again when the delayed report runs. If
     * onAvailable fires at t=0 s and again at t=0.5 s, isSuccess makes the second call skip
     * posting, so onSuccess runs once at t=2 s; the flag is then cleared so a later connection can
     * report again.
     */
    private fun gotoNextScreen() {
        ZJViewerSdk.getInstance().setNetwrokType(NetWorkTypeEnum.WIRED.intValue())
        if (!isSuccess) {
            isSuccess = true
            if (handler == null) {
                handler = Handler(Looper.getMainLooper())
            }
            handler?.postDelayed({
                ZJViewerSdk.getInstance().setNetwrokType(NetWorkTypeEnum.WIRED.intValue())

                callback?.onSuccess()
                isSuccess = false
            }, 2000)
        }
    }

    fun disconnect() {
        // Removes a pending success report so that onSuccess cannot arrive after disconnect.
        handler?.removeCallbacksAndMessages(null)
        isSuccess = false
        // The else branch also runs on API 29 and above whenever no ConnectivityManager request is
        // held.
        if (connectivityManager != null && Build.VERSION.SDK_INT >= 29) {
            // Passing null unbinds the process so sockets use the default network again.
            connectivityManager?.bindProcessToNetwork(null)
            connectivityManager?.unregisterNetworkCallback(networkCallback!!)
            connectivityManager = null
            networkCallback = null
        } else {
            wifiUtil?.disconnect()
        }

    }


    /**
     * Null is treated as an empty SSID. Saved SSIDs are compared in their quoted form, and null is
     * returned when no configured list is available.
     */
    private fun isExsits(ssid: String?): WifiConfiguration? {
        var ssid = ssid
        if (ssid == null) ssid = ""
        val existingConfigs = wifiManager?.configuredNetworks ?: return null
        for (existingConfig in existingConfigs) {
            if (existingConfig.SSID == "\"$ssid\"") {
                return existingConfig
            }
        }
        return null
    }

    fun scanWifiList(curWifi: String, resuleCallback: IResultCallback) {
        // Clears any saved network or suggestion for curWifi before a new poll starts.
        removeWifiBySsid(curWifi)
        isScanWifi = false
        if (Build.VERSION.SDK_INT >= 29) {
            val suggestion = WifiNetworkSuggestion.Builder()
                .setSsid(curWifi)
                .build()

            val suggestionsList: MutableList<WifiNetworkSuggestion> = ArrayList()
            suggestionsList.add(suggestion)
            // wifiManager is only assigned by connectWifi; until that has run, the safe call skips
            // adding the suggestion.
            wifiManager?.addNetworkSuggestions(suggestionsList)
        }
        val context = ApplicationProxy.getApplication().applicationContext
        mainWifi = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // Unregisters the previous receiver before replacing it, so only one WifiReceiver is held.
        receiverWifi?.let { ApplicationProxy.getApplication().unregisterReceiver(it) }
        receiverWifi = WifiReceiver(curWifi, mainWifi!!, resuleCallback)
        ApplicationProxy.getApplication().registerReceiver(receiverWifi,
            IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
        // Turns Wi‑Fi on if it is off, since scanning needs it.
        if (mainWifi != null && !mainWifi!!.isWifiEnabled) {
            mainWifi!!.isWifiEnabled = true
        }
        // The first poll runs after 1 second; later retries wait 10 seconds.
        doInback(curWifi, resuleCallback, 1000)
    }

    /**
     * Starting from a counter of 0, run k fires at about 1 + 10·(k−1) seconds, so the 60th run, at
     * about 591 s, reports TIME_OUT instead of scanning.
     */
    private fun doInback(curWifi: String, resuleCallback: IResultCallback, timing: Long) {
        Handler(Looper.getMainLooper()).postDelayed({
            scanWifi++
            if (scanWifi >= 60) {
                scanWifi = 0
                isScanWifi = true
                // On timeout the SSID's saved entry or suggestion is removed here as well,
                // matching what a successful match does.
                removeWifiBySsid(curWifi)
                resuleCallback.onError(ErrorEnum.TIME_OUT.intValue())
            } else {
                val context = ApplicationProxy.getApplication().applicationContext
                mainWifi = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
                if (receiverWifi != null) {
                    ApplicationProxy.getApplication().registerReceiver(receiverWifi,
                        IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
                }
                if (mainWifi != null) {
                    // startScan is asynchronous, so the query below reads the latest cached
                    // results, which may be from an earlier scan.
                    mainWifi!!.startScan()
                }
                if (!isScanWifi) {
                    // Reschedules only on an explicit false; if receiverWifi is null the
                    // comparison is false and polling stops.
                    if (receiverWifi?.queryCurrentAPWifi() == false) {
                        doInback(curWifi, resuleCallback, 10000)
                    }
                }
            }
        }, timing)
    }

    /**
     * Registered for SCAN_RESULTS_AVAILABLE_ACTION, but onReceive does nothing; results are read
     * by doInback calling queryCurrentAPWifi.
     */
    class WifiReceiver(private var curWifi: String,
        private var mainWifi: WifiManager,
        private var resuleCallback: IResultCallback) : BroadcastReceiver() {
        override fun onReceive(c: Context?, intent: Intent?) {}

        /**
         * 获取检索到wifi列表
         */
        fun queryCurrentAPWifi(): Boolean {

            var isFoundWifi = false
            val scanResults = mainWifi.scanResults
            if (scanResults != null && scanResults.isNotEmpty()) {
                var i = 0
                val n = scanResults.size
                while (i < n) {
                    val result = scanResults[i]
                    if (!TextUtils.isEmpty(curWifi)) {
                        // Substring match: curWifi "Cam" matches a result "Cam_5G". An empty
                        // curWifi never matches.
                        if (!TextUtils.isEmpty(result.SSID) && result.SSID.contains(curWifi)) {
                            isFoundWifi = true
                            break
                        }
                    }
                    i++
                }
            }
            // On a match it resets the shared counter, ends polling, removes the SSID's saved
            // entry and reports success, all before returning true.
            if (isFoundWifi) {
                scanWifi = 0
                isScanWifi = true
                getInstances().removeWifiBySsid(curWifi)
                resuleCallback?.onSuccess()
            }
            return isFoundWifi
        }

    }

    /**
     * Unregisters and clears the receiver so the next scanWifiList registers a fresh one.
     */
    fun unregisterWifiReceiver(context: Activity) {
        if (receiverWifi != null) {
            ApplicationProxy.getApplication().unregisterReceiver(receiverWifi)
            receiverWifi = null
        }
    }

    /**
     * 删除手机中保存过的指定ssid的wifi
     */
    private fun removeWifiBySsid(targetSsid: String) {
        val context = ApplicationProxy.getApplication().applicationContext
        val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        if (Build.VERSION.SDK_INT >= 29) {
            val suggestion = WifiNetworkSuggestion.Builder()
                .setSsid(targetSsid)
                .build()
            val suggestionsList: MutableList<WifiNetworkSuggestion> = ArrayList()
            suggestionsList.add(suggestion)
            val status = wifiManager.removeNetworkSuggestions(suggestionsList)
            Log.d("removeWifiBySsid", "targetSsid = $targetSsid   removeNetworkSuggestions = $status")
            // 移除建议失败时，改为删除已保存的网络配置
            if (5 == status) {
                oldPhoneDeleteWifi(wifiManager, targetSsid)
            }
        } else {
            oldPhoneDeleteWifi(wifiManager, targetSsid)
        }
    }

    /**
     * Calls WifiManager's hidden forget(int, ActionListener) through reflection with a null
     * listener. Any exception is printed and swallowed, so removeNetwork still runs afterwards; a
     * null manager returns at once.
     */
    private fun forgetNetwork(manager: WifiManager?, networkId: Int) {
        val wifiManagerClass: Class<*> = manager?.javaClass ?: return
        try {
            val forget = wifiManagerClass.getDeclaredMethod("forget",
                Int::class.javaPrimitiveType,
                Class.forName("android.net.wifi.WifiManager\$ActionListener"))
            forget.isAccessible = true
            forget.invoke(manager, networkId, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 删除手机中所有保存过的指定ssid的wifi列表
     */
    private fun oldPhoneDeleteWifi(wifiManager: WifiManager, targetSsid: String) {
        // Saved SSIDs may be bare or quoted, so both forms are compared. Every matching entry,
        // duplicates included, is forgotten and removed, and the configuration is saved after each
        // one.
        val configuredNetworks: List<WifiConfiguration> = wifiManager.configuredNetworks
        for (config in configuredNetworks) {
            // 已保存配置中的 SSID 通常带引号
            if (config.SSID == targetSsid || config.SSID == "\"$targetSsid\"") {
                forgetNetwork(wifiManager, config.networkId)
                wifiManager.removeNetwork(config.networkId)
                wifiManager.saveConfiguration()
            }
        }
    }

    /**
     * 检查是否已获得扫描 Wifi 所需的权限
     */
    fun checkLocationPermiss(context: Activity?): Boolean {
        // A null activity counts as not granted.
        if (context == null) {
            return false
        }
        // From API 33 only NEARBY_WIFI_DEVICES is checked; below that, either coarse or fine
        // location is enough.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val hasNearbyWifi = (ContextCompat.checkSelfPermission(context,
                "android.permission.NEARBY_WIFI_DEVICES") == PackageManager.PERMISSION_GRANTED)
            return hasNearbyWifi
        }
        val hasCoarseLocation =
            (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED)
        val hasFineLocation =
            (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED)
        return hasCoarseLocation || hasFineLocation
    }
}
