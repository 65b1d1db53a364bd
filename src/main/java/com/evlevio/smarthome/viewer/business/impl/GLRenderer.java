/*
 * Draws live video for one camera of a stream on a GLSurfaceView. On the GL thread, onDrawFrame
 * pulls a decoded planar YUV 4:2:0 frame from the SDK stream into byte arrays (full-size Y,
 * quarter-size U and V). It then uploads the three planes as textures and converts them to RGB in
 * the fragment shader. Other threads change zoom, pan and stream state through volatile fields and
 * request a redraw. frameLock guards the buffers, the frame size and hasFrame, which
 * captureVideoImage also reads. Callbacks report each frame's timestamp and, on the main thread,
 * the first frame after a stream starts or the quality changes.
 */
package com.evlevio.smarthome.viewer.business.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.evlevio.smarthome.viewer.api.IZJViewerStream;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView;
import com.evlevio.smarthome.viewer.bean.config.ScreenSplitBean;
import com.evlevio.smarthome.viewer.business.impl.frame.VideoFrameControl;
import com.evlevio.smarthome.viewer.callback.Callback;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.PTZCtrlTypeEnum;
import com.evlevio.smarthome.viewer.util.gl.GLUtil;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGL renderer of a device's video stream: pulls decoded YUV 4:2:0 frames from the stream and draws them.
 */
public class GLRenderer implements GLSurfaceView.Renderer {

    /** PTZ state that ZJViewerDeviceImpl sets while the camera turns (1) and after it stops (2). */
    public static int isRunPtz;

    /** How the frame is fitted into the view. */
    public enum VideoRenderType {
        FIT_CENTER,
        /**
         * applyViewport takes neither branch for this type, so the frame is stretched over the
         * whole view.
         */
        FIT_XY,
        /**
         * applyViewport handles this exactly like FIT_CENTER.
         */
        FIT_XY_WITH_RATIO,
        CENTER_CROP
    }

    /**
     * Passes positions and texture coordinates through unchanged. Zoom and pan come from the
     * glViewport set in applyViewport, not from a matrix.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n"
                    + "attribute vec2 aTexCoord;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "void main() {\n"
                    + "  gl_Position = aPosition;\n"
                    + "  vTexCoord = aTexCoord;\n"
                    + "}\n";

    /**
     * Uses the same YUV-to-RGB coefficients as captureVideoImage, so a capture matches the screen.
     * U and V are centred by subtracting 0.5, the texture-space form of 128; e.g. y=0.5 with
     * u=v=0.5 gives mid grey.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "uniform sampler2D yTexture;\n"
                    + "uniform sampler2D uTexture;\n"
                    + "uniform sampler2D vTexture;\n"
                    + "void main() {\n"
                    + "  float y = texture2D(yTexture, vTexCoord).r;\n"
                    + "  float u = texture2D(uTexture, vTexCoord).r - 0.5;\n"
                    + "  float v = texture2D(vTexture, vTexCoord).r - 0.5;\n"
                    + "  gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0);\n"
                    + "}\n";

    /**
     * Upper bound in clampZoom; the lower bound is 1, so the picture is never drawn smaller than
     * its fitted size.
     */
    private static final double MAX_ZOOM_RATE = 4.0;
    /** Share of the view one offset step moves the zoomed picture. */
    private static final float OFFSET_STEP = 0.02f;

