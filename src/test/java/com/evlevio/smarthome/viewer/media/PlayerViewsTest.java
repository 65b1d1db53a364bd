package com.evlevio.smarthome.viewer.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;
import android.widget.TextView;

import com.evlevio.smarthome.viewer.R;
import com.evlevio.smarthome.viewer.api.IZJViewerStream;
import com.evlevio.smarthome.viewer.api.player.MultiScreenImagePlayView;
import com.evlevio.smarthome.viewer.api.player.ZJPlayerView;
import com.evlevio.smarthome.viewer.api.ui.LocalFilePlayView;
import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView;
import com.evlevio.smarthome.viewer.bean.config.StreamDescBean;
import com.evlevio.smarthome.viewer.business.impl.ImagePlayView;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.VODTypeEnum;
import com.evlevio.smarthome.viewer.constant.VRMode;
import com.evlevio.smarthome.viewer.constant.VideoEncTypeEnum;
import com.evlevio.smarthome.viewer.ui.optimize.YPlayerView;
import com.evlevio.smarthome.viewer.util.gl.YUVOperation;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.cloud.CloudStreams;

/** The players open a stream, show its state through their own callbacks, and tear down. */
public class PlayerViewsTest extends MediaSdkTest {

    /** ZJPlayerView (PlayerView) on the JPEG camera: CREATE, then the first frame; stop closes. */
    @Test
    public void zjPlayerViewShowsFirstFrame() throws Exception {
        ZJPlayerView view = show(new ZJPlayerView(activity));
        List<VODTypeEnum> states = new CopyOnWriteArrayList<>();
        int[] firstFrames = {0};
        view.initStream(CAM2, VRMode.None, () -> { }, () -> firstFrames[0]++, (mode, state) -> states.add(mode));
        view.startRealTimeStream(0, progress -> { });
        int streamId = view.getCurrentStreamId();
        assertTrue(streamId > 0);
        runUntil(() -> firstFrames[0] > 0, 5000);
        assertEquals(VODTypeEnum.CREATE, states.get(0));
        view.stopStream();
        assertNull(CloudStreams.stream(streamId));
        view.destroy();
    }

    /** A ZJPlayerView destroyed before its first frame reports no first-frame timeout afterwards. */
    @Test
    public void zjPlayerViewDestroyedBeforeFirstFrameReportsNoTimeout() throws Exception {
        ZJPlayerView view = show(new ZJPlayerView(activity));
        States states = new States();
        view.initStream(CAM2, VRMode.None, () -> { }, () -> { }, states::add);
        view.startRealTimeStream(0, progress -> { });
        view.destroy();
        runFor(16000);
        assertFalse(states.has(VODTypeEnum.CREATE, ErrorEnum.TIME_OUT.intValue()));
    }

    /** The image players pull JPEG frames of a stream opened through the SDK. */
    @Test
    public void imagePlayersShowJpegFrames() throws Exception {
        IZJViewerStream streams = sdk.getStreamInstance();
        int streamId = streams.openLiveStreamEx(CAM2, 0, 0);
        runFor(200);
        StreamDescBean desc = streams.getStreamDesc(streamId);
        assertEquals(VideoEncTypeEnum.JPEG, desc.getVideoParam().getEncodeType());

        ImagePlayView image = show(new ImagePlayView(activity));
        int[] firstFrames = {0, 0};
        List<Long> stamps = new CopyOnWriteArrayList<>();
        image.setMediaDescribe(streamId, desc);
        image.setFirstVideoFrameShowCallback(() -> firstFrames[0]++);
        image.setTimeStampChangedCallback(stamps::add);
        image.startRealTimeStream(CAM2);
        pullUntil(image::requestRender, () -> firstFrames[0] > 0 && !stamps.isEmpty());
        assertNotNull(image.captureVideoImage());
        image.destroy();

        MultiScreenImagePlayView multi = show(new MultiScreenImagePlayView(activity));
        multi.setMediaDescribe(streamId, desc);
        multi.setFirstVideoFrameShowCallback(() -> firstFrames[1]++);
        multi.startRealTimeStream(CAM2);
        pullUntil(multi::requestRender, () -> firstFrames[1] > 0);
        multi.destroy();
        streams.closeStream(streamId);
        assertNull(CloudStreams.stream(streamId));
    }

