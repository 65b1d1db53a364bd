/*
 * Drives the SDK's Bluetooth add-device flow from start to finish against an installed
 * StandInBleCamera. A scan reports the advertising camera, and the search is then stopped or left
 * running. Wi-Fi parameters are set with a callback, and connecting by MAC starts the writes and
 * the bind. Each test records results in an Adding instance and checks them, what the camera
 * received, and the cloud's record of the camera. openBle builds ble before each test, and every
 * test ends the session with destory in a finally block, even when an assertion fails.
 */
package com.evlevio.smarthome.viewer.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;

import com.evlevio.smarthome.viewer.api.IZJViewerBluetoothNewAddDev;
import com.evlevio.smarthome.viewer.bean.BLEModel;
import com.evlevio.smarthome.viewer.callback.IAddDeviceCallback;
import com.evlevio.smarthome.viewer.callback.ISearchBluetoothDeviceCallback;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.blecam.StandInBleCamera;
import stubs.cloud.CloudState;

/** BLE add device: scan, connect, write the Wi-Fi and bind code, bind result; BleManager on Robolectric's Bluetooth shadows. */
public class SdkBleAddTest extends CloudSdkTest {

    /**
     * MAC_NEW serves the successful add and the wrong-password case; MAC_OTHER serves the camera
     * that another user owns.
     */
    static final String MAC_NEW = "11:22:33:44:55:01";
    static final String MAC_OTHER = "11:22:33:44:55:02";

    /**
     * Rebuilt by openBle before each test, so no test reuses another test's Bluetooth session.
     */
    IZJViewerBluetoothNewAddDev ble;

    @Before
    public void openBle() {
        // The Bluetooth adder is created from an Activity; buildActivity(...).setup() takes it
        // through creation so it can be passed in.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ble = sdk.newViewerBluetoothNewAddDev(activity);
    }

    /** Records the scan and the add results, in order. */
    static final class Adding implements IAddDeviceCallback, ISearchBluetoothDeviceCallback {
        /**
         * Each add callback appends one line; tests wait until the list is non-empty and then
         * compare the whole list, so any second result would fail the equality.
         */
        final List<String> log = Collections.synchronizedList(new ArrayList<>());
        /**
         * Holds only the latest successful scan result; failed or timed-out searches leave it
         * unchanged.
         */
        final List<BLEModel> found = new ArrayList<>();

        @Override public void onSearchResult(ErrorEnum result, List<BLEModel> list) {
            // Only SUCCESS replaces the list; clear before addAll keeps the newest batch instead
            // of piling up repeats across results.
            if (result == ErrorEnum.SUCCESS) {
                found.clear();
                found.addAll(list);
            }
        }
        /**
         * Status changes are ignored, so they never count as an add result in log.
         */
        @Override public void onBleDeviceStatusChanged(BLEModel m) { }
        @Override public void onActiveSuccess(BLEModel m, String deviceId) { log.add("active " + deviceId); }
        @Override public void onAddedBySelf(BLEModel m, String deviceId, String ownerId) { log.add("self " + deviceId); }
        @Override public void onAddedByOther(BLEModel m, String deviceId, String ownerId) { log.add("other " + deviceId + " " + ownerId); }
        @Override public void onError(BLEModel m, String errorMsg) { log.add("error " + errorMsg); }
    }