    protected final Context context;
    protected final GLSurfaceView glSurfaceView;
    protected final String deviceId;
    protected final int camId;
    protected final VideoFrameControl videoFrameControl;
    protected final ScreenSplitBean screenSplit;
    protected final boolean isStream16_18;
    /**
     * Used to post the first-frame callback to the main thread, because onDrawFrame runs on the GL
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Stream the frames are pulled from; 0 or less draws nothing. */
    public volatile int liveStreamId;
    private volatile boolean isLive;
    /**
     * Set by stop and cleared by setLiveStreamId; while true, onDrawFrame pulls nothing.
     */
    private volatile boolean stopped;
    /**
     * Starts true, so frames are pulled as soon as a stream id is set.
     */
    private volatile boolean readFrameVideo = true;
    private int streamIndex;
    private boolean smoothMode;
    private boolean playNormalSpeed = true;
    private int playSpeed;
    private int timeLineMode;
    private int shotState;
    private Callback notFrameCountCallback;
    private ZJMediaRenderView.FirstVideoFrameShowCallback firstVideoFrameShowCallback;
    private ZJMediaRenderView.TimeStampChangedCallback timeStampChangedCallback;
    private VideoRenderType videoRenderType = VideoRenderType.FIT_CENTER;
    /**
     * Cleared by setLiveStreamId and changeQuality; the next successful pull reports the first
     * frame and sets it again.
     */
    private boolean firstFrameShown;
    /**
     * The frame's timestamp read as an unsigned 32-bit value. It is written on the GL thread and
     * read by getTimestamp from any thread.
     */
    private volatile long timestamp;

    /**
     * Looked up on the first pull and kept afterwards.
     */
    private IZJViewerStream streamInstance;
    /**
     * Guards the YUV arrays, frameWidth, frameHeight and hasFrame. These are shared between the GL
     * thread and changeQuality, stop, setVideoParam, stopDecoderCatch and captureVideoImage.
     */
    private final Object frameLock = new Object();
    /**
     * Empty until allocate runs; pullFrame allocates for 1920x1080 on first use. U and V are each
     * a quarter the size of Y.
     */
    private byte[] bytesY = new byte[0];
    private byte[] bytesU = new byte[0];
    private byte[] bytesV = new byte[0];
    private int frameWidth;
    private int frameHeight;
    /**
     * True once a complete frame sits in the arrays, and cleared whenever the arrays are replaced
     * or the picture must be dropped. onDrawFrame draws nothing while it is false.
     */
    private boolean hasFrame;
    /**
     * Out-parameters of getVideoDecodedFrame: frameSize receives width and height, and
     * streamInfo[0] is read as the timestamp.
     */
    private final int[] frameSize = new int[2];
    private final int[] streamInfo = new int[2];

    /**
     * Stays 0 until onSurfaceCreated builds the program; onDrawFrame skips drawing while it is 0.
     */
    private int program;
    private int positionHandle;
    private int texCoordHandle;
    /**
     * Slots 0, 1 and 2 hold Y, U and V, matching texture units 0, 1 and 2.
     */
    private final int[] textures = new int[3];
    private final int[] samplerHandles = new int[3];
    /**
     * Surface size from onSurfaceChanged. It is 0 before that call, which makes applyViewport and
     * setTwoFingerDrag do nothing.
     */
    private int viewWidth;
    private int viewHeight;

    /**
     * Kept in [1, MAX_ZOOM_RATE] by clampZoom; 2.0 draws the picture at twice its fitted size.
     */
    private volatile double zoomRate = 1.0;
    /**
     * Pan in normalized units, where 1.0 moves the picture by half the view. For example,
     * OFFSET_STEP 0.02 on a 1000-pixel-wide view moves it 10 pixels.
     */
    private volatile float offsetX;
    private volatile float offsetY;
    private volatile boolean autoMove;
    private volatile boolean autoMoveTop;

    public GLRenderer(Context context, GLSurfaceView glSurfaceView, String deviceId, int camId,
                      VideoFrameControl videoFrameControl, ScreenSplitBean screenSplit, boolean isStream16_18) {
        this.context = context;
        this.glSurfaceView = glSurfaceView;
        this.deviceId = deviceId;
        this.camId = camId;
        this.videoFrameControl = videoFrameControl;
        this.screenSplit = screenSplit;
        this.isStream16_18 = isStream16_18;
    }

    public void setFirstVideoFrameShowCallback(ZJMediaRenderView.FirstVideoFrameShowCallback callback) {
        this.firstVideoFrameShowCallback = callback;
    }

    public void setTimeStampChangedCallback(ZJMediaRenderView.TimeStampChangedCallback callback) {
        this.timeStampChangedCallback = callback;
    }

    public void setNotFrameCountCallback(Callback notFrameCountCallback) {
        this.notFrameCountCallback = notFrameCountCallback;
    }

