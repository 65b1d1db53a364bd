/*
 * Shows a stream as a series of still images inside a PinchImageView. Each requestRender call
 * queues message 1000 on a main-looper handler. The handler has the SDK stream instance fill the
 * shared frameData buffer and frameInfo, decodes the bytes with BitmapFactory, and displays the
 * result. When the device does not supply its own OSD, the view first stamps a white time
 * watermark onto the image. setMediaDescribe fixes the stream id and sizes the buffer.
 * startRealTimeStream and startRecordStream choose between wall-clock time in the configured zone
 * and the record day plus the frame's seconds. captureVideoImage reads the same buffer or the last
 * shown bitmap.
 */
package com.evlevio.smarthome.viewer.business.impl;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evlevio.smarthome.viewer.R;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView;
import com.evlevio.smarthome.viewer.bean.config.StreamDescBean;
import com.evlevio.smarthome.viewer.callback.IGetTimeZoneCallback;
import com.evlevio.smarthome.viewer.constant.DeviceTypeEnum;
import com.evlevio.smarthome.viewer.internal.view.PinchImageView;
import com.evlevio.smarthome.viewer.util.ZJUtil;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 图片播放组件
 * <br>
 */
public class ImagePlayView extends FrameLayout {
    private final String TAG = "ImagePlayView";
    private Context mContext;
    private PinchImageView pinchImageView;
    private ConstraintLayout mConstraintLayout;
    private int mStreamId;
    /**
     * getVideoFrame fills this array. Index 0 is read as unsigned seconds. Index 1 must be above 0
     * for a frame to count, and is passed to setVideoRate.
     */
    private int[] frameInfo = new int[4];
    /**
     * Holds the undecoded frame bytes. The whole array is handed to BitmapFactory, so its length
     * is the buffer size, not the frame size.
     */
    private byte[] frameData;
    /**
     * Makes firstVideoFrameShowCallback fire once per start. Both start methods and stop reset it.
     */
    private boolean hasCallFirstFrame = false;

    private float mScreenWidth;
    private float mScreenHeight;
    private String deviceId;
    private String playDay;
    /**
     * When true, the frame is shown as delivered and this view draws no watermark.
     */
    private boolean supportOSD = true;
    private SimpleDateFormat simpleDateFormat;

    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Last bitmap shown. captureVideoImage returns it for picture doorbells and as a fallback.
     */
    private Bitmap bitmap;

    /**
     * 默认时间水印图片的宽度为640px,时间水印字体的大小为24px,宽度占比为0.0375,高度占比为0.028125
     * 当设置第一次设置的图片的宽度不是640px时，不会改变缩放的比例
     * 当重新设置的图片的宽度不是640px时，需要调用{@link #changeTimeOSDSize}设置正确的缩放比例。
     */
    private final float defaultImageFrameWidth = 640;
    /**
     * Example: 24 / 640 = 0.0375, so a 1280 px wide frame gets 48 px text.
     */
    private float timeWaterScale = (float) 24 / defaultImageFrameWidth;
    /**
     * For a 1280 px wide frame, x = 48 px and y = 36 px plus the text height.
     */
    private final float timeWaterXScale = 0.0375f;  //时间水印x方向偏移量占图片宽度的比例
    private final float timeWaterYScale = 0.028125f;  //时间水印y方向偏移量占图片宽度的比例

    private MyHandler myHandler;

    private ZJMediaRenderView.TimeStampChangedCallback timeStampChangedCallback;

    private boolean isRealTimeStream;
    /**
     * Cleared only by destroy. After that, queued or later fetches do nothing.
     */
    private boolean isPlay = true;
    /**
     * True while the zoom was last reset for portrait. The first frame after a switch to the other
     * orientation resets the pinch view once and flips this flag.
     */
    private boolean isDefaultScale = true;
    private boolean isScale = true;
    private DeviceTypeEnum mDeviceType;
    private ZJMediaRenderView.FirstVideoFrameShowCallback firstVideoFrameShowCallback;
    /**
     * Only dstArea feeds TimeZone.getTimeZone; dstZone is just stored.
     */
    private String dstZone = "GMT+08";
    private String dstArea = "Asia/Shanghai";

    public ImagePlayView(Context context) {
        super(context);
        init(context);
    }

