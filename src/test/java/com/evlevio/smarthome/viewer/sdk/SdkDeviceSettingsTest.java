/*
 * Checks that device settings written through an IZJViewerDevice read back through the SDK, and
 * that refused requests come back as ErrorEnum.ERR. Every test starts with runFor(300) before
 * creating device instances. The calls answer through callbacks, so each batch of requests is
 * followed by a runFor before its Result objects are checked. The helpers soundNames, timeZone and
 * tfCard turn callback reads into return values: each captures the answer in a one-element array
 * and runs 300 ms before returning it.
 */
package com.evlevio.smarthome.viewer.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.evlevio.smarthome.viewer.api.IZJViewerDevice;
import com.evlevio.smarthome.viewer.bean.config.CameraBean;
import com.evlevio.smarthome.viewer.bean.config.EnergyInfoBean;
import com.evlevio.smarthome.viewer.bean.config.NetworkBean;
import com.evlevio.smarthome.viewer.bean.config.RingFileBn;
import com.evlevio.smarthome.viewer.callback.ICurNetWorkCallback;
import com.evlevio.smarthome.viewer.callback.IGetSoundListCallback;
import com.evlevio.smarthome.viewer.callback.IGetTFCardInfoCallback;
import com.evlevio.smarthome.viewer.callback.IGetTimeZoneCallback;
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.IRModeEnum;
import com.evlevio.smarthome.viewer.constant.OSDPositionEnum;
import com.evlevio.smarthome.viewer.constant.RingTypeEm;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Settings written through the SDK read back through the SDK; TF card info and format. */
public class SdkDeviceSettingsTest extends CloudSdkTest {

    @Test
    public void nameAndIrModeReadBack() {
        runFor(300);
        IZJViewerDevice cam = sdk.newDeviceInstance(CAM1);
        assertEquals("Living room", cam.getDeviceInfo().getDeviceName());

        Result rename = new Result();
        cam.setDeviceName(RuntimeEnvironment.getApplication(), "Kitchen", rename);
        runFor(300);
        assertTrue(rename.success);
        // A new instance reads the new name, so the rename reached the shared device info and not
        // only this object.
        assertEquals("Kitchen", sdk.newDeviceInstance(CAM1).getDeviceInfo().getDeviceName());

        Result ir = new Result();
        cam.setCamIRMode(IRModeEnum.IR, ir);
        runFor(300);
        assertTrue(ir.success);
        assertEquals(IRModeEnum.IR, cam.getCamInfo().getCurIRWorkMode());
    }

    @Test
    public void tfCardInfoAndFormat() {
        runFor(300);
        IZJViewerDevice cam = sdk.newDeviceInstance(CAM1);
        // tfCard gives {status, capacity, used}: CAM1 reports status 1, capacity 30436 and 5120
        // used.
        assertArrayEquals(new int[]{1, 30436, 5120}, tfCard(cam));

        Result format = new Result();
        cam.formatTFCard(format);
        runFor(300);
        assertTrue(format.success);
        // Formatting sets used to 0 and leaves status and capacity as they were.
        assertArrayEquals(new int[]{1, 30436, 0}, tfCard(cam));

        // The second camera has no card: the cloud reports it empty and refuses to format it.
        assertArrayEquals(new int[]{0, 0, 0}, tfCard(sdk.newDeviceInstance(CAM2)));
        Result noCard = new Result();
        // Formatting CAM2, which has no card, comes back with ERR.
        sdk.newDeviceInstance(CAM2).formatTFCard(noCard);
        runFor(300);
        // Result.error is an Integer, so the expected value is boxed for assertEquals to compare
        // Integer with Integer.
        assertEquals(Integer.valueOf(ErrorEnum.ERR.intValue()), noCard.error);
    }