    /** Starts drawing the given stream; the first frame of it is reported again. */
    public void setLiveStreamId(int streamId, boolean isLive) {
        this.liveStreamId = streamId;
        this.isLive = isLive;
        // Undoes stop, so pulling resumes on the next draw.
        this.stopped = false;
        this.firstFrameShown = false;
    }

    public void setStreamIndex(int streamIndex) {
        this.streamIndex = streamIndex;
    }

    /** The stream quality changed: the picture size may change, so the next frame counts as a first frame. */
    public void changeQuality() {
        synchronized (frameLock) {
            // Until a new frame arrives, onDrawFrame clears the view instead of redrawing the
            // frame at the old size.
            hasFrame = false;
        }
        firstFrameShown = false;
    }

    /** Stops pulling frames until a stream id is set again. */
    public void stop() {
        // Clearing liveStreamId as well as setting stopped fails onDrawFrame's pull test either
        // way. requestRender then draws one frame with no picture, leaving the view black.
        stopped = true;
        liveStreamId = 0;
        synchronized (frameLock) {
            hasFrame = false;
        }
        requestRender();
    }

    public void destroy() {
        // Only the stream and the three callbacks are let go; the GL program and textures stay.
        stop();
        firstVideoFrameShowCallback = null;
        timeStampChangedCallback = null;
        notFrameCountCallback = null;
    }

    public int getCamId() {
        return camId;
    }

    /** Timestamp (ms) of the last frame drawn. */
    public long getTimestamp() {
        return timestamp;
    }

    public void setVideoParam(int width, int height, boolean isH265, int frameRate, int frameInterval, boolean useHardDecoder) {
        // Grows the YUV buffers to width x height ahead of the first frame. allocate never shrinks
        // them, so a smaller size changes nothing.
        synchronized (frameLock) {
            allocate(width, height);
        }
    }

    public void setSmoothMode(boolean smoothMode) {
        this.smoothMode = smoothMode;
    }

    public void setPlaySpeed(boolean isNormal, int speed) {
        this.playNormalSpeed = isNormal;
        this.playSpeed = speed;
    }

    /** Drops the frame held for redraw, so a seek does not show the picture from before it. */
    public void stopDecoderCatch() {
        synchronized (frameLock) {
            hasFrame = false;
        }
    }

    /** While false, no frames are pulled and the last one stays on screen. */
    public void setReadFrameVideo(boolean readFrameVideo) {
        this.readFrameVideo = readFrameVideo;
    }

    public void setTimeLIneMode(int mode) {
        this.timeLineMode = mode;
    }

    public void switchShot(int state) {
        this.shotState = state;
    }

    public void setVideoRenderType(VideoRenderType videoRenderType) {
        // A null type is ignored and the current one is kept.
        if (videoRenderType != null) {
            this.videoRenderType = videoRenderType;
            requestRender();
        }
    }

    public void orientationChanged(int orientation) {
        // Any orientation value resets zoom and pan; the orientation itself is not stored.
        restoreZoomRate();
    }

    /** Back to the whole picture, unzoomed and centred. */
    public void restoreZoomRate() {
        zoomRate = 1.0;
        offsetX = 0f;
        offsetY = 0f;
        autoMove = false;
        requestRender();
    }

    public void setZoomRate(double zoomRate) {
        // Re-clamps the offset after the zoom because a smaller zoom shrinks the allowed pan. For
        // example, offsetX 2.0 at zoom 3 becomes 0.5 when the zoom drops to 1.5.
        this.zoomRate = clampZoom(zoomRate);
        clampOffset();
        requestRender();
    }

    public double getZoomRate() {
        return zoomRate;
    }

    /** Sets the zoom; without "add" (zoomWithNotAdd false) the value is added to the present zoom. */
    public void setZoomScale(double zoomScale, boolean zoomWithNotAdd) {
        // For example, at zoom 1.5, setZoomScale(0.5, false) gives 2.0, while setZoomScale(0.5,
        // true) gives 0.5, which is clamped up to 1.0.
        setZoomRate(zoomWithNotAdd ? zoomScale : zoomRate + zoomScale);
    }