    public ImagePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImagePlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setMediaDescribe(int streamId,StreamDescBean streamDescBean) {
        this.mStreamId = streamId;
        // A null bean falls back to 1920x1080. That gives 1920 * 1080 * 3 / 2 = 3,110,400 bytes.
        int videoWidth = streamDescBean == null ? 1920 : streamDescBean.getVideoParam().getVideoWidth();
        int videoHeight = streamDescBean == null ? 1080 : streamDescBean.getVideoParam().getVideoHeight();
        // Reallocated only when a later stream size needs more room.
        if (frameData == null || frameData.length < videoWidth * videoHeight * 3 / 2) {
            frameData =  new byte[videoWidth * videoHeight * 3 / 2];
        }
    }

    public void setFirstVideoFrameShowCallback(ZJMediaRenderView.FirstVideoFrameShowCallback firstVideoFrameShowCallback) {
        this.firstVideoFrameShowCallback = firstVideoFrameShowCallback;
    }

    public void setTimeStampChangedCallback(ZJMediaRenderView.TimeStampChangedCallback timeStampChangedCallback) {
        this.timeStampChangedCallback = timeStampChangedCallback;
    }

    /**
     * The listener goes to the inner PinchImageView, not to this layout. If that view is null, the
     * listener is dropped.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        if (this.pinchImageView != null) {
            this.pinchImageView.setOnClickListener(l);
        }
    }

    /**
     * 实时流
     *
     * @param deviceId
     */
    public void startRealTimeStream(String deviceId) {
        isRealTimeStream = true;
        this.deviceId = deviceId;
        // Read from the camera info, this decides whether getVideoFrame draws its own watermark.
        supportOSD = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getCamInfo().isSupportOSD();
        hasCallFirstFrame = false;
        mDeviceType = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getDeviceInfo().getDeviceType();
        ZJLog.i(TAG, "startRealTimeStream deviceId: " + deviceId + "  supportOSD: " + supportOSD + "  mDeviceType = " + mDeviceType);
        // Picture doorbells are shown centered without stretching. Every other device gets FIT_XY,
        // as set in initView.
        if (mDeviceType == DeviceTypeEnum.PICTURE_DOORBELL) {
            pinchImageView.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            pinchImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    /**
     * 录像流
     *
     * @param playDevId
     */
    public void startRecordStream(String playDevId, String startTime) {
        isRealTimeStream = false;
        this.deviceId = playDevId;
        supportOSD = ZJViewerSdk.getInstance().newDeviceInstance(playDevId).getCamInfo().isSupportOSD();

        try {
            // Keeps the part before the first space. If startTime is null, the exception is caught
            // and playDay keeps its previous value.
            playDay = startTime.split(" ")[0];
        } catch (Exception e) {
            e.printStackTrace();
        }

        ZJLog.i(TAG, "playDay: " + playDay);
        hasCallFirstFrame = false;
    }

    /**
     * Each call queues exactly one frame fetch. No timer exists here, so the caller sets the pace.
     */
    public void requestRender() {
        myHandler.sendEmptyMessage(1000);
    }

    /**
     * Resets the video rate to 0 and drops queued fetches. isPlay stays true, so a later
     * requestRender renders again.
     */
    public void stop() {
        ZJLog.i(TAG, "stop");
        hasCallFirstFrame = false;
        ZJMediaRenderView.setVideoRate(0);
        myHandler.removeCallbacksAndMessages(null);
    }

    public void destroy() {
        ZJLog.i(TAG, "destroy");
        // Cleared before stop so that any requestRender after destroy becomes a no-op.
        isPlay = false;
        stop();
    }

    /**
     * With device OSD, this decodes the raw buffer. Without it, picture doorbells return the
     * shared last bitmap. Other devices snapshot the container's drawing cache, so the drawn
     * watermark and current zoom are included. If the cache is null, it falls back to decoding the
     * buffer and then to the last bitmap.
     */
    public Bitmap captureVideoImage() {
        ZJLog.i(TAG, "captureVideoImage");

        if (frameData == null || frameData.length == 0) {
            ZJLog.i(TAG, "captureVideoImage return null");
            return null;
        }

        if (supportOSD) {
            return BitmapFactory.decodeByteArray(frameData, 0, frameData.length);
        } else {
            if (mDeviceType == DeviceTypeEnum.PICTURE_DOORBELL)
                return bitmap;

            mConstraintLayout.setDrawingCacheEnabled(true);
            Bitmap itemViewCacheBitmap = mConstraintLayout.getDrawingCache();
            if (itemViewCacheBitmap == null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(frameData, 0, frameData.length);
                mConstraintLayout.setDrawingCacheEnabled(false);
                mConstraintLayout.destroyDrawingCache();
                ZJLog.e(TAG, "getDrawingCache null");
                if (bitmap == null)
                    return this.bitmap;
                else
                    return bitmap;
            }
            // Taken before the cache is turned off and destroyed below.
            Bitmap returnBitmap = Bitmap.createBitmap(itemViewCacheBitmap);
            mConstraintLayout.setDrawingCacheEnabled(false);
            mConstraintLayout.destroyDrawingCache();
            return returnBitmap;
        }
    }

    /**
     * Only logs; the render type has no effect on this view.
     */
    public void setRenderType(ZJMediaRenderView.VideoRenderType type) {
        ZJLog.i(TAG, "setRenderType: " + type);
    }

    /**
     * Runs frame fetches on the looper it is given, which init sets to the main looper. Exceptions
     * from getVideoFrame are caught and logged, so later messages are still handled.
     */
    private static class MyHandler extends Handler {
        private ImagePlayView tmpImageView;

        public MyHandler(Looper looper, ImagePlayView tmpImageView) {
            super(looper);
            WeakReference<ImagePlayView> weakReference = new WeakReference<>(tmpImageView);
            this.tmpImageView = weakReference.get();
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    try {
                        tmpImageView.getVideoFrame();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ZJLog.e("ImagePlayView", "getVideoFrame exception: " + e.toString());
                    }
                    break;
            }
        }
    }

    /**
     * The stored value is checked on the next rendered frame to decide whether to reset the zoom.
     */
    public void orientationChanged(int orientation) {
        this.orientation = orientation;
        pinchImageView.orientationChanged(orientation);
    }


    /**
     * Example: a size of 32 gives 32 / 640 = 0.05 of the image width.
     */
    public void changeTimeOSDSize(float defaultSize) {
        timeWaterScale = defaultSize / defaultImageFrameWidth;
    }

    /**
     * All three constructors end here. The handler exists before the layout is inflated.
     */
    private void init(Context context) {
        this.mContext = context;
        if (mContext != null) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            mScreenWidth = dm.widthPixels;
            mScreenHeight = dm.heightPixels;
        }
        myHandler = new MyHandler(Looper.getMainLooper(), this);
        initView(LayoutInflater.from(getContext()).inflate(R.layout.hm_image_play_main, this));
    }

