/*
 * Runs CAM1's firmware update against the stubbed cloud. checkVersion reads the update mode and
 * versions. startUpgrade is followed by progress notices to a registered listener, and the
 * device's reported version changes only when the upgrade finishes. A second test stops an upgrade
 * part way and sets auto upgrade.
 */
package com.evlevio.smarthome.viewer.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evlevio.smarthome.viewer.api.IZJViewerOta;
import com.evlevio.smarthome.viewer.callback.ICheckVersionCallback;
import com.evlevio.smarthome.viewer.callback.IUpgradeProgressListener;
import com.evlevio.smarthome.viewer.constant.UpdateModeEnum;
import com.evlevio.smarthome.viewer.constant.UpdateStatusEnum;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Check the firmware version, upgrade with progress notices, stop an upgrade, auto upgrade. */
public class SdkOtaTest extends CloudSdkTest {

    @Test
    public void checkVersionAndUpgrade() {
        runFor(300);
        IZJViewerOta ota = sdk.newOtaInstance(CAM1);
        // The list holds the update mode name, the current version and the offered version.
        assertEquals(List.of("NEED_UPDATE", "3.5.1.10", "3.5.2.0"), checkVersion(ota));

        List<String> progress = new ArrayList<>();
        IUpgradeProgressListener listener = (deviceId, status, percent) -> progress.add(deviceId + " " + status + " " + percent);
        sdk.registerUpgradeStatusListener(listener);
        try {
            Result start = new Result();
            ota.startUpgrade(start);
            // 2000 ms gives the stub time to send the whole progress sequence, through to
            // UPGRADE_SUCCESS.
            runFor(2000);
            assertTrue(start.success);
        } finally {
            sdk.unregisterUpgradeStatusListener(listener);
        }
        // Six notices in all: the second says DOWNLOADING at 50 and the last says UPGRADE_SUCCESS
        // at 100.
        assertEquals(6, progress.size());
        assertEquals(CAM1 + " " + UpdateStatusEnum.DOWNLOADING + " 50", progress.get(1));
        assertEquals(CAM1 + " " + UpdateStatusEnum.UPGRADE_SUCCESS + " 100", progress.get(5));
        // After the upgrade there is nothing newer: NO_UPDATE, with both versions equal.
        assertEquals(List.of("NO_UPDATE", "3.5.2.0", "3.5.2.0"), checkVersion(ota));
        assertEquals("3.5.2.0", sdk.newDeviceInstance(CAM1).getDeviceInfo().getDeviceVersion());
    }

    @Test
    public void stopUpgradeAndAutoUpgrade() {
        runFor(300);
        IZJViewerOta ota = sdk.newOtaInstance(CAM1);
        List<UpdateStatusEnum> progress = new ArrayList<>();
        IUpgradeProgressListener listener = (deviceId, status, percent) -> progress.add(status);
        sdk.registerUpgradeStatusListener(listener);
        try {
            ota.startUpgrade(new Result());
            // 400 ms lets the upgrade begin, so the stop lands part way through.
            runFor(400);
            Result stop = new Result();
            ota.stopUpgrade(stop);
            runFor(2000);
            assertTrue(stop.success);
        } finally {
            sdk.unregisterUpgradeStatusListener(listener);
        }
        // Stopped early, fewer than six notices arrive and none reports success; the version below
        // is unchanged.
        assertTrue(progress.size() < 6 && !progress.contains(UpdateStatusEnum.UPGRADE_SUCCESS));
        assertEquals("3.5.1.10", sdk.newDeviceInstance(CAM1).getDeviceInfo().getDeviceVersion());

        Result auto = new Result();
        ota.setDeviceAutoUpgrade(true, 1, 3, auto);
        runFor(300);
        assertTrue(auto.success);
        assertTrue(sdk.newDeviceInstance(CAM1).getDeviceInfo().isAutoUpgrade());
        // The auto-upgrade time set above, 3, is read back from the device info.
        assertEquals(3, sdk.newDeviceInstance(CAM1).getDeviceInfo().getAutoUpgradeTime());
    }

    /**
     * Stays empty if nothing answers; an error is stored as "error N", so a failing assertion
     * shows the code.
     */
    private static List<String> checkVersion(IZJViewerOta ota) {
        List<String> result = new ArrayList<>();
        ota.checkVersion(new ICheckVersionCallback() {
            @Override
            public void onSuccess(UpdateModeEnum updateMode, String curVersion, String upgradeInfo) {
                result.addAll(List.of(updateMode.name(), curVersion, upgradeInfo));
            }

            @Override
            public void onError(int errorCode) {
                result.add("error " + errorCode);
            }
        });
        runFor(300);
        return result;
    }
}
