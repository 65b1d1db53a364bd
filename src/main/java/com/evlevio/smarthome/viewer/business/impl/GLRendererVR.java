/*
 * Displays a live decoded video stream through a VR rendering library on a GLSurfaceView.
 * setMediaDescribe sizes three planar 4:2:0 buffers and records the fisheye circle, lens type and
 * distortion values. onDrawFrame then runs on the GL thread: it decodes the next frame into those
 * buffers, resizes them when the decoder reports new dimensions, and passes the planes and circle
 * geometry to updateTexture, update and display. Nothing is drawn until setLiveStreamId gives a
 * positive id and setMediaDescribe has allocated the buffers. First-frame and timestamp callbacks
 * are posted to the main looper, and captureVideoImage turns the current planes into a Bitmap via
 * NV21 and JPEG.
 */
package com.evlevio.smarthome.viewer.business.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.evlevio.smarthome.viewer.api.IZJViewerStream;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView;
import com.evlevio.smarthome.viewer.bean.config.LensBean;
import com.evlevio.smarthome.viewer.bean.config.StreamDescBean;
import com.evlevio.smarthome.viewer.bean.config.VideoCircleBean;
import com.evlevio.smarthome.viewer.bean.config.VideoDistortionBean;
import com.evlevio.smarthome.viewer.constant.CamLensTypeEnum;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.VRMode;
import com.evlevio.smarthome.viewer.constant.VRVirtualJoysticDirection;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

final class GLRendererVR implements GLSurfaceView.Renderer {
    private final String TAG = "GLRendererVR";
    private IZJViewerStream streamInstance;
    private String deviceId;
    private int liveStreamId;
    private int gl_w, gl_h;
    private int yuv_w, yuv_h;
    private ZJVRLibrary hmvrLibrary;
    /**
     * Y, U and V are passed to updateTexture as three separate planes.
     */
    private int PLANES = 3;
    /**
     * Width and height of the last decoded frame, written by getVideoDecodedFrame;
     * setMediaDescribe seeds it only after changeQuality().
     */
    private int[] getWH = new int[2];
    /**
     * Slot 0 is read as the frame timestamp and slot 1 goes to setVideoRate.
     */
    int[] frameInfo = new int[5];
    private VRMode vrMode;
    private int yuvLen;
    private int yLen;
    private int uLen;
    private byte[] bytes_y;
    private byte[] bytes_u;
    private byte[] bytes_v;
    private ByteBuffer yBuffer;
    private ByteBuffer uBuffer;
    private ByteBuffer vBuffer;
    private final GLSurfaceView glSurfaceView;
    /**
     * Fisheye circle centre and radius in frame pixels, copied from VideoCircleBean and clamped
     * again on every draw.
     */
    private int orginX;
    private int orginY;
    private int orginRadius;
    /**
     * True when the first lens is LENS_360; the drawn circle is then zeroed.
     */
    private boolean isCrop;
    /**
     * One-shot flag: the next setMediaDescribe copies its width and height into getWH and clears
     * it.
     */
    private boolean changeQuality;
    private QueueHandler queueHandler;
    private ZJMediaRenderView.FirstVideoFrameShowCallback firstVideoFrameShowCallback;
    /**
     * Keeps the first-frame callback to a single post until stop() resets it.
     */
    private boolean hasCallLinkSuccess;
    private ZJMediaRenderView.TimeStampChangedCallback timeStampChangedCallback;
    /**
     * Adds no message handling; it is used only to post Runnables to the main thread.
     */
    private static class MyHandler extends Handler {
        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
    private Handler handler = new MyHandler(Looper.getMainLooper());

    GLRendererVR(Context context, GLSurfaceView glSurfaceView, String deviceId, VRMode vrMode) {
        this.deviceId = deviceId;
        this.vrMode = vrMode;
        this.glSurfaceView = glSurfaceView;
        hmvrLibrary = new ZJVRLibrary(context);
    }


    public void setLiveStreamId(int liveStreamId) {
        this.liveStreamId = liveStreamId;
    }

    public void setQueueHandler(QueueHandler queueHandler) {
        this.queueHandler = queueHandler;
    }

