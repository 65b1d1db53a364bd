/*
 * Joins a named network and reports one status per attempt. link saves or reuses a
 * WifiConfiguration, registers a receiver for network-state and supplicant broadcasts, arms a
 * 30-second timeout, then enables the network and reconnects. A matching connection, an
 * authentication error or the timeout, whichever comes first, calls finish. finish tears down the
 * receiver and timeout through stopListening and passes the status to the listener. disconnect
 * drops the listener without a status and disables the network.
 */
package com.evlevio.smarthome.viewer.api.addDevice.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evlevio.smarthome.viewer.api.impl.ApplicationProxy;
import com.hm.utils.HmLogUtils;

import java.util.List;

/** Joins a Wi-Fi network through WifiManager's saved configurations (before Android 10). */
public class WifiUtils {

    private static final String TAG = "WifiUtils";

    private static final int STATUS_CONNECTED = 2;
    private static final int STATUS_FAILED = -2;
    private static final int STATUS_AUTH_ERROR = -11;

    /**
     * Counted from the end of link's setup; every stopListening call removes the pending runnable.
     */
    private static final long CONNECT_TIMEOUT_MS = 30_000;

    private final Context context;
    private final WifiManager wifiManager;
    /**
     * Bound to the main looper, which is also where a receiver registered without a handler gets
     * its broadcasts, so the timeout and the broadcast path into finish never run at once.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * listener is cleared once a status is delivered, and receiver is non-null only while waiting;
     * networkId stays set after success so that disconnect can disable it.
     */
    private OnWifiConnectStatusChangeListener listener;
    private BroadcastReceiver receiver;
    private String quotedSsid;
    private int networkId = -1;

    /**
     * One shared instance, so removeCallbacks cancels exactly this posted timeout.
     */
    private final Runnable timeoutRunnable = () -> finish(false, STATUS_FAILED);

    public WifiUtils() {
        context = ApplicationProxy.getApplication().getApplicationContext();
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Saves and enables a configuration for ssid and waits up to 30 s for the connection. The
     * listener gets onConnect and status 2 on success, -11 on an authentication error, -2 when the
     * network cannot be added or the wait runs out. An empty password joins as an open network.
     */
    public void link(String ssid, String password, WifiAutoConnectManager.WifiCipherType type,
                     OnWifiConnectStatusChangeListener listener) {
        // Tears down an earlier attempt's receiver and timeout; the earlier listener is then
        // replaced without ever getting a status.
        stopListening();
        this.listener = listener;
        // Kept in quotes because WifiInfo.getSSID and WifiConfiguration.SSID report quoted names;
        // for example, Home is compared as "Home".
        this.quotedSsid = "\"" + ssid + "\"";
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        // addNetwork returns -1 when the configuration is not added; a saved entry with the same
        // quoted SSID is then reused, with its stored credentials rather than the password passed
        // in.
        networkId = wifiManager.addNetwork(createConfig(ssid, password, type));
        if (networkId == -1) {
            networkId = findSavedNetworkId();
        }
        if (networkId == -1) {
            HmLogUtils.INSTANCE.e(TAG, "link: cannot add network " + ssid);
            // Reported before any receiver or timeout exists, so this -2 reaches the listener
            // inside the link call itself.
            finish(false, STATUS_FAILED);
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                onWifiBroadcast(intent);
            }
        };
        // Network-state broadcasts give the connected event, and supplicant broadcasts carry the
        // authentication error.
        IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        context.registerReceiver(receiver, filter);
        handler.postDelayed(timeoutRunnable, CONNECT_TIMEOUT_MS);
        // The result is only logged; a false return still waits for broadcasts or the timeout.
        boolean enabled = wifiManager.enableNetwork(networkId, true);
        HmLogUtils.INSTANCE.i(TAG, "link: " + ssid + " networkId=" + networkId + " enabled=" + enabled);
        wifiManager.reconnect();
    }

    /** Stops waiting and leaves the network that link joined. */
    public void disconnect() {
        stopListening();
        // Clearing the listener means the stopped attempt sends no status.
        listener = null;
        // This id may belong to a network that was saved before link, since findSavedNetworkId can
        // supply it; resetting to -1 makes a second disconnect do nothing.
        if (networkId != -1) {
            wifiManager.disableNetwork(networkId);
            wifiManager.disconnect();
            networkId = -1;
        }
    }

    private void onWifiBroadcast(Intent intent) {
        if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // A missing extra defaults to -1 and is ignored; only ERROR_AUTHENTICATING ends the
            // attempt, and with -11.
            int error = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
            if (error == WifiManager.ERROR_AUTHENTICATING) {
                finish(false, STATUS_AUTH_ERROR);
            }
            return;
        }
        NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        // Connecting and disconnected states are skipped, and the attempt keeps waiting.
        if (info == null || !info.isConnected()) {
            return;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // A connection to any other network, such as the previous one coming back, does not count;
        // only the quoted SSID saved by link ends the attempt with success.
        if (wifiInfo != null && quotedSsid.equals(wifiInfo.getSSID())) {
            OnWifiConnectStatusChangeListener l = listener;
            if (l != null) {
                // onConnect always comes before onStatusChange for the same attempt.
                l.onConnect(wifiInfo);
            }
            finish(true, STATUS_CONNECTED);
        }
    }

    private void finish(boolean isSuccess, int status) {
        stopListening();
        OnWifiConnectStatusChangeListener l = listener;
        // Cleared before the callback, so a link call made from inside onStatusChange keeps its
        // new listener.
        listener = null;
        if (l != null) {
            l.onStatusChange(isSuccess, status);
        }
    }

    private void stopListening() {
        handler.removeCallbacks(timeoutRunnable);
        // receiver is nulled after unregistering, so later calls skip this block.
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
                // already unregistered
            }
            receiver = null;
        }
    }

    private int findSavedNetworkId() {
        // A null list is treated as no match.
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                // Matches on the quoted name only, so the first saved entry with that SSID wins
                // whatever its security type.
                if (quotedSsid.equals(config.SSID)) {
                    return config.networkId;
                }
            }
        }
        return -1;
    }

    private WifiConfiguration createConfig(String ssid, String password,
                                           WifiAutoConnectManager.WifiCipherType type) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        // An empty password forces an open configuration even when type is WEP or WPA.
        if (TextUtils.isEmpty(password) || type == WifiAutoConnectManager.WifiCipherType.WIFICIPHER_NOPASS) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (type == WifiAutoConnectManager.WifiCipherType.WIFICIPHER_WEP) {
            // A quoted WEP key is read as an ASCII passphrase rather than as hex digits.
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else {
            // Every other case, a null type included, becomes WPA-PSK with a quoted passphrase.
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        return config;
    }
}
