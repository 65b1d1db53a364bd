package com.evlevio.smarthome.viewer.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.evlevio.smarthome.viewer.api.IZJViewerDevice;
import com.evlevio.smarthome.viewer.api.preset.PresetManager;
import com.evlevio.smarthome.viewer.bean.config.CruiseBean;
import com.evlevio.smarthome.viewer.bean.config.CruisePointBean;
import com.evlevio.smarthome.viewer.bean.config.PresetBean;
import com.evlevio.smarthome.viewer.callback.IImageLocalCallback;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.NetWorkTypeEnum;
import com.evlevio.smarthome.viewer.internal.database.dao.PresetDao;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import stubs.cloud.CloudAreas;

/** PTZ presets with their pictures (PresetManagerImpl, its SQLite PresetDao), watch point, cruises. */
public class SdkPresetsTest extends CloudSdkTest {

    /**
     * Kept boxed so assertEquals compares it with the Integer error fields of the holders as
     * objects; an int against an Integer would leave no single assertEquals overload to pick.
     */
    private static final Integer ERR = ErrorEnum.ERR.intValue();

    @Test
    public void presetsAreAddedRenamedWatchedVisitedAndDeleted() throws Exception {
        runFor(300);
        Context context = RuntimeEnvironment.getApplication();
        PresetManager presets = sdk.getPresetInstance(context);
        // getPresetInstance and the "preset_service" system service hand back the very same
        // manager object.
        assertSame(presets, sdk.getSystemService("preset_service"));
        assertTrue(presets.isSupportPreset(CAM1));
        Got<PresetBean> door = new Got<>();
        Got<PresetBean> window = new Got<>();
        // Window (id 2) is added before Door (id 1), yet the list below starts with Door, so
        // getPresetList does not follow insertion order; Door's 1.5 comes back as the point's Z.
        presets.addOnePreset(CAM1, 2, "Window", picture(), 0.0, false, 0, addCb(window));
        presets.addOnePreset(CAM1, 1, "Door", picture(), 1.5, false, 0, addCb(door));
        runFor(600);
        // The picture went to the cloud first; the preset carries its cloud file id, kept locally under it.
        String doorPic = door.value.getPicId();
        assertTrue(doorPic.startsWith("ptz-"));
        Got<String> local = new Got<>();
        // local.value is read right after this call with no wait, so the path has to be delivered
        // before downloadPresetImage returns.
        presets.downloadPresetImage(CAM1, doorPic, new IImageLocalCallback() {
            @Override public void onSuccess(String path) { local.set(path); }
            @Override public void onError(int code) { local.fail(code); }
        });
        assertTrue(new File(local.value).length() > 0);
        List<PresetBean> list = presets.getPresetList(CAM1);
        assertEquals(2, list.size());
        assertEquals("Door", list.get(0).getName());
        assertEquals(1.5, list.get(0).getPresetPoint().getZ(), 0.0);

        Result rename = new Result();
        // Only the name changes, since Window passes its own picture id; after the rename, index 1
        // (id 2) reads Garden.
        presets.updataPreset(CAM1, 2, "Garden", window.value.getPicId(), rename);
        Result watch = new Result();
        presets.setWatchedPtz(context, CAM1, 1, 30, watch);
        Result go = new Result();
        presets.ctrlPtzToPresetPoint(CAM1, 2, go);
        runFor(300);
        assertTrue(rename.success && watch.success && go.success);
        assertEquals("Garden", presets.getPresetList(CAM1).get(1).getName());
        CloudAreas.More cam = CloudAreas.more(CAM1);
        assertEquals(1, cam.watchPresetId);
        assertEquals(2, cam.ptzAtPreset);

        Result delete = new Result();
        presets.deletePreset(CAM1, 1, true, delete);
        runFor(400);
        assertTrue(delete.success);
        assertEquals(1, presets.getPresetList(CAM1).size());
        assertEquals(0, cam.watchPresetId);
        assertFalse(cam.ptzPictures.containsKey(doorPic));
        assertFalse(new File(local.value).exists());
    }

    /** Smart cruise and the watch position need a new enough camera SDK version: CAM1 has one, CAM2 none. */
    @Test
    public void smartCruiseAndWatchPositionFollowTheCameraVersion() {
        runFor(300);
        PresetManager presets = sdk.getPresetInstance(RuntimeEnvironment.getApplication());
        assertTrue(presets.isSupportIntelligentCruise(CAM1) && presets.isSupportWatchPresetPos(CAM1));
        assertFalse(presets.isSupportIntelligentCruise(CAM2) || presets.isSupportWatchPresetPos(CAM2));
    }