    public void changeQuality() {
        this.changeQuality = true;
    }

    private int centerX;
    private int centerY;
    private int radius;
    private float fishEyeAngle;
    /**
     * Set by a successful decode and kept across later failed reads; cleared by a resize or by
     * stop().
     */
    private boolean readFirstFrame;
    private VideoDistortionBean videoDistortion;
    private boolean isAllZero;

    public void setMediaDescribe(int width, int height, float fishEyeAngle, StreamDescBean media) {
        VideoCircleBean videoCircle = media.getVideoCircle();
        // The lens type comes from the device's first lens, defaulting to NORMAL when the list is
        // null or empty.
        List<LensBean> lensList = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getCamInfo().getLensList();
        CamLensTypeEnum camLensTypeEnum = CamLensTypeEnum.NORMAL;
        if (lensList != null && lensList.size() > 0) {
            LensBean lensBean = lensList.get(0);
            camLensTypeEnum = CamLensTypeEnum.valueOfInt(lensBean.getLensType().intValue());
        }

        // Returns early only when size, angle, distortion, crop mode and circle all match. Any
        // change reallocates the buffers and drops decoded data. A null videoDistortion never
        // returns early.
        if (this.yuv_w == width && this.yuv_h == height && this.fishEyeAngle == fishEyeAngle) {
            //参数没有变化，直接返回
            if (this.videoDistortion != null && this.videoDistortion.equals(media.getVideoDistortion()) && (isCrop == (camLensTypeEnum == CamLensTypeEnum.LENS_360))
                    && orginX == videoCircle.getC1X() && orginY == videoCircle.getC1y() && orginRadius == videoCircle.getRadius()) {
                return;
            }
        }

        this.yuv_w = width;
        this.yuv_h = height;
        this.fishEyeAngle = fishEyeAngle;
        this.videoDistortion = media.getVideoDistortion();
        this.isCrop = (camLensTypeEnum == CamLensTypeEnum.LENS_360);

        this.orginX = videoCircle.getC1X();
        this.orginY = videoCircle.getC1y();
        this.orginRadius = videoCircle.getRadius();

        // Planar 4:2:0 sizes, for example 1920x1080 gives yLen 2073600, uLen 518400 and yuvLen
        // 3110400.
        yLen = yuv_w * yuv_h;
        uLen = (yuv_w * yuv_h) / 4;
        yuvLen = (yuv_w * yuv_h * 3) / 2;
        bytes_y = new byte[yLen];
        bytes_u = new byte[uLen];
        bytes_v = new byte[uLen];

        // Y 0 with neutral chroma 128 is a black frame, which stays in place until decoded data
        // arrives.
        Arrays.fill(bytes_y, (byte) 0);
        Arrays.fill(bytes_u, (byte) 128);
        Arrays.fill(bytes_v, (byte) 128);

        if (changeQuality) {
            changeQuality = false;
            getWH[0] = width;
            getWH[1] = height;
        }
        ZJLog.i(TAG, "setVideoParamInfo width:" + width + ",height:" + height + ",videoCircleInfo:" + videoCircle.toString() + ",videoDistortion:" + this.videoDistortion.toString());
    }

    public void setProjectionMode(VRMode mode) {
        hmvrLibrary.setProjectionMode(mode.intValue());
    }

    public void enableAutoCruise(boolean enable) {
        hmvrLibrary.enableAutoCruise(enable);
    }

    public void simulatorVirtualJoysticControl(VRVirtualJoysticDirection direction) {
        hmvrLibrary.handleSimulatorVirtualJoysticControl(direction);
    }

    public void setFirstVideoFrameShowCallback(ZJMediaRenderView.FirstVideoFrameShowCallback firstVideoFrameShowCallback) {
        this.firstVideoFrameShowCallback = firstVideoFrameShowCallback;
    }

    public void setTimeStampChangedCallback(ZJMediaRenderView.TimeStampChangedCallback timeStampChangedCallback) {
        this.timeStampChangedCallback = timeStampChangedCallback;
    }

