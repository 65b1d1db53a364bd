/*
 * Checks some smaller SDK services against the stubbed cloud: the local cache size and clean, web
 * page URLs by type, the P2P and NAT notices sent while connecting, and the server link address.
 * The notice test tears the SDK down and initializes it again, so the listeners are in place when
 * the connection is made.
 */
package com.evlevio.smarthome.viewer.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evlevio.smarthome.viewer.api.webUrl.WEBUrlEntity;
import com.evlevio.smarthome.viewer.callback.ICacheSizeCallback;
import com.evlevio.smarthome.viewer.callback.IDeviceP2PStatusListener;
import com.evlevio.smarthome.viewer.callback.INatTypeListener;
import com.evlevio.smarthome.viewer.constant.NatTypeEnum;
import com.evlevio.smarthome.viewer.constant.ServerEnvEnum;
import com.evlevio.smarthome.viewer.constant.WEBUrlTypeEnum;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Local cache size and clean, web page URLs, P2P and NAT notices, the server link address. */
public class SdkMiscTest extends CloudSdkTest {

    @Test
    public void cacheSizeAndClean() {
        runFor(300);
        // The seeded cache reports 2048; cacheSize runs its own runFor before reading.
        assertEquals(2048, cacheSize());
        Result clean = new Result();
        sdk.getUserInstance().cleanLocalCache(0, clean);
        runFor(300);
        assertTrue(clean.success);
        // After the clean succeeds, the size read back is 0.
        assertEquals(0, cacheSize());
    }

    @Test
    public void webUrlByType() {
        assertEquals("https://web.cloud.example/page?type=1", WEBUrlEntity.INSTANCE.getWebUrl(WEBUrlTypeEnum.ZJ_URL_FAQ));
        // No page for an unknown type, nor for one the cloud has none of.
        assertEquals("", WEBUrlEntity.INSTANCE.getWebUrl(WEBUrlTypeEnum.UNKNOWN));
        // A known type with no page in the cloud also gives an empty string, not null.
        assertEquals("", WEBUrlEntity.INSTANCE.getWebUrl(WEBUrlTypeEnum.ZJ_URL_BIRDDETAIL));
    }

    @Test
    public void p2pAndNatNoticesReachListeners() {
        List<String> notices = new ArrayList<>();
        IDeviceP2PStatusListener p2p = (deviceId, ok, local, opposite) -> notices.add("p2p " + deviceId + " " + ok + " " + opposite);
        INatTypeListener nat = new INatTypeListener() {
            @Override
            public void onLocalNatTypeListener(int natType) {
                notices.add("local nat " + natType);
            }

            @Override
            public void onDeviceNatTypeListener(String deviceId, int natType) {
                notices.add("nat " + deviceId + " " + natType);
            }
        };
        // The notices follow a connection: the SDK connects again with the listeners in place.
        sdk.destroy();
        sdk.registerDeviceP2PStatusListener(p2p);
        sdk.registerNatTypeListener(nat);
        try {
            assertTrue(sdk.init(RuntimeEnvironment.getApplication(), "company-1", "app-token-1", ServerEnvEnum.PRODUCTION));
            runFor(300);
        } finally {
            sdk.unregisterDeviceP2PStatusListener(p2p);
            sdk.unregisterNatTypeListener(nat);
        }
        // Each camera's NAT type as the cloud holds it (cam-002 behind a symmetric NAT); the phone's is cone.
        assertEquals(List.of("local nat 1",
                "p2p " + CAM1 + " true " + NatTypeEnum.CONENAT, "nat " + CAM1 + " 1",
                "p2p " + CAM2 + " true " + NatTypeEnum.SYMMETRIC, "nat " + CAM2 + " 2"), notices);
        // The link address is the loopback address the stub cloud runs on.
        assertEquals("127.0.0.1", sdk.getLinkIpAddr());
    }

    /**
     * Starts at -1 so that a missing answer shows as -1. onError writes its code into the same
     * slot, so an error shows up as that code instead of a size.
     */
    private int cacheSize() {
        int[] size = {-1};
        sdk.getUserInstance().getLocalCacheSize(new ICacheSizeCallback() {
            @Override
            public void onGetDiskCacheSize(int diskCacheSize) {
                size[0] = diskCacheSize;
            }

            @Override
            public void onError(int errorCode) {
                size[0] = errorCode;
            }
        });
        runFor(300);
        return size[0];
    }
}
