/*
 * Pulls video frames from the SDK stream into a shared byte buffer on the main thread, decodes
 * each one into a bitmap, adds a time overlay when needed and shows the result in a zoomable image
 * view. setMediaDescribe picks the stream id and sizes the buffer, so it has to run before the
 * first requestRender. startRealTimeStream or startRecordStream then chooses live or playback mode
 * and reads whether the device draws its own time text. Each requestRender posts message 1000 to a
 * main-looper handler that calls getVideoFrame. stop drops pending renders, and destroy also turns
 * off rendering for good.
 */
package com.evlevio.smarthome.viewer.api.player;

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

public class MultiScreenImagePlayView extends FrameLayout {
    private final String TAG = "ImagePlayView";
    private float mScreenWidth;
    private float mScreenHeight;
    private PinchImageView pinchImageView;
    private Context mContext;
    /**
     * Filled by getVideoFrame: slot 0 is read as an unsigned timestamp, and slot 1 must be
     * positive for a frame to be shown; it is also passed to ZJPlayerView.setVideoRate.
     */
    private int[] frameInfo = new int[4];
    private ConstraintLayout mConstraintLayout;
    private boolean isRealTimeStream;
    private String deviceId;
    private int mStreamId;
    /**
     * Shared by rendering and captureVideoImage, so a capture decodes whatever frame the last
     * getVideoFrame call left here.
     */
    private byte[] frameData;
    private boolean hasCallFirstFrame = false;
    /**
     * When true, the device stamps the time into the frame itself, so no overlay is drawn and a
     * capture decodes the buffer directly.
     */
    private boolean supportOSD = true;
    /**
     * Starts at 1, which equals Configuration.ORIENTATION_PORTRAIT, matching isDefaultScale
     * starting true.
     */
    private int orientation = 1;
    /**
     * True while the zoom state belongs to portrait; each switch between orientations resets the
     * pinch view once and flips this flag.
     */
    private boolean isDefaultScale = true;


    private DeviceTypeEnum mDeviceType;
    private MyHandler myHandler;
    private final float defaultImageFrameWidth=640;
    /**
     * Overlay text size as a fraction of frame width: 0.0375 is 24/640, so a 1920-wide frame gets
     * 72 px text.
     */
    private float timeWaterScale =0.0375f;
    private final float timeWaterXScale =0.0375f;
    /**
     * Offsets from the top-left corner as fractions of frame width: on a 1920-wide frame the text
     * starts 72 px in and 54 px down, plus the text height.
     */
    private final float timeWaterYScale =0.028125f;
    /**
     * Last bitmap shown, which captureVideoImage returns for doorbells and as a fallback.
     */
    private Bitmap bitmap;
    //录像播放的日期
    private String playDay;
    private SimpleDateFormat simpleDateFormat;
    private ZJPlayerView.FirstVideoFrameShowCallback firstVideoFrameShowCallback;
    private ZJPlayerView.TimeStampChangedCallback timeStampChangedCallback;
    /**
     * Set to false only by destroy; nothing shown resets it, so a destroyed view never renders
     * again.
     */
    private boolean isPlay = true;
    private boolean isScale = true;
    private String dstZone = "GMT+08";
    private String dstArea = "Asia/Shanghai";

    public MultiScreenImagePlayView(Context context) {
        super(context);
        init(context);
    }

    public MultiScreenImagePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MultiScreenImagePlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setMediaDescribe(int streamId, StreamDescBean streamDescBean) {
        mStreamId = streamId;
        int width;
        int height;
        // Without a stream description, the buffer is sized for 1920x1080.
        if (streamDescBean == null) {
            width = 1920;
            height = 1080;
        } else {
           width = streamDescBean.getVideoParam().getVideoWidth();
           height =  streamDescBean.getVideoParam().getVideoHeight();
        }
        if(frameData == null || frameData.length < width*height*3/2){
            // A 4:2:0 frame takes 1.5 bytes per pixel; 1920x1080 gives 3,110,400 bytes. The buffer
            // is reallocated only when a later stream size needs more room.
            frameData = new byte[width*height*3/2];
        }
    }