    /** A pinch step: the zoom is multiplied by the ratio. */
    public void setZoomDiffValue(float ratio) {
        // A zero or negative ratio is dropped. Otherwise the ratio multiplies the zoom, e.g. 1.1
        // at zoom 2.0 gives 2.2.
        if (ratio > 0) {
            setZoomRate(zoomRate * ratio);
        }
    }

    /** Ends a gesture: keeps the zoom and offset within bounds. */
    public void refreshState() {
        zoomRate = clampZoom(zoomRate);
        clampOffset();
        requestRender();
    }

    /** Pans the zoomed picture by a drag, in view pixels. */
    public void setTwoFingerDrag(float translationX, float translationY) {
        if (viewWidth > 0 && viewHeight > 0) {
            // Pixels become normalized units, so a drag of half the view width moves offsetX by
            // 1.0. Y is subtracted because view y grows downward while GL viewport y grows upward.
            offsetX += 2f * translationX / viewWidth;
            offsetY -= 2f * translationY / viewHeight;
            clampOffset();
            requestRender();
        }
    }

    /** Digital PTZ: moves the zoomed picture one step in the direction. */
    public void setOffset(PTZCtrlTypeEnum direction, int speed) {
        // Speeds below 1 count as 1. For example, speed 3 gives a step of 0.06, which moves the
        // picture 3% of the view width.
        float step = OFFSET_STEP * Math.max(1, speed);
        // Each direction moves the picture the opposite way, so the visible part pans toward it;
        // UP lowers the viewport and shows more of the top.
        if (direction == PTZCtrlTypeEnum.UP) {
            offsetY -= step;
        } else if (direction == PTZCtrlTypeEnum.DOWN) {
            offsetY += step;
        } else if (direction == PTZCtrlTypeEnum.LEFT) {
            offsetX += step;
        } else if (direction == PTZCtrlTypeEnum.RIGHT) {
            offsetX -= step;
        }
        // At zoom 1.0 the limit is 0, so the offset snaps back and the picture does not move.
        clampOffset();
        requestRender();
    }

    /** Keeps moving the zoomed picture, up (top) or down, one step per frame. */
    public void setAutoMove(boolean enable, boolean top) {
        this.autoMove = enable;
        this.autoMoveTop = top;
    }

