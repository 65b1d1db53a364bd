package com.selnenix.hulaoweishi.zjviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.facebook.react.bridge.ReadableMap;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

import stubs.cloud.CloudState;
import stubs.react.ReactRuntime;
import stubs.react.RecordingPromise;

/** A8-A9: adding a camera (QR code, device hotspot), called through ZJViewer as JS does. */
public class ZJViewerProvisioningTest extends ZJViewerJsTest {

    private static List<ReadableMap> qrEvents() {
        return ReactRuntime.jsCalls().stream()
                .filter(c -> c.method.equals("emit") && "QRAddDeviceEvent".equals(c.args.get(0)))
                .map(c -> (ReadableMap) c.args.get(1)).collect(Collectors.toList());
    }

    /** A9: createQRCode sends the code, then the camera's Wi-Fi and bind steps as QRAddDeviceEvent; stopQRCode resolves. */
    @Test
    public void qrCodeEventsThenStop() throws Exception {
        session();
        RecordingPromise p = jsNoWait(q -> zj.createQRCode("HomeWiFi", "pw-123", q));
        runFor(300);
        CloudState.newCameraJoins("cam-003", "HomeWiFi", ErrorEnum.SUCCESS.intValue());
        runFor(500);
        List<ReadableMap> events = qrEvents();
        assertEquals("qrcode_generated", events.get(0).getString("status"));
        JSONObject qr = new JSONObject(events.get(0).getString("qrCode"));
        assertEquals("HomeWiFi", qr.getString("ssid"));
        assertEquals("wifi_connected", events.get(1).getString("status"));
        assertEquals("active_success", events.get(2).getString("status"));
        assertEquals("cam-003", events.get(2).getString("deviceId"));
        assertFalse(p.isSettled());
        assertTrue(js(zj::stopQRCode).resolved);
        assertEquals(null, CloudState.get().addingFor);
    }

    /** A9: a camera already in another group ends the session with added_by_other. */
    @Test
    public void qrCodeCameraOfAnotherGroup() throws Exception {
        session();
        jsNoWait(q -> zj.createQRCode("HomeWiFi", "pw-123", q));
        runFor(300);
        CloudState.newCameraJoins("cam-004", "HomeWiFi", ErrorEnum.DEVICE_IS_IN_GROUP.intValue());
        runFor(500);
        List<ReadableMap> events = qrEvents();
        assertEquals("added_by_other", events.get(events.size() - 1).getString("status"));
    }
}
