// Stand-in for the native library "business" (the camera cloud and its cameras), which cannot run
// here: the NativeClient side (start-up, server link, local cache).
package stubs.cloud;

import com.evlevio.smarthome.viewer.business.impl.NativeClient;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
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
     * status arrive, followed by the NAT and P2P notices.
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
            for (CloudState.Camera c : state.cameras.values()) {
                if (c.status != 0) {
                    CloudState.upcall("onP2PStatus", c.deviceId, 1, state.localNatType, 1);
                    CloudState.upcall("onDeviceNatType", c.deviceId, 1);
                }
            }
        });
        return ErrorEnum.SUCCESS.intValue();
    }

    @Implementation
    protected int destroy() {
        CloudState.get().started = false;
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
}