    /** The last frame drawn as a bitmap, or null before the first frame. */
    public Bitmap captureVideoImage() {
        // Converts under frameLock so the GL thread cannot overwrite the planes mid-conversion;
        // drawing waits for the whole loop.
        synchronized (frameLock) {
            if (!hasFrame || frameWidth <= 0 || frameHeight <= 0) {
                return null;
            }
            int[] argb = new int[frameWidth * frameHeight];
            // Each U/V sample covers a 2x2 pixel block. For example, pixel (row 5, col 7) of a
            // 640-wide frame reads index 2*320+3 = 643.
            int halfWidth = frameWidth / 2;
            for (int row = 0; row < frameHeight; row++) {
                for (int col = 0; col < frameWidth; col++) {
                    int y = bytesY[row * frameWidth + col] & 0xff;
                    int uvIndex = (row / 2) * halfWidth + col / 2;
                    // Subtracting 128 centres chroma on zero, the byte form of the shader's 0.5.
                    int u = (bytesU[uvIndex] & 0xff) - 128;
                    int v = (bytesV[uvIndex] & 0xff) - 128;
                    // The float sums can leave 0..255 and are clamped; e.g. y 250 with v 100 gives
                    // 390.2 for red, which is capped at 255.
                    int r = clampColor(y + 1.402f * v);
                    int g = clampColor(y - 0.344f * u - 0.714f * v);
                    int b = clampColor(y + 1.772f * u);
                    // Alpha is forced opaque, and the channels are packed as 0xAARRGGBB for
                    // ARGB_8888.
                    argb[row * frameWidth + col] = 0xff000000 | (r << 16) | (g << 8) | b;
                }
            }
            return Bitmap.createBitmap(argb, frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // GLSurfaceView calls this for every new EGL context, so the program and textures are
        // built anew each time rather than kept.
        program = GLUtil.INSTANCE.loadProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordHandle = GLES20.glGetAttribLocation(program, "aTexCoord");
        samplerHandles[0] = GLES20.glGetUniformLocation(program, "yTexture");
        samplerHandles[1] = GLES20.glGetUniformLocation(program, "uTexture");
        samplerHandles[2] = GLES20.glGetUniformLocation(program, "vTexture");
        // One texture per plane, filled in onDrawFrame.
        GLES20.glGenTextures(3, textures, 0);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // The full-view viewport comes first so the clear covers the whole surface, including the
        // bars outside the fitted picture.
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Pulls only while a stream is set and reading is on; otherwise the frame already in the
        // buffers is redrawn.
        if (!stopped && readFrameVideo && liveStreamId > 0) {
            pullFrame();
        }
        synchronized (frameLock) {
            // With no frame the view stays cleared to black; with no program the shaders are not
            // ready yet.
            if (!hasFrame || program == 0) {
                return;
            }
            if (autoMove) {
                // One step per drawn frame, so the auto-move speed follows the draw rate, and
                // clampOffset stops it at the edge.
                offsetY += autoMoveTop ? -OFFSET_STEP : OFFSET_STEP;
                clampOffset();
            }
            applyViewport();
            GLES20.glUseProgram(program);
            GLUtil.INSTANCE.getNormalVertices().position(0);
            // Each vertex interleaves 3 position floats and 2 texture floats, 20 bytes in all; the
            // buffer position picks where each attribute starts.
            GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 20, GLUtil.INSTANCE.getNormalVertices());
            GLES20.glEnableVertexAttribArray(positionHandle);
            GLUtil.INSTANCE.getNormalVertices().position(3);
            GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 20, GLUtil.INSTANCE.getNormalVertices());
            GLES20.glEnableVertexAttribArray(texCoordHandle);
            GLUtil.INSTANCE.getNormalVertices().position(0);
            GLUtil.INSTANCE.setGLYUVTexture(textures[0], samplerHandles[0], 0, frameWidth, frameHeight, ByteBuffer.wrap(bytesY));
            // The U and V planes are half width and half height, e.g. 320x240 for a 640x480 frame.
            GLUtil.INSTANCE.setGLYUVTexture(textures[1], samplerHandles[1], 1, frameWidth / 2, frameHeight / 2, ByteBuffer.wrap(bytesU));
            GLUtil.INSTANCE.setGLYUVTexture(textures[2], samplerHandles[2], 2, frameWidth / 2, frameHeight / 2, ByteBuffer.wrap(bytesV));
            // Four vertices drawn as a fan form the rectangle that fills the viewport.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
        }
    }

    /** Pulls one decoded frame of this camera from the stream into the YUV buffers. */
    private void pullFrame() {
        if (streamInstance == null) {
            streamInstance = ZJViewerSdk.getInstance().getStreamInstance();
        }
        int shownTimestamp;
        synchronized (frameLock) {
            if (bytesY.length == 0) {
                // No size is known yet, so it starts at 1920x1080 and grows if a frame turns out
                // larger.
                allocate(1920, 1080);
            }
            // Decodes straight into the arrays under frameLock, so a capture never sees a
            // half-written frame.
            int ret = streamInstance.getVideoDecodedFrame(camId, liveStreamId, bytesY, bytesU, bytesV, frameSize, streamInfo);
            if (ret != ErrorEnum.SUCCESS.intValue() || frameSize[0] <= 0 || frameSize[1] <= 0) {
                return;
            }
            // Only the Y size is checked, since allocate sizes U and V with it. For example, a
            // 2560x1440 frame needs 3,686,400 bytes, more than the 2,073,600 of 1920x1080.
            if (frameSize[0] * frameSize[1] > bytesY.length) {
                // The buffers were too small for this frame: grow them and take the next one.
                allocate(frameSize[0], frameSize[1]);
                return;
            }
            // Frame size and hasFrame change together under the lock, so drawing always sees them
            // as a consistent pair.
            frameWidth = frameSize[0];
            frameHeight = frameSize[1];
            hasFrame = true;
            // Copied out so the callbacks below run without holding frameLock.
            shownTimestamp = streamInfo[0];
        }
        // Read as unsigned 32 bits, so -1 becomes 4294967295 rather than a negative time.
        timestamp = shownTimestamp & 0xFFFFFFFFL;
        if (videoFrameControl != null) {
            videoFrameControl.setTimeStamp(camId, timestamp);
        }
        // Copied to a local so a destroy that nulls the field cannot cause a null call between the
        // test and the use.
        final ZJMediaRenderView.TimeStampChangedCallback timeCallback = timeStampChangedCallback;
        if (timeCallback != null) {
            // Runs on the GL thread, once per pulled frame.
            timeCallback.onTimeStampChanged(timestamp);
        }
        if (!firstFrameShown) {
            firstFrameShown = true;
            final ZJMediaRenderView.FirstVideoFrameShowCallback firstCallback = firstVideoFrameShowCallback;
            if (firstCallback != null) {
                // Posted to the main thread, unlike the timestamp callback.
                mainHandler.post(firstCallback::onFirstVideoFrameShow);
            }
        }
    }

