/*
 * Drives the RCTZJViewerView and the ZJViewer sound, switchStream, voice-talk and stopPlay calls
 * against the cloud stubs, checking results through the view's stream id and index, the shared
 * AudioDevice's speaker track and talk stream id, and the CloudStreams registry. Each test runs
 * session() first, then mounts a view through ReactRuntime with props given as JS gives them.
 * Streams open and close asynchronously on the main looper, so the tests poll with runUntil rather
 * than asserting right after a call. The tests treat a stream id above zero as open, and a talk
 * stream id of 0 as no talk channel.
 */
package com.selnenix.hulaoweishi.zjviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.AudioTrack;

import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView;
import com.evlevio.smarthome.viewer.business.impl.AudioDevice;
import com.evlevio.smarthome.viewer.sdk.CloudSdkTest;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

import stubs.cloud.CloudStreams;
import stubs.react.ReactRuntime;

/** Playback, and sound, switchStream and talk, on the RCTZJViewerView, as JS drives them. */
public class ZJViewerStreamTest extends ZJViewerJsTest {

    /**
     * Props are passed as name/value pairs. The tag is the number that receiveEvent calls carry to
     * identify this view.
     */
    private ZJMediaRenderView view(int tag, Object... props) {
        return ReactRuntime.mountView("RCTZJViewerView", tag, activity, props);
    }

    /**
     * Each receiveEvent call's arguments are the view tag, the event name and the payload, in that
     * order. The payload at index 2 is read in playbackFirstShowScheduleAndStop.
     */
    private static List<Object[]> viewEvents(int tag, String name) {
        return ReactRuntime.jsCalls().stream()
                .filter(c -> c.method.equals("receiveEvent") && c.args.get(0).equals(tag) && name.equals(c.args.get(1)))
                .map(c -> c.args.toArray()).collect(Collectors.toList());
    }

    /** The speaker's track of the shared audio device. */
    private static int speakerState() throws Exception {
        // The private audioPlay field is read by reflection. Its play state shows whether setSound
        // started or paused the speaker.
        java.lang.reflect.Field f = AudioDevice.class.getDeclaredField("audioPlay");
        f.setAccessible(true);
        return ((AudioTrack) f.get(AudioDevice.getInstance())).getPlayState();
    }

    /** On a live view, setSound turns the speaker on and off, switchStream reopens at the new index, talk opens and closes the push stream. */
    @Test
    public void soundSwitchStreamAndTalk() throws Exception {
        session();
        ZJMediaRenderView v = view(21, "playback", false, "deviceSerial", CAM1);
        // The live stream opens after the mount returns, so the test waits for a nonzero stream
        // id.
        runUntil(() -> v.getCurrentStreamId() > 0, 3000);
        int first = v.getCurrentStreamId();
        assertEquals(1, v.getStreamIndex());

        zj.setSound(CAM1, true);
        // BooleanSupplier cannot throw checked exceptions, so a reflection failure is rethrown as
        // an AssertionError.
        runUntil(() -> { try { return speakerState() == AudioTrack.PLAYSTATE_PLAYING; } catch (Exception e) { throw new AssertionError(e); } }, 3000);
        zj.setSound(CAM1, false);
        runUntil(() -> { try { return speakerState() == AudioTrack.PLAYSTATE_PAUSED; } catch (Exception e) { throw new AssertionError(e); } }, 3000);

        assertTrue(js(p -> zj.switchStream(CAM1, 0, p)).resolved);
        // switchStream resolves before the reopen finishes. The test waits for a new nonzero id
        // that differs from the first one.
        runUntil(() -> v.getCurrentStreamId() > 0 && v.getCurrentStreamId() != first, 3000);
        assertEquals(0, v.getStreamIndex());
        // CloudStreams.stream gives null for a stream id that has been closed.
        assertNull("the old stream is closed", CloudStreams.stream(first));

        zj.startVoiceTalk(CAM1);
        runUntil(() -> AudioDevice.getInstance().getRevStreamId() > 0, 3000);
        int talkId = AudioDevice.getInstance().getRevStreamId();
        assertEquals(CloudStreams.Kind.PUSH, CloudStreams.stream(talkId).kind);
        zj.stopVoiceTalk();
        runUntil(() -> AudioDevice.getInstance().getRevStreamId() == 0, 3000);
        assertNull(CloudStreams.stream(talkId));

        assertTrue(js(p -> zj.stopPlay(CAM1, p)).resolved);
    }

