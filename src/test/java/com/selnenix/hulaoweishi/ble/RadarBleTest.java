package com.selnenix.hulaoweishi.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.evtebex.lib.service.ConfigService;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.selnenix.hulaoweishi.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubs.radar.StandInRadar;
import stubs.react.ReactRuntime;

/** RadarBle.radarConnectToWifi against the stand-in radar. */
@RunWith(RobolectricTestRunner.class)
public class RadarBleTest {

    /**
     * Six colon-separated groups; the failure test reuses it and uses a shortened form as its bad
     * address.
     */
    static final String ADDRESS = "A4:C1:38:00:12:34";

    Application app;

    @Before
    public void phoneReady() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** RadarBle as JS reaches it: the module of the React context the started app builds from its package list. */
    static BleModule radarBle() {
        // Launching MainActivity builds the React context whose module list contains RadarBle.
        Robolectric.buildActivity(MainActivity.class).setup();
        return ReactRuntime.module("RadarBle");
    }

    /** What Android does with startService: create the started service and hand it the intent. */
    static void runStartedService(Application app) {
        // This takes the queued intent that radarConnectToWifi passed to startService, and fails
        // if that intent is missing or names another class.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(ConfigService.class.getName(), intent.getComponent().getClassName());
        // startCommand runs with flags 0 and start id 1, as a first start would.
        Robolectric.buildService(ConfigService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void radarAcceptsTheWifiAndThePromiseResolves() {
        StandInRadar radar = StandInRadar.install(ADDRESS);
        TestPromise promise = new TestPromise();
        // 63 characters (the WPA maximum): the password frame goes in two writes.
        String password = "s3cret-pass-0123456789-abcdefghijklmnopqrstuvwxyz-ABCDEFGHIJKLM";

        radarBle().radarConnectToWifi(ADDRESS, "家里的WiFi", password, promise);
        runStartedService(app);
        // Two seconds of looper time let the write and reply exchange finish.
        shadowMainLooper().idleFor(Duration.ofSeconds(2));

        assertTrue(promise.resolved instanceof WritableMap);
        assertNull(promise.rejected);
        // The non-ASCII SSID must come through byte for byte.
        assertEquals("家里的WiFi", radar.ssid());
        assertEquals(password, radar.password());
        assertEquals(2, radar.frames().size());
    }

    /** Records what the native side settles, as the JS promise would see it. */
    static class TestPromise implements Promise {
        Object resolved;
        String rejected;

        @Override public void resolve(Object value) { resolved = value; }
        @Override public void reject(String message) { rejected = message; }
        @Override public void reject(String code, String message) { rejected = message; }
        @Override public void reject(String code, Throwable e) { rejected = code; }
        @Override public void reject(String code, String message, Throwable e) { rejected = message; }
        @Override public void reject(Throwable e) { rejected = e.getMessage(); }
        @Override public void reject(Throwable e, WritableMap userInfo) { rejected = e.getMessage(); }
        @Override public void reject(String code, WritableMap userInfo) { rejected = code; }
        @Override public void reject(String code, Throwable e, WritableMap userInfo) { rejected = code; }
        @Override public void reject(String code, String message, WritableMap userInfo) { rejected = message; }
        @Override public void reject(String code, String message, Throwable e, WritableMap userInfo) { rejected = message; }
    }
}
