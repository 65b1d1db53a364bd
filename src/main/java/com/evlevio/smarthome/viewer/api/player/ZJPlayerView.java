/*
 * Hosts the video surfaces of a camera player and passes most stream, audio, recording and gesture
 * work to an IPlayerView built in init. onLayout places children by their string tag ("一", "二",
 * "line", "3D", "innerBg") according to videoScreenMode and orientation. In the inner-window
 * modes, touches drag the small window, a tap on it swaps the main camera, and dragging and
 * releasing the 3D marker sends a 3D positioning command. It also arms a first-frame timeout,
 * reports bitrate every 2 s from static counters, clamps pinch zoom, and runs RxJava interval
 * loops for manual and automatic PTZ moves. initStream sets deviceid, the timeout task and the
 * scale detector that later calls read.
 */
package com.evlevio.smarthome.viewer.api.player;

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
import com.evlevio.smarthome.viewer.bean.config.LensBean;
import com.evlevio.smarthome.viewer.bean.config.LocalFileParam;
import com.evlevio.smarthome.viewer.business.impl.BottomGLRenderer;
import com.evlevio.smarthome.viewer.business.impl.frame.VideoFrameControl;
import com.evlevio.smarthome.viewer.callback.Callback;
import com.evlevio.smarthome.viewer.callback.IFailureLisener;
import com.evlevio.smarthome.viewer.callback.IRecordMP4Listener;
import com.evlevio.smarthome.viewer.callback.IResultValueCallback;
import com.evlevio.smarthome.viewer.callback.LensSwitchCallback;
import com.evlevio.smarthome.viewer.callback.VideoRateLisener;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.PTZCtrlTypeEnum;
import com.evlevio.smarthome.viewer.constant.VODTypeEnum;
import com.evlevio.smarthome.viewer.constant.VRMode;
import com.evlevio.smarthome.viewer.constant.VRVirtualJoysticDirection;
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
 * 视频绘制原理：自己控制绘制
 */
public class ZJPlayerView extends FrameLayout {

    /**
     * Last orientation given to orientationChanged, starting as portrait; onLayout picks its
     * layout from it, and getCurrMainCamId returns 0 unless it is landscape.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * One of the five mode constants below; any other value falls to the default single-surface
     * layout in onLayout.
     */
    private int videoScreenMode = SINGLE_VIDEO_MODE;
    private View innerVideoBgView;
    /**
     * Tag of the surface currently drawn as the small floating window. changeGLRendererCamId
     * toggles it between "二" and "一", and resetGLRenderCamId puts it back to "二";
     * innerVideoOnLayout and the touch code compare child tags and surfaces against it.
     */
    private String innerVideoTag = "二";
    /**
     * When false the small window's background is hidden and the main surface is raised above the
     * small one, but the small surface keeps its small bounds.
     */
    private boolean isShowInnerVideo = true;
    /**
     * Requested visibility of the 3D marker in the inner-window layout; it only shows while
     * isAutoHide3DPosition is also false.
     */
    private boolean isShowLand3DPosition;
    /**
     * Child index where innerVideoOnLayout first met the "二" tag; -1 until then, and since it is
     * only assigned while -1 it stays fixed afterwards.
     */
    private int defaultChangeVideoIndex = -1;

    /**
     * 竖屏上下两个视频，横屏全屏显示主视频
     */
    public static final int DOUBLE_VIDEO_MODE = 1;
    /**
     * 竖屏上下两个视频，横屏全屏显示主视频并悬浮小视频
     */
    public static final int LAND_DOUBLE_INNER_MODE = 2;
    /**
     * 横竖屏都全屏显示主视频并悬浮小视频
     */
    public static final int PORT_SINGLE_INNER_MODE = 3;
    /**
     * 竖屏只显示主视频，横屏全屏显示主视频并悬浮小视频
     */
    public static final int PORT_SINGLE_LAND_INNER_MODE = 4;
    /**
     * 只显示一个主码流视频
     */
    public static final int SINGLE_VIDEO_MODE = 0;

    /**
     * Last dragged position of the small window; -1 in either field makes innerVideoOnLayout use
     * the default spot at the right edge, 20% down. Drags set them; resetInnerVideoPoint clears
     * them on orientation change and camera swap.
     */
    private int innerVideoLastTop = -1;
    private int innerVideoLastLeft = -1;
    /**
     * Set on ACTION_DOWN when the touch lands inside a shown small window that is narrower than
     * this view; while true, moves drag the window and ACTION_UP may swap cameras.
     */
    private boolean canMoveVideo;
    /**
     * True from a down on the small window until a move of 5 px or more; if still true at
     * ACTION_UP, the gesture counts as a tap and the cameras are swapped.
     */
    private boolean isClickDoubleScreenView;
    /**
     * Touch position of the last down or of the last move that passed the 5 px threshold, so each
     * drag step moves the window by the delta since that point.
     */
    private float innerDownX, innerDownY;
    /**
     * White divider tagged "line", created lazily by setVideoScreenMode or initStream and re-added
     * when it has been detached.
     */
    private TextView view;
    /**
     * Camera id shown full-size in landscape after a swap; -1 until the first swap, in which case
     * getCurrMainCamId asks the device instead.
     */
    private int currMainCamIdOnLand = -1;

    /**
     * Run on every ACTION_UP that reaches innerVideoOnTouchEvent, before the mode and gun-and-ball
     * checks.
     */
    private Runnable clickListener;
    /**
     * Receives CREATE with the TIME_OUT value from MyTimeOutRunnable when no first frame arrives
     * in time.
     */
    private PlayCallback playCallback;

    public void setOnVideoClickListener(Runnable r) {
        clickListener = r;
    }

    /**
     * OpenGl EGL环境的Surface渲染，两个view分别渲染独立的视频
     */
    private GLSurfaceView firstGLSurfaceView;
    /**
     * Second surface used by the layouts and by the touch code as the 3D positioning area; the
     * first surface comes from mediaRenderView.getGlSurfaceView() in initStream.
     */
    private GLSurfaceView secondGLSurfaceView;
    /**
     * Created in init, so it is set once any constructor has returned; most public methods just
     * forward to it.
     */
    private IPlayerView mediaRenderView;

    /**
     * Set by orientationChanged; orientationPortOnLayout reads it to move the "二" surface to the
     * end of the child list once and then clears it.
     */
    private boolean changeOri;//判断是否横竖屏切换

    //电子放大缩小手势函数
    private ScaleGestureDetector scaleGestureListener;
    /**
     * Returned as is by onInterceptTouchEvent; false by default, so children get touches first.
     */
    private boolean interceptEvent;

    /**
     * Renderer used for zoom with useBottomGL, offset and auto PTZ moves, stopping on timeout, and
     * receiving the stream id in startRender.
     */
    private BottomGLRenderer bottomGLRenderer;

    public ZJPlayerView(Context context) {
        super(context);
        init(context);
    }

    public ZJPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZJPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Same as the one-argument constructor but stores deviceid before init, so device lookups work
     * before initStream.
     */
    public ZJPlayerView(Context context, String deviceid) {
        super(context);
        this.deviceid = deviceid;
        init(context);
    }

    /**
     * Static, so every instance adds to and reads the same totals; setVideoRate and setAudeoRate
     * accumulate, VideoRateTask sums and zeroes both every 2 s.
     */
    private static volatile long videoRate;
    private static volatile long audeoRate;
    /**
     * Created on the first first-frame callback that finds a listener and handler; stopStream,
     * destroy and clearDataAndCallback unschedule it.
     */
    private VideoRateTask videoRateTask;

    /**
     * Adds to the running total instead of replacing it: calls with 100 and then 50 leave 150
     * until the next report clears it.
     */
    public static void setAudeoRate(long audeoRate) {
        ZJPlayerView.audeoRate = ZJPlayerView.audeoRate + audeoRate;
    }

    public static void setVideoRate(long videoRate) {
        ZJPlayerView.videoRate = ZJPlayerView.videoRate + videoRate;
    }

    /**
     * Reports video plus audio bytes gathered since the last run, zeroes both counters and
     * reschedules itself 2000 ms later. The loop ends when the listener is null at run time or the
     * view is detached, so getHandler() returns null.
     */
    private class VideoRateTask implements Runnable {
        @Override
        public void run() {
            if (videoRateLisener != null) {
                long rate = ZJPlayerView.videoRate + ZJPlayerView.audeoRate;
                videoRateLisener.onVideoRate(rate);
                ZJPlayerView.videoRate = 0;
                ZJPlayerView.audeoRate = 0;
                if (getHandler() != null) {
                    getHandler().postDelayed(this, 2000);
                }
            }
        }
    }