    private void initView(View view) {
        mConstraintLayout = (ConstraintLayout) view.findViewById(R.id.container);
        pinchImageView = (PinchImageView) view.findViewById(R.id.play_iv);
        pinchImageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }


    /**
     * A frame counts only when the SDK returns 0 and frameInfo[1] is above 0. The timestamp
     * callback fires for every frame with positive seconds, even when supportOSD is true. The
     * watermark is only drawn when supportOSD is false.
     */
    private void getVideoFrame() {
        if (isPlay) {
            int ret = ZJViewerSdk.getInstance().getStreamInstance().getVideoFrame(mStreamId, frameData, frameInfo);
            if (frameInfo[1] > 0 && ret == 0) {

                if (!hasCallFirstFrame && firstVideoFrameShowCallback != null) {
                    hasCallFirstFrame = true;
                    firstVideoFrameShowCallback.onFirstVideoFrameShow();
                    ZJLog.e(TAG, "onFirstVideoFrameShow");
                }

                // The int is treated as unsigned, so -1 becomes 4294967295 seconds rather than
                // being skipped.
                long seconds = getUnsignedInt(frameInfo[0]);
                String timeStamp = "";

                if (seconds > 0) {
                    if (timeStampChangedCallback != null)
                        timeStampChangedCallback.onTimeStampChanged(seconds);
                    if (!supportOSD) {
                        timeStamp = isRealTimeStream ? showRealTimeOSD() : showRecordOSD(seconds);
                    }
                }

                // bitmap is overwritten even when decoding fails. In that case the method returns
                // below without updating the image view.
                bitmap = getTimeWaterBitmap(BitmapFactory.decodeByteArray(frameData, 0, frameData.length), timeStamp);

                if (orientation ==Configuration.ORIENTATION_LANDSCAPE&&isDefaultScale) {
                    pinchImageView.reset();
                    isDefaultScale = false;
                } else if (orientation == Configuration.ORIENTATION_PORTRAIT&&!isDefaultScale) {
                    pinchImageView.reset();
                    isDefaultScale = true;
                }
                if (bitmap != null) {
                    ZJMediaRenderView.setVideoRate(frameInfo[1]);
                    pinchImageView.setImageBitmap(bitmap);
                } else {
                    return;
                }

            }

        }
    }

