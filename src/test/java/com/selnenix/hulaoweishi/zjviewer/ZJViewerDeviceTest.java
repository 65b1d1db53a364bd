package com.selnenix.hulaoweishi.zjviewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.evlevio.smarthome.viewer.constant.IRModeEnum;
import com.evlevio.smarthome.viewer.constant.PTZCtrlTypeEnum;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;

import stubs.cloud.CloudState;
import stubs.react.RecordingPromise;

/** Camera control, device info, SD card, recordings and snapshot, called through ZJViewer as JS does. */
public class ZJViewerDeviceTest extends ZJViewerJsTest {

    /** setCameraIRMode sets the camera's mode; controlPTZ turns it and stops it. */
    @Test
    public void irModeAndPtz() throws Exception {
        session();
        assertTrue(js(p -> zj.setCameraIRMode(CAM1, 2, p)).resolved);
        assertEquals(IRModeEnum.values()[2].intValue(), CloudState.get().camera(CAM1).irMode);

        assertEquals("操作成功", js(p -> zj.controlPTZ(CAM1, 0, 2, false, 5, p)).value);
        assertEquals(PTZCtrlTypeEnum.LEFT.intValue(), CloudState.get().camera(CAM1).ptzMoving);
        jsNoWait(p -> zj.controlPTZ(CAM1, 0, 0, true, 5, p));
        runFor(300);
        assertEquals(-1, CloudState.get().camera(CAM1).ptzMoving);
    }

    /** controlPTZ with isStop settles its promise. */
    @Test
    public void ptzStopResolves() throws Exception {
        session();
        assertEquals("操作成功", js(p -> zj.controlPTZ(CAM1, 0, 0, true, 5, p)).value);
    }

    /** deviceInfo of an online camera once the server link is up. */
    @Test
    public void deviceInfoReportsTheCamera() throws Exception {
        session();
        ReadableMap info = (ReadableMap) js(p -> zj.deviceInfo(CAM2, p)).value;
        assertEquals(1, info.getInt("status"));
        assertEquals("Front door", info.getString("deviceName"));
        assertEquals("3.4.0.7", info.getString("deviceVersion"));
        assertEquals(2, info.getInt("isSupportTalk"));
    }

    /** The card of cam-001 is reported and formatted; cam-002 has none and is rejected as the code says. */
    @Test
    public void storageStatusAndFormat() throws Exception {
        session();
        ReadableArray cards = (ReadableArray) js(p -> zj.getStorageStatus(CAM1, p)).value;
        assertEquals(1, cards.size());
        assertEquals(0, cards.getMap(0).getInt("index"));
        assertTrue(js(p -> zj.formatStorage(CAM1, 0, p)).resolved);
        assertEquals(0, CloudState.get().camera(CAM1).tfUsedMB);

        RecordingPromise none = js(p -> zj.getStorageStatus(CAM2, p));
        assertFalse(none.resolved);
        assertEquals("没有安装存储卡0", none.message);
    }

    /** The day's recordings on the camera's card, in order; an empty day gives []. */
    @Test
    public void recordingsOfADay() throws Exception {
        session();
        ReadableArray recs = (ReadableArray) js(p -> zj.searchRecordFileFromDevice(CAM1, 0, "2024-05-02 00:00:00", p)).value;
        assertEquals(2, recs.size());
        assertEquals("2024-05-02 19:30:00", recs.getMap(1).getString("startTime"));
        assertEquals(1200, recs.getMap(1).getInt("duration"));
        assertEquals(0, ((ReadableArray) js(p -> zj.searchRecordFileFromDevice(CAM2, 0, "2024-05-02 00:00:00", p)).value).size());
    }

    /** getLiveStreamImage gives base64 that decodes to the camera's image. */
    @Test
    public void snapshotAsBase64() throws Exception {
        session();
        String b64 = ((ReadableMap) js(p -> zj.getLiveStreamImage(CAM1, p)).value).getString("base64");
        byte[] jpeg = Base64.decode(b64, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(64, bitmap.getWidth());
        assertEquals(36, bitmap.getHeight());
    }
}