    @Test
    public void cameraSettingsReadBack() throws Exception {
        runFor(300);
        IZJViewerDevice cam = sdk.newDeviceInstance(CAM1);
        assertEquals(1, cam.getDeviceCamCount());
        // Index 3 of timeZone's array is the zone name.
        assertEquals("Asia/Shanghai", timeZone(cam)[3]);
        Result zone = new Result();
        // Arguments: NTP off, zone "GMT+09:00", offset 32400 (9 × 3600) and time mode 1. They read
        // back as index 2 and index 4 of timeZone, and as getTimeMode.
        cam.setZoneAndTime(false, "GMT+09:00", 32400, 1, zone);
        Result osd = new Result();
        cam.setCamOSDInfo("Hall", OSDPositionEnum.RIGHT_TOP, osd);
        Result mic = new Result();
        cam.setMicOpenFlag(false, mic);
        Result volume = new Result();
        cam.setDeviceVolume(25, volume);
        Result wifi = new Result();
        // The first Wi-Fi change must succeed and becomes the current SSID; the second, Far-Away,
        // must come back ERR.
        cam.changeWiFi("Neighbour-5G", "pass", wifi);
        Result unseenWifi = new Result();
        cam.changeWiFi("Far-Away", "pass", unseenWifi);
        Result unknownCam = new Result();
        // cam-x is not one of the cloud's cameras, so its volume change is refused with ERR.
        sdk.newDeviceInstance("cam-x").setDeviceVolume(10, unknownCam);
        // One wait serves all seven requests above, since each needs only its callback to have run
        // before the checks.
        runFor(300);
        assertTrue(zone.success && osd.success && mic.success && volume.success && wifi.success);
        assertEquals(Integer.valueOf(ErrorEnum.ERR.intValue()), unseenWifi.error);
        assertEquals(Integer.valueOf(ErrorEnum.ERR.intValue()), unknownCam.error);
        // timeZone is called twice here, and each call makes its own request and waits its own 300
        // ms.
        assertEquals(Arrays.asList(32400, "GMT+09:00"), Arrays.asList(timeZone(cam)[2], timeZone(cam)[4]));
        assertEquals(1, cam.getDeviceInfo().getTimeMode());
        CameraBean info = cam.getCamInfo();
        assertEquals(Arrays.asList("Hall", OSDPositionEnum.RIGHT_TOP.intValue(), false, 25),
                Arrays.asList(info.getOsdName(), info.getOsdPosition(), info.isMicOpenFlag(), info.getCurVolume()));
        // getAllCamConfig returns JSON text with Volume at the top level and MicOpenFlag per entry
        // of Cams, where false is written as 0.
        JSONObject config = new JSONObject(cam.getAllCamConfig());
        assertEquals(25, config.getInt("Volume"));
        assertEquals(0, config.getJSONArray("Cams").getJSONObject(0).getInt("MicOpenFlag"));
        // A one-element array lets the anonymous callback set it; if no answer arrives it stays
        // null and the SSID read throws.
        NetworkBean[] network = {null};
        cam.getCurNetworkInfo(new ICurNetWorkCallback() {
            @Override public void onSuccess(NetworkBean bean) { network[0] = bean; }
            // An error answer fails the test from inside the callback.
            @Override public void onError(int errorCode) { throw new AssertionError(errorCode); }
        });
        runFor(300);
        assertEquals("Neighbour-5G", network[0].getWifiSSID());

        // A reboot is accepted; the camera drops offline and comes back.
        Result reboot = new Result();
        cam.rebootDevice(reboot);
        runFor(300);
        assertTrue(reboot.success);
        // 300 ms after the reboot the status is OFFLINE; after another 1200 ms it is CANUSE again.
        assertEquals(DeviceStatusEnum.OFFLINE, cam.getCurrDeviceStatus());
        runFor(1200);
        assertEquals(DeviceStatusEnum.CANUSE, cam.getCurrDeviceStatus());
    }

    /** The camera's info handed on in a parcel keeps its OSD name and position and its mirror type. */
    @Test
    public void camInfoKeepsOsdAndMirrorThroughParcel() {
        runFor(300);
        IZJViewerDevice cam = sdk.newDeviceInstance(CAM1);
        Result osd = new Result();
        cam.setCamOSDInfo("Hall", OSDPositionEnum.RIGHT_TOP, osd);
        Result mirror = new Result();
        cam.setCamMirrorType(1, 0, mirror);
        runFor(300);
        assertTrue(osd.success && mirror.success);
        // The round trip writes, resets the position to 0 so reading starts at the beginning,
        // recreates through CREATOR and recycles the parcel.
        Parcel parcel = Parcel.obtain();
        cam.getCamInfo().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        CameraBean info = CameraBean.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(Arrays.asList("Hall", OSDPositionEnum.RIGHT_TOP.intValue(), 1),
                Arrays.asList(info.getOsdName(), info.getOsdPosition(), info.getCurMirrorType()));
    }

