/*
 * Stand-in for the device's hardware video decoders (its AVC and HEVC codecs, which cannot run here; Robolectric's
 * MediaCodec has none). Robolectric's MediaCodec runs the codec registered for a type with
 * ShadowMediaCodec.addDecoder, one output buffer per queued input; here each decoder made for one of those types
 * (MediaCodec.createDecoderByType) gets its own: it reads the access unit's Annex-B NAL units and, for a slice once
 * a key frame (IDR, or an HEVC IRAP picture) has started the stream, outputs a picture in YUV 4:2:0 at the
 * configured size (luma from the slice's bytes, neutral chroma); parameter sets, and slices before a key frame,
 * give an empty buffer. A buffer released with render=true goes to the configured surface, which shows nothing here.
 */
package stubs.video;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;

import java.nio.ByteBuffer;
import java.util.Arrays;

@Implements(MediaCodec.class)
public class ShadowMediaCodec extends org.robolectric.shadows.ShadowMediaCodec {

    /** Largest picture the decoders take (1080p, in 16-line macroblocks), and a coded frame's room. */
    static final int MAX_PICTURE_BYTES = 1920 * 1088 * 3 / 2;
    static final int MAX_FRAME_BYTES = 1024 * 1024;

    /** The type of the device decoder this codec is, or null. */
    private String videoType;

    @Implementation
    protected void __constructor__(String name, boolean nameIsType, boolean encoder) {
        if (nameIsType && !encoder
                && (MediaFormat.MIMETYPE_VIDEO_AVC.equals(name) || MediaFormat.MIMETYPE_VIDEO_HEVC.equals(name))) {
            videoType = name;
            addDecoder(name, new CodecConfig(MAX_FRAME_BYTES, MAX_PICTURE_BYTES,
                    new VideoDecoder(MediaFormat.MIMETYPE_VIDEO_HEVC.equals(name))));
        }
        super.__constructor__(name, nameIsType, encoder);
    }

    /** What the codec tells of itself (MediaCodec.getCodecInfo): a hardware decoder of its type, up to 1080p. */
    @Implementation
    protected MediaCodecInfo getOwnCodecInfo() {
        if (videoType == null) {
            return null;
        }
        return MediaCodecInfoBuilder.newBuilder()
                .setName("standin." + videoType.substring(videoType.indexOf('/') + 1) + ".decoder")
                .setIsEncoder(false)
                .setIsHardwareAccelerated(true)
                .setIsVendor(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(videoType, 1920, 1088))
                        .setIsEncoder(false)
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                        .build())
                .build();
    }

    /** One decoder's state: the configured size and whether a key frame has come. */
    static final class VideoDecoder implements CodecConfig.Codec {
        private final boolean hevc;
        private int width;
        private int height;
        private boolean keyFrameSeen;

        VideoDecoder(boolean hevc) {
            this.hevc = hevc;
        }

        @Override
        public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
            width = format.getInteger(MediaFormat.KEY_WIDTH);
            height = format.getInteger(MediaFormat.KEY_HEIGHT);
            keyFrameSeen = false;
        }

        @Override
        public void process(ByteBuffer in, ByteBuffer out) {
            byte[] unit = new byte[in.remaining()];
            in.get(unit);
            int payload = slicePayload(unit);
            if (payload < 0 || width <= 0 || height <= 0 || width * height * 3 / 2 > out.remaining()) {
                return;
            }
            byte[] row = new byte[width];
            for (int i = 0; i < width; i++) {
                row[i] = unit[payload + i % (unit.length - payload)];
            }
            for (int y = 0; y < height; y++) {
                out.put(row);
            }
            byte[] chroma = new byte[width * height / 2];
            Arrays.fill(chroma, (byte) 128);
            out.put(chroma);
        }

        /** Where the data of the first decodable slice starts, or -1. */
        private int slicePayload(byte[] unit) {
            int headerBytes = hevc ? 2 : 1;
            for (int i = 0; i + 2 + headerBytes < unit.length; i++) {
                if (unit[i] != 0 || unit[i + 1] != 0 || unit[i + 2] != 1) {
                    continue;
                }
                int header = unit[i + 3] & 0xff;
                int type = hevc ? (header >> 1) & 0x3f : header & 0x1f;
                boolean slice = hevc ? type <= 21 : type == 1 || type == 5;
                keyFrameSeen |= hevc ? type >= 16 && type <= 21 : type == 5;
                int payload = i + 3 + headerBytes;
                if (slice && keyFrameSeen && payload < unit.length) {
                    return payload;
                }
                i += 2;
            }
            return -1;
        }
    }
}
