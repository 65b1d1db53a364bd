// Stand-in for the native library "business" (the camera cloud and its cameras), which cannot run
// here: the media streams of the cameras (live, SD-card record, cloud, local file, talk push),
// local MP4 recording and record downloads. Frames are plain generated pictures, not camera video.
package stubs.cloud;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.VODTypeEnum;
import com.evlevio.smarthome.viewer.constant.VideoEncTypeEnum;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Streams of the camera-cloud stand-in. An open call returns a stream id (the request id of
 * {@link CloudState#request}); onMediaStreamState(id, CREATE, SUCCESS) follows 100 ms later, and
 * from then on frame pulls return generated frames at {@link #FPS} frames per second of stream time,
 * each pull the next frame. Timestamps are the time of day of the stream: seconds in raw frames,
 * milliseconds in decoded frames.
 */
public final class CloudStreams {

    /** Frames per second of stream time. */
    public static final int FPS = 10;
    /** Audio frame: 40 ms of 8 kHz mono G.711, one byte per sample. */
    static final int AUDIO_FRAME_BYTES = 320;

    public enum Kind { LIVE, RECORD, CLOUD, LOCAL, PUSH, DOWNLOAD }

    /** One open stream. */
    public static final class Stream {
        public final int id;
        public final Kind kind;
        public final String deviceId;
        public final int encodeType;
        public final int width;
        public final int height;
        /** Stream time of frame 0, ms of the day. */
        volatile long startMs;
        public volatile int frameNo;
        volatile int audioFrameNo;
        public volatile boolean created;
        public volatile boolean paused;
        public volatile boolean closed;
        /** Path of the MP4 being recorded from this stream, or null. */
        volatile String mp4Path;
        volatile int mp4Frames;
        /** Real time (System.nanoTime) the stream was created: frames come at FPS from then on. */
        volatile long createdNanos;
        private byte[] jpeg;
        private int jpegSecond = -1;
        /** Talk frames written to a push stream. */
        public volatile int pushedAudioFrames;
        /** Video frames written to a push stream. */
        public volatile int pushedVideoFrames;

        Stream(int id, Kind kind, String deviceId, int encodeType, int width, int height, long startMs) {
            this.id = id;
            this.kind = kind;
            this.deviceId = deviceId;
            this.encodeType = encodeType;
            this.width = width;
            this.height = height;
            this.startMs = startMs;
        }

        long frameMs(int n) {
            return (startMs + n * 1000L / FPS) % (24 * 3600 * 1000L);
        }
    }

    /**
     * Last stream id given out. The library numbers streams over the whole process, and players keep
     * the last id in static fields, so ids go on increasing across NativeClient.init.
     */
    private static int lastStreamId;

    private CloudStreams() {
    }

    /** Reserves ids above every stream id given out so far; records a new one. */
    static synchronized void beforeOpen(CloudState state) {
        state.skipIdsTo(lastStreamId + 1);
    }

    static synchronized void opened(int id) {
        lastStreamId = Math.max(lastStreamId, id);
    }

    static Map<Integer, Stream> streams() {
        return CloudState.get().streams;
    }

    /** The stream of this id, or null when unknown. */
    public static Stream stream(int id) {
        return streams().get(id);
    }

    /** Opens a stream of the camera: its id, or ERR when the camera is unknown or offline. */
    static int open(String method, Kind kind, String deviceId, int streamIndex, String startTime) {
        CloudState state = CloudState.get();
        CloudState.Camera c = kind == Kind.LOCAL ? null : state.camera(deviceId);
        if (kind != Kind.LOCAL && (c == null || c.status == 0)) {
            return ErrorEnum.ERR.intValue();
        }
        int enc = c == null ? VideoEncTypeEnum.H264.intValue() : c.videoEncType;
        // The sizes of the camera's streams, as NativeDevice.getCamInfo describes them.
        int width = streamIndex == 0 ? 1920 : 640;
        int height = streamIndex == 0 ? 1080 : 360;
        long startMs = startTime == null ? msOfDay(System.currentTimeMillis()) : parseMsOfDay(startTime);
        beforeOpen(state);
        int id = state.request(method, sid -> {
            Stream s = streams().get(sid);
            if (s == null || s.closed) {
                return;
            }
            s.createdNanos = System.nanoTime();
            s.created = true;
            CloudState.upcall("onMediaStreamState", sid, VODTypeEnum.CREATE.intValue(), ErrorEnum.SUCCESS.intValue());
        }, (sid, code) -> CloudState.upcall("onMediaStreamState", sid, VODTypeEnum.CREATE.intValue(), code));
        if (id > 0) {
            opened(id);
            streams().put(id, new Stream(id, kind, deviceId, enc, width, height, startMs));
        }
        return id;
    }

    /** Closes the stream; later pulls fail. An unknown id is ignored, as the library does. */
    static int close(int id) {
        Stream s = streams().remove(id);
        if (s != null) {
            s.closed = true;
        }
        return 0;
    }

    static Stream playing(int id) {
        Stream s = streams().get(id);
        return s == null || s.closed || !s.created || s.paused ? null : s;
    }

    /** True when frame n of the stream is due: the camera sends FPS frames a second of real time. */
    static boolean due(Stream s, int n) {
        return (System.nanoTime() - s.createdNanos) / 1_000_000L >= (long) n * 1000 / FPS;
    }

    /** True when audio frame n is due (40 ms each). */
    static boolean audioDue(Stream s, int n) {
        return (System.nanoTime() - s.createdNanos) / 1_000_000L >= n * 40L;
    }

    /** Moves a record stream to the given "yyyy-MM-dd HH:mm:ss" time. */
    static int seek(int id, String time) {
        Stream s = streams().get(id);
        if (s == null || s.closed) {
            return ErrorEnum.ERR.intValue();
        }
        s.startMs = parseMsOfDay(time);
        s.frameNo = 0;
        return 0;
    }

    /** A raw frame: JPEG for a JPEG stream, otherwise one H.264 Annex-B access unit. */
    static byte[] rawFrame(Stream s, int n) {
        if (s.encodeType == VideoEncTypeEnum.JPEG.intValue()) {
            // One picture per second of stream time, its colour from the camera and the second.
            int second = (int) (s.frameMs(n) / 1000);
            synchronized (s) {
                if (s.jpegSecond != second) {
                    s.jpegSecond = second;
                    s.jpeg = jpegFrame(s.width, s.height, s.deviceId, second);
                }
                return s.jpeg;
            }
        }
        // start code, an IDR slice NAL header every FPS frames (else a non-IDR slice), then a
        // payload carrying the frame number.
        byte[] frame = new byte[64];
        frame[3] = 1;
        frame[4] = (byte) (n % FPS == 0 ? 0x65 : 0x41);
        for (int i = 5; i < frame.length; i++) {
            frame[i] = (byte) (n + i);
        }
        return frame;
    }

    /** Fills the planes of a YUV 4:2:0 frame: a luma ramp moved by the frame number, plain chroma. */
    static void yuvFrame(Stream s, int n, byte[] y, byte[] u, byte[] v) {
        int w = s.width;
        int h = s.height;
        for (int row = 0; row < h; row++) {
            int base = row * w;
            for (int col = 0; col < w; col++) {
                y[base + col] = (byte) (col + row + n * 8);
            }
        }
        int chroma = (w / 2) * (h / 2);
        java.util.Arrays.fill(u, 0, chroma, (byte) (128 + (s.id % 64)));
        java.util.Arrays.fill(v, 0, chroma, (byte) (128 - (n % 64)));
    }

    /** A JPEG frame in one colour, from the camera and the second of the day (eraseColor: Canvas drawing does nothing here). */
    static byte[] jpegFrame(int width, int height, String deviceId, int second) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb((second * 16) & 0xff, (deviceId.hashCode() * 40) & 0xff, 128));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    /** A G.711 audio frame: a square wave whose level follows the frame number. */
    static void audioFrame(int n, byte[] out, int len) {
        for (int i = 0; i < len; i++) {
            out[i] = (byte) (((i / 8) % 2 == 0 ? 0x55 : 0xD5) ^ (n & 0x0f));
        }
    }

    /** Writes a small file standing for an MP4 (an ftyp box and the number of frames in it). */
    static void writeMp4(String path, int frames) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {0, 0, 0, 16});
            out.write("ftypisom".getBytes(StandardCharsets.US_ASCII));
            out.write(new byte[] {0, 0, (byte) (frames >> 8), (byte) frames});
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + path, e);
        }
    }

    /** The number of frames in a stand-in MP4 (as writeMp4 writes it), or -1 when the file is not one. */
    static int mp4Frames(String path) {
        try {
            byte[] head = new byte[16];
            try (java.io.InputStream in = new java.io.FileInputStream(path)) {
                if (in.readNBytes(head, 0, 16) < 16 || !"ftyp".equals(new String(head, 4, 4, StandardCharsets.US_ASCII))) {
                    return -1;
                }
            }
            return ((head[12] & 0xff) << 24) | ((head[13] & 0xff) << 16) | ((head[14] & 0xff) << 8) | (head[15] & 0xff);
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    static long msOfDay(long epochMs) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(epochMs);
        return ((c.get(Calendar.HOUR_OF_DAY) * 60L + c.get(Calendar.MINUTE)) * 60 + c.get(Calendar.SECOND)) * 1000;
    }

    /** Ms of the day of "yyyy-MM-dd HH:mm:ss" or "HH:mm:ss"; 0 when unreadable. */
    static long parseMsOfDay(String time) {
        if (time == null) {
            return 0;
        }
        String clock = time.trim();
        int space = clock.lastIndexOf(' ');
        if (space >= 0) {
            clock = clock.substring(space + 1);
        }
        String[] parts = clock.split(":");
        if (parts.length < 3) {
            return 0;
        }
        try {
            return ((Integer.parseInt(parts[0]) * 60L + Integer.parseInt(parts[1])) * 60 + Integer.parseInt(parts[2])) * 1000;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
