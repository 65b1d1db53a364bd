/*
 * Hosts one or two GLSurfaceViews that show a camera's video, and forwards every playback, audio,
 * capture and zoom call to an IMediaRenderView delegate built in init. Each child is found by its
 * string tag: "一", "二", "line", "3D" or "innerBg". onLayout picks a routine from videoScreenMode
 * and orientation to place, hide or stack those children. Touches go to the scale detector first,
 * then to two-finger tracking, then to small-window dragging and the 3D-position crosshair, and
 * otherwise to the delegate. Before a stream is started, initStream must run: it sets deviceid,
 * the first-frame wrapper, the timeout runnable and the pinch detector.
 */
package com.evlevio.smarthome.viewer.api.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evlevio.smarthome.viewer.R;
import com.evlevio.smarthome.viewer.api.IZJViewerDevice;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.AppSettingBean;
import com.evlevio.smarthome.viewer.bean.config.LensBean;
import com.evlevio.smarthome.viewer.bean.config.LocalFileParam;
import com.evlevio.smarthome.viewer.business.impl.BottomGLRenderer;
import com.evlevio.smarthome.viewer.business.impl.GLRenderer;
import com.evlevio.smarthome.viewer.business.impl.IMediaRenderView;
import com.evlevio.smarthome.viewer.business.impl.MediaRenderViewImpl;
import com.evlevio.smarthome.viewer.business.impl.frame.VideoFrameControl;
import com.evlevio.smarthome.viewer.callback.Callback;
import com.evlevio.smarthome.viewer.callback.IFailureLisener;
import com.evlevio.smarthome.viewer.callback.IRecordMP4Listener;
import com.evlevio.smarthome.viewer.callback.IResultValueCallback;
import com.evlevio.smarthome.viewer.callback.LensSwitchCallback;
import com.evlevio.smarthome.viewer.callback.VideoRateLisener;
import com.evlevio.smarthome.viewer.constant.AudioEncTypeEnum;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.PTZCtrlTypeEnum;
import com.evlevio.smarthome.viewer.constant.VODTypeEnum;
import com.evlevio.smarthome.viewer.constant.VRMode;
import com.evlevio.smarthome.viewer.constant.VRVirtualJoysticDirection;
import com.evlevio.smarthome.viewer.util.LowPowerDeviceHeartManager;
import com.evlevio.smarthome.viewer.util.ScaleUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 播放视频的view
 */
public class ZJMediaRenderView extends FrameLayout {

    /**
     * Screen-mode constants read by onLayout and setVideoScreenMode; onLayout sends any value it
     * does not list to its default branch, the full-size single-surface layout.
     */
    public static final int SINGLE_VIDEO_MODE = 0;//单流正常模式

    public static final int DOUBLE_VIDEO_MODE = 1;//双流正常模式

    public static final int LAND_DOUBLE_INNER_MODE = 2;//竖屏上下双流显示，横屏在此view内部小窗显示

    public static final int PORT_SINGLE_INNER_MODE = 3;//在view内显示子码流进行播放

    public static final int PORT_SINGLE_LAND_INNER_MODE = 4;//主流竖屏，子流横屏内部显示

    /**
     * Source-retention marker with no members; it only annotates the int parameter of
     * setVideoScreenMode and does not exist at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ZJVideoScreenMode {
    }

    /**
     * Main surface, taken from mediaRenderView.getGlSurfaceView() inside initStream; null before
     * that, so the z-order helpers check it first.
     */
    private GLSurfaceView firstGLSurfaceView;

    /**
     * Created lazily by addSecondGLSurfaceView, tagged "二" and drawn on demand by
     * bottomGLRenderer; it stays null until a double-screen mode or a first frame needs it.
     */
    private GLSurfaceView secondGLSurfaceView;

    /**
     * Border view tagged "innerBg", laid half a dp around the small picture-in-picture window and
     * shown only while isShowInnerVideo is true.
     */
    private View innerVideoBgView;

    /**
     * Overlay tagged "3D" that holds the crosshair icon and its four lines; it is added only when
     * is3DPosition reports support.
     */
    private View threeDCenterView;

    private ImageView threeDCenterIv;

    /**
     * Lines running from the crosshair icon to the overlay's edges; layout3DPositionLines places
     * them after every icon move.
     */
    private View threeTopLine;
    private View threeBottomLine;
    private View threeLeftLine;
    private View threeRightLine;

    /**
     * Delegate created in init, so it is non-null after any constructor; most public methods
     * simply forward to it.
     */
    private IMediaRenderView mediaRenderView;

    /**
     * Last index given to startRealTimeStream or switchStream; getStreamIndex returns it and the
     * private startRealTimeStream replays it.
     */
    private int streamIndex;

    /**
     * One frame-control object handed both to the delegate and to BottomGLRenderer, so both
     * renderers work on the same instance.
     */
    private VideoFrameControl videoFrameControl;

    private BottomGLRenderer bottomGLRenderer;

    /**
     * Run on every ACTION_UP that reaches innerVideoOnTouchEvent, before the device and mode
     * checks that may end that method.
     */
    private Runnable clickListener;

    /**
     * Updated by both orientationChanged overloads; the double and inner modes in onLayout branch
     * on it, and getCurrMainCamId returns 0 unless it is landscape.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT; // 初始以竖屏状态呈现

    private int videoScreenMode = SINGLE_VIDEO_MODE;

    /**
     * Tag of the surface that sits in the small window; changeGLRendererCamId flips it between "一"
     * and "二", and resetGLRenderCamId forces "二".
     */
    private String innerVideoTag = "二";

    private boolean isShowInnerVideo = true;

    /**
     * White divider with tag "line", added once for the double modes and re-attached if it has
     * been removed.
     */
    private TextView view;

    private TalkVolumeCallback talkVolumeCallback;

    /**
     * Returned as-is by onInterceptTouchEvent; when true, children get no touches and this view's
     * onTouchEvent handles them.
     */
    private boolean interceptEvent;

    private ScaleGestureDetector scaleGestureListener;

    /**
     * Last touch point; each move past the 5 px threshold refreshes it, so window drags are
     * measured step by step and not from the first press.
     */
    private float innerDownX;

    private float innerDownY;

    private String deviceid;

    /**
     * Set on ACTION_DOWN only when the press lands inside a visible small window that is narrower
     * than this view; MOVE and UP then drag or swap it.
     */
    private boolean canMoveVideo;

    /**
     * Small-window size computed in innerVideoOnLayout (36 % of height, 16:9) and reused while
     * dragging to keep the window's size when clamping.
     */
    private int innerVideoWidth;

    private int innerVideoHeight;

    /**
     * Stays true from a press inside the small window until a move passes 5 px; if it is still
     * true on ACTION_UP, the press counts as a tap and the surfaces swap.
     */
    private boolean isClickDoubleScreenView;

    private PlayCallback playCallback;

    /**
     * Icon size measured in _3DViewInMiddle; _3DViewInXY relies on it, so the icon must have been
     * centred once before it can follow a finger.
     */
    private int centerIvWidth;

    /**
     * Midpoint of two fingers, with Y folded into the upper half, handed to
     * mediaRenderView.setPositionXY when the second finger lands.
     */
    private float oldCenterX;

    private float oldCenterY;

    /**
     * True only while a press began on the visible crosshair icon; cleared on ACTION_UP and by the
     * 5-second auto-hide.
     */
    private boolean canMove3DPosition;

    private boolean isShowLand3DPosition;

    /**
     * Set by the 5-second hide task and cleared by reset3DPositionView or
     * showLand3DPosition(true); landscape inner layout keeps the overlay GONE while it is true.
     */
    private boolean isAutoHide3DPosition;

    /**
     * -1 means no position has been chosen yet; after a crosshair drag ends, both hold fractions
     * of the second surface's size, which reset3DPositionView scales back to pixels.
     */
    private float up3DXPercent = -1f;

    private float up3DYPercent = -1f;

    /**
     * Child index at which tag "二" was first found by innerVideoOnLayout; it is written only while
     * it is still -1, so it is set at most once.
     */
    private int defaultChangeVideoIndex = -1;

    /**
     * Raised by orientationChanged; orientationPortOnLayout then removes and re-adds the "二"
     * surface one time and clears the flag.
     */
    private boolean changeOri;

    /**
     * -1 means the small window goes to its default spot; drags store the window's last top-left
     * corner here, and swaps and orientationChanged(int) clear it.
     */
    private int innerVideoLastTop = -1;

    private int innerVideoLastLeft = -1;

    /**
     * Cam id shown full-screen after the last swap; -1 until the first swap, and getCurrMainCamId
     * then asks the SDK for the default.
     */
    private int currMainCamIdOnLand = -1;

    /**
     * Live-stream timeout in milliseconds used by startRealTimeStream(int, callback); initStream
     * raises it to 20000 for save-energy devices.
     */
    private int mDelayTime = 15000;

    /**
     * Created only by the VRMode overloads of initStream; each stream start removes any pending
     * copy and posts it again, and the first frame removes it.
     */
    private MyTimeOutRunnable timeOutTask;

    /**
     * Keeps the first-frame callback from starting a second rate loop; stopStream clears it so the
     * next session restarts reporting.
     */
    private boolean isVideoRate = false;

    private boolean isStream16_18 = false;

    /**
     * Static accumulators shared by every instance: setAudeoRate and setVideoRate add to them, and
     * VideoRateTask reads their sum and zeroes both.
     */
    private static volatile long audeoRate;

    private static volatile long videoRate;

    private VideoRateLisener videoRateLisener;

    private VideoRateTask videoRateTask;

    /**
     * Pending 5-second hide of the crosshair; reHide3DPositionView disposes it before a new one is
     * scheduled, so one timer is pending at a time.
     */
    private Disposable hide3DPositionDisposable;

    private OnMainGLSurfaceChangedListener onMainGLSurfaceChangedListener;

    /**
     * Touch handling past the click listener runs only when this is true; it is also passed to
     * BottomGLRenderer.
     */
    private boolean isGunAndBallCamera;

    /**
     * Pinch zoom factor kept between 1 and the lens's maximum; initStream seeds it from the
     * camera's current zoom and setLenFocalLenth overwrites it.
     */
    private float currentScale = 1.0F;

    /**
     * Set by switchStream when cruising was on; the first-frame callback clears it and restarts
     * cruising with autoPtzUseBottomGL.
     */
    private boolean isSwitchStream; //切换码流时是否暂停了自动巡视

    public static final int EACH_CRUISE_TIME = 5000;

    /**
     * Tick period of the cruise interval: 20 ms means about 50 steps per second.
     */
    public static final int EACH_CRUISE_STEP_TIME = 20;

