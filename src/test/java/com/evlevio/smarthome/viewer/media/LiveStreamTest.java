package com.evlevio.smarthome.viewer.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView;
import com.evlevio.smarthome.viewer.business.impl.AudioDevice;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.VODTypeEnum;
import com.evlevio.smarthome.viewer.sdk.CloudSdkTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.cloud.CloudStreams;

/** Live stream in a ZJMediaRenderView, with talk, a local MP4 record and stop. */
public class LiveStreamTest extends MediaSdkTest {

    @Test
    public void liveStreamTalkAndLocalRecordOnH264Camera() throws Exception {
        ZJMediaRenderView view = show(new ZJMediaRenderView(activity));
        States states = new States();
        int[] created = {0};
        int[] firstFrames = {0};
        view.initStream(CAM1, com.evlevio.smarthome.viewer.constant.VRMode.None, () -> created[0]++,
                () -> firstFrames[0]++, states::add);
        view.startRealTimeStream(0, progress -> { });
        int streamId = view.getCurrentStreamId();
        assertTrue(streamId > 0);
        runUntil(() -> states.has(VODTypeEnum.CREATE, ErrorEnum.SUCCESS.intValue()), 3000);
        assertEquals(1, created[0]);
        // The H.264 picture is drawn on the view's GL thread: its first frame is reported once.
        runUntil(() -> firstFrames[0] > 0, 3000);
        runFor(200);
        assertEquals(1, firstFrames[0]);

        // Talk: the player turns the camera's voice on, then the talk channel opens and its CREATE reaches the play callback; stop closes it.
        int before = states.types.size();
        view.activateVoice();
        view.startTalk();
        runUntil(() -> states.types.size() > before, 3000);
        assertEquals(VODTypeEnum.CREATE, states.types.get(before));
        int talkId = AudioDevice.getInstance().getRevStreamId();
        assertEquals(CloudStreams.Kind.PUSH, CloudStreams.stream(talkId).kind);
        view.stopTalk();
        runFor(200);
        assertNull(CloudStreams.stream(talkId));
        assertEquals(0, AudioDevice.getInstance().getRevStreamId());

        // Local MP4 record: the result comes with error 0 and the file's path.
        File mp4 = new File(activity.getCacheDir(), "live.mp4");
        List<Object[]> results = new CopyOnWriteArrayList<>();
        view.startLocalRecord(mp4.getPath(), (code, path) -> results.add(new Object[] {code, path}));
        view.stopLocalRecord();
        runUntil(() -> !results.isEmpty(), 3000);
        assertEquals(ErrorEnum.SUCCESS.intValue(), results.get(0)[0]);
        assertEquals(mp4.getPath(), results.get(0)[1]);
        assertTrue(Files.size(mp4.toPath()) > 0);

        view.stopStream();
        assertEquals(0, view.getCurrentStreamId());
        assertNull(CloudStreams.stream(streamId));
        view.destroy();
    }

    /** Turning on the voice of another live view while talking moves the talk to its stream, the talk's send loop unbroken. */
    @Test
    public void talkGoesOnWhenVoiceMovesToAnotherStream() throws Exception {
        ZJMediaRenderView first = show(new ZJMediaRenderView(activity));
        ZJMediaRenderView second = new ZJMediaRenderView(activity);
        ((ViewGroup) first.getParent()).addView(second);
        first.initStream(CAM1, com.evlevio.smarthome.viewer.constant.VRMode.None, () -> { }, () -> { }, (type, code) -> { });
        second.initStream(CAM1, com.evlevio.smarthome.viewer.constant.VRMode.None, () -> { }, () -> { }, (type, code) -> { });
        first.startRealTimeStream(0, progress -> { });
        second.startRealTimeStream(0, progress -> { });
        first.activateVoice();
        first.startTalk();
        runUntil(() -> CloudSdkTest.pushed(AudioDevice.getInstance().getRevStreamId()) > 0, 3000);
        ShadowLog.clear();
        // The voice goes back and forth between the two streams a few times, as a user taps one view's sound, then the other's.
        for (int i = 0; i < 6; i++) {
            int talkId = AudioDevice.getInstance().getRevStreamId();
            (i % 2 == 0 ? second : first).activateVoice();
            runUntil(() -> AudioDevice.getInstance().getRevStreamId() != talkId && CloudSdkTest.pushed(AudioDevice.getInstance().getRevStreamId()) > 0, 3000);
        }
        assertFalse("the send loop stopped", ShadowLog.getLogsForTag("AudioDevice").stream().anyMatch(l -> l.msg.equals("stop send thread")));
        first.stopTalk();
        first.stopStream();
        second.stopStream();
        // The audio release that stopStream posts runs before the next test.
        runFor(300);
    }

    @Test
    public void liveStreamPlaysAfterItsFirstOpenIsRefused() throws Exception {
        stubs.cloud.CloudState.setFault("openLiveStreamEx", stubs.cloud.CloudState.Fault.refuse(ErrorEnum.ERR.intValue(), 1));
        ZJMediaRenderView view = show(new ZJMediaRenderView(activity));
        States states = new States();
        int[] firstFrames = {0};
        view.initStream(CAM1, com.evlevio.smarthome.viewer.constant.VRMode.None, () -> { },
                () -> firstFrames[0]++, states::add);
        view.startRealTimeStream(0, progress -> { });
        // The open is retried a second later; the stream it opens plays.
        runUntil(() -> firstFrames[0] > 0, 5000);
        assertTrue(states.has(VODTypeEnum.CREATE, ErrorEnum.SUCCESS.intValue()));
        assertTrue(view.getCurrentStreamId() > 0);
        view.stopStream();
        view.destroy();
    }

    @Test
    public void jpegCameraShowsItsFirstFrame() throws Exception {
        ZJMediaRenderView view = show(new ZJMediaRenderView(activity));
        States states = new States();
        int[] firstFrames = {0};
        view.initStream(CAM2, com.evlevio.smarthome.viewer.constant.VRMode.None, () -> { },
                () -> firstFrames[0]++, states::add);
        view.startRealTimeStream(0, progress -> { });
        runUntil(() -> firstFrames[0] > 0, 5000);
        assertTrue(states.has(VODTypeEnum.CREATE, ErrorEnum.SUCCESS.intValue()));
        assertNotNull(view.captureVideoImage());
        view.stopStream();
        view.destroy();
        assertFalse(states.has(VODTypeEnum.CLOSE, ErrorEnum.ERR.intValue()));
    }

    /** With the floating small window hidden, a layout leaves the two surfaces where they are. */
    @Test
    public void hiddenSmallWindowLayoutKeepsTheSurfaces() throws Exception {
        ZJMediaRenderView view = show(new ZJMediaRenderView(activity));
        view.setVideoScreenMode(ZJMediaRenderView.PORT_SINGLE_INNER_MODE);
        view.initStream(CAM1, com.evlevio.smarthome.viewer.constant.VRMode.None, () -> { }, () -> { }, (type, code) -> { });
        view.showInnerVideo(false);
        runFor(100);
        int[] removed = {0};
        view.setOnHierarchyChangeListener(new android.view.ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(android.view.View parent, android.view.View child) { }

            @Override
            public void onChildViewRemoved(android.view.View parent, android.view.View child) {
                removed[0]++;
            }
        });
        view.requestLayout();
        runFor(100);
        assertEquals(0, removed[0]);
        view.destroy();
    }
}