    private void allocate(int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        int ySize = width * height;
        // Only grows: a smaller frame reuses the larger arrays. For example, 1920x1080 gives Y
        // 2,073,600 bytes and U and V 518,400 each. Growing drops hasFrame because the new arrays
        // hold no picture.
        if (bytesY.length < ySize) {
            bytesY = new byte[ySize];
            bytesU = new byte[ySize / 4];
            bytesV = new byte[ySize / 4];
            hasFrame = false;
        }
    }

    /** Fits the frame into the view by the render type, then applies zoom and offset. */
    private void applyViewport() {
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        // For example, a 1920x1080 frame (ratio 1.78) in a 1000x1000 view gives 1000x562 under
        // FIT_CENTER and 1778x1000 under CENTER_CROP.
        float frameRatio = (float) frameWidth / frameHeight;
        float viewRatio = (float) viewWidth / viewHeight;
        float w = viewWidth;
        float h = viewHeight;
        if (videoRenderType == VideoRenderType.FIT_CENTER || videoRenderType == VideoRenderType.FIT_XY_WITH_RATIO) {
            if (frameRatio > viewRatio) {
                h = viewWidth / frameRatio;
            } else {
                w = viewHeight * frameRatio;
            }
        } else if (videoRenderType == VideoRenderType.CENTER_CROP) {
            if (frameRatio > viewRatio) {
                w = viewHeight * frameRatio;
            } else {
                h = viewWidth / frameRatio;
            }
        }
        w *= (float) zoomRate;
        h *= (float) zoomRate;
        // Centres the rectangle, then shifts it by the offset in half-view units. For example, w
        // 2000 in a 1000 view with offsetX 0.5 gives x = -500 + 250 = -250.
        float x = (viewWidth - w) / 2f + offsetX * viewWidth / 2f;
        float y = (viewHeight - h) / 2f + offsetY * viewHeight / 2f;
        // The viewport may extend past the surface, and GL clips whatever lies outside.
        GLES20.glViewport((int) x, (int) y, (int) w, (int) h);
    }

    private double clampZoom(double value) {
        // For example, 0.5 becomes 1.0 and 6.0 becomes 4.0.
        return Math.max(1.0, Math.min(MAX_ZOOM_RATE, value));
    }

    /** The zoomed picture may move at most as far as it is larger than the view. */
    private void clampOffset() {
        // For example, zoom 2.5 allows offsets in [-1.5, 1.5]; 1.5 shifts by 0.75 of the view,
        // exactly the picture's overhang on one side.
        float limit = (float) (zoomRate - 1.0);
        offsetX = Math.max(-limit, Math.min(limit, offsetX));
        offsetY = Math.max(-limit, Math.min(limit, offsetY));
    }

    private static int clampColor(float value) {
        return value < 0 ? 0 : (value > 255 ? 255 : (int) value);
    }

    private void requestRender() {
        // The null check lets the renderer run without a view; requestRender only has an effect in
        // RENDERMODE_WHEN_DIRTY.
        if (glSurfaceView != null) {
            glSurfaceView.requestRender();
        }
    }
}