    /** LocalFilePlayView plays a file the test writes: its duration, progress and end of play. */
    @Test
    public void localFilePlayViewPlaysAFile() throws Exception {
        // An MP4 as the stand-in's library writes it: an ftyp box, then the frame count (5 s at 10 fps).
        File file = new File(activity.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 0, 50});
        }
        LocalFilePlayView view = show(new LocalFilePlayView(activity));
        view.startPlay(file.getPath());
        TextView total = view.findViewById(R.id.total_duration_tv);
        assertEquals("00:00:05", total.getText().toString());
        ZJMediaRenderView playView = view.findViewById(R.id.render_view);
        int streamId = playView.getCurrentStreamId();
        assertTrue(streamId > 0);
        // The view's GL thread pulls frames: the first one turns the view to PLAYING, and the
        // timestamps move the seek bar.
        SeekBar seekBar = view.findViewById(R.id.seekBar);
        runUntil(() -> seekBar.getProgress() > 0 && "PLAYING".equals(String.valueOf(fieldOf(view, "platStatus"))), 3000);
        assertTrue(((TextView) view.findViewById(R.id.cur_time_tv)).getText().toString().startsWith("00:00:0"));
        view.stopPlay();
        assertEquals("STOP", String.valueOf(field(view, "platStatus")));
        assertNull(CloudStreams.stream(streamId));
        view.destroy();
    }

    /** YPlayerView: CREATE reaches its play callback, the hardware decoder on its surface shows the first frame once, release closes the stream. */
    @Test
    public void yPlayerViewShowsFirstFrameAndReleases() throws Exception {
        YPlayerView view = show(new YPlayerView(activity));
        List<VODTypeEnum> states = new CopyOnWriteArrayList<>();
        List<Integer> codes = new CopyOnWriteArrayList<>();
        int[] firstFrames = {0};
        view.initStream(CAM1, () -> { }, () -> firstFrames[0]++, (type, code) -> {
            states.add(type);
            codes.add(code);
        });
        view.startRealTimeStream(0, progress -> { });
        runUntil(() -> firstFrames[0] > 0, 5000);
        assertEquals(VODTypeEnum.CREATE, states.get(0));
        assertEquals(ErrorEnum.SUCCESS.intValue(), (int) codes.get(0));
        runFor(300);
        assertEquals(1, firstFrames[0]);
        int streamId = (int) field(field(view, "streamManager"), "mStreamId");
        assertEquals(CloudStreams.Kind.LIVE, CloudStreams.stream(streamId).kind);
        view.release();
        runFor(200);
        assertNull(CloudStreams.stream(streamId));
    }

    /** Cropping half of a 4x2 I420 frame from the right keeps the right two columns of each plane. */
    @Test
    public void yuvCropKeepsTheRightHalf() {
        kotlin.Triple<byte[], byte[], byte[]> cropped = YUVOperation.INSTANCE.cropYUV420(
                new byte[]{0, 1, 2, 3, 4, 5, 6, 7}, new byte[]{10, 11}, new byte[]{20, 21}, 4, 2, 50, true);
        assertArrayEquals(new byte[]{2, 3, 6, 7}, cropped.getFirst());
        assertArrayEquals(new byte[]{11}, cropped.getSecond());
        assertArrayEquals(new byte[]{21}, cropped.getThird());
    }

    /** Keeping half of a 4x2 frame held in buffers, from the left, gives the left two columns of each plane. */
    @Test
    public void yuvBufferCropKeepsTheLeftHalf() {
        kotlin.Triple<java.nio.ByteBuffer, java.nio.ByteBuffer, java.nio.ByteBuffer> cropped = YUVOperation.INSTANCE.cropYUV420(
                java.nio.ByteBuffer.wrap(new byte[]{0, 1, 2, 3, 4, 5, 6, 7}), java.nio.ByteBuffer.wrap(new byte[]{10, 11}),
                java.nio.ByteBuffer.wrap(new byte[]{20, 21}), 4, 2, false, 0.5f);
        assertEquals(java.nio.ByteBuffer.wrap(new byte[]{0, 1, 4, 5}), cropped.getFirst());
        assertEquals(java.nio.ByteBuffer.wrap(new byte[]{10}), cropped.getSecond());
        assertEquals(java.nio.ByteBuffer.wrap(new byte[]{20}), cropped.getThird());
    }

    /** The planar crop of a 10x2 frame from the right keeps the last four luma and the last two chroma columns. */
    @Test
    public void yuvPlanarCropKeepsTheRightTwoFifths() {
        kotlin.Triple<byte[], byte[], byte[]> cropped = YUVOperation.INSTANCE.cropYUV420P(new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9,
                10, 11, 12, 13, 14, 15, 16, 17, 18, 19}, new byte[]{30, 31, 32, 33, 34}, new byte[]{40, 41, 42, 43, 44}, 10, 2, true);
        assertArrayEquals(new byte[]{6, 7, 8, 9, 16, 17, 18, 19}, cropped.getFirst());
        assertArrayEquals(new byte[]{33, 34}, cropped.getSecond());
        assertArrayEquals(new byte[]{43, 44}, cropped.getThird());
    }

    static void pullUntil(Runnable pull, java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            assertTrue("no frame shown", System.currentTimeMillis() < end);
            pull.run();
            runFor(50);
            Thread.sleep(50);
        }
    }

    static Object field(Object o, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static Object fieldOf(Object o, String name) {
        try {
            return field(o, name);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