    @Test
    public void scanConnectWriteAndBind() throws Exception {
        StandInBleCamera cam = StandInBleCamera.install(MAC_NEW, "cam-new-01");
        Adding adding = new Adding();
        try {
            // Per the scan test's own comment, the 15 is the search time-out in seconds; the
            // callback receives the scan results.
            ble.searchBluetoothDevice(1000, 15, adding);
            // The camera advertises only after the scan has started, so the scan is what reports
            // it.
            cam.advertise();
            runFor(100);
            // get(0) throws if nothing was found, so this also checks that the scan reported the
            // camera within 100 ms.
            assertEquals(MAC_NEW, adding.found.get(0).getMacAddress());
            ble.stopSearchDevice();
            // Parameters and the add callback are set before connecting; the connect then uses
            // them.
            ble.setWifiParameters("HomeNet", "secret-pass", 20, adding);
            ble.connectBleDeviceByModel(MAC_NEW);
            // Waits up to 10000 ms for the first add result.
            runUntil(() -> !adding.log.isEmpty(), 10000);
        } finally {
            ble.destory();
        }
        assertEquals(List.of("active cam-new-01"), adding.log);
        // The camera's received values are indexed: 1 is the SSID, 2 the password (checked in
        // bleAddErrors) and 3 the bind code.
        assertEquals("HomeNet", cam.received().get(1));
        String bindCode = cam.received().get(3);
        // The group id is the bind code after its first three characters, so a code "xyzg-9" would
        // give "g-9".
        String gid = bindCode.substring(3);
        assertEquals(gid, CloudState.get().camera("cam-new-01").groupId);
        // g-home and g-shop are the groups that already exist, so binding made a new group.
        assertTrue("a new empty group was made for it", !gid.equals("g-home") && !gid.equals("g-shop"));
    }

    @Test
    public void bleAddErrors() throws Exception {
        // A camera another user owns: added by other.
        StandInBleCamera other = StandInBleCamera.install(MAC_OTHER, "cam-other-01");
        Adding adding = new Adding();
        try {
            ble.searchBluetoothDevice(1000, 15, adding);
            other.advertise();
            runFor(100);
            ble.stopSearchDevice();
            ble.setWifiParameters("HomeNet", "secret-pass", 20, adding);
            ble.connectBleDeviceByModel(MAC_OTHER);
            runUntil(() -> !adding.log.isEmpty(), 10000);
            // u-2002 is the owner id that onAddedByOther passes on.
            assertEquals(List.of("other cam-other-01 u-2002"), adding.log);

            // A wrong Wi-Fi password: the camera never comes back, the overall wait runs out.
            StandInBleCamera cam = StandInBleCamera.install(MAC_NEW, "cam-new-01");
            // A fresh Adding, so the first camera's logged result does not end this wait at once.
            Adding wrong = new Adding();
            ble.searchBluetoothDevice(1000, 15, wrong);
            cam.advertise();
            runFor(100);
            ble.stopSearchDevice();
            // The third argument is 3 here, against 20 in the successful add; with it the overall
            // wait runs out and onError reports allConnectTimeOut.
            ble.setWifiParameters("HomeNet", "bad-pass", 3, wrong);
            ble.connectBleDeviceByModel(MAC_NEW);
            runUntil(() -> !wrong.log.isEmpty(), 10000);
            assertEquals(List.of("error allConnectTimeOut"), wrong.log);
            // The camera still received the bad password at index 2, so the failure came after the
            // write.
            assertEquals("bad-pass", cam.received().get(2));
        } finally {
            ble.destory();
        }
    }

    @Test
    public void scanLeftRunningDuringTheAddStopsAtItsTimeOut() throws Exception {
        // The search is not stopped before the add: it still ends after its 15 s, with TIME_OUT.
        StandInBleCamera cam = StandInBleCamera.install(MAC_NEW, "cam-new-01");
        Adding adding = new Adding();
        // Keeps only the result code of each search callback.
        List<ErrorEnum> searched = new ArrayList<>();
        try {
            ble.searchBluetoothDevice(1000, 15, (result, list) -> searched.add(result));
            cam.advertise();
            runFor(100);
            ble.setWifiParameters("HomeNet", "secret-pass", 20, adding);
            ble.connectBleDeviceByModel(MAC_NEW);
            runUntil(() -> !adding.log.isEmpty(), 10000);
            // Lets the rest of the 15 s search run out after the add has finished.
            runFor(15000);
            assertEquals(List.of("active cam-new-01"), adding.log);
            // One SUCCESS when the camera was found and one TIME_OUT at the search's end: the add
            // did not stop the scan.
            assertEquals(List.of(ErrorEnum.SUCCESS, ErrorEnum.TIME_OUT), searched);
            // No LE scan callback remains registered on the shadow adapter once the search has
            // timed out.
            assertTrue("the scan stopped", shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        } finally {
            ble.destory();
        }
    }
}