    @Test
    public void cruisesAreAddedRunAndDeleted() throws Exception {
        runFor(300);
        PresetManager presets = sdk.getPresetInstance(RuntimeEnvironment.getApplication());
        Got<PresetBean> a = new Got<>();
        Got<PresetBean> b = new Got<>();
        presets.addOnePreset(CAM1, 1, "A", picture(), 0.0, false, 0, addCb(a));
        presets.addOnePreset(CAM1, 2, "B", picture(), 0.0, false, 0, addCb(b));
        runFor(600);
        IZJViewerDevice device = sdk.newDeviceInstance(CAM1);
        Result add = new Result();
        // Cruise 7 visits presets 1 and 2 added above; a cruise naming a preset that does not
        // exist is refused, as the offline test shows.
        device.addPtzCruise(cruise(7, 1, 2), add);
        runFor(300);
        Result run = new Result();
        device.ctrlPtzToCruise(7, run);
        runFor(300);
        assertTrue(add.success && run.success);
        // The device's preset info lists the cruise after the add and is empty again once
        // deletePtzCruise succeeds.
        assertEquals(1, device.getPresetInfo().getCruiseList().size());
        assertEquals(7, CloudAreas.more(CAM1).runningCruise);
        Result delete = new Result();
        device.deletePtzCruise(7, delete);
        runFor(300);
        assertTrue(delete.success);
        assertTrue(device.getPresetInfo().getCruiseList().isEmpty());
    }

    @Test
    public void offlineAddsAreKeptForSyncAndRefusedOnesFlagTheirCloudPicture() throws Exception {
        runFor(300);
        Context context = RuntimeEnvironment.getApplication();
        PresetManager presets = sdk.getPresetInstance(context);
        PresetDao dao = PresetDao.getInstance(context);
        // Straight to the camera (AP link): the picture stays to be synced to the cloud later.
        presets.setConnectMode(NetWorkTypeEnum.AP);
        Got<PresetBean> hall = new Got<>();
        try {
            presets.addOnePreset(CAM1, 3, "Hall", picture(), 0.0, false, 0, addCb(hall));
            runFor(300);
        } finally {
            presets.setConnectMode(NetWorkTypeEnum.WIFI);
        }
        // With no cloud upload the picture id is the preset id as text, "3", not a "ptz-" cloud
        // id, and one row waits in the cloud-sync query.
        assertEquals("3", hall.value.getPicId());
        assertEquals(1, dao.qeuryIsSyncCloud(CAM1).size());

        // The camera refuses preset 0 after the picture reached the cloud: the cloud picture is marked for deletion.
        Got<PresetBean> refused = new Got<>();
        presets.addOnePreset(CAM1, 0, "Bad", picture(), 0.0, false, 0, addCb(refused));
        Result unknownPreset = new Result();
        // Preset 9 was never added, "cam-x" is no known camera and cruise 1 names preset 9, so
        // these three end in ERR too; all four calls share the one 600 ms wait.
        presets.deletePreset(CAM1, 9, false, unknownPreset);
        Result unknownCam = new Result();
        presets.ctrlPtzToPresetPoint("cam-x", 1, unknownCam);
        Result badCruise = new Result();
        sdk.newDeviceInstance(CAM1).addPtzCruise(cruise(1, 3, 9), badCruise);
        runFor(600);
        assertEquals(ERR, refused.error);
        assertEquals(1, dao.qeuryCloudDeletePreset().size());
        assertEquals(ERR, unknownPreset.error);
        assertEquals(ERR, unknownCam.error);
        assertEquals(ERR, badCruise.error);
    }

    @Test
    public void pictureAddedWithoutPointIsFiledUnderItsPresetId() throws Exception {
        runFor(300);
        PresetManager presets = sdk.getPresetInstance(RuntimeEnvironment.getApplication());
        presets.setConnectMode(NetWorkTypeEnum.AP);
        Got<PresetBean> hall = new Got<>();
        try {
            // The short overload takes no point or flags, yet the picture is still filed under the
            // preset id, "3".
            presets.addOnePreset(CAM1, 3, "Hall", picture(), addCb(hall));
            runFor(300);
        } finally {
            presets.setConnectMode(NetWorkTypeEnum.WIFI);
            // The row kept for the later cloud sync would outlive this test in the DAO singleton.
            PresetDao.getInstance(RuntimeEnvironment.getApplication()).deletePreset(CAM1, 3);
        }
        assertEquals("3", hall.value.getPicId());
    }

    /**
     * A blank 32 × 18 bitmap; its content does not matter, only that the downloaded copy is a
     * non-empty file.
     */
    private static Bitmap picture() {
        return Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888);
    }

    /**
     * One point per preset id in the order given, each dwelling 10: cruise(7, 1, 2) gives "Round
     * 7" with two points.
     */
    private static CruiseBean cruise(int id, int... presetIds) {
        CruiseBean cruise = new CruiseBean();
        cruise.setCruiseId(id);
        cruise.setName("Round " + id);
        CruisePointBean[] points = new CruisePointBean[presetIds.length];
        for (int i = 0; i < presetIds.length; i++) {
            points[i] = new CruisePointBean();
            points[i].setPresetId(presetIds[i]);
            points[i].setDwellTime(10);
        }
        cruise.setCruisePointList(Arrays.asList(points));
        return cruise;
    }

    /**
     * Success stores the bean in the holder; an error records the code that the asserts compare
     * with ERR.
     */
    private static PresetManager.IAddPresetCallback addCb(Got<PresetBean> got) {
        return new PresetManager.IAddPresetCallback() {
            @Override public void onSuccess(PresetBean bean) { got.set(bean); }
            @Override public void onError(int code) { got.fail(code); }
        };
    }
}