    /** Talking while switchStream reopens the view: the talk goes on into a new talk channel on the new stream. */
    @Test
    public void talkGoesOnAcrossSwitchStream() throws Exception {
        session();
        ZJMediaRenderView v = view(23, "playback", false, "deviceSerial", CAM1);
        runUntil(() -> v.getCurrentStreamId() > 0, 3000);
        zj.setSound(CAM1, true);
        zj.startVoiceTalk(CAM1);
        // Waiting until audio has been pushed on the first talk channel means the talk is really
        // flowing before the switch.
        runUntil(() -> CloudSdkTest.pushed(AudioDevice.getInstance().getRevStreamId()) > 0, 3000);
        int talkId = AudioDevice.getInstance().getRevStreamId();

        assertTrue(js(p -> zj.switchStream(CAM1, 0, p)).resolved);
        // No condition marks the end of the reopen, so the test lets a fixed 300 ms pass.
        runFor(300);
        int newTalkId = AudioDevice.getInstance().getRevStreamId();
        assertTrue("talk channel " + newTalkId, newTalkId > 0 && newTalkId != talkId);
        runUntil(() -> CloudSdkTest.pushed(newTalkId) > 0, 3000);

        zj.stopVoiceTalk();
        assertTrue(js(p -> zj.stopPlay(CAM1, p)).resolved);
    }

    /** Error paths: with no view for the serial, switchStream still resolves and talk opens nothing. */
    @Test
    public void streamCallsWithoutAView() throws Exception {
        session();
        // setSound and startVoiceTalk take no promise. This test only checks that they open no
        // talk stream when no view has that serial.
        zj.setSound("cam-none", true);
        assertTrue(js(p -> zj.switchStream("cam-none", 0, p)).resolved);
        zj.startVoiceTalk("cam-none");
        runFor(300);
        assertEquals(0, AudioDevice.getInstance().getRevStreamId());
        zj.stopVoiceTalk();
    }

    /** A playback view with a start time reports its first frame and the stream times (onSchedule); stopPlay ends it. */
    @Test
    public void playbackFirstShowScheduleAndStop() throws Exception {
        session();
        // Setting playback true with a startTime opens a RECORD stream instead of a live one. The
        // props are given here in a different order from the live tests.
        ZJMediaRenderView v = view(22, "deviceSerial", CAM1, "playback", true, "startTime", "2024-05-02 08:15:00");
        runUntil(() -> v.getCurrentStreamId() > 0, 3000);
        int streamId = v.getCurrentStreamId();
        assertEquals(CloudStreams.Kind.RECORD, CloudStreams.stream(streamId).kind);
        runUntil(() -> viewEvents(22, "onSchedule").size() >= 2 && !viewEvents(22, "onFirstShow").isEmpty(), 5000);
        double t0 = ((ReadableMap) viewEvents(22, "onSchedule").get(0)[2]).getDouble("data");
        // The first onSchedule data is the start time in milliseconds since midnight. For 08:15:00
        // this is (8*3600 + 15*60) * 1000 = 29,700,000, and the zero tolerance requires that value
        // exactly.
        assertEquals((8 * 3600 + 15 * 60) * 1000.0, t0, 0.0);
        assertEquals(1, viewEvents(22, "onFirstShow").size());

        assertTrue(js(p -> zj.stopPlay(CAM1, p)).resolved);
        assertNull(CloudStreams.stream(streamId));
        // stopPlay also drops the serial's ZJViewerData from ZJViewerManager, as well as closing
        // the stream.
        assertNull(ZJViewerManager.getDeviceSerialData(CAM1));
    }
}
