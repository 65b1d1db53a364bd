/*
 * Gives JavaScript, as the native module "RadarBle", one promise-based call that sends Wi-Fi
 * credentials to a radar device identified by a Bluetooth address. radarConnectToWifi stores the
 * caller's promise in a field, builds a ConfigHelper, registers the log and result listeners, and
 * starts the configuration service. The shared config listener later resolves or rejects that
 * stored promise and clears the field. A new call replaces any promise still stored.
 */
package com.selnenix.hulaoweishi.ble;

import android.util.Log;

import com.evtebex.lib.ConfigHelper;
import com.evtebex.lib.error.ErrCode;
import com.evtebex.lib.listener.ConfigListener;
import com.evtebex.lib.listener.LogListener;
import com.evtebex.lib.service.ConfigService;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.nio.charset.StandardCharsets;

public class BleModule extends ReactContextBaseJavaModule {

    ReactApplicationContext context;

    public BleModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;

    }

    ConfigListener configListener = new ConfigListener() {
        @Override
        public void onSuccess() {//配网【有结果】
            // A result arriving after the field was cleared is ignored, so each promise settles at
            // most once.
            if (radarConnectToWifiPromise != null) {
                radarConnectToWifiPromise.resolve(Arguments.createMap());
                radarConnectToWifiPromise = null;
            }
        }

        @Override
        public void onFail(ErrCode errCode) {//配网【有结果】
            if (radarConnectToWifiPromise != null) {
                // Rejects with the message "network configuration failed:" followed by the error
                // code's text.
                radarConnectToWifiPromise.reject("配网失败:" + errCode.toString());
                radarConnectToWifiPromise = null;
            }
        }
    };
    LogListener logListener = new LogListener() {
        @Override
        public void logInfo(String tag, String info) {//日志信息打印
            // Forwards library log lines to Logcat at debug level under the library's own tag.
            Log.d(tag, info);
        }

        @Override
        public void logError(String tag, Exception e) {//异常日志
        }
    };

    /**
     * Holds the pending call's promise; null when no configuration result is awaited.
     */
    Promise radarConnectToWifiPromise = null;

    @ReactMethod
    public void radarConnectToWifi(String address, String ssid, String password, Promise promise) {
        radarConnectToWifiPromise = promise;
        ConfigHelper configHelper = new ConfigHelper();
        configHelper.registerLogListener(context, logListener);
        configHelper.registerConfigListener(context, configListener);
        // The SSID is sent as UTF-8 bytes, and the connection timeout is 40000 ms, which is 40
        // seconds.
        boolean res = configHelper
                .setPassword(password)
                .setSsid(ssid.getBytes(StandardCharsets.UTF_8))//设置联网的wifi
                .setDeviceAddress(address)//设置雷达蓝牙地址
                .setTimeoutMilliscond(40000)//设置蓝牙连接超时时间
                .startConfig(context, ConfigService.class);//开始
        // The boolean is only logged, as "normal" or "error"; the promise is settled through
        // configListener, not here.
        Log.d("Radar", res ? "正常" : "错误");
    }

    @Override
    public String getName() {
        return "RadarBle";
    }
}
