/*
 * Gathers a device address, SSID, password and timeout through chained setters, checks them and
 * passes them to a config service in an Intent. The listeners are static, so they are shared by
 * every ConfigHelper. A register call replaces the earlier listener, and the static result and log
 * methods read it once, skipping the call when none is set. A refused start goes through the same
 * fail path as a failure reported later.
 */
package com.evtebex.lib;

import android.Manifest;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import com.evtebex.lib.error.ErrCode;
import com.evtebex.lib.listener.ConfigListener;
import com.evtebex.lib.listener.LogListener;
import com.evtebex.lib.service.ConfigService;
import com.evtebex.util.BLog;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Fluent set-up of a radar Wi-Fi config run: checks the input, then starts the config service.
 */
public class ConfigHelper {

    private static final String TAG = "ConfigHelper";
    /**
     * The 30-second timeout is used when setTimeoutMilliscond is never called.
     */
    private static final long DEFAULT_TIMEOUT = 30000;
    private static final int MAX_SSID_BYTES = 32;
    private static final int MAX_PASSWORD_BYTES = 64;

    // The service runs in this process and reports here; the last registration wins.
    private static volatile ConfigListener sConfigListener;
    private static volatile LogListener sLogListener;

    /**
     * The password starts empty and setPassword turns null into empty, so check can measure it
     * without a null test.
     */
    private String password = "";
    private byte[] ssid;
    private String deviceAddress;
    private long timeoutMilliscond = DEFAULT_TIMEOUT;

    public ConfigHelper() {
    }

    public void registerLogListener(Context context, LogListener listener) {
        // The context argument is unused; only the listener is stored.
        sLogListener = listener;
    }

    public void registerConfigListener(Context context, ConfigListener listener) {
        sConfigListener = listener;
    }

    public ConfigHelper setPassword(String password) {
        this.password = password == null ? "" : password;
        return this;
    }

    public ConfigHelper setSsid(byte[] ssid) {
        this.ssid = ssid;
        return this;
    }

    public ConfigHelper setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
        return this;
    }

    public ConfigHelper setTimeoutMilliscond(long timeoutMilliscond) {
        this.timeoutMilliscond = timeoutMilliscond;
        return this;
    }

    /**
     * Starts the service with this run's settings; false (and onFail with the reason) when it refuses to start.
     */
    public boolean startConfig(Context context, Class<? extends Service> service) {
        // check runs before the Intent is built, so deviceAddress is known to be non-null below.
        ErrCode refused = check(context);
        if (refused != null) {
            logInfo(TAG, "not started: " + refused);
            fail(refused);
            return false;
        }
        Intent intent = new Intent(context, service)
                .putExtra(ConfigService.EXTRA_ADDRESS, deviceAddress.toUpperCase(Locale.ROOT))
                .putExtra(ConfigService.EXTRA_SSID, ssid)
                .putExtra(ConfigService.EXTRA_PASSWORD, password)
                .putExtra(ConfigService.EXTRA_TIMEOUT, timeoutMilliscond);
        logInfo(TAG, "start config of " + deviceAddress);
        // startService returns null when the service cannot be found. True therefore means only
        // that the start was requested, not that the config succeeded.
        return context.startService(intent) != null;
    }

    private ErrCode check(Context context) {
        // Checks run in a fixed order and the first failure is returned. For example, a lower-case
        // "aa:bb:cc:dd:ee:ff" passes, because it is upper-cased before the check.
        if (deviceAddress == null || !BluetoothAdapter.checkBluetoothAddress(deviceAddress.toUpperCase(Locale.ROOT))) {
            return ErrCode.INVALID_ADDRESS;
        }
        if (ssid == null || ssid.length == 0 || ssid.length > MAX_SSID_BYTES) {
            return ErrCode.INVALID_SSID;
        }
        // The limit is in UTF-8 bytes, not characters. For example, 40 two-byte characters make 80
        // bytes and are refused.
        if (password.getBytes(StandardCharsets.UTF_8).length > MAX_PASSWORD_BYTES) {
            return ErrCode.INVALID_PASSWORD;
        }
        // BLUETOOTH_CONNECT is a runtime permission only from API 31, so older versions skip this
        // check.
        if (Build.VERSION.SDK_INT >= 31 && context.checkPermission(Manifest.permission.BLUETOOTH_CONNECT,
                Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
            return ErrCode.NO_PERMISSION;
        }
        // getDefaultAdapter returns null on devices without Bluetooth, and a disabled adapter is
        // refused as well.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return ErrCode.BLUETOOTH_UNAVAILABLE;
        }
        return null;
    }

    // Called by the config service to reach the registered listeners.

    public static void success() {
        // Copying the volatile field into a local keeps the null check and the call on the same
        // listener, even if another thread registers a new one meanwhile.
        ConfigListener listener = sConfigListener;
        if (listener != null) listener.onSuccess();
    }

    public static void fail(ErrCode errCode) {
        ConfigListener listener = sConfigListener;
        if (listener != null) listener.onFail(errCode);
    }

    public static void connected() {
        ConfigListener listener = sConfigListener;
        if (listener != null) listener.onConnect();
    }

    public static void disconnected() {
        ConfigListener listener = sConfigListener;
        if (listener != null) listener.onDisConnect();
    }

    public static void logInfo(String tag, String info) {
        BLog.d(tag, info);
        LogListener listener = sLogListener;
        if (listener != null) listener.logInfo(tag, info);
    }

    public static void logError(String tag, Exception e) {
        // String.valueOf gives "null" for a null exception, so this log call does not fail on
        // null.
        BLog.e(tag, String.valueOf(e));
        LogListener listener = sLogListener;
        if (listener != null) listener.logError(tag, e);
    }
}
