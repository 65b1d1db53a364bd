// Stand-in for the native library "business" (the camera cloud and its cameras), which cannot run
// here: the NativeClient side (start-up, server link, local cache, client settings).
package stubs.cloud;

import com.evlevio.smarthome.viewer.business.impl.NativeClient;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.NatTypeEnum;
import com.evlevio.smarthome.viewer.constant.ServerStatusEnum;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Shadow of NativeClient backed by {@link CloudState}. */
@Implements(value = NativeClient.class, isInAndroidSdk = false)
public class ShadowNativeClient {

    /** A fresh client: the account and cameras are reloaded from the data file. */
    @Implementation
    protected int init(String configPath, String cachePath) {
        CloudState.reset();
        return ErrorEnum.SUCCESS.intValue();
    }

    /**
     * Connects to the cloud: the server status goes to CONNECT, then SUCCESS, then the groups and each camera's
     * status arrive, followed by the NAT and P2P notices (each camera's NAT type from the seed).
     */
    @Implementation
    protected int start() {
        CloudState state = CloudState.get();
        state.started = true;
        state.later(() -> {
            if (!state.started) {
                return;
            }
            CloudState.upcall("onServerStatusChange", ServerStatusEnum.CONNECT.intValue(), 0);
            CloudState.upcall("onServerStatusChange", ServerStatusEnum.SUCCESS.intValue(), 0);
            CloudState.upcall("onLocalNatType", state.localNatType);
            CloudState.upcall("onGroupStateChange");
            for (CloudState.Camera c : state.cameras.values()) {
                CloudState.upcall("onDeviceStateChange", c.groupId, c.deviceId, c.status);
            }
            state.linkIp = state.servers.getOrDefault(String.valueOf(state.settings.get("signAddress")), "");
            for (CloudState.Camera c : state.cameras.values()) {
                if (c.status != 0) {
                    // Hole punching fails only between two symmetric NATs.
                    int symmetric = NatTypeEnum.SYMMETRIC.intValue();
                    boolean p2p = state.localNatType != symmetric || c.natType != symmetric;
                    CloudState.upcall("onP2PStatus", c.deviceId, p2p ? 1 : 0, state.localNatType, c.natType);
                    CloudState.upcall("onDeviceNatType", c.deviceId, c.natType);
                }
            }
        });
        return ErrorEnum.SUCCESS.intValue();
    }

    @Implementation
    protected int destroy() {
        CloudState.get().started = false;
        CloudState.get().linkIp = null;
        return ErrorEnum.SUCCESS.intValue();
    }

    /** Answered through onGetDiskCacheSize with the cache size in KB. */
    @Implementation
    protected int getLocalCacheSize() {
        CloudState state = CloudState.get();
        return state.request("getLocalCacheSize",
                id -> CloudState.upcall("onGetDiskCacheSize", id, state.cacheSizeKB),
                (id, code) -> { /* this answer has no error form */ });
    }

    @Implementation
    protected int cleanLocalCache(String path, int size) {
        CloudState state = CloudState.get();
        return state.commonRequest("cleanLocalCache", () -> state.cacheSizeKB = 0);
    }

    // ---- Client settings: each is kept in CloudState.settings ----

    @Implementation
    protected int setAppVersion(String appVersion) {
        return setting("appVersion", appVersion);
    }

    @Implementation
    protected int setAuthInfo(String accessToken, String serviceTicket) {
        setting("authCompany", accessToken);
        return setting("authApp", serviceTicket);
    }

    @Implementation
    protected int setSignAddress(String signAddress) {
        return setting("signAddress", signAddress);
    }

    @Implementation
    protected int setCachePath(String cachePath) {
        return setting("cachePath", cachePath);
    }

    @Implementation
    protected int setDebugMode(boolean isOpen) {
        return setting("debugMode", isOpen);
    }

    /** NetWorkTypeEnum value. */
    @Implementation
    protected int setNetWorkType(int netType) {
        return setting("netWorkType", netType);
    }

    /** OSTypeEnum value. */
    @Implementation
    protected int setOSType(int osType) {
        return setting("osType", osType);
    }

    /** 1: the app came to the front; anything else: it went to the background. */
    @Implementation
    protected void setBackgroundToFront(int flag) {
        setting("foreground", flag);
    }

    /** The address of the sign-in server the client is linked to ("" until the link is up). */
    @Implementation
    protected String getLinkIpAddr() {
        String ip = CloudState.get().linkIp;
        return ip == null ? "" : ip;
    }

    /** The library's log file: nothing is written here. */
    @Implementation
    protected static int writeLogToFile(String log) {
        return ErrorEnum.SUCCESS.intValue();
    }

    /** Keeps a client setting in CloudState.settings. */
    static int setting(String name, Object value) {
        CloudState state = CloudState.get();
        synchronized (state) {
            state.settings.put(name, value);
        }
        return ErrorEnum.SUCCESS.intValue();
    }
}
