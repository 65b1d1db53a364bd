package com.selnenix.hulaoweishi.zjviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;

import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

import stubs.react.ReactRuntime;
import stubs.react.RecordingPromise;

/** A10-A11: the RCTZJViewerView video view (props, events) and the stream calls of ZJViewer, as JS makes them. */
public class ZJViewerViewTest extends ZJViewerJsTest {

    /** A view as React's UIManager creates it, with its first props. */
    private ZJMediaRenderView view(int tag, Object... props) {
        ZJViewerManager manager = ReactRuntime.viewManager("RCTZJViewerView");
        ThemedReactContext themed = new ThemedReactContext(ReactRuntime.context(), activity);
        return manager.createView(tag, themed, new ReactStylesDiffMap(JavaOnlyMap.of(props)), null, null);
    }

    private static List<String> viewEvents(int tag) {
        return ReactRuntime.jsCalls().stream()
                .filter(c -> c.method.equals("receiveEvent") && c.args.get(0).equals(tag))
                .map(c -> (String) c.args.get(1)).collect(Collectors.toList());
    }

    /** A10: props in any order start the live stream once; its state reaches JS; stopPlay tears it down. */
    @Test
    public void liveViewStartsOnceAndStops() throws Exception {
        session();
        view(11, "playback", false, "deviceSerial", CAM1);
        runFor(1000);
        ZJViewerData data = ZJViewerManager.getDeviceSerialData(CAM1);
        assertNotNull(data);
        assertTrue(data.streamInit);
        java.util.Map<String, Integer> calls = stubs.cloud.CloudState.get().calls;
        assertEquals(1, calls.getOrDefault("openLiveStream", 0) + calls.getOrDefault("openLiveStreamEx", 0));
        assertEquals(List.of("onPlayState"), viewEvents(11));
        assertTrue(js(p -> zj.stopPlay(CAM1, p)).resolved);
        assertNull(ZJViewerManager.getDeviceSerialData(CAM1));
    }
}
