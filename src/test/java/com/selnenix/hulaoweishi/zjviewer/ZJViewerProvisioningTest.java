package com.selnenix.hulaoweishi.zjviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.ReadableMap;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

import stubs.cloud.CloudState;
import stubs.react.ReactRuntime;
import stubs.react.RecordingPromise;

/** Adding a camera (QR code, device hotspot), called through ZJViewer as JS does. */
public class ZJViewerProvisioningTest extends ZJViewerJsTest {

    private static List<ReadableMap> qrEvents() {
        return ReactRuntime.jsCalls().stream()
                .filter(c -> c.method.equals("emit") && "QRAddDeviceEvent".equals(c.args.get(0)))
                .map(c -> (ReadableMap) c.args.get(1)).collect(Collectors.toList());
    }

    /** The QR code JS got in its first QRAddDeviceEvent, as the new camera reads it. */
    private static String shownQRCode() {
        return qrEvents().get(0).getString("qrCode");
    }

    /** createQRCode sends the code, then the camera that reads it joins and is bound: QRAddDeviceEvent each step; stopQRCode resolves. */
    @Test
    public void qrCodeEventsThenStop() throws Exception {
        session();
        RecordingPromise p = jsNoWait(q -> zj.createQRCode("HomeNet", "secret-pass", q));
        runFor(300);
        List<ReadableMap> events = qrEvents();
        assertEquals("qrcode_generated", events.get(0).getString("status"));
        JSONObject qr = new JSONObject(shownQRCode());
        assertEquals("HomeNet", qr.getString("ssid"));
        CloudState.get().cameraScansQR("cam-new-01", shownQRCode());
        runFor(500);
        events = qrEvents();
        assertEquals("wifi_connected", events.get(1).getString("status"));
        assertEquals("active_success", events.get(2).getString("status"));
        assertEquals("cam-new-01", events.get(2).getString("deviceId"));
        assertEquals(qr.getString("groupId"), CloudState.get().camera("cam-new-01").groupId);
        assertFalse(p.isSettled());
        assertTrue(js(zj::stopQRCode).resolved);
        assertEquals(null, CloudState.get().addingFor);
    }

    /** A camera already in another group ends the session with added_by_other. */
    @Test
    public void qrCodeCameraOfAnotherGroup() throws Exception {
        session();
        jsNoWait(q -> zj.createQRCode("HomeNet", "secret-pass", q));
        runFor(300);
        CloudState.get().cameraScansQR("cam-other-01", shownQRCode());
        runFor(500);
        List<ReadableMap> events = qrEvents();
        assertEquals("added_by_other", events.get(events.size() - 1).getString("status"));
    }
}
