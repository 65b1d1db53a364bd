package com.selnenix.hulaoweishi.zjviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

import stubs.react.ReactRuntime;
import stubs.react.RecordingPromise;

/** The RCTZJViewerView video view (props, events) and the stream calls of ZJViewer, as JS makes them. */
public class ZJViewerViewTest extends ZJViewerJsTest {

    private static List<String> viewEvents(int tag) {
        return ReactRuntime.jsCalls().stream()
                .filter(c -> c.method.equals("receiveEvent") && c.args.get(0).equals(tag))
                .map(c -> (String) c.args.get(1)).collect(Collectors.toList());
    }

    /** Props in any order start the live stream once; its state, then its first frame, reach JS; stopPlay tears it down. */
    @Test
    public void liveViewStartsOnceAndStops() throws Exception {
        session();
        ReactRuntime.mountView("RCTZJViewerView", 11, activity, "playback", false, "deviceSerial", CAM1);
        runUntil(() -> viewEvents(11).contains("onFirstShow"), 5000);
        ZJViewerData data = ZJViewerManager.getDeviceSerialData(CAM1);
        assertNotNull(data);
        assertTrue(data.streamInit);
        java.util.Map<String, Integer> calls = stubs.cloud.CloudState.get().calls;
        assertEquals(1, calls.getOrDefault("openLiveStream", 0) + calls.getOrDefault("openLiveStreamEx", 0));
        assertEquals(List.of("onPlayState", "onFirstShow"), viewEvents(11));
        assertTrue(js(p -> zj.stopPlay(CAM1, p)).resolved);
        assertNull(ZJViewerManager.getDeviceSerialData(CAM1));
    }

    /** When the view's surface goes away and comes back (the view detached and attached again), the live picture comes back. */
    @Test
    public void liveViewPlaysAgainWhenItsSurfaceIsRecreated() throws Exception {
        session();
        android.view.View view = ReactRuntime.mountView("RCTZJViewerView", 12, activity, "playback", false, "deviceSerial", CAM1);
        runUntil(() -> viewEvents(12).contains("onFirstShow"), 5000);
        android.view.ViewGroup root = (android.view.ViewGroup) view.getParent();
        root.removeView(view);
        runFor(300);
        root.addView(view);
        view.layout(0, 0, root.getWidth(), root.getHeight());
        runUntil(() -> viewEvents(12).stream().filter("onFirstShow"::equals).count() == 2, 5000);
        assertTrue(js(p -> zj.stopPlay(CAM1, p)).resolved);
    }
}