    public ZJVRLibrary getHMVRLibrary() {
        return hmvrLibrary;
    }


    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The render manager is created with the initial mode before the projection is set.
        hmvrLibrary.VRRenderManager(vrMode.intValue());
        hmvrLibrary.setProjectionMode(vrMode.intValue());
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        if (hmvrLibrary == null) {
            return;
        }
        hmvrLibrary.setSize(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Queued work is drained first, on the GL thread, before any frame is read.
        if (queueHandler != null) {
            queueHandler.dealMessage();
        }
        if (liveStreamId <= 0 || hmvrLibrary == null) {
            return;
        }

        if (bytes_y == null || bytes_u == null || bytes_v == null) {
            return;
        }
        // The stream instance is fetched lazily, on the first frame that gets past the checks
        // above.
        if (streamInstance == null) {
            streamInstance = ZJViewerSdk.getInstance().getStreamInstance();
        }
        // Decodes straight into the three plane arrays and fills getWH and frameInfo. The result
        // is compared with SUCCESS.
        int ret = streamInstance.getVideoDecodedFrame(liveStreamId, bytes_y, bytes_u, bytes_v, getWH, frameInfo);
        Log.d(TAG, "onDrawFrame  liveStreamId = " + liveStreamId +
                "  ret = " + ret + " frameInfo = " + Arrays.toString(frameInfo) + " getWH = " + Arrays.toString(getWH));
        int timeStamp;

        // A failed read leaves timeStamp at 0, which suppresses the timestamp callback below.
        if (ret == ErrorEnum.SUCCESS.intValue()) {
            readFirstFrame = true;
            timeStamp = frameInfo[0];
            ZJMediaRenderView.setVideoRate(frameInfo[1]);
        } else {
            timeStamp = 0;
        }
        // Decoded frame size differs from the current buffers: resize and skip this frame
        if (readFirstFrame && ((getWH[0] > 0 && getWH[0] != yuv_w) || (getWH[1] > 0 && getWH[1] != yuv_h) || yLen != yuv_w * yuv_h)) {
            Log.e(TAG, "onDrawFrame: getWidth:" + getWH[0] + ",getHeight:" + getWH[1] + ",yuv_w:" + yuv_w + ",yuv_h:" + yuv_h);
            // For example, with buffers at 1280x720 and the decoder reporting 1920x1080, yLen
            // becomes 2073600. The old 921600-byte array is too short, so the wrappers are left
            // alone, and their capacity mismatch makes the capacity check further down skip
            // drawing until the next good read.
            yuv_w = getWH[0];
            yuv_h = getWH[1];
            yLen = yuv_w * yuv_h;
            uLen = (yuv_w * yuv_h) / 4;
            yuvLen = (yuv_w * yuv_h * 3) / 2;
            // When shrinking, the leading bytes of the old planes go into arrays of the new
            // lengths, so the wrappers match the capacity check.
            if (bytes_y.length >= yLen && bytes_u.length >= uLen) {
                byte[] bytesYTmp = new byte[yLen];
                byte[] bytesUTmp = new byte[uLen];
                byte[] bytesVTmp = new byte[uLen];
                System.arraycopy(bytes_y, 0, bytesYTmp, 0, yLen);
                System.arraycopy(bytes_u, 0, bytesUTmp, 0, uLen);
                System.arraycopy(bytes_v, 0, bytesVTmp, 0, uLen);
                yBuffer = ByteBuffer.wrap(bytesYTmp);
                uBuffer = ByteBuffer.wrap(bytesUTmp);
                vBuffer = ByteBuffer.wrap(bytesVTmp);
            }
            bytes_y = new byte[yLen];
            bytes_u = new byte[uLen];
            bytes_v = new byte[uLen];
            Arrays.fill(bytes_y, (byte) 0);
            Arrays.fill(bytes_u, (byte) 128);
            Arrays.fill(bytes_v, (byte) 128);

            // A successful decode into the new arrays is needed before they are wrapped and drawn.
            readFirstFrame = false;
            return;
        }
        if (readFirstFrame) {
            // wrap shares the arrays, so each later decode writes directly into what these buffers
            // expose.
            yBuffer = ByteBuffer.wrap(bytes_y);
            uBuffer = ByteBuffer.wrap(bytes_u);
            vBuffer = ByteBuffer.wrap(bytes_v);
            // Posted to the main looper because onDrawFrame runs on the GL thread.
            if (firstVideoFrameShowCallback != null && !hasCallLinkSuccess) {
                hasCallLinkSuccess = true;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        firstVideoFrameShowCallback.onFirstVideoFrameShow();
                    }
                });
            }
            if (timeStamp > 0 && timeStampChangedCallback != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        timeStampChangedCallback.onTimeStampChanged(timeStamp);
                    }
                });
            }
        }

        if (yBuffer == null || uBuffer == null || vBuffer == null) {
            return;
        }

        // Skips drawing while the wrapped planes are still sized for another resolution.
        if (yBuffer.capacity() != yLen || uBuffer.capacity() != uLen || vBuffer.capacity() != uLen) {
            return;
        }

        if (this.isCrop) {
            centerX = 0;
            centerY = 0;
            radius = 0;
        } else {
            // The radius is clamped to the distance to the left and right edges. For example,
            // orginX 960, orginRadius 1000 and width 1920 give min(1000, 960, 960) = 960. The
            // centre must lie strictly inside both dimensions, or all three values become 0.
            radius = Math.min(Math.min(orginRadius, orginX), getWH[0] - orginX);
            if (radius <= 0 || orginX <= 0 || orginX >= getWH[0] || orginY <= 0 || orginY >= getWH[1]) {
                centerX = 0;
                centerY = 0;
                radius = 0;
            } else {
                centerX = orginX;
                centerY = orginY;
            }
        }
        ByteBuffer y = yBuffer;
        ByteBuffer u = uBuffer;
        ByteBuffer v = vBuffer;

        // Passes frame size, fisheye angle, the distortion coefficients as floats and the circle;
        // zero centre and radius mean no circle.
        hmvrLibrary.updateTexture(yuv_w, yuv_h, PLANES, fishEyeAngle, y.array(), u.array(), v.array(), (float) videoDistortion.getFx(), (float) videoDistortion.getFy(), (float) videoDistortion.getFa(), (float) videoDistortion.getFb(), (float) videoDistortion.getScale(), centerX, centerY, radius);
        hmvrLibrary.update();
        hmvrLibrary.display();
    }

    public Bitmap captureVideoImage() {

        YuvImage yuvImage = createYuvImage();
        if (yuvImage == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The whole frame is compressed at quality 100, then decoded back into a Bitmap.
        yuvImage.compressToJpeg(new Rect(0, 0, yuv_w, yuv_h), 100, baos);
        byte[] byteArray = baos.toByteArray();
        baos.reset();

        return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
    }

    // nv21
    private YuvImage createYuvImage() {
        // Returns null until setMediaDescribe has allocated buffers and set a nonzero size.
        if (bytes_y == null || bytes_u == null || bytes_v == null) {
            return null;
        }
        if (yuv_w == 0 || yuv_h == 0) {
            return null;
        }

        // NV21 is the full Y plane followed by interleaved V,U pairs. For a 4x2 frame that is 8
        // luma bytes plus 1x2 pairs, 12 bytes in all.
        byte[] nv21 = new byte[yuv_w * yuv_h * 3 / 2];

        int offset = yuv_w * yuv_h;
        System.arraycopy(bytes_y, 0, nv21, 0, offset);

        int voffset = 0;
        for (int i = 0; i < this.yuv_h / 2; i++) {
            for (int j = 0; j < this.yuv_w / 2; j++) {
                // V comes before U in each pair, as NV21 requires.
                nv21[offset++] = bytes_v[voffset];
                nv21[offset++] = bytes_u[voffset];
                voffset++;
            }
        }

        return new YuvImage(nv21, ImageFormat.NV21, yuv_w, yuv_h, null);
    }

    public void stop() {
        // Queued onto the GL thread so the flags change between frames. The next successful frame
        // fires the first-frame callback again.
        glSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                hasCallLinkSuccess = false;
                readFirstFrame = false;
            }
        });
    }

    public void destroy() {
        // Exceptions from the library's destory are printed and not rethrown.
        try {
            hmvrLibrary.destory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