    /**
     * True from startAutoPtzMove until stopAutoPtzMove; a manual move leaves it true, which is how
     * stopPtzMove knows to resume cruising.
     */
    private boolean isOpenAutoPtzMove;

    private boolean isPtzMoving;

    /**
     * True only for the first cruise tick after a start; that tick passes it to the renderer and
     * then clears it.
     */
    private boolean isRecalculateAutoStep;

    /**
     * Remembers which renderer the cruise drives, so the 5-second resume and the post-switch
     * restart use the same one.
     */
    private boolean autoPtzUseBottomGL;

    /**
     * Holds either the manual-move interval or the cruise interval; both start methods stop the
     * previous one first, so only one runs at a time.
     */
    private Disposable fishEyePtzDisposable;

    /**
     * Pending 5-second restart of cruising after a manual move; _stopPtzDisposable cancels it.
     */
    private Disposable openAutoPtzMoveDisposable;

    private OnAutoPtzListener onAutoPtzListener;

    /**
     * Notified with true when a cruise starts and with false on every _stopPtzDisposable, so
     * startAutoPtzMove reports false and then true, and startPtzMove also reports false.
     */
    public interface OnAutoPtzListener {
        void onAutoPtzChanged(boolean isPtzChanged);
    }

    /**
     * Reports the summed rates and zeroes them every 2 seconds; it stops rescheduling once the
     * listener is null or the view has no handler. Example: 300000 video plus 20000 audio gives
     * 320000.
     */
    private class VideoRateTask implements Runnable {

        @Override
        public void run() {
            if (videoRateLisener != null) {
                videoRateLisener.onVideoRate(videoRate + audeoRate);
                videoRate = 0;
                audeoRate = 0;
                if (getHandler() != null) {
                    getHandler().postDelayed(this, 2000);
                }
            }
        }
    }

    /**
     * Receives the cam id that changeGLRendererCamId has just put full-screen.
     */
    public interface OnMainGLSurfaceChangedListener {
        void onMainGLSurfaceChanged(int camid);
    }

    public void setOnVideoClickListener(Runnable clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Adds to the static total; the 2-second report reads this sum and then resets it to zero.
     */
    public static void setAudeoRate(long rate) {
        audeoRate += rate;
    }

    public static void setVideoRate(long rate) {
        videoRate += rate;
    }

    /**
     * Given to the delegate's initStream and also called by the timeout runnable with CREATE and
     * TIME_OUT.
     */
    public interface PlayCallback {
        void onPlayState(VODTypeEnum type, int errCode);
    }

    /**
     * Posted with a delay by each stream start and removed by the first frame, by later stream
     * starts and by destroy; when its flag is true, run does nothing.
     */
    private class MyTimeOutRunnable implements Runnable {
        private boolean isFirstVideo = false;

        public void isFirstVideoFrameShow(boolean isFirst) {
            this.isFirstVideo = isFirst;
        }

        @Override
        public void run() {
            // Runs after the delay unless a first frame or destroy removed it first. It then stops
            // the stream and the bottom renderer and reports TIME_OUT for CREATE.
            if (!isFirstVideo) {
                // The bottom renderer is stopped only inside the delegate check, so both are
                // skipped if the delegate is null.
                if (mediaRenderView != null) {
                    mediaRenderView.stopStream();
                    if (bottomGLRenderer != null) {
                        bottomGLRenderer.stop();
                    }
                }
                if (playCallback != null) {
                    playCallback.onPlayState(VODTypeEnum.CREATE, ErrorEnum.TIME_OUT.intValue());
                }
            }
        }
    }

    /**
     * 手势缩放，缩放值限制在1到镜头的最大焦距之间
     */
    private class MyScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        /**
         * Cached maximum zoom; 0 means no zoom lens was found yet, so the lookup runs again on
         * each scale event until one is found.
         */
        private int maxZoom = 0;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Multiplies the running scale by this step's factor and clamps it. Example: 2 × 1.5 =
            // 3 with maxZoom 4 stays 3; 2 × 0.2 = 0.4 becomes 1; with maxZoom 0, every value
            // becomes 1.
            int maxZoom = getMaxZoom();
            currentScale *= detector.getScaleFactor();
            currentScale = Math.max(Math.min(currentScale, maxZoom), 1.0F);
            // true marks an update in the middle of a gesture; onScaleEnd sends the same value
            // again with false once the fingers lift.
            mediaRenderView.setZoomValue(currentScale, true);
            Log.d("MyScaleGestureListener", "scaleSpeed:" + currentScale + "  maxZoom:" + maxZoom);
            return true;
        }