    /**
     * Returns the input unchanged when there is no text. Otherwise it draws on a mutable copy and
     * recycles the decoded source, so callers must only use the returned bitmap. The baseline adds
     * the text height so that the top of the text sits near the y offset.
     */
    private Bitmap getTimeWaterBitmap(Bitmap bitmap, String timeStamp) {
        if (bitmap == null || TextUtils.isEmpty(timeStamp))
            return bitmap;
        // 获取原始图片的宽
        Bitmap newImageBitmap = bitmap.copy(bitmap.getConfig(), true);
        Canvas canvas = new Canvas(newImageBitmap);
        int imgWidth = bitmap.getWidth();

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        float textSize = imgWidth * timeWaterScale;
        paint.setTextSize(textSize);

        Rect bounds = new Rect();
        paint.getTextBounds(timeStamp, 0, timeStamp.length(), bounds);

        canvas.drawText(timeStamp, imgWidth * timeWaterXScale, imgWidth * timeWaterYScale + bounds.height(), paint);

        bitmap.recycle();
        return newImageBitmap;
    }

    /**
     * Scales uniformly to newWidth; a 640 px image scaled to 1280 gets 2.0 on both axes. For
     * devices other than picture doorbells, the same matrix is copied into the pinch view's outer
     * matrix. A null bitmap returns null.
     */
    public Bitmap setImgSize(Bitmap bitmap, float newWidth) {
        if (bitmap == null)
            return null;
        int imageWidth = bitmap.getWidth();
        // 按目标宽度等比缩放
        float scaleX = newWidth / imageWidth;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleX);
        if (mDeviceType != DeviceTypeEnum.PICTURE_DOORBELL)
            pinchImageView.mOuterMatrix.set(matrix);

        return Bitmap.createBitmap(bitmap, 0, 0, bitmap
                .getWidth(), bitmap.getHeight(), matrix
                , true);
    }

    /**
     * An empty dstArea switches to the device default zone ID and leaves dstZone as it was. Each
     * call replaces the focus listener. On focus, that listener asks the device for its zone and
     * calls this method again, so deviceId must already be set by a start method.
     */
    public void setTimeZone(String dstArea, String dstZone) {
        if (!TextUtils.isEmpty(dstArea)) {
            this.dstZone = dstZone;
            this.dstArea = dstArea;
        } else {
            this.dstArea = TimeZone.getDefault().getID();
        }
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getZoneAndTime(new IGetTimeZoneCallback() {
                        @Override
                        public void onSuccess(boolean supported, String timeZone, int timeMode, String dstArea, String dstZone) {
                            setTimeZone(dstArea, dstZone);
                        }

                        @Override
                        public void onError(int errorCode) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Uses the current wall clock in dstArea, not the frame timestamp. timeMode 0 gives a 24-hour
     * format, and anything else gives 12-hour. The AM/PM suffix is added only for timeMode 1, from
     * the Calendar's AM_PM field, where 0 means AM.
     */
    private String showRealTimeOSD() {
        if (!isRealTimeStream)
            return "";
        int timeMode = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getDeviceInfo().getTimeMode();
        // 获取当前时间戳
        SimpleDateFormat simpleDateFormat;
        if (!TextUtils.isEmpty(deviceId) && timeMode == 0) {
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        } else {
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault());
        }
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone(dstArea));
        String timeStamp = simpleDateFormat.format(new Date());
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone(dstArea), Locale.getDefault());
        if (timeMode == 1) {
            if (c.get(Calendar.AM_PM) == 0)
                timeStamp = timeStamp.concat(" AM");
            else
                timeStamp = timeStamp.concat(" PM");
        }
        return timeStamp;

    }


    /**
     * Combines the day saved by startRecordStream with the frame seconds, as formatted by
     * ZJUtil.generateTime.
     */
    private String showRecordOSD(long unsignedInt) {
        if (isRealTimeStream)
            return "";
        return playDay + " " + ZJUtil.generateTime(unsignedInt);
    }

    /**
     * Masking with 0xFFFFFFFFL keeps the low 32 bits without sign extension; for example, -1
     * becomes 4294967295.
     */
    public long getUnsignedInt(int data) {
        return data & 0xFFFFFFFFL;
    }

}
