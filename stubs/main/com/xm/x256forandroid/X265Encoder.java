/*
 * Stand-in for com.xm.x256forandroid.X265Encoder, a JNI wrapper of the x265 (H.265) encoder. Its native
 * library is not served by any registry, so this plain Java class keeps only the members the app calls. It
 * encodes nothing: encode265 produces no output and the listener is never called (no made-up data).
 */
package com.xm.x256forandroid;

public class X265Encoder {

    /** Receives each encoded buffer and whether it is an I-frame. */
    public interface OnEncodeListener {
        void onEncoded(byte[] dst_buf, boolean isI);
    }

    private final OnEncodeListener listener;

    public X265Encoder(OnEncodeListener listener) {
        this.listener = listener;
    }

    public void initEncoder(int width, int height, int bitrateKbps, int fps) {
    }

    /** No encoder is available here, so no encoded buffer reaches the listener. */
    public void encode265(byte[] yuv) {
    }

    public void destoryEncoder() {
    }
}