        private int getMaxZoom() {
            if (maxZoom == 0) {
                // Needs deviceid, which the detector's creation in initStream guarantees; it takes
                // the first lens whose min focal length is below its max.
                List<LensBean> lensList = ZJViewerSdk.getInstance().newDeviceInstance(deviceid).getCameraBean(true).getLensList();
                if (lensList != null && lensList.size() > 0) {
                    //取第一个可变焦镜头的最大焦距
                    for (LensBean bean : lensList) {
                        double minFocalLength = bean.getMinfocalLength();
                        double maxFocalLength = bean.getMaxfocalLength();
                        if (minFocalLength < maxFocalLength) {
                            // The int cast truncates, so a max focal length of 4.8 gives a zoom
                            // limit of 4.
                            maxZoom = (int) maxFocalLength;
                            return maxZoom;
                        }
                    }
                }
            }
            return maxZoom;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            Log.d("MyScaleGestureListener", "onScaleEnd  scaleSpeed:" + currentScale);
            mediaRenderView.setZoomValue(currentScale, false);
        }
    }

    /**
     * All four constructors end in init, so the delegate and frame control exist before any public
     * call.
     */
    public ZJMediaRenderView(Context context) {
        super(context);
        init(context);
    }

    public ZJMediaRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZJMediaRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * deviceid is stored before init, so SDK lookups work even before initStream supplies it
     * again.
     */
    public ZJMediaRenderView(Context context, String deviceId){
        super(context);
        this.deviceid = deviceId;
        init(context);
    }

    void init(Context context) {
        // Posted so it runs after construction; it adds keep-screen-on only when the context is an
        // Activity, and other contexts are skipped.
        post(() -> {
            if (context instanceof Activity) {
                ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
        videoFrameControl = new VideoFrameControl();
        // The delegate gets the application context plus this view, and shares videoFrameControl
        // with the bottom renderer created later.
        mediaRenderView = new MediaRenderViewImpl(context.getApplicationContext(), this, videoFrameControl);
    }

    /**
     * 设置是否是双目枪球联动
     */
    public void setGunAndBallCamera(boolean isGunAndBallCamera) {
        this.isGunAndBallCamera = isGunAndBallCamera;
    }

    /**
     * 设置是否是16进18出
     */
    public void setStream16_18(boolean isStream16_18) {
        this.isStream16_18 = isStream16_18;
    }

    /**
     * 在双流状态下，是否展示内部窗口
     */
    public void showInnerVideo(boolean isShowInnerVideo) {
        // requestLayout makes innerVideoOnLayout re-run, reordering the surfaces and their
        // media-overlay flags for the new visibility.
        this.isShowInnerVideo = isShowInnerVideo;
        requestLayout();
    }

    /**
     * 设备的zoom值监听
     *
     * @param isZoom
     */
    public void setDeviceZoomCallback(IResultValueCallback<Float> isZoom) {
        if (mediaRenderView != null) {
            mediaRenderView.setDeviceZoomCallback(isZoom);
        }
    }

    /**
     * 在横屏下是否展示3D按钮，默认不展示。
     * 展示流程必须先添加子流，否则无效。
     *
     * @param isShowLand3DPosition
     */
    public void showLand3DPosition(boolean isShowLand3DPosition) {
        // Showing clears the auto-hide flag so the next layout shows the overlay at once; hiding
        // leaves that flag as it was.
        if (isShowLand3DPosition) {
            isAutoHide3DPosition = false;
        }
        this.isShowLand3DPosition = isShowLand3DPosition;
        requestLayout();
    }

    /**
     * 重置小窗口的起始位置， 与移动事件对应
     */
    private void resetInnerVideoPoint() {
        // -1 in both makes innerVideoOnLayout place the small window at its default spot on the
        // next pass.
        innerVideoLastTop = -1;
        innerVideoLastLeft = -1;
    }

    /**
     * 双流展示之子流为辅助流
     */
    private void innerVideoOnLayout() {
        // Default window: 36 % of the height, 16:9, right-aligned, starting at 20 % of the height.
        // Example 1920×1080: top 216, height 388, width 689, left 1231, bottom 604.
        int count = getChildCount();
        int left, right = getWidth(), top = (int) (getHeight() * 0.2f), bottom;
        innerVideoHeight = (int) (getHeight() * 0.36f);
        innerVideoWidth = innerVideoHeight * 16 / 9;
        // Both remembered values must be set; a single -1 falls back to the default corner.
        if (innerVideoLastTop > -1 && innerVideoLastLeft > -1) {
            left = innerVideoLastLeft;
            right = left + innerVideoWidth;
            top = innerVideoLastTop;
            bottom = top + innerVideoHeight;
        } else {
            bottom = top + innerVideoHeight;
            left = right - innerVideoWidth;
        }
        //默认主流在上面。如果切换成子流在上面
        GLSurfaceView innerVideo = null;
        GLSurfaceView mainVideo = null;
        int innerVideoIndex = -1, mainVideoIndex = -1;
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            String tag = (String) view.getTag();
            // Of the two video tags, the one equal to innerVideoTag becomes the inner window and
            // the other becomes the main surface.
            if (TextUtils.equals("一", tag) || TextUtils.equals(tag, "二")) {
                //将默认添加子流的地方更换为主流
                if (defaultChangeVideoIndex == -1 && TextUtils.equals("二", tag)) {
                    defaultChangeVideoIndex = i;
                }
                if (innerVideoTag.equals(tag)) {
                    innerVideoIndex = i;
                } else {
                    mainVideoIndex = i;
                }
            } else if ("3D".equals(tag)) {
                // The 3D overlay fills the whole view and is visible only when landscape 3D is
                // enabled and the overlay has not auto-hidden.
                ViewGroup.LayoutParams lp3D = view.getLayoutParams();
                lp3D.height = getHeight();
                lp3D.width = ViewGroup.LayoutParams.MATCH_PARENT;
                view.setLayoutParams(lp3D);
                view.layout(0, 0, getWidth(), getHeight());
                boolean isVisibleCenter3D = isShowLand3DPosition && !isAutoHide3DPosition;
                view.setVisibility(isVisibleCenter3D ? VISIBLE : GONE);
                if (isVisibleCenter3D) {
                    reset3DPositionView();
                }
            } else if ("innerBg".equals(tag)) {
                // The border is offset by half a dp from the small window's rectangle and follows
                // isShowInnerVideo.
                int lineWH = ScaleUtils.dip2px(getContext(), 0.5f);
                view.layout(left - lineWH, top - lineWH, right - lineWH, bottom - lineWH);
                view.setVisibility(isShowInnerVideo ? VISIBLE : GONE);
            } else {
                // Any other child, such as the "line" divider, is hidden and moved below the
                // visible area.
                view.setVisibility(GONE);
                view.layout(0, getHeight(), getWidth(), getHeight() + getHeight() / 2);
            }
        }
        //要双流模式
        if (innerVideoIndex > -1) {
            // Both casts assume the two tagged children are GLSurfaceViews, which holds for the
            // second surface built by addSecondGLSurfaceView.
            innerVideo = (GLSurfaceView) getChildAt(innerVideoIndex);
            mainVideo = (GLSurfaceView) getChildAt(mainVideoIndex);
            //点击之后添加子码流位置与开始位置不一样才添加
            if (isShowInnerVideo && innerVideoIndex != defaultChangeVideoIndex) {
                removeView(mainVideo);
                removeView(innerVideo);
                // While the small window is shown and the inner surface sits at a different child
                // index than the one first seen for tag "二", both surfaces are pulled out and
                // re-added with the main surface at index 0 and the inner one at the remembered
                // index, so drawing order matches the window roles.
                addView(mainVideo, 0);
                addView(innerVideo, defaultChangeVideoIndex);
            }
            //双流窗口展示就显示
            if (isShowInnerVideo) {
                // With the window shown, only the inner surface is a media overlay, so it draws
                // above the full-size main surface.
                mainVideo.setZOrderMediaOverlay(false);
                innerVideo.setZOrderMediaOverlay(true);
            } else {
                //将主流放到上面，子流放到下面
                if (innerVideoIndex != 0 || mainVideoIndex != 1) {
                    // With the window hidden, the inner surface is moved to index 0 and the main
                    // to index 1, and only the main is made an overlay.
                    removeView(mainVideo);
                    removeView(innerVideo);
                    addView(innerVideo, 0);
                    addView(mainVideo, 1);
                }
                mainVideo.setZOrderMediaOverlay(true);
                innerVideo.setZOrderMediaOverlay(false);
            }
            // The inner surface gets its small rectangle even while hidden, while the main surface
            // always fills the view and is forced visible.
            innerVideo.layout(left, top, right, bottom);
            mainVideo.layout(0, 0, getWidth(), getHeight());
            mainVideo.setVisibility(VISIBLE);
        }
    }

    /**
     * 竖屏显示的子流效果
     */
    private void orientationPortInnerVideoOnLayout() {
        // Portrait stacking: "一" fills a 16:9 band at the top and "二" takes the rest below a 1 dp
        // line. Example width 1080: band 607 px, "二" starts at 607 + 1 dp.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            String currTag = (String) view.getTag();
            int screenWidth = getWidth();
            int halfScreeHeight = (int) (screenWidth / 16f * 9f);
            int otherHeight = ScaleUtils.dip2px(getContext(), 1);
            if (TextUtils.equals("一", currTag)) {
                view.setVisibility(VISIBLE);
                view.layout(0, 0, screenWidth, halfScreeHeight);
                if (view instanceof GLSurfaceView) {
                    ((GLSurfaceView) view).setZOrderMediaOverlay(true);
                }
            } else if (TextUtils.equals("二", currTag)) {
                view.setVisibility(VISIBLE);
                view.layout(0, halfScreeHeight + otherHeight, screenWidth, getHeight());
                if (view instanceof GLSurfaceView) {
                    ((GLSurfaceView) view).setZOrderMediaOverlay(true);
                }
            } else if ("3D".equals(currTag)) {
                ViewGroup.LayoutParams lp3D = view.getLayoutParams();
                // The overlay's height comes from its bounds before this layout, then it is placed
                // over the same rectangle as "二".
                lp3D.height = view.getBottom() - view.getTop();
                lp3D.width = ViewGroup.LayoutParams.MATCH_PARENT;
                view.setLayoutParams(lp3D);
                view.layout(0, halfScreeHeight + otherHeight, screenWidth, getHeight());
                // The crosshair is restored unless it auto-hid; unlike the landscape routine, this
                // one leaves the overlay's visibility as it was.
                if (!isAutoHide3DPosition) {
                    reset3DPositionView();
                }
            } else if (TextUtils.equals("line", currTag)) {
                view.layout(0, halfScreeHeight, screenWidth, halfScreeHeight + otherHeight);
            } else {
                view.setVisibility(GONE);
            }
        }
    }

    /**
     * Affects only the main surface and does nothing before initStream has fetched it.
     */
    public void setZOrderMediaOverlay(boolean isShow) {
        if (null != firstGLSurfaceView) {
            firstGLSurfaceView.setZOrderMediaOverlay(isShow);
        }
    }

    /**
     * 竖屏状态下View的排版
     */
    private void orientationPortOnLayout() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            String currTag = (String) view.getTag();
            int otherHeight = ScaleUtils.dip2px(getContext(), 1);
            int halfScreeHeight = (getHeight() / 2) - (otherHeight / 2);
            if (TextUtils.equals("一", currTag)) {
                view.layout(0, 0, getWidth(), halfScreeHeight);
                if (view instanceof GLSurfaceView) {
                    ((GLSurfaceView) view).setZOrderMediaOverlay(true);
                }
            } else if (TextUtils.equals("二", currTag)) {
                // After an orientation change, "二" is detached and re-attached once, which moves
                // it to the end of the child order; the flag is then cleared.
                if (changeOri) {
                    removeView(view);
                }
                view.setVisibility(VISIBLE);
                view.layout(0, getHeight() / 2 + otherHeight, getWidth(), getHeight());
                if (changeOri) {
                    addView(view);
                    changeOri = false;
                }
                if (view instanceof GLSurfaceView) {
                    ((GLSurfaceView) view).setZOrderMediaOverlay(true);
                }
            } else if (TextUtils.equals("line", currTag)) {
                view.layout(0, halfScreeHeight, getWidth(), halfScreeHeight + otherHeight + 1);
            } else {
                view.setVisibility(GONE);
            }
        }
    }

    /**
     * 横屏状态下view的排版
     */
    private void orientationLandOnLayout() {
        // Landscape double mode shows only "一" at full size; every other child is hidden and moved
        // below the visible area.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            String currTag = (String) view.getTag();
            if (TextUtils.equals("一", currTag)) {
                //默认竖屏，横屏就填充屏幕
                view.layout(0, 0, getWidth(), getHeight());
                if (view instanceof GLSurfaceView) {
                    ((GLSurfaceView) view).setZOrderMediaOverlay(true);
                }
            } else {
                view.setVisibility(GONE);
                view.layout(0, getHeight(), getWidth(), getHeight() + getHeight() / 2);
            }
        }
    }

    /**
     * 竖屏状态下单屏显示视频
     */
    private void orientationPortSingleOnLayout() {
        // Only "一" is laid out, filling the view; other children are set GONE and keep their old
        // bounds.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            String currTag = (String) view.getTag();
            if (TextUtils.equals("一", currTag)) {
                view.layout(0, 0, getWidth(), getHeight());
                if (view instanceof GLSurfaceView) {
                    ((GLSurfaceView) view).setZOrderMediaOverlay(true);
                }
            } else {
                view.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The bounds passed in are ignored; each routine reads getWidth and getHeight.
        // Orientations other than portrait and landscape lay nothing out in the double and inner
        // modes.
        switch (videoScreenMode) {
            case DOUBLE_VIDEO_MODE:
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    orientationPortOnLayout();
                } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    orientationLandOnLayout();
                }
                break;
            case SINGLE_VIDEO_MODE://所有的单流较检查，都是假定此情况下都是竖屏
            default:
                orientationPortSingleOnLayout();
                break;
            case LAND_DOUBLE_INNER_MODE:
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    orientationPortInnerVideoOnLayout();
                } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    innerVideoOnLayout();
                }
                break;
            case PORT_SINGLE_INNER_MODE:
                innerVideoOnLayout();
                break;
            case PORT_SINGLE_LAND_INNER_MODE:
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    orientationPortSingleOnLayout();
                } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    innerVideoOnLayout();
                }
                break;
        }
    }

    /**
     * 存在双流时，设置双流展示的模式。 SINGLE_VIDEO_MODE 单屏显示 DOUBLE_VIDEO_MODE 双屏显示 LAND_DOUBLE_INNER_MODE
     * 竖屏显示双流， 横屏内部双流显示
     *
     * @param videoScreenMode
     */
    public void setVideoScreenMode(@ZJVideoScreenMode int videoScreenMode) {
        // Non-single modes make sure the divider, the second surface, the 3D overlay and the
        // border are attached. Single mode detaches every child after index 0 and pauses any GL
        // surface among them first.
        this.videoScreenMode = videoScreenMode;
        if (videoScreenMode == DOUBLE_VIDEO_MODE ||
                videoScreenMode == LAND_DOUBLE_INNER_MODE ||
                videoScreenMode == PORT_SINGLE_INNER_MODE ||
                videoScreenMode == PORT_SINGLE_LAND_INNER_MODE) {
            //添加线
            if (view == null) {
                view = new TextView(getContext());
                view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
                view.setTag("line");
                addView(view);
            } else if (view.getParent() == null) {
                addView(view);
            }
            //添加子码流GL控件
            if (null == secondGLSurfaceView && mediaRenderView.getCurrentStreamId() > 0) {
                // A new second surface is created only once the delegate reports a stream id above
                // 0; if one already exists but is detached, it is just added back.
                addSecondGLSurfaceView();
                startRender();
            } else if (secondGLSurfaceView != null && secondGLSurfaceView.getParent() == null) {
                addView(secondGLSurfaceView);
            }
            //添加3D按钮
            if (is3DPosition()) {
                // The crosshair overlay and the border are handled here only for devices where
                // is3DPosition is true.
                if (threeDCenterView == null && mediaRenderView.getCurrentStreamId() > 0) {
                    addThreeDCenterView();
                } else if (threeDCenterView != null && threeDCenterView.getParent() == null) {
                    addView(threeDCenterView);
                }
                //添加内部展示框
                if (innerVideoBgView == null && mediaRenderView.getCurrentStreamId() > 0) {
                    addInnerVideoBgView();
                } else if (innerVideoBgView != null && innerVideoBgView.getParent() == null) {
                    addView(innerVideoBgView);
                }
            }
        } else {
            // Walking from the end keeps indexes valid while removing, and child 0 is always kept.
            int count = getChildCount();
            if (count > 1) {
                //显示单流就移除第二流画面，从后往前移除以免跳过子控件
                for (int i = count - 1; i >= 1; i--) {
                    View childAt = getChildAt(i);
                    if (childAt instanceof GLSurfaceView) {
                        ((GLSurfaceView) getChildAt(i)).onPause();
                    }
                    removeView(childAt);
                }
            }
        }
        invalidate();
    }

    /**
     * 是否为3D功能设备类型
     *
     * @return
     */
    private boolean is3DPosition() {
        // Tests the bit worth 2 in the bottom camera's 3D support value. Example: 3 & 2 = 2 gives
        // true; 1 & 2 = 0 gives false.
        return (ZJViewerSdk.getInstance().newDeviceInstance(deviceid).getCamInfo(getBottomCamId()).getSupport3dpositon()
                & 0x00000002) == 2;
    }

    /**
     * 其他窗口切换，切换相互之间的GLRender的CamId。
     */
    private void changeGLRendererCamId() {
        // A swap needs both surfaces; with either missing, nothing changes and the listener is not
        // called.
        if (firstGLSurfaceView == null || secondGLSurfaceView == null) {
            return;
        }
        IZJViewerDevice device = ZJViewerSdk.getInstance().newDeviceInstance(deviceid);
        int mainScreenCamid = 0;
        //主显示是IPC,将其变更为Dome展示
        if (innerVideoTag.equals("二")) {
            // "二" moves to the big screen: its cam id is 1, or the secondary camera's id on zoom
            // devices.
            innerVideoTag = "一";
            mainScreenCamid = 1;
            if (device.isZoomDevice()) {
                mainScreenCamid = getCamId(false);
            }
        } else if (innerVideoTag.equals("一")) {
            // "一" goes back to the big screen: its cam id is 0, or the main camera's id on zoom
            // devices.
            innerVideoTag = "二";
            if (device.isZoomDevice()) {
                mainScreenCamid = getCamId(true);
            }
        }
        resetInnerVideoPoint();
        currMainCamIdOnLand = mainScreenCamid;
        // 抛出变量通知外部
        if (onMainGLSurfaceChangedListener != null) {
            // The new main cam id is stored before the listener hears it; requestLayout then
            // redraws the swapped surfaces with the window back at its default spot.
            onMainGLSurfaceChangedListener.onMainGLSurfaceChanged(mainScreenCamid);
        }
        requestLayout();
    }

    private int getCamId(boolean mainCam) {
        int camid = 0;
        IZJViewerDevice device = ZJViewerSdk.getInstance().newDeviceInstance(deviceid);
        if (device != null) {
            // When the SDK returns no device, 0 is returned.
            camid = device.getCameraID(mainCam);
        }
        return camid;
    }

    /**
     * 横屏模式中。 获取当前主屏的CamId，用来判断SDK中控制对应，竖屏时返回0
     */
    public int getCurrMainCamId() {
        int camid = 0;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape only: before any swap it reads the SDK's default main cam id; after a swap
            // it returns the stored one. Portrait always gives 0.
            if (currMainCamIdOnLand == -1 && !TextUtils.isEmpty(deviceid)) {
                //如果横屏并未切换过窗口，就取默认camId
                camid = ZJViewerSdk.getInstance().newDeviceInstance(deviceid).getCameraBean(true).getCamid();
            } else {
                camid = currMainCamIdOnLand;
            }
        }
        return camid;
    }

    /**
     * 重置GLSurfaceView的Tag，由用户控制。在下次onLayout之前生效
     */
    public void resetGLRenderCamId() {
        if (firstGLSurfaceView == null || secondGLSurfaceView == null) {
            return;
        }
        //设置内部点击的小窗口为子流
        innerVideoTag = "二";
        requestLayout();
    }

    @Override
    public void setVisibility(int visibility) {
        // The delegate is updated before this view, so both share the same visibility.
        mediaRenderView.setVisibility(visibility);
        super.setVisibility(visibility);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        mediaRenderView.setLayoutParams(params);
        super.setLayoutParams(params);
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        mediaRenderView.setBackgroundResource(resId);
    }

    public void setLayoutParam(ViewGroup.LayoutParams params) {
        // Unlike setLayoutParams, this changes only the delegate, not this view's own parameters.
        mediaRenderView.setLayoutParams(params);
    }

    /**
     * 创建输入流通道
     *
     * @param deviceid
     * @param vrMode
     * @param firstFrameCallback
     * @param playCallback
     */
    public void initStream(String deviceid, VRMode vrMode, StreamChannelCreatedCallback callback
            , FirstVideoFrameShowCallback firstFrameCallback, PlayCallback playCallback) {
        // Same as the full overload with isAllCam false, so only the main camera's id is used.
        this.initStream(deviceid, vrMode, false, callback, firstFrameCallback, playCallback);
    }

    /**
     * 创建输入流通道
     *
     * @param deviceid
     * @param vrMode
     * @param callback
     * @param firstFrameCallback
     * @param playCallback
     */
    public void initStream(String deviceid, VRMode vrMode, boolean isAllCam, StreamChannelCreatedCallback callback
            , FirstVideoFrameShowCallback firstFrameCallback, PlayCallback playCallback) {
        // Stores the play callback and device id, then picks the timeout, builds the timeout and
        // pinch helpers once, starts the delegate's channel and attaches the double-screen
        // children if needed.
        this.playCallback = playCallback;
        this.deviceid = deviceid;
        IZJViewerDevice device = ZJViewerSdk.getInstance().newDeviceInstance(deviceid);
        boolean isSalve = device.isSaveEnergyDevice();
        if (isSalve) {
            mDelayTime = 20000;
        }
        if (timeOutTask == null) {
            timeOutTask = new MyTimeOutRunnable();
        }
        //初始化手势缩放控制器
        if (null == scaleGestureListener) {
            currentScale = (float) ZJViewerSdk.getInstance().newDeviceInstance(this.deviceid).getCameraBean(true).getCurZoom();
            scaleGestureListener = new ScaleGestureDetector(getContext(), new MyScaleGestureListener());
        }
        int camid = getCamId(true);
        // With isAllCam, the fixed value 0xffff is passed instead of the main cam id.
        int useCamId = isAllCam ? 0xffff : camid;
        mediaRenderView.initStream(deviceid, useCamId, vrMode, isStream16_18, callback, new FirstVideoFrameShowCallback() {
            @Override
            public void onFirstVideoFrameShow() {
                // Once frames arrive, non-single modes get the second surface and its stream id.
                if (videoScreenMode != SINGLE_VIDEO_MODE) {
                    startRender();
                }
                // 低功耗设备心跳
                LowPowerDeviceHeartManager.INSTANCE.pauseDeviceHeart();
                // Order matters: the caller is told, then the pending timeout is removed, so a
                // first frame before the delay means no TIME_OUT report.
                firstFrameCallback.onFirstVideoFrameShow();
                if (timeOutTask != null) {
                    removeCallbacks(timeOutTask);
                }
                //2s后开启视频统计流量
                if (getHandler() != null && videoRateLisener != null && !isVideoRate) {
                    // Only the first frame with a listener and a handler starts the 2-second loop;
                    // when the task is first created, the current sum is reported at once without
                    // being reset.
                    isVideoRate = true;
                    if (videoRateTask == null) {
                        videoRateTask = new VideoRateTask();
                        videoRateLisener.onVideoRate(videoRate + audeoRate);
                    }
                    getHandler().removeCallbacks(videoRateTask);
                    getHandler().postDelayed(videoRateTask, 2000);
                }
                // 切换码流后重新播放自动巡视
                if (isSwitchStream) {
                    // Cruising paused by switchStream resumes only after the new stream shows a
                    // frame.
                    isSwitchStream = false;
                    startAutoPtzMove(autoPtzUseBottomGL);
                }
            }
        }, playCallback);
        // Read after the delegate's initStream, which is what makes this surface available here.
        firstGLSurfaceView = mediaRenderView.getGlSurfaceView();
        //同步修改为双屏模式
        if (videoScreenMode != SINGLE_VIDEO_MODE) {
            //添加线
            if (view == null) {
                // Same setup as setVideoScreenMode, but without the stream-id checks; the border
                // is added here whether or not the device supports 3D.
                view = new TextView(getContext());
                view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
                view.setTag("line");
                addView(view);
            } else if (view.getParent() == null) {
                addView(view);
            }
            addSecondGLSurfaceView();
            if (is3DPosition()) {
                addThreeDCenterView();
            }
            addInnerVideoBgView();
        }
        invalidate();
    }

    /**
     * 创建输入流通道,用于横屏
     *
     * @param deviceid
     * @param vrMode
     * @param firstFrameCallback
     * @param playCallback
     */
    public void initStream(Activity activity, String deviceid, VRMode vrMode, StreamChannelCreatedCallback callback
            , FirstVideoFrameShowCallback firstFrameCallback, PlayCallback playCallback) {
        // Keep-screen-on is set at once on the given Activity, in addition to the posted flag from
        // init.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initStream(deviceid, vrMode, callback, firstFrameCallback, playCallback);
    }

    /**
     * 强制对讲格式
     *
     * @param audioEncTypeEnum
     */
    public void forceRevAudioEncType(AudioEncTypeEnum audioEncTypeEnum) {
        mediaRenderView.forceRevAudioEncType(audioEncTypeEnum);
    }

    private void startRender() {
        // The surface is ensured first, so the renderer exists before the delegate's current
        // stream id is copied to it.
        addSecondGLSurfaceView();
        if (secondGLSurfaceView != null && bottomGLRenderer != null) {
            int streamId = mediaRenderView.getCurrentStreamId();
            bottomGLRenderer.setStreamId(streamId);
        }
    }

    private void addSecondGLSurfaceView() {
        if (secondGLSurfaceView == null) {
            // GLES 2 with an 8-bit RGBA, 16-bit depth and no-stencil config; frames are drawn only
            // on request, and the surface starts below the main one.
            secondGLSurfaceView = new GLSurfaceView(getContext());
            secondGLSurfaceView.getHolder().setSizeFromLayout();
            secondGLSurfaceView.setEGLContextClientVersion(2);
            secondGLSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            // The cast holds because init always builds a MediaRenderViewImpl; the new renderer
            // gets the main GLRenderer and the device's screen-split setting.
            GLRenderer glRenderer = ((MediaRenderViewImpl) mediaRenderView).getGLRenderer();
            ZJLog.d("addSecondGLSurfaceView", "deviceId:" + deviceid + "  camId:" + getBottomCamId());
            AppSettingBean bean = ZJViewerSdk.getInstance().newDeviceInstance(deviceid).getPeerAppSetting();
            bottomGLRenderer = new BottomGLRenderer(getContext(), secondGLSurfaceView, glRenderer, deviceid, isGunAndBallCamera, getBottomCamId(), videoFrameControl, bean.getScreenSplit());
            bottomGLRenderer.setZjMediaRenderView(this);
            secondGLSurfaceView.setRenderer(bottomGLRenderer);
            secondGLSurfaceView.setTag("二");
            secondGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            secondGLSurfaceView.setZOrderOnTop(false);
            secondGLSurfaceView.setZOrderMediaOverlay(false);
            addView(secondGLSurfaceView);
            // The delegate is given both the surface and its renderer so it can drive the second
            // screen.
            mediaRenderView.setDoubleScreenSurfaceView(secondGLSurfaceView);
            mediaRenderView.setSecondScreenGLRenderer(bottomGLRenderer);
        }
    }

    /**
     * 如果是变焦设备，就取副镜头的camId
     * 否则返回1
     */
    private int getBottomCamId() {
        // 1 by default; zoom devices use the secondary camera's id from the SDK.
        int camid = 1;
        if (ZJViewerSdk.getInstance().newDeviceInstance(deviceid).isZoomDevice()) {
            camid = getCamId(false);
        }
        return camid;
    }

    /**
     * 是否控制手势放大上，默认为false。 调用该方法就是控制bottomGLRenderer进行手势缩放。会重置电子Zoom。
     */
    public void setZoomUseBottomGLRenderer(boolean isUse) {
        if (mediaRenderView != null) {
            // Electronic zoom goes back to 1 before the gesture target changes, so no scale
            // carries over between renderers.
            mediaRenderView.setElectronicZoom(1);
            mediaRenderView.setGestureUseBottomGLRenderer(isUse);
        }
    }

    /**
     * 设置Surface的监听事件
     */
    public void setSurfaceCallback(SurfaceHolder.Callback callback) {
        if (mediaRenderView != null) {
            mediaRenderView.setSurfaceCallback(callback);
        }
    }

    public void initStream(String deviceid, FirstVideoFrameShowCallback firstFrameCallback, PlayCallback playCallback) {
        this.initStream(deviceid, 0, firstFrameCallback, playCallback);
    }

    /**
     * 创建输入流通道
     *
     * @param deviceid
     * @param firstFrameCallback
     * @param playCallback
     */
    public void initStream(String deviceid, int channel, FirstVideoFrameShowCallback firstFrameCallback, PlayCallback playCallback) {
        mediaRenderView.initStream(deviceid, channel, firstFrameCallback, playCallback);
    }

    /**
     * 播放实时视频流
     *
     * @param streamIndex
     */
    public void startRealTimeStream(int streamIndex, TalkVolumeCallback callback) {
        this.streamIndex = streamIndex;
        talkVolumeCallback = callback;
        // Any pending timeout is removed before a new one is posted, so one live-start timeout
        // runs at a time, then the stream starts.
        removeCallbacks(timeOutTask);
        //超时后，如果还没有创建上流，则直接回调timeOut。
        postDelayed(timeOutTask, mDelayTime);
        startRealTimeStream();
    }

    /**
     * 播放实时视频流, 可以设置超时时间
     *
     * @param streamIndex
     */
    public void startRealTimeStream(int streamIndex, int delayTime, TalkVolumeCallback callback) {
        this.streamIndex = streamIndex;
        talkVolumeCallback = callback;
        removeCallbacks(timeOutTask);
        // The given delay is used only for this start; mDelayTime is left unchanged.
        postDelayed(timeOutTask, delayTime);
        startRealTimeStream();
    }

    private void startRealTimeStream() {
        if (getContext() != null) {
            // Starts playback with the stored index and talk callback, then marks the live stream
            // visible.
            mediaRenderView.startRealTimeStream(streamIndex, talkVolumeCallback);
            mediaRenderView.setVisibleState();
        }
    }

    public void setTimeStampChangedCallback(TimeStampChangedCallback callback) {
        mediaRenderView.setTimeStampChangedCallback(callback);
    }

    public void setTimeStampChangedCallback(DoubleFlowTimeStampChangedCallback callback) {
        mediaRenderView.setTimeStampChangedCallback(callback);
    }

    /**
     * 播放历史视频流
     *
     * @param startTime
     */
    public void startRecordStream(String startTime, TimeStampChangedCallback callback) {
        startRecordStream(startTime, "", callback);
    }

    /**
     * 播放历史视频流
     *
     * @param startTime startTime
     */
    public void startRecordStream(String startTime, String endTime, TimeStampChangedCallback callback) {
        // Playback restarts from scratch: the current stream stops, a fixed 15000 ms timeout is
        // posted and then the record stream starts; the cloud and card-or-cloud starters follow
        // the same order.
        mediaRenderView.stopStream();
        removeCallbacks(timeOutTask);
        //15s后，如果还没有创建上流，则直接回调timeOut。
        postDelayed(timeOutTask, 15000);
        mediaRenderView.startRecordStream(startTime, endTime, callback);
    }

    /**
     * 播放云视频流
     *
     * @param startTime
     */
    public void startCloudStream(String startTime, TimeStampChangedCallback callback) {
        startCloudStream(startTime, "", callback);
    }

    /**
     * 播放云视频流(新的云服务)
     *
     * @param startTime
     */
    public void startCloudStream(String startTime, String endTime, TimeStampChangedCallback callback) {
        mediaRenderView.stopStream();
        removeCallbacks(timeOutTask);
        //15s后，如果还没有创建上流，则直接回调timeOut。
        postDelayed(timeOutTask, 15000);
        mediaRenderView.startCloudStream(startTime, endTime, callback);
    }

    /**
     * 同时播放卡和云的视频流(新的云服务)
     *
     * @param startTime
     */
    public void startCloudOrCardStream(String startTime, TimeStampChangedCallback callback) {
        startCloudOrCardStream(startTime, "", callback);
    }

    /**
     * 同时播放卡和云的视频流(新的云服务)
     *
     * @param startTime
     */
    public void startCloudOrCardStream(String startTime, String endTime, TimeStampChangedCallback callback) {
        mediaRenderView.stopStream();
        removeCallbacks(timeOutTask);
        //15s后，如果还没有创建上流，则直接回调timeOut。
        postDelayed(timeOutTask, 15000);
        mediaRenderView.startCloudOrCardStream(startTime, endTime, callback);
    }

    /**
     * 播放本地视频流
     *
     * @param callback
     */
    public void startLocalFileStream(TimeStampChangedCallback callback) {
        // No timeout is posted for local-file playback.
        mediaRenderView.startLocalFileStream(callback);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A system configuration change goes through the same path as a manual orientationChanged
        // call, which also resets the small window's position.
        orientationChanged(newConfig.orientation);
    }

    /**
     * 获取本地转码文件播放参数
     *
     * @param tmpFile
     * @return
     */
    public LocalFileParam getLocalFileParam(String tmpFile) {
        return mediaRenderView.getLocalFileParam(tmpFile);
    }

    /**
     * seek本地文件进度（作为转码文件播放时）
     *
     * @param seekTime
     * @return
     */
    public boolean seekLocalFileStream(int seekTime) {
        return mediaRenderView.seekLocalFileStream(seekTime);
    }

    /**
     * 切换视频流
     *
     * @param streamIndex
     */
    public void switchStream(int streamIndex) {
        //关闭自动巡视
        if (isOpenAutoPtzMove) {
            // The flag is set before cruising stops so the first frame of the new stream can
            // restart it.
            isSwitchStream = true;//切换码流可能自动巡视失效，第一时间释放线程
            stopAutoPtzMove();
        }
        this.streamIndex = streamIndex;
        // The stored index changes before the delegate switches, so getStreamIndex already returns
        // the new one.
        mediaRenderView.switchStream(streamIndex);
    }

    public int getStreamIndex() {
        return streamIndex;
    }

    /**
     * 时间跳转到新的时间点
     *
     * @param timeStamp
     */
    public void seekStream(String timeStamp) {
        mediaRenderView.seekStream(timeStamp);
    }

    /**
     * 暂停录像播放
     */
    public void pauseRecordStream() {
        mediaRenderView.pauseRecordStream();
    }

    /**
     * 恢复录像播放
     */
    public void resumeRecordStream() {
        mediaRenderView.resumeRecordStream();
    }

    /**
     * 停止播放视频流
     */
    public void stopStream() {
        if (mediaRenderView != null) {
            // Stopping also ends rate reporting and clears isVideoRate, so the next first frame
            // starts a new 2-second loop.
            mediaRenderView.stopStream();
        }
        //移除视频流统计
        if (getHandler() != null && videoRateTask != null) {
            isVideoRate = false;
            getHandler().removeCallbacks(videoRateTask);
        }
    }

    /**
     * 取消glSurfaceView的置顶显示
     */
    public void glSurfaceViewHide() {
        if (firstGLSurfaceView != null) {
            firstGLSurfaceView.setZOrderOnTop(false);
        }
        if (secondGLSurfaceView != null) {
            secondGLSurfaceView.setZOrderOnTop(false);
        }

    }

    public int getCurrentStreamId() {
        return mediaRenderView.getCurrentStreamId();
    }

    /**
     * 激活声音
     */
    public void activateVoice() {
        mediaRenderView.activateVoice();
    }

    /**
     * 开始双向对讲
     */
    public void startTalk() {
        mediaRenderView.startTalk();
    }

    /**
     * 停止双向对讲
     */
    public void stopTalk() {
        mediaRenderView.stopTalk();
    }

    /**
     * 开始静音
     */
    public void startMute() {
        mediaRenderView.startMute();
    }

    /**
     * 停止静音
     */
    public void stopMute() {
        mediaRenderView.stopMute();
    }

    /**
     * 捕获视频图片一帧
     *
     * @return
     */
    public Bitmap captureVideoImage() {
        return mediaRenderView.captureVideoImage();
    }

    /**
     * 捕获本地录像图片
     *
     * @return
     */
    public List<Bitmap> captureVideoImages() {
        return mediaRenderView.captureVideoImages();
    }

    /**
     * 录制视频为MP4格式
     *
     * @param localPath
     */
    public void startLocalRecord(String localPath, IRecordMP4Listener recordMP4Listener) {
        mediaRenderView.startLocalRecord(localPath, recordMP4Listener);
    }

    /**
     * 停止录制视频
     */
    public void stopLocalRecord() {
        mediaRenderView.stopLocalRecord();
    }

    public void orientationChanged(int orientation) {
        // Marks the pending "二" re-add, resets the small window's position, tells the delegate and
        // redraws.
        changeOri = true;
        this.orientation = orientation;
        resetInnerVideoPoint();
        mediaRenderView.orientationChanged(orientation);
        invalidate();
    }

    /**
     * 屏幕方向变化，不重置小窗口位置
     *
     * @param orientation
     * @param needPIP     是否需要画中画
     */
    public void orientationChanged(int orientation, boolean needPIP) {
        // Same as the one-argument form but keeps the dragged window position and passes needPIP
        // to the delegate.
        changeOri = true;
        this.orientation = orientation;
        mediaRenderView.orientationChanged(orientation, needPIP);
        invalidate();
    }

    public void setVideoRenderType(VideoRenderType type) {
        mediaRenderView.setVideoRenderType(type);
    }

    public void switchVRMode(VRMode vrMode) {
        mediaRenderView.switchVRMode(vrMode);
    }

    public void enableAutoCruise(boolean isOpen) {
        mediaRenderView.enableAutoCruise(isOpen);
    }

    public void simulatorVirtualJoysticControl(VRVirtualJoysticDirection direction) {
        mediaRenderView.simulatorVirtualJoysticControl(direction);
    }

    public void setSmoothMode(boolean enable) {
        mediaRenderView.setSmoothMode(enable);
    }

    /*
        功能：可以设置强制使用硬件解码器
     */
    public void userHardDecoder(boolean enable) {
        mediaRenderView.userHardDecoder(enable);
    }

    /*
        功能：设置手势控制回调
     */
    public void setGestureDetector(GestureDetector gestureDetector) {
        mediaRenderView.setGestureDetector(gestureDetector);
    }

    /**
     * 设置是否支持手势
     */
    public void setSupportGestureDetector(boolean support) {
        mediaRenderView.setSupportGestureDetector(support);
    }

    /**
     * 功能：设置缩放比例
     */
    public void setZoomScale(double zoomRatio, boolean isShot) {
        mediaRenderView.setZoomScale(zoomRatio, isShot);
    }

    /**
     * 同@see setZoomScale，isBottom目前在枪球联动设备使用
     *
     * @param isBottom  是否为BottomGL
     * @param zoomRatio 缩放的比例值
     */
    public void setZoomScale(boolean isBottom, double zoomRatio) {
        if (isBottom) {
            // The bottom renderer is given a callback that sends its lens switch to the delegate's
            // switchShot; without that renderer, nothing happens.
            if (null != bottomGLRenderer) {
                LensSwitchCallback switchCallback = newBottomScaleCallback();
                bottomGLRenderer.setZoomScale(zoomRatio, false, switchCallback);
            }
        } else {
            mediaRenderView.setZoomScale(zoomRatio, false);
        }
    }

    private LensSwitchCallback newBottomScaleCallback() {
        return new LensSwitchCallback() {
            @Override
            public void startSwitch(int lensId) {
                mediaRenderView.switchShot(lensId);
            }
        };
    }

    /**
     * @param deviceId    设备id
     * @param focalLen    焦距
     * @param camId       镜头id
     * @param posIndex    IPC、枪球站位号
     * @param streamIndex 独立流id
     * @param maxFocalLen 缩放值
     */
    public void setLenFocalLenth(String deviceId, int focalLen, int camId, int posIndex,
                                 int streamIndex, double maxFocalLen) {
        // The next pinch continues from maxFocalLen; the SDK request is sent without a result
        // callback.
        currentScale = (float) maxFocalLen;
        ZJViewerSdk.getInstance().newDeviceInstance(deviceId).setLenFocalLenth(deviceId, focalLen, camId, posIndex, streamIndex, maxFocalLen, null);
    }

    /**
     * 设置可以支持多指手势变焦
     *
     * @param isSupport
     */
    public void enableGestureZoom(boolean isSupport) {
        mediaRenderView.enableGestureZoom(isSupport);
    }

    /**
     * 设置是否支持手势转动镜头
     *
     * @param isSupport
     */
    public void enableGesturePtz(boolean isSupport) {
        mediaRenderView.enableGesturePtz(isSupport);
    }

    public void setSoundType(int soundType) {
        mediaRenderView.setSoundType(soundType);
    }

    /**
     * 拦截事件，子控件不再收到触摸事件
     */
    public void setInterceptEvent(boolean interceptEvent) {
        this.interceptEvent = interceptEvent;
    }


    public void changeTimeOSDSize(float osdScale) {
        mediaRenderView.changeTimeOSDSize(osdScale);
    }

    /**
     * 释放资源
     */
    public void destroy() {
        // Stops cruising and manual moves, cancels the crosshair hide, removes the timeout,
        // destroys the delegate and then ends the rate loop.
        stopAutoPtzMove();
        reHide3DPositionView();
        removeCallbacks(timeOutTask);
        if (mediaRenderView != null) {
            mediaRenderView.destroy();
        }
        if (getHandler() != null && videoRateTask != null) {
            getHandler().removeCallbacks(videoRateTask);
        }
    }

    /**
     * 清除不该有的残留数据和回调监听
     */
    public void clearDataAndCallback() {
        if (mediaRenderView != null) {
            // Unlike destroy, this leaves cruising, the timeout and the hide timer in place.
            mediaRenderView.clearDataAndCallback();
        }
        if (getHandler() != null && videoRateTask != null) {
            getHandler().removeCallbacks(videoRateTask);
        }
    }

    // 倍速播放
    public void startStreamPlayScale(int scale, int direction) {
        mediaRenderView.startStreamPlayScale(scale, direction);
    }

    public void setPlaySpeed(boolean addSpeed, int currSpeed) {
        mediaRenderView.setPlaySpeed(addSpeed, currSpeed);
    }

    /**
     * 停止解码器
     */
    public void stopDecoderCatch() {
        mediaRenderView.stopDecoderCatch();
    }

    /**
     * 设置是否丢帧解码
     *
     * @param isDecoderFrameVideo
     */
    public void setReadFrameVideo(boolean isDecoderFrameVideo) {
        mediaRenderView.setReadFrameVideo(isDecoderFrameVideo);
    }

    /**
     * 设置无帧超时回调
     */
    public void setNotFrameCountCallback(Callback callback) {
        mediaRenderView.setNotFrameCountCallback(callback);
    }

    /**
     * 设置设备的时间轴类型
     *
     * @param timeLineType
     */
    public void setTimeLIneMode(int timeLineType) {
        mediaRenderView.setTimeLIneMode(timeLineType);
    }

    /**
     * 设置直播流可见状态
     */
    public void setVisibleState() {
        mediaRenderView.setVisibleState();
    }

    /**
     * 双流模式下， 在横屏展示状态下，点击画面，直接切换。在SDK内部有很多东西无效。请注意PTZ和移动包围等功能
     *
     * @param event
     * @return
     */
    private boolean innerVideoOnTouchEvent(MotionEvent event) {
        // Returning true consumes the event; false lets onTouchEvent pass it to the delegate.
        if (MotionEvent.ACTION_UP == event.getAction() && clickListener != null) {
            clickListener.run();
        }
        //目前只有枪球联动设备处理
        if (!isGunAndBallCamera) {
            // Window dragging, swapping and the 3D crosshair work only for these devices in the
            // three inner modes.
            return false;
        }
        if (!(videoScreenMode == PORT_SINGLE_INNER_MODE || videoScreenMode == LAND_DOUBLE_INNER_MODE
                || videoScreenMode == PORT_SINGLE_LAND_INNER_MODE)) {
            return false;
        }
        int sfvLeft = 0, sfvTop = 0, sfvRight = 0, sfvBottom = 0;
        // Hit rectangle of whichever surface is currently in the small window.
        if (innerVideoTag.equals("二")) {
            sfvLeft = secondGLSurfaceView.getLeft();
            sfvTop = secondGLSurfaceView.getTop();
            sfvRight = secondGLSurfaceView.getRight();
            sfvBottom = secondGLSurfaceView.getBottom();
        } else if (innerVideoTag.equals("一")) {
            sfvLeft = firstGLSurfaceView.getLeft();
            sfvTop = firstGLSurfaceView.getTop();
            sfvRight = firstGLSurfaceView.getRight();
            sfvBottom = firstGLSurfaceView.getBottom();
        }
        // Masking turns second-finger presses into pointer actions, which reach the default branch
        // and are left to other handlers.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Edges do not count, since the inequalities are strict. Dragging needs a visible
                // window narrower than this view. Example: a 689-px window in a 1920-px view can
                // be dragged.
                innerDownX = event.getX();
                innerDownY = event.getY();

                //是否点击在双流窗口上
                boolean isClickInnerVideo = innerDownX < sfvRight && innerDownX > sfvLeft && innerDownY < sfvBottom && innerDownY > sfvTop;
                //是否允许移动小窗口，真实窗口大小小于全屏大小。窗口展示
                canMoveVideo = isShowInnerVideo && isClickInnerVideo && (sfvRight - sfvLeft) < getWidth();
                ZJLog.d("ZjMediaRenderView12", "isClickInnerVideo:" + isClickInnerVideo + "   isShowInnerVideo:" + isShowInnerVideo + "  canMoveVideo:" + canMoveVideo);
                if (canMoveVideo) {
                    isClickDoubleScreenView = true;
                    return true;
                } else {
                    //是横屏，并且展示横屏的3D按钮，或者是竖屏展示
                    if ((isShowLand3DPosition || orientation == Configuration.ORIENTATION_PORTRAIT) && is3DPosition()) {
                        //是否点击到了主图上
                        boolean isClickMainView = innerDownX < secondGLSurfaceView.getRight() && innerDownX > secondGLSurfaceView.getLeft()
                                && innerDownY < secondGLSurfaceView.getBottom() && innerDownY > secondGLSurfaceView.getTop();
                        //二大屏显示，只要点击到子视频上就要触发。  支持拖动中心点
                        if ((videoScreenMode == PORT_SINGLE_INNER_MODE
                                || videoScreenMode == LAND_DOUBLE_INNER_MODE
                                || videoScreenMode == PORT_SINGLE_LAND_INNER_MODE) && isClickMainView) {
                            //如果是自动隐藏就只需要显示3D视图
                            if (threeDCenterView.getVisibility() == GONE) {
                                // A hidden crosshair reappears when the second surface is pressed;
                                // if it is already visible, the press is consumed only when it
                                // lands on the icon.
                                reset3DPositionView();
                                checkCanMove3DPosition();
                                return true;
                            } else if (threeDCenterView.getVisibility() == VISIBLE) {
                                checkCanMove3DPosition();
                                if (canMove3DPosition) {
                                    return true;
                                }
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (canMoveVideo) {
                    // Offsets are measured from the last stored point. Example: pressing at (1300,
                    // 300) and moving to (1340, 290) shifts the window by 40 and −10.
                    float moveX = event.getX() - innerDownX;
                    float moveY = event.getY() - innerDownY;
                    //距离过短不处理
                    if (Math.abs(moveX) < 5f && Math.abs(moveY) < 5f) {
                        // Moves under 5 px on both axes are consumed but ignored, so a jittery tap
                        // can still swap the surfaces.
                        return true;
                    }
                    isClickDoubleScreenView = false;
                    innerDownX = event.getX();
                    innerDownY = event.getY();
                    int left = (int) (moveX + sfvLeft), right, top = (int) (moveY + sfvTop), bottom;
                    // The window is pushed back inside the view on each side while keeping its
                    // size; the right and bottom edges are snapped first, and then left and top
                    // are recomputed.
                    left = left < getLeft() ? 0 : left;
                    top = top < getTop() ? 0 : top;
                    right = left + innerVideoWidth;
                    bottom = top + innerVideoHeight;
                    //移动的是窗口，防止超过窗口
                    if (right > getRight()) {
                        right = getRight();
                        left = right - innerVideoWidth;
                    }
                    if (bottom > getBottom()) {
                        bottom = getBottom();
                        top = bottom - innerVideoHeight;
                    }
                    // Saving the corner lets the next onLayout keep the window where it was
                    // dropped.
                    innerVideoLastTop = top;
                    innerVideoLastLeft = left;
                    if (innerVideoTag.equals("二")) {
                        secondGLSurfaceView.layout(left, top, right, bottom);
                    } else if (innerVideoTag.equals("一")) {
                        firstGLSurfaceView.layout(left, top, right, bottom);
                    }
                    if (innerVideoBgView != null) {
                        int lineWH = ScaleUtils.dip2px(getContext(), 0.5f);
                        // The border follows the window with the same half-dp offset as in
                        // innerVideoOnLayout.
                        innerVideoBgView.layout(left - lineWH, top - lineWH, right - lineWH, bottom - lineWH);
                    }
                    return true;
                } else if (canMove3DPosition && is3DPosition()) {
                    move3DPositionView(event.getX(), event.getY());
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                innerDownX = 0f;
                innerDownY = 0f;
                // A press that never moved past the threshold swaps the two surfaces; a real drag
                // just ends.
                if (canMoveVideo) {
                    canMoveVideo = false;
                    if (isClickDoubleScreenView) {
                        changeGLRendererCamId();
                    }
                    isClickDoubleScreenView = false;
                    return true;
                } else if (canMove3DPosition) {
                    up3DXPercent = event.getX();
                    up3DYPercent = event.getY();
                    if (secondGLSurfaceView != null) {
                        float realUpX = event.getX();
                        float realUpY = event.getY();
                        // Y is clamped to the second surface; in portrait it also becomes relative
                        // to that surface's top.
                        if (realUpY < secondGLSurfaceView.getTop()) {
                            realUpY = secondGLSurfaceView.getTop();
                        }
                        if (realUpY > secondGLSurfaceView.getBottom()) {
                            realUpY = secondGLSurfaceView.getBottom();
                        }
                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            realUpY = realUpY - secondGLSurfaceView.getTop();
                        }
                        int sfvCutWidth = secondGLSurfaceView.getWidth();
                        int sfvCutHeight = secondGLSurfaceView.getHeight();

                        // Converts to whole percentages. Example portrait: surface 1080×470 at top
                        // 610, release at (540, 845) gives 235 px, so 50 and 50 are sent and 0.5
                        // is kept for each axis.
                        if (sfvCutWidth != 0 && sfvCutHeight != 0) {
                            up3DXPercent = realUpX / sfvCutWidth;
                            up3DYPercent = realUpY / sfvCutHeight;
                            int sendUpXPercent = (int) (up3DXPercent * 100);
                            int sendUpYPercent = (int) (up3DYPercent * 100);
                            // The request goes out only with a device id, a main camera bean and
                            // 3D support, and the delegate is then told a PTZ run has happened.
                            if (!TextUtils.isEmpty(deviceid)
                                    && ZJViewerSdk.getInstance().newDeviceInstance(deviceid).getCameraBean(true) != null
                                    && is3DPosition()) {
                                ZJViewerSdk.getInstance().newDeviceInstance(deviceid).startPeer3DPosition(1, sendUpXPercent, sendUpYPercent, null);
                                if (null != mediaRenderView) {
                                    mediaRenderView.runPtzFlagChange();
                                }
                            }
                        }
                    }
                    // Ends the crosshair drag and restores the unselected icon and white lines.
                    canMove3DPosition = false;
                    set3DPositionChildColor(false);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The pinch detector and the two-finger tracker see every event, even one that the
        // inner-window logic then consumes.
        if (scaleGestureListener != null) {
            scaleGestureListener.onTouchEvent(event);
        }
        // 双指移动需要监听TouchEvent
        twoFingerDrag(event);
        if (innerVideoOnTouchEvent(event)) {
            return true;
        } else if (mediaRenderView != null) {
            return mediaRenderView.handleTouch(event);
        }
        return false;
    }

    private void twoFingerDrag(MotionEvent event) {
        // Zoom action types sent to the delegate: 1 when a second finger lands, 2 for two-finger
        // moves and 3 when the last finger lifts.
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN://第二根手指按下
                if (event.getPointerCount() == 2) {
                    oldCenterX = calculateCenter(event, true);
                    oldCenterY = calculateCenter(event, false);
                    float actualHeight = getHeight() / 2f;
                    if (oldCenterY > actualHeight) {
                        // 双屏展示时，纵轴取值需要使用它的实际高度计算
                        oldCenterY = oldCenterY - actualHeight;
                    }
                    // Type 1 is sent before the position, so the delegate knows a new two-finger
                    // gesture has started.
                    mediaRenderView.setZoomActionType(1);
                    mediaRenderView.setPositionXY(oldCenterX, oldCenterY);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 2) {
                    mediaRenderView.setZoomActionType(2);
                }
                break;
            case MotionEvent.ACTION_UP://手指全部弹起
                mediaRenderView.setZoomActionType(3);
                break;
        }
    }

    private float calculateDistance(MotionEvent event) {
        // Straight-line distance between the first two pointers. Example: points 3 apart in X and
        // 4 apart in Y give 5.
        float diffx = event.getX(0) - event.getX(1);
        float diffY = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(diffx * diffx + diffY * diffY);
    }

    private float calculateCenter(MotionEvent event, boolean isX) {
        float actualHeight = getHeight() / 2f;
        float realY1 = event.getY(1);
        float realY2 = event.getY(0);
        // Each Y in the lower half is shifted up by half the height. Example: height 1000 with
        // fingers at 700 and 800 gives 200 and 300, so the center is 250.
        if (realY1 > actualHeight) {
            realY1 = event.getY(1) - actualHeight;
        }
        if (realY2 > actualHeight) {
            realY2 = event.getY(0) - actualHeight;
        }
        return isX ? (event.getX(1) + event.getX(0)) / 2 : (realY1 + realY2) / 2;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return interceptEvent;
    }

    public void setFailureLisener(IFailureLisener failureLisener) {
        if (mediaRenderView != null) {
            mediaRenderView.setFailureLisener(failureLisener);
        }
    }

    public void setVideoRateLisener(VideoRateLisener videoRateLisener) {
        this.videoRateLisener = videoRateLisener;
    }

    /**
     * 设置3D定位开关
     *
     * @param switchStatus
     */
    public void set3DPositionSwitch(boolean switchStatus) {
        if (mediaRenderView != null) {
            mediaRenderView.set3DPositionSwitch(switchStatus);
        }
    }

    /**
     * 监听双屏切换，将大屏的Cam值回调给外部
     *
     * @param onCamIdChangedListener
     */
    public void setOnInnerGLSurfaceViewChangedListener(OnMainGLSurfaceChangedListener onCamIdChangedListener) {
        this.onMainGLSurfaceChangedListener = onCamIdChangedListener;
    }

    public void setElectronicZoom(double zoomRatio) {
        if (mediaRenderView != null) {
            mediaRenderView.setElectronicZoom(zoomRatio);
        }
    }

    public double getElectronicZoom() {
        if (mediaRenderView != null) {
            return mediaRenderView.getElectronicZoom();
        }
        return 1.0;
    }

    public boolean isOpenAutoPtzMove() {
        return isOpenAutoPtzMove;
    }

    public boolean isPtzMoving() {
        return isPtzMoving;
    }

    /**
     * 开启画面拖动
     *
     * @param speedMove 移动速度
     */
    public void startPtzMove(PTZCtrlTypeEnum ptzCtrlTypeEnum, int speedMove, int onceMillSecond, boolean useFishEye) {
        stopPtzMove();
        isPtzMoving = true;
        // The first tick fires after onceMillSecond and ticks run on the main thread; errors are
        // ignored. The stop before it also schedules a cruise restart in 5 s, which would end this
        // move.
        fishEyePtzDisposable = Observable.interval(onceMillSecond, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (useFishEye) {
                        bottomGLRenderer.setOffset(ptzCtrlTypeEnum, speedMove);
                    } else {
                        mediaRenderView.videoMove(ptzCtrlTypeEnum, speedMove);
                    }
                }, throwable -> {

                });
    }

    /**
     * 开启自动巡视
     */
    public void startAutoPtzMove(boolean useFishEye) {
        stopAutoPtzMove();
        if (onAutoPtzListener != null) {
            onAutoPtzListener.onAutoPtzChanged(true);
        }
        autoPtzUseBottomGL = useFishEye;
        isOpenAutoPtzMove = true;
        isRecalculateAutoStep = true;
        // The cruise steps every 20 ms on the main thread, driving the bottom renderer or the
        // delegate as chosen.
        fishEyePtzDisposable = Observable.interval(EACH_CRUISE_STEP_TIME, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (useFishEye) {
                        bottomGLRenderer.setAutoMove(true, isRecalculateAutoStep);
                    } else {
                        mediaRenderView.setAutoVideoMove(true, isRecalculateAutoStep);
                    }
                    // Cleared after the first tick so only that tick asks the renderer to
                    // recalculate its step.
                    isRecalculateAutoStep = false;
                }, throwable -> {

                });
    }

    /**
     * 停止自动巡视
     */
    public void stopAutoPtzMove() {
        // The flags are cleared before the disposal, so no restart is scheduled.
        isOpenAutoPtzMove = false;
        isRecalculateAutoStep = false;
        isPtzMoving = false;
        _stopPtzDisposable();
    }

    public void stopPtzMove() {
        isPtzMoving = false;
        _stopPtzDisposable();
        //自动巡视开启时，5秒后恢复自动巡视
        if (isOpenAutoPtzMove) {
            // A manual move during cruising schedules a restart 5 seconds after it stops; a later
            // stop cancels the earlier restart first.
            openAutoPtzMoveDisposable = AndroidSchedulers.mainThread().createWorker().schedule(() -> {
                startAutoPtzMove(autoPtzUseBottomGL);
            }, 5, TimeUnit.SECONDS);
        }
    }

    private void _stopPtzDisposable() {
        // Both the running interval and any pending restart are disposed, and the listener is then
        // told false.
        if (fishEyePtzDisposable != null && !fishEyePtzDisposable.isDisposed()) {
            fishEyePtzDisposable.dispose();
        }
        if (openAutoPtzMoveDisposable != null && !openAutoPtzMoveDisposable.isDisposed()) {
            openAutoPtzMoveDisposable.dispose();
        }
        if (onAutoPtzListener != null) {
            onAutoPtzListener.onAutoPtzChanged(false);
        }
    }

    public void setOnAutoPtzListener(OnAutoPtzListener onAutoPtzListener) {
        this.onAutoPtzListener = onAutoPtzListener;
    }

    /**
     * 添加内部小窗口的背景边框
     */
    private void addInnerVideoBgView() {
        if (innerVideoBgView == null) {
            // Inflated once, without a parent; innerVideoOnLayout sets its position and
            // visibility.
            innerVideoBgView = View.inflate(getContext(), R.layout.second_screen_top_bg, null);
            innerVideoBgView.setTag("innerBg");
            addView(innerVideoBgView);
        }
    }

    private void addThreeDCenterView() {
        if (threeDCenterView == null) {
            // Inflated once; the icon and its four lines are looked up so later layout and color
            // changes can reach them.
            threeDCenterView = View.inflate(getContext(), R.layout.three_d_position_view, null);
            threeDCenterView.setTag("3D");
            threeDCenterIv = threeDCenterView.findViewById(R.id.three_d_center_iv);
            threeBottomLine = threeDCenterView.findViewById(R.id.three_d_bottom_line);
            threeTopLine = threeDCenterView.findViewById(R.id.three_d_top_line);
            threeLeftLine = threeDCenterView.findViewById(R.id.three_d_left_line);
            threeRightLine = threeDCenterView.findViewById(R.id.three_d_right_line);
            addView(threeDCenterView);
        }
    }

    private void checkCanMove3DPosition() {
        // X is compared as-is, while Y is made relative to the second surface's top to match the
        // overlay; a hidden overlay never allows a drag.
        float moveY = innerDownY - secondGLSurfaceView.getTop();
        canMove3DPosition = innerDownX < threeDCenterIv.getRight() && innerDownX > threeDCenterIv.getLeft()
                && moveY < threeDCenterIv.getBottom() && moveY > threeDCenterIv.getTop()
                && threeDCenterView.getVisibility() == VISIBLE;
    }

    private void move3DPositionView(float rawMoveX, float rawMoveY) {
        if (threeDCenterView == null || threeDCenterIv == null) {
            return;
        }
        float moveY = rawMoveY - secondGLSurfaceView.getTop();
        // Each move restarts the 5-second hide timer and keeps the overlay visible while the
        // finger is down.
        hide3DPositionViewAfter5Second();
        threeDCenterView.setVisibility(VISIBLE);
        _3DViewInXY(rawMoveX, moveY);
        set3DPositionChildColor(true);
    }

    private void reset3DPositionView() {
        if (threeDCenterView == null || threeDCenterIv == null) {
            return;
        }
        // Clears the auto-hide, shows the overlay and starts a new 5-second timer.
        isAutoHide3DPosition = false;
        hide3DPositionViewAfter5Second();
        threeDCenterView.setVisibility(VISIBLE);
        // -1 means there is no saved spot and the icon is centred. Otherwise the saved fractions
        // scale back to pixels, for example 0.5 × 1080 = 540.
        if (up3DXPercent >= 0 || up3DYPercent >= 0) {
            _3DViewInXY(up3DXPercent * secondGLSurfaceView.getWidth(), up3DYPercent * secondGLSurfaceView.getHeight());
        } else {
            _3DViewInMiddle();
        }
        set3DPositionChildColor(canMove3DPosition);
    }

    /**
     * 3D按钮移动到中间位置
     */
    private void _3DViewInMiddle() {
        // Measures the icon and centres it. Example: a 1080×470 overlay with a 60-px icon gives
        // left 510 and top 205.
        centerIvWidth = threeDCenterIv.getRight() - threeDCenterIv.getLeft();
        int cutWidth = threeDCenterView.getWidth();
        int cutHeight = threeDCenterView.getHeight();
        int halfIcon = centerIvWidth / 2;
        int left = cutWidth / 2 - halfIcon;
        int top = cutHeight / 2 - halfIcon;
        int right = left + centerIvWidth;
        int bottom = top + centerIvWidth;
        threeDCenterIv.layout(left, top, right, bottom);
        layout3DPositionLines(halfIcon, cutWidth, cutHeight);
    }

    /**
     * 3D按钮移动到指定位置，不超出视图范围
     */
    private void _3DViewInXY(float moveX, float moveY) {
        int cutWidth = threeDCenterView.getWidth();
        int cutHeight = threeDCenterView.getHeight();
        int halfIcon = centerIvWidth / 2;
        // The icon centre follows the finger and is clamped inside the overlay. Example: X 10 with
        // a half-icon of 30 gives left −20, clamped to 0 and right 60.
        int left = (int) (moveX - halfIcon), top = (int) (moveY - halfIcon);
        left = left < 0 ? 0 : left;
        top = top < 0 ? 0 : top;
        int right = left + centerIvWidth, bottom = top + centerIvWidth;
        if (right > cutWidth) {
            right = cutWidth;
            left = right - centerIvWidth;
        }
        if (bottom > cutHeight) {
            bottom = cutHeight;
            top = bottom - centerIvWidth;
        }
        threeDCenterIv.layout(left, top, right, bottom);
        layout3DPositionLines(halfIcon, cutWidth, cutHeight);
    }

    private void layout3DPositionLines(int halfIcon, int cutWidth, int cutHeight) {
        int lineWidth = ScaleUtils.dip2px(getContext(), 1f);
        int halfLineWidth = lineWidth / 2;
        // Lines are 1 dp wide with a half-width of at least 1 px. Example: 3 px gives a half-width
        // of 1, so the line runs from the icon centre −1 to +2.
        halfLineWidth = halfLineWidth < 1 ? 1 : halfLineWidth;
        int lineLeft = threeDCenterIv.getLeft() + halfIcon - halfLineWidth;
        int lineRight = lineLeft + lineWidth;
        // The vertical lines go from the overlay's top to the icon and from the icon to its
        // bottom; the horizontal lines do the same from the left and right edges.
        threeTopLine.layout(lineLeft, 0, lineRight, threeDCenterIv.getTop());
        threeBottomLine.layout(lineLeft, threeDCenterIv.getBottom(), lineRight, cutHeight);
        int lineTop = threeDCenterIv.getTop() + halfIcon - halfLineWidth;
        int lineBottom = lineTop + lineWidth;
        threeLeftLine.layout(0, lineTop, threeDCenterIv.getLeft(), lineBottom);
        threeRightLine.layout(threeDCenterIv.getRight(), lineTop, cutWidth, lineBottom);
    }

    private void set3DPositionChildColor(boolean isSelect) {
        // Selected uses the highlighted drawable and colored lines; unselected uses the plain
        // drawable and white lines.
        if (isSelect) {
            threeDCenterIv.setImageResource(R.drawable.three_d_center_selected);
            threeTopLine.setBackgroundColor(Color.parseColor("#30A4FF"));
            threeBottomLine.setBackgroundColor(Color.parseColor("#30A4FF"));
            threeLeftLine.setBackgroundColor(Color.parseColor("#30A4FF"));
            threeRightLine.setBackgroundColor(Color.parseColor("#30A4FF"));
        } else {
            threeDCenterIv.setImageResource(R.drawable.three_d_center_unselected);
            threeTopLine.setBackgroundColor(Color.WHITE);
            threeBottomLine.setBackgroundColor(Color.WHITE);
            threeLeftLine.setBackgroundColor(Color.WHITE);
            threeRightLine.setBackgroundColor(Color.WHITE);
        }
    }

    private void hide3DPositionViewAfter5Second() {
        reHide3DPositionView();
        // After 5 seconds on the main thread, it marks the crosshair auto-hidden, ends any drag
        // and hides the overlay.
        hide3DPositionDisposable = AndroidSchedulers.mainThread().createWorker().schedule(() -> {
            isAutoHide3DPosition = true;
            canMove3DPosition = false;
            if (threeDCenterView != null) {
                threeDCenterView.setVisibility(GONE);
            }
        }, 5, TimeUnit.SECONDS);
    }

    private void reHide3DPositionView() {
        // Disposing an already-disposed timer is skipped, and a null one is ignored.
        if (hide3DPositionDisposable != null) {
            if (!hide3DPositionDisposable.isDisposed()) {
                hide3DPositionDisposable.dispose();
            }
        }
    }

    /**
     * Passed through the VRMode initStream overloads to the delegate's channel creation.
     */
    public interface StreamChannelCreatedCallback {
        void onStreamChannelCreated();
    }

    public interface FirstVideoFrameShowCallback {
        void onFirstVideoFrameShow();
    }

    /**
     * Stored by startRealTimeStream and given to the delegate with each live start.
     */
    public interface TalkVolumeCallback {
        void onProgressChange(int progress);
    }

    public interface TimeStampChangedCallback {
        void onTimeStampChanged(long timeStamp);
    }

    /**
     * Carries a cam id and timestamp for each of the two streams.
     */
    public interface DoubleFlowTimeStampChangedCallback {
        void onTimeStampChanged(int firstCamId, long firstTimeStamp, int secondCamId, long secondTimeStamp);
    }

    /**
     * Forwarded unchanged through setVideoRenderType to the delegate.
     */
    public enum VideoRenderType {
        FIT_CENTER, FIT_XY, FIT_XY_WITH_RATIO, CENTER_CROP
    }
}