    /**
     * post defers the keep-screen-on flag until the view's queue runs it; the flag is only added
     * when the context is an Activity. The renderer gets the application context, this view and
     * the shared VideoFrameControl.
     */
    void init(Context context) {
        post(() -> {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
        videoFrameControl = new VideoFrameControl();
        mediaRenderView = new PlayerView(context.getApplicationContext(), this, videoFrameControl);
    }

    /**
     * Gates all of innerVideoOnTouchEvent except the click listener: without it no drag, swap or
     * 3D positioning happens.
     */
    private boolean isGunAndBallCamera;

    /**
     * 设置为球机枪机联动模式 isGunAndBallCamera - true:联动 false:不联动
     *
     * @param isGunAndBallCamera
     */
    public void setGunAndBallCamera(boolean isGunAndBallCamera) {
        // Only affects touch handling; layout does not read it.
        this.isGunAndBallCamera = isGunAndBallCamera;
    }

    /**
     * 设置是否显示内部小视频
     */
    public void showInnerVideo(boolean showInnerVideo) {
        // requestLayout makes onLayout run again so the small window and its background follow the
        // new flag.
        this.isShowInnerVideo = showInnerVideo;
        requestLayout();
    }

    public void setDeviceZoomCallback(IResultValueCallback<Float> callback) {
        if (null != mediaRenderView) {
            mediaRenderView.setDeviceZoomCallback(callback);
        }
    }

    /**
     * Passing true clears isAutoHide3DPosition, so the next layout shows the marker again even
     * after the 5 s auto-hide; false only hides on the next layout.
     */
    public void showLand3DPosition(boolean showLand3DPosition) {
        if (showLand3DPosition) { //如果现在是确定了显示
            isAutoHide3DPosition = false;
        }
        this.isShowLand3DPosition = showLand3DPosition;
        requestLayout();
    }

    /**
     * After a 3D release these hold fractions of secondGLSurfaceView's size, such as 540 of 1080
     * giving 0.5; -1 means no release yet, and reset3DPositionView then centres the marker.
     */
    private float up3DXPercent = -1, up3DYPercent = -1;//-1表示在中心点

    private void resetInnerVideoPoint() {
        innerVideoLastTop = -1;
        innerVideoLastLeft = -1;
    }

    /**
     * Size of the small window, computed in innerVideoOnLayout and reused by the drag code to
     * clamp the window inside the view.
     */
    private int innerVideoWidth;
    private int innerVideoHeight;

    /**
     * Lays out the main surface full-size and the other at 36% of the height with a 16:9 width.
     * For a 2340x1080 view the small window is 388 high and 689 wide (388*16/9), placed by default
     * at left 1651, top 216. It also places the 3D overlay and window background, sends every
     * other child below the view, and reorders the two surfaces so the right one draws on top.
     */
    private void innerVideoOnLayout() {
        int childCount = getChildCount();
        innerVideoHeight = (int) (getHeight() * 0.36f);
        innerVideoWidth = innerVideoHeight * 16 / 9;
        int top;
        int bottom;
        int left;
        int right;
        // Either saved coordinate at -1 sends the window back to its default spot.
        if (innerVideoLastTop <= -1 || innerVideoLastLeft <= -1) {
            left = getWidth() - innerVideoWidth;
            right = getWidth();
            top = (int) (getHeight() * 0.2f);
            bottom = top + innerVideoHeight;
        } else {
            left = innerVideoLastLeft;
            right = left + innerVideoWidth;
            top = innerVideoLastTop;
            bottom = innerVideoLastTop + innerVideoHeight;
        }
        // The surface whose tag equals innerVideoTag becomes the small one; the other of "一" and
        // "二" becomes main.
        int mainIndex = -1, innerIndex = -1;
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            String tag = (String) view.getTag();
            if ("一".equals(tag) || "二".equals(tag)) {
                if (defaultChangeVideoIndex == -1 && "二".equals(tag)) {
                    defaultChangeVideoIndex = i;
                }
                if (innerVideoTag.equals(tag)) { //内部视频,就是默认是二的时候
                    innerIndex = i;
                } else {
                    mainIndex = i;
                }
            } else if ("3D".equals(tag)) {
                // The 3D overlay is stretched over the whole view; -1 is the MATCH_PARENT value.
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = getHeight();
                params.width = -1;
                view.setLayoutParams(params);
                view.layout(0, 0, getWidth(), getHeight());
                // reset3DPositionView also restarts the 5 s hide timer, so every layout with the
                // marker shown gives it another 5 s.
                boolean canShow3D = isShowLand3DPosition && !isAutoHide3DPosition;
                view.setVisibility(canShow3D ? VISIBLE : GONE);
                if (canShow3D) {
                    reset3DPositionView();
                }
            } else if ("innerBg".equals(tag)) {
                //左右额外挪动0.5dip，才能无缝
                int dip2Px = ScaleUtils.dip2px(getContext(), 0.5f);
                // Same rectangle as the small window, shifted up and left by the 0.5 dp amount.
                view.layout(left - dip2Px, top - dip2Px, right - dip2Px, bottom - dip2Px);
                view.setVisibility(isShowInnerVideo ? VISIBLE : GONE);
            } else {
                // Children without a known tag, such as "line", are hidden and placed just below
                // the view.
                view.setVisibility(GONE);
                view.layout(0, getHeight(), getWidth(), getHeight() + getHeight() / 2);
            }
        }
        // Only runs once both surfaces are attached and the small one was found.
        if (innerIndex > -1) {
            //双码流
            GLSurfaceView videoInner = (GLSurfaceView) getChildAt(innerIndex);
            GLSurfaceView videoBig = (GLSurfaceView) getChildAt(mainIndex);
            // FrameLayout draws children in child order. While the small window is shown, the main
            // surface goes back to index 0 and the small one back to the slot where "二" was first
            // seen, so it is drawn above the main one. Surfaces already in place are not moved.
            if (isShowInnerVideo && innerIndex != defaultChangeVideoIndex) {
                // Removing and re-adding puts main first and the small surface at the saved index,
                // so it draws later than main.
                removeView(videoBig);
                removeView(videoInner);
                addView(videoBig, 0);
                addView(videoInner, defaultChangeVideoIndex);
            }
            if (isShowInnerVideo) {
                // The media-overlay flag decides which surface window is drawn above the other:
                // the small one while it is shown.
                videoBig.setZOrderMediaOverlay(false);
                videoInner.setZOrderMediaOverlay(true);
            } else {
                // When hidden, the small surface moves to index 0 and main to 1, and main becomes
                // the overlay so it covers the small rectangle.
                if (innerIndex != 0 || mainIndex != 1) {
                    removeView(videoBig);
                    removeView(videoInner);
                    addView(videoInner, 0);
                    addView(videoBig, 1);
                }
                videoBig.setZOrderMediaOverlay(true);
                videoInner.setZOrderMediaOverlay(false);
            }
            // The small surface is laid out at its small rectangle whether shown or not; main
            // always fills the view.
            videoInner.layout(left, top, right, bottom);
            videoBig.layout(0, 0, getWidth(), getHeight());
            videoBig.setVisibility(VISIBLE);
        }
    }

    /**
     * 竖屏的双码流摆法，大码流高度为显示宽度的9/16
     */
    private void orientationPortInnerVideoOnLayout() {
        // Portrait layout with "一" on top at 16:9 of the width, a 1 dp "line" below it, and "二"
        // and the 3D overlay filling the rest. For a 1080 wide view at density 3, viewHeight is
        // 607 (1080/16*9 truncated), the line spans 607 to 610 and "二" starts at 610.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            String tag = (String) view.getTag();
            int viewHeight = (int) (getWidth() * 1.0f / 16 * 9);
            //如果单纯的为了显示上下，没有间隔一个像素的排布效果就这样摆放
            int deviderHeight = ScaleUtils.dip2px(getContext(), 1);
            if ("一".equals(tag)) {
                view.setVisibility(VISIBLE);
                //留一行用来处理shape的白色，这样就够了
                view.layout(0, 0, getWidth(), viewHeight);
                if (view instanceof GLSurfaceView) {
                    ((GLSurfaceView) view).setZOrderMediaOverlay(true);
                }
            } else if ("二".equals(tag)) {
                view.setVisibility(VISIBLE);
                //留一行用来处理shape的白色，这样就够了
                view.layout(0, viewHeight + deviderHeight, getWidth(), getHeight());
                if (view instanceof GLSurfaceView) {
                    ((GLSurfaceView) view).setZOrderMediaOverlay(true);
                }
            } else if ("3D".equals(tag)) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // The overlay height is taken from its current bounds before it is moved to the
                // lower area, so its params reflect the previous layout.
                layoutParams.height = view.getBottom() - view.getTop();
                layoutParams.width = -1;
                view.setLayoutParams(layoutParams);
                view.layout(0, viewHeight + deviderHeight, getWidth(), getHeight());
                // In this layout the marker shows whenever it was not auto-hidden;
                // isShowLand3DPosition is not consulted.
                if (!isAutoHide3DPosition) {
                    reset3DPositionView();
                }
            } else if ("line".equals(tag)) {
                //留一行用来处理shape的白色，这样就够了
                view.layout(0, viewHeight, getWidth(), viewHeight + deviderHeight);
            } else {
                view.setVisibility(GONE);
            }
        }
    }

    public void setZOrderMediaOverlay(boolean isMedia) {
        if (firstGLSurfaceView != null) {
            firstGLSurfaceView.setZOrderMediaOverlay(isMedia);
        }
    }

    /**
     * 竖屏的双码流摆法，大码流占显示高度的1/2，小码流占下面1/2
     */
    private void orientationPortOnLayout() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            String tag = (String) view.getTag();
            //如果单纯的为了显示上下，没有间隔一个像素的排布效果就这样摆放
            int deviderHeight = ScaleUtils.dip2px(getContext(), 1);
            int halfViewHeight = getHeight() / 2;
            int divederTop = (int) (halfViewHeight - deviderHeight / 2);
            if ("一".equals(tag)) {
                //留一行用来处理shape的白色，这样就够了
                view.layout(0, 0, getWidth(), divederTop);
                if (view instanceof GLSurfaceView) {
                    ((GLSurfaceView) view).setZOrderMediaOverlay(true);
                }
            } else if ("二".equals(tag)) {
                // After an orientation change, removing and re-adding "二" moves it to the end of
                // the child list, which FrameLayout draws last; changeOri is then cleared so this
                // happens once.
                if (changeOri) {
                    removeView(view);
                }
                view.setVisibility(VISIBLE);
                //留一行用来处理shape的白色，这样就够了
                view.layout(0, halfViewHeight + deviderHeight, getWidth(), getHeight());
                if (changeOri) {
                    addView(view);
                    changeOri = false;
                }
                if (view instanceof GLSurfaceView) {
                    ((GLSurfaceView) view).setZOrderMediaOverlay(true);
                }
            } else if ("line".equals(tag)) {
                //留一行用来处理shape的白色，这样就够了
                view.layout(0, divederTop, getWidth(), divederTop + deviderHeight + 1);
            } else {
                view.setVisibility(GONE);
            }
        }
    }

    /**
     * 横屏全屏摆法
     */
    private void orientationLandOnLayout() {
        // Landscape for the plain dual mode: only "一" fills the view; every other child is hidden
        // and moved below the view.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            String tag = (String) view.getTag();
            if ("一".equals(tag)) {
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
     * 竖屏全屏摆法
     */
    private void orientationPortSingleOnLayout() {
        // Only "一" fills the view; other children are hidden but keep their previous bounds.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            String tag = (String) view.getTag();
            if ("一".equals(tag)) {
                view.layout(0, 0, getWidth(), getHeight());
                if (view instanceof GLSurfaceView) {
                    ((GLSurfaceView) view).setZOrderMediaOverlay(true);
                }
            } else {
                view.setVisibility(GONE);
            }
        }
    }

    /**
     * Ignores the passed bounds and does not call super, so FrameLayout's own child layout never
     * runs; each branch positions the children itself from getWidth and getHeight. In modes 1, 2
     * and 4, an orientation other than portrait or landscape leaves children where they were.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        switch (videoScreenMode) {
            case DOUBLE_VIDEO_MODE:
                //默认上下显示,横屏全屏
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    //竖屏上下两个，平均分屏幕
                    orientationPortOnLayout();
                } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    //横屏全屏显示
                    orientationLandOnLayout();
                }
                break;
            case LAND_DOUBLE_INNER_MODE:
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    //竖屏上下两个，上屏高度为宽度的9/16
                    orientationPortInnerVideoOnLayout();
                } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    //横屏全屏显示一个主码流，小屏可切大屏悬浮可移动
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
            default:
                //默认全部只显示一个主屏
                orientationPortSingleOnLayout();
                break;
        }
    }

    /**
     * 设置显示两个码流的模式
     *
     * @param videoScreenMode
     */
    public void setVideoScreenMode(int videoScreenMode) {
        // For any dual mode, ensures the divider, second surface, 3D overlay and inner background
        // are attached, re-adding detached ones; new views are only created once the renderer
        // reports a stream id above 0. Any other value walks the children after index 0, pausing
        // each GL surface before removing it.
        this.videoScreenMode = videoScreenMode;
        if (videoScreenMode == DOUBLE_VIDEO_MODE
                || videoScreenMode == LAND_DOUBLE_INNER_MODE
                || videoScreenMode == PORT_SINGLE_INNER_MODE
                || videoScreenMode == PORT_SINGLE_LAND_INNER_MODE) {
            if (null == view) {
                view = new TextView(getContext());
                view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
                view.setTag("line");
                addView(view);
            } else if (null == view.getParent()) {
                addView(view);
            }
            // startRender then gives the current stream id to the bottom renderer.
            if (secondGLSurfaceView == null && mediaRenderView.getCurrentStreamId() > 0) {
                addSecondGLSurfaceView();
                startRender();
            } else if (secondGLSurfaceView != null && secondGLSurfaceView.getParent() == null) {
                addView(secondGLSurfaceView);
            }
            // The 3D overlay and window background are only added for devices whose bottom camera
            // passes is3DPosition.
            if (is3DPosition()) {
                if (threeDCenterView == null && mediaRenderView.getCurrentStreamId() > 0) {
                    addThreeDCenterView();
                } else if (threeDCenterView != null && threeDCenterView.getParent() == null) {
                    addView(threeDCenterView);
                }
                if (innerVideoBgView == null && mediaRenderView.getCurrentStreamId() > 0) {
                    addInnerVideoBgView();
                } else if (innerVideoBgView != null && innerVideoBgView.getParent() == null) {
                    addView(innerVideoBgView);
                }
            }
        } else {
            int childCount = getChildCount();
            if (childCount > 1) {
                for (int i = 1; i < childCount; i++) {
                    View view = getChildAt(i);
                    if (view instanceof GLSurfaceView) {
                        GLSurfaceView glSurfaceView = (GLSurfaceView) getChildAt(i);
                        glSurfaceView.onPause();
                    }
                    removeView(view);
                }
            }
        }

        invalidate();
    }

    /**
     * Tests the bit with value 2 of the bottom camera's 3D support field: 3 gives true, 1 gives
     * false. A new device instance is looked up on every call.
     */
    private boolean is3DPosition() {
        IZJViewerDevice deviceInstance = ZJViewerSdk.getInstance().newDeviceInstance(deviceid);
        return (deviceInstance.getCamInfo(getBottomCamId()).getSupport3dpositon() & 2) == 2;
    }

    /**
     * 切换主屏摄像头
     */
    private void changeGLRendererCamId() {
        // Swaps which surface is the small window. When "二" was small, "一" becomes small and the
        // main camera id becomes 1, or the low camera id on zoom devices; the reverse makes it 0,
        // or the high camera id on zoom devices. The drag position is cleared so the window
        // returns to its default spot, the listener gets the new id and a layout is requested.
        if (firstGLSurfaceView == null || secondGLSurfaceView == null) {
            return;
        }
        IZJViewerDevice deviceInstance = ZJViewerSdk.getInstance().newDeviceInstance(deviceid);
        int currBigCamId = 0;
        if (innerVideoTag.equals("二")) {
            //切换后，返回的是一
            innerVideoTag = "一";
            currBigCamId = 1;
            if (deviceInstance.isZoomDevice()) {
                currBigCamId = getCamId(false);
            }
        } else if (innerVideoTag.equals("一")) {
            innerVideoTag = "二";
            if (deviceInstance.isZoomDevice()) {
                currBigCamId = getCamId(true);
            }
        }
        resetInnerVideoPoint();
        currMainCamIdOnLand = currBigCamId;
        if (onMainGLSurfaceChangedListener != null) {
            onMainGLSurfaceChangedListener.onMainGLSurfaceChanged(currBigCamId);
        }
        requestLayout();
    }

    /**
     * Returns the device's camera id for the high or low flag, or 0 when no device instance comes
     * back.
     */
    private int getCamId(boolean isHighCmeras) {
        IZJViewerDevice deviceInstance = ZJViewerSdk.getInstance().newDeviceInstance(deviceid);
        if (deviceInstance != null) {
            return deviceInstance.getCameraID(isHighCmeras);
        }
        return 0;
    }

    /**
     * 获取横屏时主屏的摄像头id，竖屏返回0
     */
    public int getCurrMainCamId() {
        // In landscape before any swap, asks the device for the high camera's id; with an empty
        // deviceid it returns the stored -1. Any other orientation returns 0.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if ((currMainCamIdOnLand == -1) && !TextUtils.isEmpty(deviceid)) {
                IZJViewerDevice deviceInstance = ZJViewerSdk.getInstance().newDeviceInstance(deviceid);
                return deviceInstance.getCameraBean(true).getCamid();
            } else {
                return currMainCamIdOnLand;
            }
        } else {
            return 0;
        }
    }

    /**
     * 重置主屏超高清
     */
    public void resetGLRenderCamId() {
        // Puts "二" back as the small window without touching currMainCamIdOnLand or notifying the
        // swap listener.
        if (firstGLSurfaceView == null || secondGLSurfaceView == null) {
            return;
        }
        //放在变量为二
        innerVideoTag = "二";
        requestLayout();
    }

    /**
     * 设置视频窗口可见性
     */
    @Override
    public void setVisibility(int visibility) {
        // The renderer gets the same visibility first, then this view.
        mediaRenderView.setVisibility(visibility);
        super.setVisibility(visibility);
    }

    /**
     * Forwards the params to the renderer as well; setLayoutParam below changes only the renderer.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        mediaRenderView.setLayoutParams(params);
        super.setLayoutParams(params);
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
        mediaRenderView.setBackgroundResource(resid);
    }

    public void setLayoutParam(ViewGroup.LayoutParams param) {
        mediaRenderView.setLayoutParams(param);
    }

    private String deviceid;

    /**
     * 视频初始化
     *
     * @param deviceid
     */
    public void initStream(final String deviceid, VRMode vrMode, final StreamChannelCreatedCallback channelCreatedCallback, final FirstVideoFrameShowCallback firstVideoFrameShowCallback, PlayCallback playCallback) {
        // Uses the device's high camera id rather than the main-stream id.
        initStream(deviceid, vrMode, false, channelCreatedCallback, firstVideoFrameShowCallback, playCallback);
    }

    /**
     * 视频初始化
     *
     * @param deviceid
     */
    public void initStream(final String deviceid, VRMode vrMode, boolean isMainCamId, final StreamChannelCreatedCallback channelCreatedCallback, final FirstVideoFrameShowCallback firstVideoFrameShowCallback, PlayCallback playCallback) {
        // Stores the callbacks and deviceid, uses a 20 s timeout for energy-saving devices (15 s
        // otherwise), and creates the timeout task and scale detector only once, seeding
        // currentScale from the high camera's current zoom. isMainCamId sends 65535 instead of the
        // high camera id. In dual modes it then ensures the divider, second surface, 3D overlay
        // and background exist.
        this.playCallback = playCallback;
        this.deviceid = deviceid;
        IZJViewerDevice deviceInstance = ZJViewerSdk.getInstance().newDeviceInstance(deviceid);
        boolean isSaveEnergyDevice = deviceInstance.isSaveEnergyDevice();
        if (isSaveEnergyDevice) {
            mDelayTime = 20 * 1000;
        }
        if (timeOutTask == null) {
            timeOutTask = new MyTimeOutRunnable();
        }
        if (scaleGestureListener == null) {
            currentScale = (float) deviceInstance.getCameraBean(true).getCurZoom();
            scaleGestureListener = new ScaleGestureDetector(getContext(), new MyScaleGestureListener());
        }
        int camId = getCamId(true);
        if (isMainCamId) {
            camId = 65535;
        }
        // First-frame callback: starts the bottom renderer in dual modes, reports to the caller,
        // cancels the timeout, starts bitrate reporting and resumes auto PTZ if a stream switch
        // interrupted it.
        mediaRenderView.initStream(deviceid, camId, vrMode, channelCreatedCallback, () -> {
            if (videoScreenMode != SINGLE_VIDEO_MODE) {
                startRender();
            }
            firstVideoFrameShowCallback.onFirstVideoFrameShow();
            if (timeOutTask != null) {
                removeCallbacks(timeOutTask);
            }
            // isVideoRate keeps repeated first frames from stacking report loops; the first
            // creation of the task also sends an immediate report of the current totals.
            if (getHandler() != null && videoRateLisener != null && !isVideoRate) {
                isVideoRate = true;
                if (videoRateTask == null) {
                    videoRateTask = new VideoRateTask();
                    videoRateLisener.onVideoRate(videoRate + audeoRate);
                }
                getHandler().removeCallbacks(videoRateTask);
                getHandler().postDelayed(videoRateTask, 2000);
            }
            // Set by switchStream when auto PTZ was running; resumes with the renderer choice used
            // before the switch.
            if (isSwitchStream) {
                isSwitchStream = false;
                startAutoPtzMove(autoPtzUseBottomGL);
            }

        }, playCallback);
        firstGLSurfaceView = mediaRenderView.getGlSurfaceView();
        if (videoScreenMode != SINGLE_VIDEO_MODE) {
            if (null == view) {
                view = new TextView(getContext());
                view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
                view.setTag("line");
                addView(view);
            } else if (null == view.getParent()) {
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
     * Sets keep-screen-on on the given activity at once instead of waiting for the post in init.
     */
    public void initStream(final Activity activity, final String deviceid, VRMode vrMode, final StreamChannelCreatedCallback channelCreatedCallback, final FirstVideoFrameShowCallback firstVideoFrameShowCallback, PlayCallback playCallback) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initStream(deviceid, vrMode, channelCreatedCallback, firstVideoFrameShowCallback, playCallback);
    }

    /**
     * Does nothing until both the second surface and the bottom renderer exist.
     */
    private void startRender() {
        if (secondGLSurfaceView != null && bottomGLRenderer != null) {
            int currentStreamId = mediaRenderView.getCurrentStreamId();
            bottomGLRenderer.setStreamId(currentStreamId);
        }
    }

    /**
     * Zoom devices use their low camera id; all others use camera 1.
     */
    private int getBottomCamId() {
        IZJViewerDevice zjViewerDevice = ZJViewerSdk.getInstance().newDeviceInstance(deviceid);
        return zjViewerDevice.isZoomDevice() ? getCamId(false) : 1;
    }


    /**
     * Renderer choice of the last startAutoPtzMove, reused when stopPtzMove or a stream switch
     * resumes auto mode.
     */
    private boolean autoPtzUseBottomGL;

    /**
     * 设置手势缩放是否使用底层GLRenderer，同时把电子放大倍数重置为1
     */
    public void setZoomUseBottomGLRenderer(boolean zoomUseBottomGLRenderer) {
        // Resets electronic zoom to 1 before changing which renderer handles gestures, so no zoom
        // carries over.
        if (null == mediaRenderView) {
            return;
        }
        mediaRenderView.setElectronicZoom(1);
        mediaRenderView.setGestureUseBottomGLRenderer(zoomUseBottomGLRenderer);
    }

    public void setSurfaceCallback(SurfaceHolder.Callback callback) {
        if (null != mediaRenderView) {
            mediaRenderView.setSurfaceCallback(callback);
        }
    }

    /**
     * 设备初始化
     *
     * @param deviceid
     */
    public void initStream(final String deviceid, final FirstVideoFrameShowCallback firstVideoFrameShowCallback, PlayCallback playCallback) {
        // Starts with stream id 0.
        initStream(deviceid, 0, firstVideoFrameShowCallback, playCallback);
    }

    /**
     * Only forwards to the renderer; deviceid, playCallback and the timeout task on this view stay
     * as they were.
     */
    public void initStream(final String deviceid, final int streamId, final FirstVideoFrameShowCallback firstVideoFrameShowCallback, PlayCallback playCallback) {
        mediaRenderView.initStream(deviceid, streamId, firstVideoFrameShowCallback, playCallback);
    }

    public static final int EACH_CRUISE_STEP_TIME = 20;
    public static final int EACH_CRUISE_TIME = 5000;

    /**
     * Milliseconds before MyTimeOutRunnable reports a timeout for live streams; raised to 20 000
     * by initStream for energy-saving devices.
     */
    private int mDelayTime = 15 * 1000;

    private MyTimeOutRunnable timeOutTask;
    private TalkVolumeCallback talkVolumeCallback;

    /**
     * 实时流
     */
    public void startRealTimeStream(int streamIndex, TalkVolumeCallback callback) {
        // Removing before posting keeps at most one pending timeout; the delay is mDelayTime.
        this.streamIndex = streamIndex;
        talkVolumeCallback = callback;
        removeCallbacks(timeOutTask);
        postDelayed(timeOutTask, mDelayTime);
        startRealTimeStream();

    }

    /**
     * 实时流
     */
    public void startRealTimeStream(int streamIndex, int delayTime, TalkVolumeCallback callback) {
        // Same as above but with a caller-chosen timeout in milliseconds.
        this.streamIndex = streamIndex;
        talkVolumeCallback = callback;
        removeCallbacks(timeOutTask);
        postDelayed(timeOutTask, delayTime);
        startRealTimeStream();
    }

    /**
     * Uses the stored index and volume callback, then sets the renderer's visible state.
     */
    private void startRealTimeStream() {
        if (getContext() != null) {
            mediaRenderView.startRealTimeStream(streamIndex, talkVolumeCallback);
            mediaRenderView.setVisibleState();
        }
    }

    public void setTimeStampChangedCallback(TimeStampChangedCallback timeStampChangedCallback) {
        mediaRenderView.setTimeStampChangedCallback(timeStampChangedCallback);
    }

    public void setTimeStampChangedCallback(DoubleFlowTimeStampChangedCallback callback) {
        mediaRenderView.setTimeStampChangedCallback(callback);
    }

    /**
     * 录像回放
     *
     * @param startTime
     * @param timeStampCallback
     */
    public void startRecordStream(String startTime, TimeStampChangedCallback timeStampCallback) {
        // Stops the current stream first and arms a fixed 15 s timeout, not mDelayTime.
        mediaRenderView.stopStream();
        removeCallbacks(timeOutTask);
        postDelayed(timeOutTask, 15 * 1000);
        mediaRenderView.startRecordStream(startTime, timeStampCallback);
    }

    /**
     * 云录视频播放
     *
     * @param startTime
     * @param timeStampCallback
     */
    public void startCloudStream(String startTime, TimeStampChangedCallback timeStampCallback) {
        // Same sequence as startRecordStream, against cloud recordings.
        mediaRenderView.stopStream();
        removeCallbacks(timeOutTask);
        postDelayed(timeOutTask, 15 * 1000);
        mediaRenderView.startCloudStream(startTime, timeStampCallback);
    }

    /**
     * 开始播放本地文件。
     *
     * @param callback
     */
    public void startLocalFileStream(TimeStampChangedCallback callback) {
        mediaRenderView.startLocalFileStream(callback);
    }

    /**
     * Forwards the new orientation, which clears the small window's saved position.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        orientationChanged(orientation);
    }

    /**
     * 获取文件信息。
     *
     * @param path
     * @return
     */
    public LocalFileParam getLocalFileParam(String path) {
        return mediaRenderView.getLocalFileParam(path);
    }

    /**
     * 本地文件跳转播放。
     *
     * @param time
     * @return
     */
    public boolean seekLocalFileStream(int time) {
        return mediaRenderView.seekLocalFileStream(time);
    }

    private int streamIndex;

    /**
     * 流切换
     *
     * @param streamId
     */
    public void switchStream(int streamId) {
        // If auto PTZ is on it is stopped and flagged so the next first-frame callback restarts
        // it.
        if (isOpenAutoPtzMove) {
            isSwitchStream = true;
            stopAutoPtzMove();
        }
        streamIndex = streamId;
        mediaRenderView.switchStream(streamId);
    }

    /**
     * 暂停云录。
     */
    public void pauseRecordStream() {
        mediaRenderView.pauseRecordStream();
    }

    /**
     * 恢复云录。
     */
    public void resumeRecordStream() {
        mediaRenderView.resumeRecordStream();
    }

    /**
     * 停止
     */
    public void stopStream() {
        // Clearing isVideoRate lets the next first frame start bitrate reporting again.
        if (null != mediaRenderView) {
            mediaRenderView.stopStream();
        }
        if (getHandler() != null && videoRateTask != null) {
            isVideoRate = false;
            getHandler().removeCallbacks(videoRateTask);
        }
    }

    /**
     * Drops the on-top flag from both surfaces, where present.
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
     * 激活语音对讲通道。
     */
    public void activateVoice() {
        mediaRenderView.activateVoice();
    }

    /**
     * 打开语音对讲
     */
    public void startTalk() {
        mediaRenderView.startTalk();
    }

    /**
     * 关闭语音对讲
     */
    public void stopTalk() {
        mediaRenderView.stopTalk();
    }

    public void startMute() {
        mediaRenderView.startMute();
    }

    public void stopMute() {
        mediaRenderView.stopMute();
    }

    /**
     * 截图
     *
     * @return
     */
    public Bitmap captureVideoImage() {
        return mediaRenderView.captureVideoImage();
    }

    /**
     * 视频截图
     */
    public List<Bitmap> captureVideoImages() {
        return mediaRenderView.captureVideoImages();
    }

    /**
     * 开始录像
     *
     * @param localPath
     * @param mp4Listener
     */
    public void startLocalRecord(String localPath, IRecordMP4Listener mp4Listener) {
        mediaRenderView.startLocalRecord(localPath, mp4Listener);
    }

    /**
     * 停止录像
     */
    public void stopLocalRecord() {
        mediaRenderView.stopLocalRecord();
    }

    /**
     * Marks the change for orientationPortOnLayout, clears the saved small-window position and
     * forwards to the renderer; invalidate only redraws.
     */
    public void orientationChanged(int orientation) {
        changeOri = true;
        this.orientation = orientation;
        resetInnerVideoPoint();
        mediaRenderView.orientationChanged(orientation);
        invalidate();
    }

    /**
     * Unlike the one-argument version, keeps the saved small-window position.
     */
    public void orientationChanged(int orientation, boolean portSquare) {
        changeOri = true;
        this.orientation = orientation;
        mediaRenderView.orientationChanged(orientation, portSquare);
        invalidate();
    }

    public void setVideoRenderType(VideoRenderType type) {
        mediaRenderView.setVideoRenderType(type);
    }

    /**
     * 绝对时间片段回放方式播放.
     */
    public void seekStream(String time) {
        mediaRenderView.seekStream(time);
    }

    /**
     * 切换VR显示模式
     */
    public void switchVRMode(VRMode vrMode) {
        mediaRenderView.switchVRMode(vrMode);
    }

    /**
     * 自动巡航。
     */
    public void enableAutoCruise(boolean enable) {
        mediaRenderView.enableAutoCruise(enable);
    }

    /**
     * 摇杆移动的模拟。
     */
    public void simulatorVirtualJoysticControl(VRVirtualJoysticDirection direction) {
        mediaRenderView.simulatorVirtualJoysticControl(direction);
    }

    public void setSmoothMode(boolean smooth) {
        mediaRenderView.setSmoothMode(smooth);
    }

    /**
     * 硬解码设置
     *
     * @param hardDecoder
     */
    public void userHardDecoder(boolean hardDecoder) {
        mediaRenderView.userHardDecoder(hardDecoder);
    }

    /**
     * 设置手势事件
     */
    public void setGestureDetector(GestureDetector gestureDetector) {
        mediaRenderView.setGestureDetector(gestureDetector);
    }

    /**
     * 设置是否支持手势。
     *
     * @param isSupportGesture
     */
    public void setSupportGestureDetector(boolean isSupportGesture) {
        mediaRenderView.setSupportGestureDetector(isSupportGesture);
    }

    public void setZoomScale(double scale, boolean isUnlimitedZoom) {
        mediaRenderView.setZoomScale(scale, isUnlimitedZoom);
    }

    /**
     * @param useBottomGL true:通过底层GL实现电子放大 false:通过上层GL实现电子放大
     * @param scale       放大系数
     */
    public void setZoomScale(boolean useBottomGL, double scale) {
        // With useBottomGL the bottom renderer zooms and may ask for a lens switch through the
        // callback; without a bottom renderer nothing happens. Otherwise the renderer zooms
        // without the unlimited flag.
        if (useBottomGL) {
            if (bottomGLRenderer != null) {
                LensSwitchCallback lensSwitchCallback = newBottomScaleCallback();
                bottomGLRenderer.setZoomScale(scale, false, lensSwitchCallback);
            }
        } else {
            mediaRenderView.setZoomScale(scale, false);
        }
    }

    /**
     * Forwards each lens switch request from the bottom renderer to mediaRenderView.switchShot.
     */
    private LensSwitchCallback newBottomScaleCallback() {
        return new LensSwitchCallback() {
            @Override
            public void startSwitch(int lenId) {
                mediaRenderView.switchShot(lenId);
            }
        };
    }

    /**
     * 设备光学放大缩小
     */
    public void setLenFocalLenth(String deviceid,int lenId, int lenFocalType, int startType, int focusType, double speed) {
        // Stores speed as currentScale so a later pinch continues from it; the command uses the
        // deviceid argument, not the field.
        currentScale = (float) speed;
        IZJViewerDevice zjViewerDevice = ZJViewerSdk.getInstance().newDeviceInstance(deviceid);
        zjViewerDevice.setLenFocalLenth(deviceid,lenId,lenFocalType,startType, focusType, speed,null);
    }

    /**
     * Pinch zoom factor shared with setLenFocalLenth and initStream; onScale keeps it between 1
     * and the lens maximum.
     */
    private float currentScale = 1;

    /**
     * 开启关闭手势
     *
     * @param enable
     */
    public void enableGestureZoom(boolean enable) {
        mediaRenderView.enableGestureZoom(enable);
    }

    /**
     * 开启关闭手势云台控制
     *
     * @param enable
     */
    public void enableGesturePtz(boolean enable) {
        mediaRenderView.enableGesturePtz(enable);
    }

    /**
     * 设置声音播放类型
     *
     * @param type
     */
    public void setSoundType(int type) {
        mediaRenderView.setSoundType(type);
    }

    public void setInterceptEvent(boolean interceptEvent) {
        this.interceptEvent = interceptEvent;
    }

    /**
     * 播放时间戳改变的回调。
     */
    public interface TimeStampChangedCallback {
        /**
         * Called with the current play position as the timestamp moves.
         */
        void onTimeStampChanged(long timeStamp);
    }

    /**
     * Gives the timestamp of each of two streams with its stream index.
     */
    public interface DoubleFlowTimeStampChangedCallback {
        void onTimeStampChanged(int streamIndex1, long timeStamp1, int streamIndex2, long timeStamp2);
    }

    /**
     * 修改视频播放时间刻度尺的文字大小
     *
     * @param px
     */
    public void changeTimeOSDSize(float px) {
        mediaRenderView.changeTimeOSDSize(px);
    }

    /**
     * Stops PTZ loops and the marker hide timer, cancels the timeout and destroys the renderer
     * before removing the bitrate task.
     */
    public void destroy() {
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
     * Unlike stopStream, leaves isVideoRate set, so a later first frame does not restart
     * reporting.
     */
    public void clearDataAndCallback() {
        if (null != mediaRenderView) {
            mediaRenderView.clearDataAndCallback();
        }
        if (getHandler() != null && videoRateTask != null) {
            getHandler().removeCallbacks(videoRateTask);
        }
    }

    /**
     * 开始播放云录、录像回放、本地文件视频
     *
     * @param currPlayTime 当前位置时间
     * @param totalTime    总共时间
     */
    public void startStreamPlayScale(int currPlayTime, int totalTime) {
        mediaRenderView.startStreamPlayScale(currPlayTime, totalTime);
    }

    /**
     * 设置播放倍速
     *
     * @param isForward
     * @param playSpeed
     */
    public void setPlaySpeed(boolean isForward, final int playSpeed) {
        mediaRenderView.setPlaySpeed(isForward, playSpeed);
    }

    /**
     * 暂停解码线程
     */
    public void stopDecoderCatch() {
        mediaRenderView.stopDecoderCatch();
    }

    /**
     * 设置防卡是否读取帧视频
     *
     * @param isReadFrame
     */
    public void setReadFrameVideo(boolean isReadFrame) {
        mediaRenderView.setReadFrameVideo(isReadFrame);
    }

    /**
     * 防卡读取打帧视频的回调
     *
     * @param notFrameCountCallback
     */
    public void setNotFrameCountCallback(Callback notFrameCountCallback) {
        mediaRenderView.setNotFrameCountCallback(notFrameCountCallback);
    }

    public void setTimeLIneMode(int timeLIneMode) {
        mediaRenderView.setTimeLIneMode(timeLIneMode);
    }

    public void setVisibleState() {
        mediaRenderView.setVisibleState();
    }


    /**
     * Receives a mode and an int state; MyTimeOutRunnable reports CREATE with the TIME_OUT value.
     */
    public interface PlayCallback {
        void onPlayState(VODTypeEnum mode, int playState);
    }

    /**
     * Returns true when it consumed the event. Uses the small window's rectangle, chosen by
     * innerVideoTag, to drag that window, treat a still tap on it as a camera swap, or drag and
     * release the 3D marker, which sends a 3D position command. Only runs past the click listener
     * in gun-and-ball mode with an inner-window video mode.
     */
    private boolean innerVideoOnTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (clickListener != null) clickListener.run();
        }
        if (isGunAndBallCamera
                && (videoScreenMode == PORT_SINGLE_INNER_MODE
                || videoScreenMode == LAND_DOUBLE_INNER_MODE
                || videoScreenMode == PORT_SINGLE_LAND_INNER_MODE)) {
            int secondVideoRight, secondVideoLeft, secondVideoTop, secondVideoBottom;
            if (innerVideoTag.equals("二")) {
                secondVideoLeft = secondGLSurfaceView.getLeft();
                secondVideoTop = secondGLSurfaceView.getTop();
                secondVideoRight = secondGLSurfaceView.getRight();
                secondVideoBottom = secondGLSurfaceView.getBottom();
            } else if (innerVideoTag.equals("一")) {
                secondVideoLeft = firstGLSurfaceView.getLeft();
                secondVideoTop = firstGLSurfaceView.getTop();
                secondVideoRight = firstGLSurfaceView.getRight();
                secondVideoBottom = firstGLSurfaceView.getBottom();
            } else {
                secondVideoRight = secondVideoBottom = secondVideoTop = secondVideoLeft = 0;
            }


            // The mask strips the pointer index so secondary pointer events compare correctly.
            int actionType = event.getAction() & MotionEvent.ACTION_MASK;
            switch (actionType) {
                case MotionEvent.ACTION_MOVE: {
                    // Moves under 5 px on both axes are consumed without moving; a larger one
                    // cancels the tap and shifts the window by the delta since the last point. The
                    // result is clamped inside the view: with width 689 and a view right of 2340,
                    // a left of 1700 gives right 2389, so right becomes 2340 and left 1651.
                    if (canMoveVideo) {
                        float xlen = event.getX() - innerDownX;
                        float ylen = event.getY() - innerDownY;
                        if (Math.abs(xlen) < 5 && Math.abs(ylen) < 5) {
                            return true;
                        } else {
                            isClickDoubleScreenView = false;
                        }
                        innerDownX = event.getX();
                        innerDownY = event.getY();
                        int left = (int) (xlen + secondVideoLeft);
                        int top = (int) (ylen + secondVideoTop);
                        if (left < getLeft()) {
                            left = 0;
                        }
                        if (top < getTop()) {
                            top = 0;
                        }
                        int right = innerVideoWidth + left;
                        int bottom = innerVideoHeight + top;
                        if (right > getRight()) {
                            right = getRight();
                            left = right - innerVideoWidth;
                        }
                        if (bottom > getBottom()) {
                            bottom = getBottom();
                            top = bottom - innerVideoHeight;
                        }
                        // Saved so the next layout keeps the window where it was dropped.
                        innerVideoLastTop = top;
                        innerVideoLastLeft = left;
                        //再绘制自己想在的位置
                        if (innerVideoTag.equals("二")) {
                            this.secondGLSurfaceView.layout(left, top, right, bottom);
                        } else if (innerVideoTag.equals("一")) {
                            this.firstGLSurfaceView.layout(left, top, right, bottom);
                        }
                        if (innerVideoBgView != null) {
                            //左右上下分为被小窗口上下左右挪动0.5dip，才能无缝
                            int dip2Px = ScaleUtils.dip2px(getContext(), 0.5f);
                            innerVideoBgView.layout(left - dip2Px, top - dip2Px, right - dip2Px, bottom - dip2Px);
                        }
                        return true;
                    } else if (canMove3DPosition && is3DPosition()) {
                        move3DPositionView(event.getX(), event.getY());
                        return true;
                    }
                    break;
                }
                case MotionEvent.ACTION_DOWN: {
                    // Stored even when the down starts no drag, since the 3D check below reads
                    // them.
                    innerDownX = event.getX();
                    innerDownY = event.getY();
                    boolean isClickSecondVideoView = innerDownX < secondVideoRight
                            && innerDownX > secondVideoLeft
                            && innerDownY < secondVideoBottom
                            && innerDownY > secondVideoTop;
                    //是否点击小屏幕并且显示小屏幕，判断能否移动
                    canMoveVideo = secondVideoRight - secondVideoLeft < this.getWidth() && isClickSecondVideoView && isShowInnerVideo;
                    ZJLog.d("ZjMediaRenderView12", "isClickInnerVideo:" + isClickSecondVideoView + "   isShowInnerVideo:" + isShowInnerVideo + "  canMoveVideo:" + canMoveVideo);
                    if (canMoveVideo) {
                        isClickDoubleScreenView = true;
                        return true;
                    }
                    // 3D positioning needs the landscape marker requested, or portrait.
                    if (isShowLand3DPosition || orientation == Configuration.ORIENTATION_PORTRAIT) {
                        if (is3DPosition()) {
                            // Hit test against the second surface, which the 3D overlay covers.
                            boolean isClickMainVideoView = innerDownX < secondGLSurfaceView.getRight()
                                    && innerDownX > secondGLSurfaceView.getLeft()
                                    && innerDownY < secondGLSurfaceView.getBottom()
                                    && innerDownY > secondGLSurfaceView.getTop();
                            if ((videoScreenMode == PORT_SINGLE_INNER_MODE
                                    || videoScreenMode == LAND_DOUBLE_INNER_MODE
                                    || videoScreenMode == PORT_SINGLE_LAND_INNER_MODE)
                                    && isClickMainVideoView) { //点击范围在3D的控制范围
                                // A hidden marker is shown at its last spot and the touch
                                // consumed; a visible one consumes the touch only when it lands on
                                // the icon.
                                if (threeDCenterView.getVisibility() == GONE) {
                                    //显示在当前点
                                    reset3DPositionView();
                                    //检测能否被中间可操作范围点击到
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
                }
                case MotionEvent.ACTION_UP:
                    // Cleared so the next gesture starts from a fresh down.
                    innerDownX = innerDownY = 0;
                    if (canMoveVideo) {
                        canMoveVideo = false;
                        // Only a down and up without a 5 px move swaps the cameras.
                        if (isClickDoubleScreenView) {
                            changeGLRendererCamId();
                        }
                        isClickDoubleScreenView = false;
                        return true;
                    } else if (canMove3DPosition) {
                        // 3D定位时用
                        up3DXPercent = event.getX();
                        up3DYPercent = event.getY();
                        if (secondGLSurfaceView != null) {
                            float x = event.getX();
                            float y = event.getY();
                            if (y < secondGLSurfaceView.getTop()) {
                                y = secondGLSurfaceView.getTop();
                            }
                            if (y > secondGLSurfaceView.getBottom()) {
                                y = secondGLSurfaceView.getBottom();
                            }
                            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                y = y - secondGLSurfaceView.getTop();
                            }
                            int width = secondGLSurfaceView.getWidth();
                            int height = secondGLSurfaceView.getHeight();
                            if (width != 0 && height != 0) {
                                up3DXPercent = x / width;
                                up3DYPercent = y / height;
                                int xInt = (int) (up3DXPercent * 100);
                                int yInt = (int) (up3DYPercent * 100);
                                if (!TextUtils.isEmpty(deviceid)) {
                                    ZJViewerSdk instance = ZJViewerSdk.getInstance();
                                    IZJViewerDevice deviceInstance = instance.newDeviceInstance(deviceid);
                                    if (null != deviceInstance.getCameraBean(true) && is3DPosition()) {
                                        //发送3D定位命令
                                        deviceInstance.startPeer3DPosition(1, xInt, yInt, null);
                                        if (mediaRenderView != null) {
                                            mediaRenderView.runPtzFlagChange();
                                        }
                                    }
                                }
                            }
                        }
                        // The marker drag ends and the icon shows its unselected look.
                        canMove3DPosition = false;
                        set3DPositionChildColor(false);
                        return true;
                    }
                    break;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scaleGestureListener != null) {
            scaleGestureListener.onTouchEvent(ev);
        }
        twoFingerDrag(ev);
        if (innerVideoOnTouchEvent(ev)) {
            return true;
        }
        if (null != mediaRenderView && mediaRenderView.handleTouch(ev)) {
            //需要点击上的逻辑
            return true;
        }
        return false;
    }


    /**
     * Reports two-finger state to the renderer: on the second pointer down it sends the pair's
     * centre. ACTION_UP only fires when the last pointer lifts, so type 3 follows the whole
     * gesture.
     */
    private void twoFingerDrag(MotionEvent ev) {
        int pointerCount = ev.getPointerCount();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (pointerCount == 2) {
                    oldCenterX = calculateCenter(ev, true);
                    oldCenterY = calculateCenter(ev, false);
                    float halfHeight = getHeight() / 2.0f;
                    // calculateCenter has already folded each y into the top half, so this rarely
                    // changes the centre.
                    if (oldCenterY > halfHeight) {
                        oldCenterY = oldCenterY - halfHeight;
                    }
                    // 1:两指按下 2:两指移动 3:抬起
                    mediaRenderView.setZoomActionType(1);
                    mediaRenderView.setPositionXY(oldCenterX, oldCenterY);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pointerCount == 2) {
                    mediaRenderView.setZoomActionType(2);
                }
                break;
            case MotionEvent.ACTION_UP:
                mediaRenderView.setZoomActionType(3);
                break;
            default:
                break;
        }
    }

    /**
     * Centre of the two pointers at the second pointer down, after folding into the top half.
     */
    private float oldCenterX;
    private float oldCenterY;

    /**
     * Straight-line distance between pointers 0 and 1; the event must hold at least two pointers.
     */
    private float calculateDistance(MotionEvent event) {
        float x1 = event.getX(0);
        float x2 = event.getX(1);
        float y1 = event.getY(0);
        float y2 = event.getY(1);
        float x_squre = (x1 - x2) * (x1 - x2);
        float y_squre = (y1 - y2) * (y1 - y2);
        return (float) Math.sqrt(x_squre + y_squre);
    }

    /**
     * Averages the x values, and the y values after pulling each one in the lower half up by half
     * the height. Height 2000 with y 1200 and 1400 gives 200 and 400, so the centre y is 300.
     */
    private float calculateCenter(MotionEvent event, boolean isX) {
        float halfHeight = getHeight() / 2.0f;
        float y1 = event.getY(1);
        float y0 = event.getY(0);
        if (y1 > halfHeight) {
            y1 = y1 - halfHeight;
        }
        if (y0 > halfHeight) {
            y0 = y0 - halfHeight;
        }
        return isX ? (event.getX(1) + event.getX(0)) / 2 : (y1 + y0) / 2;
    }

    /**
     * Returns interceptEvent, set through setInterceptEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 当返回true的时候，那么子view将无法获取到事件，只有父view的onTouchEvent可以响应事件。
        return interceptEvent;
    }

    /**
     * Multiplies currentScale by each pinch step and clamps it to the range 1 to the lens maximum,
     * sending live values during the gesture and the final one at its end.
     */
    private class MyScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        /**
         * 0 means not looked up yet; it stays 0 if no lens has a usable range, so every pinch
         * clamps to max(min(scale, 0), 1) = 1.
         */
        private int maxZoom = 0;

        /**
         * Example: maxZoom 4, scale 3 and a factor 1.5 give 4.5, clamped to 4.
         */
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            int maxZoom = getMaxZoom();
            currentScale *= detector.getScaleFactor();
            // 控制变化的范围不小于1 不大于maxZoom
            currentScale = Math.max(Math.min(currentScale, maxZoom), 1);
            mediaRenderView.setZoomValue(currentScale, true);
            Log.d("MyScaleGestureListener", "scaleSpeed:" + currentScale + "  maxZoom:" + maxZoom);
            return true;
        }

        /**
         * Takes the first lens whose minimum focal length is below its maximum and truncates that
         * maximum: 4.8 gives 4. Found values are cached.
         */
        private int getMaxZoom() {
            if (maxZoom == 0) {
                ZJViewerSdk instance = ZJViewerSdk.getInstance();
                IZJViewerDevice device = instance.newDeviceInstance(deviceid);
                List<LensBean> lensList = device.getCameraBean(true).getLensList();
                if (lensList != null && lensList.size() > 0) {
                    for (LensBean lensBean : lensList) {
                        double minfocalLength = lensBean.getMinfocalLength();
                        double maxfocalLength = lensBean.getMaxfocalLength();
                        if (minfocalLength < maxfocalLength) {
                            maxZoom = (int) (maxfocalLength);
                            break;
                        }
                    }
                }
            }
            return maxZoom;
        }

        /**
         * Sends the final scale with false, after the live values sent with true during onScale.
         */
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            Log.d("MyScaleGestureListener", "onScaleEnd  scaleSpeed:" + currentScale);
            mediaRenderView.setZoomValue(currentScale, false);
        }
    }

    /**
     * 声音播放、录制音、音量回调
     */
    public interface TalkVolumeCallback {
        /**
         * Receives progress values as an int.
         */
        void onProgressChange(int progress);
    }

    /**
     * Passed to the renderer by initStream.
     */
    public interface StreamChannelCreatedCallback {
        void onStreamChannelCreated();
    }

    /**
     * Called inside initStream's first-frame handler after the bottom renderer gets the stream id.
     */
    public interface FirstVideoFrameShowCallback {
        void onFirstVideoFrameShow();
    }

    /**
     * Armed when a stream starts. If it fires before the first-frame callback or destroy cancels
     * it, the stream and bottom renderer are stopped, and TIME_OUT is reported with the CREATE
     * state.
     */
    private class MyTimeOutRunnable implements Runnable {

        /**
         * While true, run reports nothing; false by default.
         */
        private boolean isFirstVideo = false;

        public void isFirstVideoFrameShow(boolean isFirstVideo) {
            this.isFirstVideo = isFirstVideo;
        }

        @Override
        public void run() {
            if (!isFirstVideo) {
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
     * Created in init and shared with the renderer.
     */
    private VideoFrameControl videoFrameControl;
    private ImageView threeDCenterIv;
    private View threeBottomLine;
    private View threeTopLine;
    private View threeLeftLine;
    private View threeRightLine;
    /**
     * Overlay tagged "3D" holding the centre icon and four guide lines; the fields above cache
     * those children.
     */
    private View threeDCenterView;

    public void setFailureLisener(IFailureLisener failureLisener) {
        if (null != mediaRenderView) {
            mediaRenderView.setFailureLisener(failureLisener);
        }
    }

    /**
     * Must be set before the first frame, since the report loop only starts when it is non-null.
     */
    private VideoRateLisener videoRateLisener;
    /**
     * True while a report loop was started from the first-frame callback; stopStream clears it.
     */
    private boolean isVideoRate = false;

    public void setVideoRateLisener(VideoRateLisener rateLisener) {
        this.videoRateLisener = rateLisener;
    }

    public void set3DPositionSwitch(boolean isOpen) {
        if (mediaRenderView != null) {
            mediaRenderView.set3DPositionSwitch(isOpen);
        }
    }

    //是否正在移动3DPosition
    private boolean canMove3DPosition;
    /**
     * Gets the camera id chosen when a tap swaps the small and main surfaces.
     */
    private OnMainGLSurfaceChangedListener onMainGLSurfaceChangedListener;

    public void setOnInnerGLSurfaceViewChangedListener(OnMainGLSurfaceChangedListener l) {
        this.onMainGLSurfaceChangedListener = l;
    }


    /**
     * Receives the camera id that changeGLRendererCamId chose for the full-size surface.
     */
    public interface OnMainGLSurfaceChangedListener {
        void onMainGLSurfaceChanged(int camId);
    }

    public void setElectronicZoom(double electronicZoom) {
        if (mediaRenderView != null) {
            mediaRenderView.setElectronicZoom(electronicZoom);
        }
    }

    /**
     * Returns 1.0 when no renderer exists.
     */
    public double getElectronicZoom() {
        if (mediaRenderView != null) {
            return mediaRenderView.getElectronicZoom();
        }
        return 1.0d;
    }

    //是否开启自动转动移动,但是可以暂停
    private boolean isOpenAutoPtzMove;
    //是否正在步长转动移动,如果是false则暂停
    private boolean isPtzMoving;


    /**
     * Set by switchStream when auto PTZ was running; the next first frame clears it and resumes
     * auto PTZ.
     */
    private boolean isSwitchStream;

    /**
     * One disposable shared by the manual and automatic loops, so starting either disposes the
     * other.
     */
    private Disposable fishEyePtzDisposable;

    /**
     * True only for the first tick after startAutoPtzMove, telling the renderer to recompute its
     * step once.
     */
    private boolean isRecalculateAutoStep;
    private Disposable openAutoPtzMoveDisposable;

    public boolean isOpenAutoPtzMove() {
        return isOpenAutoPtzMove;
    }

    public boolean isPtzMoving() {
        return isPtzMoving;
    }

    /**
     * Moves by stepCount each delayIntevalMs on the main thread, through the bottom renderer or
     * the top renderer. If auto mode is open, the resume that stopPtzMove schedules replaces this
     * loop after 5 s unless another stop comes first.
     */
    public void startPtzMove(PTZCtrlTypeEnum direction, int stepCount, int delayIntevalMs, boolean useBottomGL) {
        stopPtzMove();
        isPtzMoving = true;
        fishEyePtzDisposable = Observable.interval(delayIntevalMs, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
            if (useBottomGL) {
                bottomGLRenderer.setOffset(direction, stepCount);
            } else {
                mediaRenderView.videoMove(direction, stepCount);
            }
        }, throwable -> {

        });
    }

    /**
     * stopAutoPtzMove first reports false, then the listener gets true; the renderer auto-moves
     * every 20 ms on the main thread.
     */
    public void startAutoPtzMove(boolean useBottomGl) {
        stopAutoPtzMove();
        if (onAutoPtzListener != null) {
            onAutoPtzListener.onAutoPtzChanged(true);
        }
        autoPtzUseBottomGL = useBottomGl;
        isOpenAutoPtzMove = true;
        isRecalculateAutoStep = true;
        fishEyePtzDisposable = Observable.interval(20, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())//子线程中执行
                .observeOn(AndroidSchedulers.mainThread())//结果切换到主线程
                .subscribe(aLong -> {
                    if (useBottomGl) {
                        bottomGLRenderer.setAutoMove(true, isRecalculateAutoStep);
                    } else {
                        mediaRenderView.setAutoVideoMove(true, isRecalculateAutoStep);
                    }
                    isRecalculateAutoStep = false;
                }, throwable -> {

                });
    }

    /**
     * Clearing isOpenAutoPtzMove keeps stopPtzMove from scheduling a resume later.
     */
    public void stopAutoPtzMove() {
        isOpenAutoPtzMove = false;
        isRecalculateAutoStep = false;
        isPtzMoving = false;
        _stopPtzDisposable();
    }

    /**
     * While auto mode is open, a manual stop schedules auto PTZ to restart 5 s later with the last
     * renderer choice.
     */
    public void stopPtzMove() {
        isPtzMoving = false;
        _stopPtzDisposable();
        if (isOpenAutoPtzMove) {
            openAutoPtzMoveDisposable = AndroidSchedulers.mainThread().createWorker().schedule(() -> startAutoPtzMove(autoPtzUseBottomGL), 5, TimeUnit.SECONDS);
        }
    }

    /**
     * Disposes the running loop and any pending resume, then always reports false, even when
     * nothing was running.
     */
    private void _stopPtzDisposable() {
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

    /**
     * Gets true when auto PTZ starts and false on every stop.
     */
    private OnAutoPtzListener onAutoPtzListener;

    public void setOnAutoPtzListener(OnAutoPtzListener l) {
        this.onAutoPtzListener = l;
    }

    /**
     * true when auto PTZ starts, false whenever a loop or pending resume is cleared.
     */
    public interface OnAutoPtzListener {
        void onAutoPtzChanged(boolean isAutoPtz);
    }

    /**
     * Inflated and added once; later calls do nothing, and setVideoScreenMode re-adds it when
     * detached.
     */
    private void addInnerVideoBgView() {
        if (innerVideoBgView == null) {
            innerVideoBgView = inflate(getContext(), R.layout.second_screen_top_bg, null);
            innerVideoBgView.setTag("innerBg");
            addView(innerVideoBgView);
        }
    }

    /**
     * Inflated once; the icon and line references are cached for the layout and colour methods.
     */
    private void addThreeDCenterView() {
        if (threeDCenterView == null) {
            threeDCenterView = inflate(getContext(), R.layout.three_d_position_view, null);
            threeDCenterView.setTag("3D");
            threeDCenterIv = threeDCenterView.findViewById(R.id.three_d_center_iv);
            threeBottomLine = threeDCenterView.findViewById(R.id.three_d_bottom_line);
            threeTopLine = threeDCenterView.findViewById(R.id.three_d_top_line);
            threeLeftLine = threeDCenterView.findViewById(R.id.three_d_left_line);
            threeRightLine = threeDCenterView.findViewById(R.id.three_d_right_line);
            addView(threeDCenterView);
        }
    }

    /**
     * 看是否触摸点击在小图标处
     */
    private void checkCanMove3DPosition() {
        // The overlay's top matches the second surface's top, so the down y is made relative to
        // it; x is used as is. Only a visible marker can be grabbed.
        float minusTop = innerDownY - secondGLSurfaceView.getTop();
        boolean isTouch3DPosition = innerDownX < threeDCenterIv.getRight()
                && innerDownX > threeDCenterIv.getLeft()
                && minusTop < threeDCenterIv.getBottom()
                && minusTop > threeDCenterIv.getTop();
        //本身显示才有效
        canMove3DPosition = threeDCenterView.getVisibility() == VISIBLE && isTouch3DPosition;
    }

    /**
     * Each move restarts the 5 s hide timer, so the marker stays while it is dragged.
     */
    private void move3DPositionView(float currX, float currY) {
        if (threeDCenterView == null || threeDCenterIv == null) {
            return;
        }
        float canPointY = currY - secondGLSurfaceView.getTop();
        hide3DPositionViewAfter5Second();
        threeDCenterView.setVisibility(VISIBLE);
        _3DViewInXY(currX, canPointY);
        set3DPositionChildColor(true);
    }

    /**
     * 显示3D定位图标（无上次位置时在中心点），然后5s后消失
     */
    private void reset3DPositionView() {
        // Shows the marker at the last released point, scaled from the stored fractions, or
        // centred; either fraction set is enough to use them. Also clears the auto-hide flag and
        // restarts the timer.
        if (threeDCenterView == null || threeDCenterIv == null) {
            return;
        }
        isAutoHide3DPosition = false;
        hide3DPositionViewAfter5Second();
        threeDCenterView.setVisibility(VISIBLE);
        if ((up3DXPercent >= 0) || (up3DYPercent >= 0)) {
            float currX = up3DXPercent * secondGLSurfaceView.getWidth();
            float currY = up3DYPercent * secondGLSurfaceView.getHeight();
            _3DViewInXY(currX, currY);
        } else {
            _3DViewInMiddle();
        }
        set3DPositionChildColor(canMove3DPosition);
    }

    /**
     * Side of the square centre icon, measured in _3DViewInMiddle and reused by _3DViewInXY.
     */
    private int centerIvWidth;

    /**
     * Centres the icon: a 1080x607 overlay with a 90 px icon gives left 495 and top 258 (303 -
     * 45).
     */
    private void _3DViewInMiddle() {
        centerIvWidth = threeDCenterIv.getRight() - threeDCenterIv.getLeft();
        int width = threeDCenterView.getWidth();
        int height = threeDCenterView.getHeight();
        int left = width / 2 - centerIvWidth / 2;
        int top = height / 2 - centerIvWidth / 2;
        int right = left + centerIvWidth;
        int bottom = top + centerIvWidth;
        threeDCenterIv.layout(left, top, right, bottom);
        layout3DPositionLines(centerIvWidth / 2, width, height);
    }

    /**
     * Centres the icon on the tap and clamps it inside the overlay. A tap at (20, 580) on 1080x607
     * with a 90 px icon: left -25 becomes 0, bottom 625 exceeds 607, so bottom is 607 and top 517.
     */
    private void _3DViewInXY(float tapX, float tapY) {
        int width = threeDCenterView.getWidth();
        int height = threeDCenterView.getHeight();
        int centerWidth = centerIvWidth / 2;
        int left = (int) (tapX - centerWidth);
        int top = (int) (tapY - centerWidth);
        if (left < 0) {
            left = 0;
        }
        if (top < 0) {
            top = 0;
        }
        int right = left + centerIvWidth;
        int bottom = top + centerIvWidth;
        if (right > width) {
            right = width;
            left = right - centerIvWidth;
        }
        if (bottom > height) {
            bottom = height;
            top = bottom - centerIvWidth;
        }
        threeDCenterIv.layout(left, top, right, bottom);
        layout3DPositionLines(centerIvWidth / 2, width, height);
    }

    /**
     * Draws the four 1 dp lines from the icon's edges to the overlay's edges through its centre.
     * At 3 px per dp the offset is 3 (3/2 is at least 1); an icon left of 495 with half-size 45
     * puts the vertical line from 537 to 540.
     */
    private void layout3DPositionLines(int bigHalfSize, int width, int height) {
        int dip2Px = ScaleUtils.dip2px(getContext(), 1);
        int centerSmallHalfSize = dip2Px / 2 >= 1 ? dip2Px : 1;
        //layout  left,top,right,bottom
        int verticalCanLeft = threeDCenterIv.getLeft() + bigHalfSize - centerSmallHalfSize;
        int verticalCanRight = verticalCanLeft + dip2Px;
        threeTopLine.layout(verticalCanLeft, 0, verticalCanRight, threeDCenterIv.getTop());
        threeBottomLine.layout(verticalCanLeft, threeDCenterIv.getBottom(), verticalCanRight, height);
        int horizontalCanTop = threeDCenterIv.getTop() + bigHalfSize - centerSmallHalfSize;
        int horizontalCanBottom = horizontalCanTop + dip2Px;
        threeLeftLine.layout(0, horizontalCanTop, threeDCenterIv.getLeft(), horizontalCanBottom);
        threeRightLine.layout(threeDCenterIv.getRight(), horizontalCanTop, width, horizontalCanBottom);
    }

    /**
     * 设置颜色是处于可操作状态还是不可操作的状态
     */
    private void set3DPositionChildColor(boolean choose) {
        // true shows the selected icon with the fixed highlight colour on all four lines; false
        // shows the unselected icon with white lines.
        if (choose) {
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

    /**
     * Pending 5 s hide; disposed before each new one and on destroy.
     */
    private Disposable hide3DPositionDisposable;
    /**
     * Set when the 5 s timer fires; showLand3DPosition(true) and reset3DPositionView clear it, and
     * landscape layout hides the marker while it is set.
     */
    private boolean isAutoHide3DPosition;

    /**
     * 5秒后，隐藏3D定位图标，并且不允许操作了 ，需要点击在可操作区域才能continue
     */
    private void hide3DPositionViewAfter5Second() {
        // Cancels any pending hide first so only one is queued; when it fires, the marker is
        // hidden and can no longer be dragged.
        reHide3DPositionView();
        hide3DPositionDisposable = AndroidSchedulers.mainThread().createWorker().schedule(() -> {
            isAutoHide3DPosition = true;
            canMove3DPosition = false;
            if (threeDCenterView != null) {
                threeDCenterView.setVisibility(GONE);
            }
        }, 5, TimeUnit.SECONDS);

    }

    /**
     * Cancels the pending hide only; the marker's visibility is left as it is.
     */
    private void reHide3DPositionView() {
        if (hide3DPositionDisposable != null && !hide3DPositionDisposable.isDisposed()) {
            hide3DPositionDisposable.dispose();
        }
    }

    /**
     * Passed through setVideoRenderType to the renderer.
     */
    public enum VideoRenderType {
        //铺满屏幕，长宽比不变，会形成上下或者左右的黑色。
        FIT_CENTER,
        //铺满屏幕，长宽比失衡。
        FIT_XY,
        //按照宽高比例在长宽比不变的情况下，会对过大的尺寸缩小并且铺满屏幕，小的图片会存在黑边。
        FIT_XY_WITH_RATIO,
        //填充当前屏幕，长宽比不变，过大的部分被截取。
        CENTER_CROP
    }

    private void addSecondGLSurfaceView() {

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ZJVideoScreenMode {
    }

}