    /** A low-power camera's IR mode goes through its current energy model; the model and work type read back. */
    @Test
    public void energyModelAndWorkTypeReadBack() {
        runFor(300);
        IZJViewerDevice cam = sdk.newDeviceInstance(CAM2);
        Result ir = new Result();
        cam.setCamIRMode(IRModeEnum.FULLCOLOR, ir);
        // This request is given 600 ms, not the usual 300.
        runFor(600);
        assertTrue(ir.success);
        // This getter takes the device id.
        assertEquals(IRModeEnum.FULLCOLOR, cam.getCamInfo().getCurIRWorkMode(CAM2));
        Result work = new Result();
        cam.setPeerEnergyWorkType(0, 1, work);
        runFor(300);
        assertTrue(work.success);
        EnergyInfoBean energy = cam.getEnergyInfo();
        assertEquals(Arrays.asList(1, 0), Arrays.asList(energy.getCurModelId(), energy.getWorkType()));
        // Energy mode 2's first action carries its parameter as JSON text.
        assertEquals("{\"Type\":\"2\"}", energy.getCurrentMode(2).getActionList().get(0).getParam());
    }

    /** The camera's own prompt sounds: listed by ring type, a file pushed, one played, one deleted. */
    @Test
    public void promptSoundsArePushedListedPlayedAndDeleted() throws Exception {
        runFor(300);
        IZJViewerDevice cam = sdk.newDeviceInstance(CAM1);
        // Before any push, the prompt-tone list holds only welcome.wav.
        assertEquals(Arrays.asList("welcome.wav"), soundNames(cam, RingTypeEm.PROMPT_TONE.intValue()));
        File small = new File(RuntimeEnvironment.getApplication().getCacheDir(), "hello.wav");
        // A 2 KB and a 100 KB file of zero bytes; the small push succeeds and the large one comes
        // back ERR.
        Files.write(small.toPath(), new byte[2048]);
        File large = new File(RuntimeEnvironment.getApplication().getCacheDir(), "speech.wav");
        Files.write(large.toPath(), new byte[100 * 1024]);
        Result push = new Result();
        cam.pushSoundFile(small.getAbsolutePath(), push);
        Result tooLarge = new Result();
        cam.pushSoundFile(large.getAbsolutePath(), tooLarge);
        runFor(300);
        Result play = new Result();
        cam.playSound("hello.wav", play);
        Result delete = new Result();
        // Deleting siren.wav is why it is missing from the list checked at the end.
        cam.deleteSound("siren.wav", delete);
        Result missing = new Result();
        // speech.wav was never stored because its push failed, so playing it comes back ERR.
        cam.playSound("speech.wav", missing);
        runFor(300);
        assertTrue(push.success && play.success && delete.success);
        assertEquals(Integer.valueOf(ErrorEnum.ERR.intValue()), tooLarge.error);
        assertEquals(Integer.valueOf(ErrorEnum.ERR.intValue()), missing.error);
        // Ring type 7 lists welcome.wav, ding-dong.wav and the pushed hello.wav, in that order.
        assertEquals(Arrays.asList("welcome.wav", "ding-dong.wav", "hello.wav"), soundNames(cam, 7));
    }

    /**
     * Collects file names for one ring type and ignores total and free; returns an empty list if
     * no answer arrives within 300 ms.
     */
    private static List<String> soundNames(IZJViewerDevice cam, int ringType) {
        List<String> names = new ArrayList<>();
        cam.getSoundList(ringType, new IGetSoundListCallback() {
            @Override
            public void onGetSoundList(int total, int free, List<RingFileBn> files) {
                files.forEach(f -> names.add(f.getFileName()));
            }

            @Override
            public void onError(int errorCode) {
                throw new AssertionError(errorCode);
            }
        });
        runFor(300);
        return names;
    }

    /**
     * Returns {ntp, dateTime, offset, zoneName, zone}, or null if no answer arrives within 300 ms;
     * an error throws from the callback.
     */
    private static Object[] timeZone(IZJViewerDevice cam) {
        Object[] got = {null};
        cam.getZoneAndTime(new IGetTimeZoneCallback() {
            @Override
            public void onSuccess(boolean ntp, String dateTime, int offset, String zoneName, String zone) {
                got[0] = new Object[]{ntp, dateTime, offset, zoneName, zone};
            }

            @Override
            public void onError(int errorCode) {
                throw new AssertionError(errorCode);
            }
        });
        runFor(300);
        return (Object[]) got[0];
    }

    /**
     * Unlike the other helpers, an error becomes a one-element array holding the code, so
     * assertArrayEquals shows the code instead of the test throwing.
     */
    private static int[] tfCard(IZJViewerDevice cam) {
        int[][] info = {null};
        cam.getTFCardInfo(new IGetTFCardInfoCallback() {
            @Override
            public void onSuccess(int tfStatus, int tfCapacity, int tfUsed) {
                info[0] = new int[]{tfStatus, tfCapacity, tfUsed};
            }

            @Override
            public void onError(int errorCode) {
                info[0] = new int[]{errorCode};
            }
        });
        runFor(300);
        return info[0];
    }
}
