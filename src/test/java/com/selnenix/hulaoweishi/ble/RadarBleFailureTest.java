package com.selnenix.hulaoweishi.ble;

import static com.selnenix.hulaoweishi.ble.RadarBleTest.ADDRESS;
import static com.selnenix.hulaoweishi.ble.RadarBleTest.runStartedService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import com.evtebex.lib.ConfigHelper;
import com.evtebex.lib.error.ErrCode;
import com.evtebex.lib.listener.ConfigListener;
import com.evtebex.lib.service.ConfigService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import stubs.radar.StandInRadar;

/** The radar config's failure paths: a bad reply, no reply, a bad address. */
@RunWith(RobolectricTestRunner.class)
public class RadarBleFailureTest {

    Application app;

    /**
     * Without the Bluetooth connect permission and an enabled adapter, setup would fail for those
     * reasons and not on the paths under test.
     */
    @Before
    public void phoneReady() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /**
     * The order matters: the radar must be installed before the call, and the service must be
     * started before the clock is advanced, or nothing would talk to the radar.
     */
    private RadarBleTest.TestPromise configure(StandInRadar.Mode mode, Duration wait) {
        StandInRadar.install(ADDRESS).setMode(mode);
        RadarBleTest.TestPromise promise = new RadarBleTest.TestPromise();
        RadarBleTest.radarBle().radarConnectToWifi(ADDRESS, "home", "password1", promise);
        runStartedService(app);
        shadowMainLooper().idleFor(wait);
        return promise;
    }

    @Test
    public void aReplyWithABadChecksumRejects() {
        RadarBleTest.TestPromise promise = configure(StandInRadar.Mode.BAD_CRC_REPLY, Duration.ofSeconds(2));
        assertNull(promise.resolved);
        // The rejection message is the fixed prefix followed by the ErrCode's string form.
        assertEquals("配网失败:" + ErrCode.CHECKSUM_ERROR, promise.rejected);
    }

    @Test
    public void aSilentRadarTimesOut() {
        // At 39 s of looper time nothing has settled, and 2 s later the promise is rejected, so
        // the timeout fires between 39 and 41 seconds.
        RadarBleTest.TestPromise promise = configure(StandInRadar.Mode.SILENT, Duration.ofSeconds(39));
        assertNull(promise.rejected);
        shadowMainLooper().idleFor(Duration.ofSeconds(2));
        assertEquals("配网失败:" + ErrCode.TIMEOUT, promise.rejected);
    }

    @Test
    public void aBadAddressDoesNotStart() {
        ErrCode[] failed = new ErrCode[1];
        ConfigHelper helper = new ConfigHelper();
        helper.registerConfigListener(app, new ConfigListener() {
            @Override public void onSuccess() { }
            @Override public void onFail(ErrCode errCode) { failed[0] = errCode; }
        });
        boolean started = helper.setPassword("password1")
                .setSsid("home".getBytes(StandardCharsets.UTF_8))
                .setDeviceAddress("A4:C1:38:00:12")
                .setTimeoutMilliscond(40000)
                .startConfig(app, ConfigService.class);

        // The refusal is synchronous: startConfig returns false, the listener has already received
        // INVALID_ADDRESS, and no service intent was queued.
        assertFalse(started);
        assertEquals(ErrCode.INVALID_ADDRESS, failed[0]);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
