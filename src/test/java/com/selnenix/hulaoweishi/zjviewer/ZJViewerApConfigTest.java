package com.selnenix.hulaoweishi.zjviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;

import stubs.cloud.CloudState;
import stubs.react.RecordingPromise;

/** Adding a camera through its hotspot (startAPConfig / stopAPConfig), called through ZJViewer as JS does. */
public class ZJViewerApConfigTest extends ZJViewerJsTest {

    /** On the new camera's hotspot with the home Wi-Fi: it joins, is bound, and the promise gives its id. */
    @Test
    public void apConfigAddsTheCamera() throws Exception {
        session();
        CloudState cloud = CloudState.get();
        cloud.phoneOnHotspot = "IPC-NEW01";
        RecordingPromise p = jsNoWait(q -> zj.startAPConfig("g-home", "HomeNet", "secret-pass", q));
        runUntil(p::isSettled, 5000);
        assertTrue(p.message, p.resolved);
        assertEquals("cam-new-01", ((ReadableMap) p.value).getString("deviceId"));
        assertEquals(cloud.groups.get(0).groupId, cloud.camera("cam-new-01").groupId);
        assertTrue("the hotspot link is closed", cloud.apLinks.isEmpty());
    }

    /** stopAPConfig closes a session that waits for a camera that never joins, and resolves its own promise. */
    @Test
    public void stopApConfigEndsAWaitingSession() throws Exception {
        session();
        CloudState cloud = CloudState.get();
        cloud.phoneOnHotspot = "IPC-OTHER01";
        RecordingPromise p = jsNoWait(q -> zj.startAPConfig("g-home", "HomeNet", "bad-pass", q));
        runFor(1000);
        assertTrue(cloud.apLinks.contains("cam-other-01"));
        assertFalse(p.isSettled());
        RecordingPromise stop = jsNoWait(zj::stopAPConfig);
        runFor(1000);
        assertTrue(cloud.apLinks.isEmpty());
        assertEquals(null, cloud.addingFor);
        runFor(3 * 60 * 1000);
        assertFalse("the two-minute timeout was cancelled", p.isSettled());
        assertTrue("stopAPConfig resolves", stop.isSettled() && stop.resolved);
    }

    /** Not on any camera hotspot: the check fails and the promise is rejected with the code. */
    @Test
    public void apConfigWithoutHotspotRejects() throws Exception {
        session();
        CloudState.get().phoneOnHotspot = null;
        RecordingPromise p = jsNoWait(q -> zj.startAPConfig("g-home", "HomeNet", "secret-pass", q));
        runUntil(p::isSettled, 5000);
        assertFalse(p.resolved);
        assertEquals("添加失败" + ErrorEnum.ERR.intValue(), p.message);
    }
}