    public void setFirstVideoFrameShowCallback(ZJPlayerView.FirstVideoFrameShowCallback firstVideoFrameShowCallback) {
        this.firstVideoFrameShowCallback = firstVideoFrameShowCallback;
    }

    public void setTimeStampChangedCallback(ZJPlayerView.TimeStampChangedCallback timeStampChangedCallback) {
        this.timeStampChangedCallback = timeStampChangedCallback;
    }

    /**
     * The listener goes to the inner image view, which receives the taps; this frame layout itself
     * never holds it.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        if (pinchImageView != null) {
            pinchImageView.setOnClickListener(l);
        }
    }

    /**
     * Runs on the main looper, so each frame is decoded and set on the image view on the UI
     * thread.
     */
    private static class MyHandler extends Handler {
        private MultiScreenImagePlayView imagePlayView;

        public MyHandler(Looper looper, MultiScreenImagePlayView imagePlayView) {
            super(looper);
            WeakReference<MultiScreenImagePlayView> instanceWeakReference = new WeakReference<MultiScreenImagePlayView>(imagePlayView);
            this.imagePlayView = instanceWeakReference.get();
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    try {
                        imagePlayView.getVideoFrame();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ZJLog.e("ImagePlayView", "getVideoFrame exception: " + e.toString());
                    }
                    break;
            }
        }
    }

    public void startRealTimeStream(String deviceId) {
        isRealTimeStream = true;
        this.deviceId = deviceId;
        supportOSD = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getCamInfo().isSupportOSD();
        hasCallFirstFrame = false;
        mDeviceType = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getDeviceInfo().getDeviceType();
        ZJLog.i(TAG, "startRealTimeStream deviceId: " + deviceId + "  supportOSD: " + supportOSD+ "  mDeviceType = "+mDeviceType );
        // Doorbell pictures are shown unscaled and centred; other devices are stretched to fill
        // the view.
        if (mDeviceType == DeviceTypeEnum.PICTURE_DOORBELL) {
            pinchImageView.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            pinchImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    public void startRecordStream(String deviceId, String playDay) {
        isRealTimeStream = false;
        this.deviceId = deviceId;
        supportOSD = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getCamInfo().isSupportOSD();
        try {
            // Keeps only the text before the first space. If playDay is null, the exception is
            // caught and the previous value stays.
            String[] split = playDay.split(" ");
            this.playDay = split[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZJLog.i(TAG, "playDay: " + this.playDay);
        hasCallFirstFrame = false;
    }

    public void requestRender() {
        // Each call renders at most one frame, so the caller sets the frame rate by how often it
        // calls this.
        myHandler.sendEmptyMessage(1000);
    }

    public void stop() {
        ZJLog.i(TAG, "stop");
        hasCallFirstFrame = false;
        ZJPlayerView.setVideoRate(0L);
        // Drops queued render messages. A later requestRender still works, because isPlay remains
        // true.
        myHandler.removeCallbacksAndMessages(null);
    }

    public void destroy() {
        ZJLog.i(TAG, "destroy");
        isPlay = false;
        stop();
    }

    public Bitmap captureVideoImage() {
        ZJLog.i(TAG, "captureVideoImage");
        // An unallocated or empty buffer gives null.
        if (frameData != null && frameData.length != 0) {
            if (supportOSD) {
                return BitmapFactory.decodeByteArray(frameData, 0, frameData.length);
            } else if (mDeviceType == DeviceTypeEnum.PICTURE_DOORBELL) {
                return bitmap;
            } else {
                // Capturing the container's drawing cache includes the drawn time overlay, unlike
                // decoding the raw buffer.
                mConstraintLayout.setDrawingCacheEnabled(true);
                Bitmap drawingCache = mConstraintLayout.getDrawingCache();
                if (drawingCache == null) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(frameData, 0, frameData.length);
                    mConstraintLayout.setDrawingCacheEnabled(false);
                    mConstraintLayout.destroyDrawingCache();
                    ZJLog.e(TAG, "getDrawingCache null");
                    // If the buffer cannot be decoded either, the last rendered bitmap is
                    // returned.
                    if (bitmap == null) {
                        return this.bitmap;
                    }
                    return bitmap;
                } else {
                    // The copy is needed because the drawing cache is destroyed on the next lines.
                    Bitmap bitmap = Bitmap.createBitmap(drawingCache);
                    mConstraintLayout.setDrawingCacheEnabled(false);
                    mConstraintLayout.destroyDrawingCache();
                    return bitmap;
                }
            }
        } else {
            ZJLog.i(TAG, "captureVideoImage return null");
            return null;
        }
    }


    public void setRenderType(ZJPlayerView.VideoRenderType renderType) {
        ZJLog.i(TAG, "setRenderType: " + renderType);
    }


    public void orientationChanged(int orientation) {
        this.orientation = orientation;
        pinchImageView.orientationChanged(orientation);
    }

    public void changeTimeOSDSize(float scale) {
        // The scale is the text size in pixels for a 640-wide frame: 32 gives 0.05, which is 96 px
        // text on a 1920-wide frame.
        timeWaterScale =scale/ defaultImageFrameWidth;
    }


    private void init(Context context) {
        this.mContext = context;
        if (context != null) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            mScreenWidth = dm.widthPixels;
            mScreenHeight = dm.heightPixels;
        }
        // The main looper makes every render step run on the UI thread.
        myHandler = new MyHandler(Looper.getMainLooper(), this);
        // Inflating with this view as the parent attaches the layout directly, so initView can
        // look up its children.
        LayoutInflater.from(getContext()).inflate(R.layout.hm_image_play_main, this);
        initView(this);
    }

    private void initView(View rootView) {
        mConstraintLayout = rootView.findViewById(R.id.container);
        pinchImageView = rootView.findViewById(R.id.play_iv);
        pinchImageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }



    private void getVideoFrame() {
        if (!isPlay) {
            return;
        }
        // A return of 0 means success. The call fills frameData and frameInfo in place.
        int videoFrame = ZJViewerSdk.getInstance().getStreamInstance().getVideoFrame(mStreamId, frameData, frameInfo);
        if (frameInfo[1] > 0 && videoFrame == 0) {
            // The callback fires once per start or stop cycle; if none is set yet, the flag stays
            // false and a later frame can still trigger it.
            if (!hasCallFirstFrame) {
                if (firstVideoFrameShowCallback != null) {
                    hasCallFirstFrame = true;
                    firstVideoFrameShowCallback.onFirstVideoFrameShow();
                    ZJLog.e(TAG, "onFirstVideoFrameShow");
                }
            }
            String mText = "";
            long timeStamp=getUnsignedInt(frameInfo[0]);
            // A zero timestamp skips both the callback and the overlay text, so the frame is shown
            // without a time.
            if(timeStamp>0){
                if(timeStampChangedCallback!=null){
                    timeStampChangedCallback.onTimeStampChanged(timeStamp);
                }
                if (!supportOSD) {
                    if (isRealTimeStream) {
                        mText = showRealTimeOSD();
                    } else {
                        mText = showRecordOSD(timeStamp);
                    }
                }
            }


            // decodeByteArray returns null when the buffer does not hold a decodable image; that
            // null passes through getTimeWaterBitmap and stops the render below.
            Bitmap bmp = BitmapFactory.decodeByteArray(frameData, 0, frameData.length);

            //将时间放置画面左上角显示
            bitmap = getTimeWaterBitmap(bmp, mText);

            // The reset happens before the null check, so the zoom state follows the orientation
            // even when the frame cannot be shown.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (isDefaultScale) {
                    pinchImageView.reset();
                    isDefaultScale = false;
                }
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (!isDefaultScale) {
                    pinchImageView.reset();
                    isDefaultScale = true;
                }
            }

            // An undecodable frame leaves the previous image on screen and does not update the
            // video rate.
            if (bitmap==null) {
                return;
            }
            ZJPlayerView.setVideoRate(frameInfo[1]);
            pinchImageView.setImageBitmap(bitmap);
        }
    }

    private Bitmap getTimeWaterBitmap(Bitmap src, String text) {
        //有时间文字时在图片副本上添加时间水印
        if (src == null || TextUtils.isEmpty(text)) {
            return src;
        }
        // Drawing needs a mutable copy. The decoded source is recycled afterwards and must not be
        // used again.
        Bitmap afterBitmap = src.copy(src.getConfig(), true);
        Canvas canvas = new Canvas(afterBitmap);
        //水印的 位置、颜色、大小
        int srcWidth = src.getWidth();

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(timeWaterScale * srcWidth);

        //在左上角加上时间水印
        Rect targetRect = new Rect();
        paint.getTextBounds(text, 0, text.length(), targetRect);
        // Text is drawn from its baseline, so adding the text height puts the top of the text near
        // the offset instead of above it.
        canvas.drawText(text, timeWaterXScale * srcWidth, timeWaterYScale * srcWidth + targetRect.height(), paint);
        src.recycle();
        return afterBitmap;
    }

    /**
     * Scales uniformly by newWidth divided by width: a 1280-wide bitmap with newWidth 640 uses 0.5
     * on both axes. For devices that are not doorbells, the same matrix becomes the pinch view's
     * outer matrix.
     */
    public Bitmap setImgSize(Bitmap mBitmap, float newWidth) {
        // 获取这个图片的宽和高
        if (mBitmap == null) {
            return null;
        }
        float width = mBitmap.getWidth();
        float height = mBitmap.getHeight();
        // 计算缩放率，新尺寸除原始尺寸
        float scaleWidth = newWidth / width;
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleWidth);
        if(mDeviceType != DeviceTypeEnum.PICTURE_DOORBELL){
            pinchImageView.mOuterMatrix.set(matrix);
        }
        return Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
    }

    public void setTimeZone(String dstArea, String dstZone) {
        // With an empty area, the system default zone id is used and dstZone keeps its old value.
        if (!TextUtils.isEmpty(dstArea)) {
            this.dstZone = dstZone;
            this.dstArea = dstArea;
        } else {
            //默认用当前系统时区
            this.dstArea = TimeZone.getDefault().getID();
        }
        // On each focus gain, the device's zone is fetched again and passed back into this method,
        // which installs a fresh listener in place of this one.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getZoneAndTime(new IGetTimeZoneCallback() {
                        @Override
                        public void onSuccess(boolean ntpOpen, String dateTime, int timeZone, String dstArea, String dstZone) {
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
     * 实时模式下，获取显示实时时间
     */
    private String showRealTimeOSD() {
        if (!isRealTimeStream) {
            return "";
        }
        //当前是12小时制还是24小时制
        int timeMode = ZJViewerSdk.getInstance().newDeviceInstance(deviceId)
                .getDeviceInfo().getTimeMode();
        // Any non-zero time mode, or an empty device id, uses the 12-hour hh pattern; only mode 0
        // gets HH.
        if (TextUtils.isEmpty(deviceId) || timeMode != 0) {
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault());
        } else {
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        }
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone(dstArea));
        String time = simpleDateFormat.format(new Date());
        // AM or PM is taken from a separate calendar in the same zone, which is read from the
        // current time.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(dstArea), Locale.getDefault());
        //0:24小时制  1:12小时制
        String amPmStr = "";
        // Only mode 1 appends the suffix, giving text such as "… 03:15:00 PM"; other non-zero
        // modes show 12-hour digits with no suffix.
        if (timeMode == 1) {
            int amPm = calendar.get(Calendar.AM_PM);
            //0:上午  1:下午
            if (amPm == 0) {
                amPmStr = "AM";
            } else {
                amPmStr = "PM";
            }
            time = time.concat(" ").concat(amPmStr);
        }
        return time;
    }

    /**
     * 录像模式下
     *
     * @param time 录像的时间戳
     */
    private String showRecordOSD(long time) {
        if (isRealTimeStream) {
            return "";
        }
        String s = ZJUtil.generateTime(time);
        // Joins the day kept by startRecordStream with the text ZJUtil.generateTime makes from the
        // timestamp; a null playDay shows as "null".
        return playDay + " " + s;
    }

    public long getUnsignedInt(int x) {
        // Reads the signed int as unsigned 32 bits: -1 becomes 4294967295, so timestamps above
        // Integer.MAX_VALUE stay positive.
        return x & 0x00FFFFFFFFL;
    }
}
