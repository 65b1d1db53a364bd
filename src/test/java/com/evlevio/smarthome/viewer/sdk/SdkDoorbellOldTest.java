package com.evlevio.smarthome.viewer.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evlevio.smarthome.viewer.api.IZJViewerDevice;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.AwakeAbilityEnum;
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.old.IZJViewerOld;
import com.evlevio.smarthome.viewer.util.DeviceLowPowerAwakeHelper;

import org.junit.Test;

import java.io.File;

import stubs.cloud.CloudState;

/** Doorbell / low-power (wake, accept call, wait-sleep time) and old-protocol devices. */
public class SdkDoorbellOldTest extends CloudSdkTest {

    @Test
    public void sleepingDoorbellWakesAndOldDevices() throws Exception {
        runFor(300);
        CloudState cloud = CloudState.get();
        cloud.camera(CAM2).awakeAbility = AwakeAbilityEnum.REMOTE_AWAKE.intValue();
        cloud.pushDeviceStatus(CAM2, DeviceStatusEnum.SLEEP.intValue());
        runFor(300);
        IZJViewerDevice bell = sdk.newDeviceInstance(CAM2);
        assertEquals(DeviceStatusEnum.SLEEP, bell.getCurrDeviceStatus());

        // The helper wakes it and waits until it can be used.
        Result awake = new Result();
        new DeviceLowPowerAwakeHelper(CAM2).awakeDevice(true, awake);
        runUntil(awake::done, 5000);
        assertTrue(awake.success);
        assertEquals(DeviceStatusEnum.CANUSE, bell.getCurrDeviceStatus());
        Result accept = new Result();
        bell.setAcceptDevCallStatus(1, accept);
        Result sleep = new Result();
        bell.setWaitSleepTime(30, sleep);
        runFor(300);
        assertTrue(accept.success && sleep.success);
        assertEquals(1, cloud.camera(CAM2).acceptCallStatus);
        assertEquals(30, cloud.camera(CAM2).waitSleepTime);

        // Old protocol: CAM2 is an old camera, CAM1 is not; the old camera's timeline thumbnail.
        IZJViewerOld old = sdk.getOldInstance();
        assertTrue(old.isOldDevice(CAM2));
        assertFalse(old.isOldDevice(CAM1));
        String[] icon = new String[1];
        Result icons = new Result();
        old.getTimeLineIcons(CAM2, "2026-12-01", icon, icons);
        assertTrue(icons.success);
        assertTrue(new File(icon[0]).length() > 0);
    }

    @Test
    public void doorbellAndOldErrors() {
        runFor(300);
        // Waking a camera the cloud does not know is refused; the helper passes the error on.
        CloudState.get().camera(CAM2).awakeAbility = AwakeAbilityEnum.REMOTE_AWAKE.intValue();
        CloudState.get().pushDeviceStatus(CAM2, DeviceStatusEnum.SLEEP.intValue());
        runFor(300);
        CloudState.setFault("awakeDevice", CloudState.Fault.answerError(ErrorEnum.ERR.intValue()));
        Result awake = new Result();
        new DeviceLowPowerAwakeHelper(CAM2).awakeDevice(true, awake);
        runFor(300);
        assertEquals(Integer.valueOf(ErrorEnum.ERR.intValue()), awake.error);
        // An empty device id is refused before any request.
        Result empty = new Result();
        assertNull(sdk.newDeviceInstance("").awakeDevice(empty));
        assertEquals(Integer.valueOf(ErrorEnum.ERR.intValue()), empty.error);
        // No thumbnail for a camera that is not on the old protocol.
        Result icons = new Result();
        sdk.getOldInstance().getTimeLineIcons(CAM1, "2026-12-01", new String[1], icons);
        assertEquals(Integer.valueOf(ErrorEnum.ERR.intValue()), icons.error);
    }
}
