/*
 * Hosts the video picture for one camera device or one local file and drives playback through the
 * viewer SDK. It picks a JPEG image view or an OpenGL surface from the detected video encoding,
 * then opens a real-time, record, cloud or local-file stream. Each open stream gets a BaseTask
 * registered with NativeInternal, and its id is handed to the renderers and to AudioDevice. Stream
 * events arrive in mediaStreamStateCallback, and the first event for a new stream id runs
 * creatHartDecode, which passes the stream description to the renderers and turns on the redraw
 * loop of RenderCtrlThread. Touch input is turned into digital zoom, two-finger drag, panning and
 * PTZ commands to the device, and deviceStatusListener reopens the stream when a device that was
 * offline comes back.
 */
package com.evlevio.smarthome.viewer.api.player;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amoment.audio.JNISoundTouch;
import com.evlevio.smarthome.viewer.api.IZJViewerDevice;
import com.evlevio.smarthome.viewer.api.IZJViewerStream;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.impl.BaseTask;
import com.evlevio.smarthome.viewer.bean.config.AppSettingBean;
import com.evlevio.smarthome.viewer.bean.config.AudioParamBean;
import com.evlevio.smarthome.viewer.bean.config.CameraBean;
import com.evlevio.smarthome.viewer.bean.config.LocalFileParam;
import com.evlevio.smarthome.viewer.bean.config.StreamBean;
import com.evlevio.smarthome.viewer.bean.config.StreamDescBean;
import com.evlevio.smarthome.viewer.bean.config.VideoCircleBean;
import com.evlevio.smarthome.viewer.bean.config.VideoParamBean;
import com.evlevio.smarthome.viewer.business.impl.AudioDevice;
import com.evlevio.smarthome.viewer.business.impl.BottomGLRenderer;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.business.impl.NativeMedia;
import com.evlevio.smarthome.viewer.business.impl.QueueHandler;
import com.evlevio.smarthome.viewer.business.impl.frame.VideoFrameControl;
import com.evlevio.smarthome.viewer.callback.Callback;
import com.evlevio.smarthome.viewer.callback.IDeviceStatusListener;
import com.evlevio.smarthome.viewer.callback.IFailureLisener;
import com.evlevio.smarthome.viewer.callback.IGetTimeZoneCallback;
import com.evlevio.smarthome.viewer.callback.IMediaStreamStateCallback;
import com.evlevio.smarthome.viewer.callback.IMediaStreamStateListener;
import com.evlevio.smarthome.viewer.callback.IRecordMP4Listener;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.callback.IResultValueCallback;
import com.evlevio.smarthome.viewer.constant.AudioEncTypeEnum;
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.FunctionFailureEnum;
import com.evlevio.smarthome.viewer.constant.PTZCtrlTypeEnum;
import com.evlevio.smarthome.viewer.constant.VODTypeEnum;
import com.evlevio.smarthome.viewer.constant.VRMode;
import com.evlevio.smarthome.viewer.constant.VRVirtualJoysticDirection;
import com.evlevio.smarthome.viewer.constant.VideoEncTypeEnum;
import com.evlevio.smarthome.viewer.tools.DeviceAbilityTools;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 视频渲染容器 实现类
 */
public final class PlayerView implements IPlayerView, IRecordMP4Listener {

    private final String TAG = "MediaRenderViewImpl";
    private VRMode vrMode = VRMode.None;
    /**
     * Passed as the last argument of every setVideoParam call on the GL renderers; changed only
     * through userHardDecoder, so set it before the stream description arrives for it to take
     * effect.
     */
    private boolean useHardDecoder = true;
    private QueueHandler queueHandler;
    private MultiScreenGLRenderer hmGLRenderer;
    private BottomGLRenderer secondScreenGLRenderer;
    private MultiScreenGLRenderer renderer;
    /**
     * External surface callback; the GLSurfaceView's holder forwards created, changed and
     * destroyed events to it, and each event is dropped while it is null.
     */
    private SurfaceHolder.Callback callback;
    /**
     * Stream kinds stored in streamType: pause and resume refuse REALTIME, switchStream and
     * startLocalRecord accept only REALTIME, and deviceStatusListener reopens only REALTIME or
     * RECORD streams.
     */
    private final int STREAM_TYPE_REALTIME = 0;
    private final int STREAM_TYPE_RECORD = 1;
    private final int STREAM_TYPE_CLOUD = 2;
    private final int STREAM_TYPE_LOCAL = 3;

    /**
     * Handle of the open stream; 0 means none is open. stopStream returns early for values up to 0
     * and resets the handle to 0, and a -1 from openLiveStreamEx leads to the delayed retry in
     * initRenderView(int, ...).
     */
    private int mStreamId = 0;
    /**
     * openLiveCamIdTag starts at 0 and audioFlag at 1. The tag is the camera index passed to every
     * open call, and the value 65535 makes hasMultipleStreams true.
     */
    private int openLiveCamIdTag, audioFlag = 1;
    /**
     * streamIndex is kept so that switchStream, the TEARDOWN restart and the reconnect in
     * deviceStatusListener reopen the same quality; checkBitmapAppSetting resamples snapshots only
     * while it is 0.
     */
    private int streamType = 0, streamIndex;
    /**
     * Compared with Configuration.ORIENTATION_PORTRAIT in the bottom-video tests, so the starting
     * value counts as portrait until orientationChanged stores another one.
     */
    private int orientation = 1;
    private boolean enableGestureZoom = true;

    /**
     * Start time and callback of the last record request, kept so deviceStatusListener can call
     * startRecordStream again after the device reconnects.
     */
    private String recordStartTime;
    private ZJPlayerView.TimeStampChangedCallback recordTimeStampCallback;
    private ZJPlayerView.PlayCallback playCallback;
    private ZJPlayerView.TalkVolumeCallback talkVolumeCallback;
    private ZJPlayerView.StreamChannelCreatedCallback streamChannelCreatedCallback;
    private ZJPlayerView.FirstVideoFrameShowCallback firstVideoFrameShowCallback;
    private ZJPlayerView zjMediaRenderView;
    private MultiScreenImagePlayView imagePlayView;
    private GLSurfaceView glSurfaceView,doubleScreenSurfaceView;
    /**
     * Main-looper handler created on first need for the one-second open retry; onDestroy removes
     * its pending posts before the stream is closed.
     */
    private Handler handler = null;
    private RenderCtrlThread renderCtrlThread;
    /**
     * Stays UNKNOWN until getEncType or getVideoEncType resolves it; after that, JPEG selects
     * imagePlayView and any other value selects the GL surface in nearly every method here.
     */
    private VideoEncTypeEnum videoEncType = VideoEncTypeEnum.UNKNOWN;
    private IRecordMP4Listener recordMP4Listener;
    /**
     * Device status at the moment a stream was started; deviceStatusListener reconnects only when
     * this snapshot was OFFLINE.
     */
    private int initStatus;
    private String mDeviceId;
    private CameraBean cameraBean;
    private String mLocalFilePath;
    /**
     * Task of the current live stream; setLiveStream cancels it and drops its id from AudioDevice
     * before registering a new one, so one live task is active at a time.
     */
    private BaseTask liveStreamTask;
    private IZJViewerDevice viewerDevice;
    private IMediaStreamStateListener mediaStreamStateListener;
    private boolean enableGesturePtz = true;
    /**
     * Gates pinch zoom and lens zoom. The one-argument 3D switch sets it to the inverse of the 3D
     * flag, and the two-argument switch sets it directly.
     */
    private boolean isTempIsGsture = true;
    private Context mContext;
    private Disposable runPtzFlagDisposable;
    /**
     * is3DOpen makes a single tap send a 3D position request and keeps ACTION_UP from committing
     * zoom state; isGestureUseBottomGLRenderer sends zoom and pan to the bottom renderer.
     */
    private boolean is3DOpen, isGestureUseBottomGLRenderer;
    private VideoFrameControl videoFrameControl;
    private IResultValueCallback<Float> zooCallback;

    /**
     * Field initializers run before this body, so gestureListener already exists when the detector
     * is built. Registering as record listener lets onRecordResult receive MP4 results, and
     * onDestroy removes it again.
     */
    public PlayerView(Context context, ZJPlayerView zjMediaRenderView, VideoFrameControl videoFrameControl) {
        this.mContext = context;
        this.zjMediaRenderView = zjMediaRenderView;
        mGestureDetector = new GestureDetector(context, gestureListener);
        NativeInternal.getInstance().addRecordMP4Listener(this);
        this.videoFrameControl = videoFrameControl;
    }

    /**
     * Null until initRenderView builds the GL path, and it stays null for JPEG streams and for any
     * VR mode other than None.
     */
    public MultiScreenGLRenderer getGLRenderer() {
        return hmGLRenderer;
    }

    public GLSurfaceView getGlSurfaceView() {
        return glSurfaceView;
    }

    /**
     * 初始化视频流，创建View
     *
     * @param deviceId     设备id
     * @param vrMode       观看模式
     * @param streamChannelCreatedCallback 回调接口
     * @param playCallback     回调接口
     */
    public void initStream(String deviceId, final int camIndex, VRMode vrMode,
                           ZJPlayerView.StreamChannelCreatedCallback streamChannelCreatedCallback,
                           ZJPlayerView.FirstVideoFrameShowCallback firstVideoFrameShowCallback,
                           ZJPlayerView.PlayCallback playCallback) {
        // Looks up the device and its main camera bean; cameraBean is read later by setZoomValue
        // for lens zoom.
        viewerDevice = ZJViewerSdk.getInstance().newDeviceInstance(deviceId);
        cameraBean = viewerDevice.getCameraBean(true);
        mDeviceId = deviceId;
        this.streamChannelCreatedCallback = streamChannelCreatedCallback;
        this.firstVideoFrameShowCallback = firstVideoFrameShowCallback;
        this.playCallback = playCallback;
        this.vrMode = vrMode;
        this.openLiveCamIdTag = camIndex;
        // Passing null makes initRenderView read the encoding from the device's stream
        // configuration.
        initRenderView(null);
    }

    /**
     * Local-file variant: the device id is empty, so time-zone lookups and status lookups skip the
     * device, and the encoding comes from the file's own parameters.
     */
    public void initStream(String filePath, int camIndex, ZJPlayerView.FirstVideoFrameShowCallback firstVideoFrameShowCallback, ZJPlayerView.PlayCallback playCallback) {
        viewerDevice = ZJViewerSdk.getInstance().newDeviceInstance("");
        mDeviceId = "";
        mLocalFilePath = filePath;
        this.firstVideoFrameShowCallback = firstVideoFrameShowCallback;
        this.playCallback = playCallback;
        this.openLiveCamIdTag = camIndex;
        LocalFileParam param = getLocalFileParam(filePath);
        ZJLog.i(TAG, "initLocalFileStream filePath = " + filePath + ", localFileParam = " + param.toString());
        initRenderView(param.getEncType());
    }

    /**
     * Builds at most one child view per instance, because each path creates its view only while
     * the field is null; repeated calls only refresh the encoding handed to the render thread. If
     * getVideoEncType leaves the type UNKNOWN, the GL path is taken, because only JPEG selects the
     * image view.
     */
    private void initRenderView(VideoEncTypeEnum encType) {

        // Falls back to the host view's context; if that is also missing, nothing is built and the
        // render thread is not started.
        if (mContext == null) {
            if (zjMediaRenderView != null) {
                mContext = zjMediaRenderView.getContext();
            }
        }
        if (mContext == null) {
            return;
        }
        // An explicit encoding wins, which is how local files bypass the device configuration.
        if (encType != null && encType != VideoEncTypeEnum.UNKNOWN) {
            videoEncType = encType;
        } else {
            getVideoEncType();
        }
        ZJLog.d(TAG, " initRenderView   videoEncType = " + videoEncType + "  vrMode = " + vrMode+ "   glSurfaceView = " + glSurfaceView);
        if (VideoEncTypeEnum.JPEG == videoEncType) {
            if (imagePlayView == null) {
                imagePlayView = new MultiScreenImagePlayView(mContext);
                FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                imagePlayView.setLayoutParams(imageLayoutParams);
                getTimeZone();
                // Clears the host first, so it holds only the active render view.
                zjMediaRenderView.removeAllViews();
                imagePlayView.setTag("一");
                zjMediaRenderView.addView(imagePlayView);
                imagePlayView.setFirstVideoFrameShowCallback(firstVideoFrameShowCallback);
                // Taps on the image view are forwarded to the host so its click listener fires for
                // JPEG streams too.
                imagePlayView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (zjMediaRenderView != null) {
                            zjMediaRenderView.performClick();
                        }
                    }
                });
            }
        } else {
            if (glSurfaceView == null) {
                glSurfaceView = new GLSurfaceView(mContext);
                glSurfaceView.getHolder().setSizeFromLayout();
                // The wrapper reads the callback field on each event, so setSurfaceCallback can be
                // called before or after the surface exists.
                glSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                    @Override
                    public void surfaceCreated(SurfaceHolder surfaceHolder) {
                        if (callback != null)
                            callback.surfaceCreated(surfaceHolder);
                    }

                    @Override
                    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
                        if (callback != null)
                            callback.surfaceChanged(surfaceHolder, format, width, height);
                    }

                    @Override
                    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                        if (callback != null)
                            callback.surfaceDestroyed(surfaceHolder);
                    }
                });
                // OpenGL ES 2 context with 8-bit red, green, blue and alpha, a 16-bit depth buffer
                // and no stencil.
                glSurfaceView.setEGLContextClientVersion(2);
                glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
                // Only VRMode.None gets a MultiScreenGLRenderer here; other modes leave
                // hmGLRenderer null, and every method that guards on VRMode.None skips the
                // renderer for them.
                if (vrMode == VRMode.None) {
                    int camid = 0;
                    // Zoom devices render the main camera id; every other device uses camera 0.
                    if (viewerDevice.isZoomDevice()) {
                        camid = getCamId(true);
                    }
                    ZJLog.d("initRenderView", "set camId deviceId:" + mDeviceId + "  camId:" + camid);
                    AppSettingBean appSettingBean = viewerDevice.getPeerAppSetting();
                    // The screen split comes from the peer app settings of this device.
                    hmGLRenderer = new MultiScreenGLRenderer(mContext, glSurfaceView, mDeviceId, camid, videoFrameControl, appSettingBean.getScreenSplit());
                    glSurfaceView.setRenderer(hmGLRenderer);
                    hmGLRenderer.setFirstVideoFrameShowCallback(firstVideoFrameShowCallback);
                    glSurfaceView.setTag("一");
                }
                // With WHEN_DIRTY a frame is drawn only on requestRender, which RenderCtrlThread
                // issues about every 25 ms while drawing is on.
                glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                glSurfaceView.setZOrderOnTop(false);
                glSurfaceView.setZOrderMediaOverlay(false);
                zjMediaRenderView.removeAllViews();
                zjMediaRenderView.addView(glSurfaceView);
            }
        }
        Log.e(TAG, "initRenderView: renderCtrlThread = " + renderCtrlThread );
        // The thread is created and started once; later calls only update its encoding so it picks
        // the right view to redraw.
        if (renderCtrlThread == null) {
            renderCtrlThread = new RenderCtrlThread(PlayerView.this, videoFrameControl);
            renderCtrlThread.start();
        }
        Log.e(TAG, "initRenderView: renderCtrlThread.setVideoEncType = " + videoEncType );
        renderCtrlThread.setVideoEncType(videoEncType);
    }

    @Override
    public VideoEncTypeEnum getMediaVideoEncType() {
        return videoEncType;
    }

    @Override
    public void setSurfaceCallback(SurfaceHolder.Callback callback) {
        this.callback = callback;
    }

    /**
     * Fetches the device zone and time for the image view's overlay; an empty device id skips it
     * and errors are ignored. The success handler dereferences imagePlayView, so call this only
     * once that view exists.
     */
    private void getTimeZone() {
        if (TextUtils.isEmpty(mDeviceId)) return;
        viewerDevice.getZoneAndTime(new IGetTimeZoneCallback() {
            @Override
            public void onSuccess(boolean ntpOpen, String dateTime, int timeZone, String zone, String time) {
                imagePlayView.setTimeZone(zone, time);
            }

            @Override
            public void onError(int status) {

            }
        });
    }

    /**
     * Turning 3D positioning on disables pinch zoom and resets digital zoom; turning it off
     * enables pinch zoom again.
     */
    @Override
    public void set3DPositionSwitch(boolean is3D) {
        this.is3DOpen = is3D;
        isTempIsGsture = !is3D;
        if (hmGLRenderer != null && is3D) {
            hmGLRenderer.restoreZoomRate();//3D定位恢复电子放大
        }
    }

    /**
     * Lets the caller choose whether pinch zoom stays enabled while 3D positioning is on.
     */
    @Override
    public void set3DPositionSwitch(boolean isOpen, boolean isEnableGsture) {
        this.is3DOpen = isOpen;
        isTempIsGsture = isEnableGsture;
        if (hmGLRenderer != null && isOpen) {
            hmGLRenderer.restoreZoomRate();//3D定位恢复电子放大
        }
    }

    /**
     * Only width and height are copied onto the child's existing params, so its gravity and
     * margins are kept; the host is then laid out again.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (videoEncType == VideoEncTypeEnum.JPEG) {
            if (imagePlayView != null) {
                ViewGroup.LayoutParams layoutParams = imagePlayView.getLayoutParams();
                layoutParams.width = params.width;
                layoutParams.height = params.height;
                imagePlayView.setLayoutParams(layoutParams);
            }
        } else {
            if (glSurfaceView != null) {
                ViewGroup.LayoutParams layoutParams = glSurfaceView.getLayoutParams();
                layoutParams.width = params.width;
                layoutParams.height = params.height;
                glSurfaceView.setLayoutParams(layoutParams);
            }
        }
        zjMediaRenderView.requestLayout();
    }

    @Override
    public void setVisibility(int status) {
        if (videoEncType == VideoEncTypeEnum.JPEG) {
            if (imagePlayView != null) {
                imagePlayView.setVisibility(status);
            }
        } else {
            if (glSurfaceView != null) {
                glSurfaceView.setVisibility(status);
            }
        }
    }

    @Override
    public void setBackgroundResource(int resid) {

        if (videoEncType == VideoEncTypeEnum.JPEG) {
            if (imagePlayView != null) {
                imagePlayView.setBackgroundResource(resid);
            }
        } else {
            if (glSurfaceView != null) {
                glSurfaceView.setBackgroundResource(resid);
            }

        }

    }

    /**
     * 开始码流拉流：根据deviceId创建直播流大小码流
     *
     * @param streamIndex          码流索引
     * @param talkVolumeCallback 回调接口
     */

    @Override
    public void startRealTimeStream(final int streamIndex, final ZJPlayerView.TalkVolumeCallback talkVolumeCallback) {
        _startRealTimeStream(streamIndex, talkVolumeCallback, true);
    }

    /**
     * Call only after mStreamId holds the new stream. It swaps the stream task, then binds the id
     * to the renderers; the bottom renderer gets it only for the multi-stream camera tag, and the
     * true flag marks it as live.
     */
    private void setLiveStream(int streamIndex) {
        if (liveStreamTask != null) {
            AudioDevice.getInstance().removeStreamId(liveStreamTask.getTaskId());
            liveStreamTask.cancelRequest();
        }
        liveStreamTask = new BaseTask(mStreamId, BaseTask.TASK_TYPE_STREAM, mediaStreamStateCallback);
        NativeInternal.getInstance().addCallback(mStreamId, liveStreamTask);
        if (videoEncType == VideoEncTypeEnum.JPEG) {
            if (imagePlayView != null)
                imagePlayView.startRealTimeStream(mDeviceId);
        } else {
            if (vrMode == VRMode.None) {

                if (hmGLRenderer != null) {
                    hmGLRenderer.setStreamIndex(streamIndex);
                    hmGLRenderer.setLiveStreamId(mStreamId, true);
                }
                if (secondScreenGLRenderer != null && hasMultipleStreams()) {
                    secondScreenGLRenderer.setLiveStreamId(mStreamId, true);
                }
            }
        }
        AudioDevice.getInstance().addStreamId(mStreamId);
        ZJLog.e(TAG, "startRealTimeStream: mStreamId: " + mStreamId);
    }

    /**
     * Reads the device status from NativeInternal: a missing entry counts as OFFLINE, and a
     * non-Integer value or a failed cast counts as ONLINE. The status listener is added before the
     * branch, so a device found offline still reconnects later through deviceStatusListener.
     */
    private void _startRealTimeStream(final int streamIndex, final ZJPlayerView.TalkVolumeCallback talkVolumeCallback, boolean create) {
        if (renderCtrlThread != null) {
            // Drawing is re-enabled here because stopStream turned it off.
            renderCtrlThread.isDrawFrame = true;
        }
        this.streamIndex = streamIndex;
        this.talkVolumeCallback = talkVolumeCallback;
        Map<String, Integer> map = NativeInternal.getInstance().getDeviceStatusMap();
        if (!TextUtils.isEmpty(mDeviceId) &&
                map != null &&
                map.containsKey(mDeviceId)) {
            Object val = map.get(mDeviceId);
            try {
                if (val instanceof Integer) {
                    initStatus = (int) val;
                } else {
                    initStatus = DeviceStatusEnum.ONLINE.intValue();
                }
            } catch (Exception e) {
                initStatus = DeviceStatusEnum.ONLINE.intValue();
            }
        } else {
            initStatus = DeviceStatusEnum.OFFLINE.intValue();
        }
        ZJLog.i(TAG, "startRealTimeStream deviceId:" + mDeviceId + ",streamIndex:" + streamIndex + ",initStatus:" + initStatus + "  videoEncType = " + videoEncType);
        streamType = STREAM_TYPE_REALTIME;
        NativeInternal.getInstance().addDeviceStatusListener(deviceStatusListener);
        // ONLINE, CANUSE and SLEEP open the stream; for example an id absent from the map is
        // OFFLINE and opens nothing unless the next branch applies.
        if (initStatus == DeviceStatusEnum.ONLINE.intValue()
                || initStatus == DeviceStatusEnum.CANUSE.intValue()
                || initStatus == DeviceStatusEnum.SLEEP.intValue()) {
            initRenderView(streamIndex, talkVolumeCallback, create);
            ZJLog.i(TAG, "startRealTimeStream FLAG3 setLiveStream streamIndex = " + streamIndex);
            setLiveStream(streamIndex);
        } else {
            // Device ids containing an underscore are opened whatever their recorded status.
            if (mDeviceId != null && mDeviceId.contains("_")) {
                initRenderView(streamIndex, talkVolumeCallback, create);
                ZJLog.i(TAG, "startRealTimeStream FLAG3 setLiveStream streamIndex = " + streamIndex);
                setLiveStream(streamIndex);
            }
        }
    }


    /**
     * An existing handle above 0 is reused and only values up to 0 open a new stream, so a -1 from
     * a failed open is retried here. With a valid handle and a known encoding the view is built at
     * once; otherwise, when create is true, a single retry runs after one second with
     * create=false, so it cannot schedule another.
     */
    private void initRenderView(final int streamIndex, final ZJPlayerView.TalkVolumeCallback talkVolumeCallback, boolean create) {
        if (mStreamId <= 0) {
            mStreamId = ZJViewerSdk.getInstance().getStreamInstance().openLiveStreamEx(mDeviceId, audioFlag, openLiveCamIdTag, streamIndex);
        }

        // With a -1 handle the && stops before getEncType, so no stream description is requested
        // for a failed open.
        if (mStreamId != -1 && getEncType(mStreamId, viewerDevice.getCameraID(true))) {
            ZJLog.i(TAG, "startRealTimeStream FLAG1 mStreamId = " + mStreamId
                    + " videoEncType = " + videoEncType);
            initRenderView(videoEncType);
        } else if (create && (mStreamId == -1 || videoEncType == VideoEncTypeEnum.UNKNOWN)) {
            ZJLog.i(TAG, "startRealTimeStream FLAG2 mStreamId = " + mStreamId
                    + " videoEncType = " + videoEncType);
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            // The retry calls setLiveStream again, which cancels the task registered by the first
            // attempt and registers one for the current handle.
            handler.postDelayed(() -> {
                ZJLog.i(TAG, "startRealTimeStream FLAG_RETRY mDeviceId = " + mDeviceId
                        + " mStreamId = " + mStreamId
                        + " streamIndex = " + streamIndex);
                initRenderView(streamIndex, talkVolumeCallback, false);
                setLiveStream(streamIndex);
            }, 1 * 1000);
        }

    }

    /**
     * Closes any open stream first. The status key is the device id up to its first underscore:
     * for "dev_2" the split gives ["dev", "2"] and "dev" is looked up, while an id without an
     * underscore is used whole.
     */
    @Override
    public void startRecordStream(final String startTime, final ZJPlayerView.TimeStampChangedCallback callback) {
        stopStream();
        recordStartTime = startTime;
        recordTimeStampCallback = callback;
        String statusDid;
        Map<String, Integer> map = NativeInternal.getInstance().getDeviceStatusMap();
        String split = "_";
        if (!TextUtils.isEmpty(mDeviceId)) {
            String[] devIds = mDeviceId.split(split);
            ZJLog.d(TAG, "lenths:" + devIds.length);
            if (devIds.length > 1) {
                statusDid = devIds[0];
            } else {
                statusDid = mDeviceId;
            }
            ZJLog.d(TAG, "statusDid:" + statusDid);
        } else {
            statusDid = "";
        }
        if (!TextUtils.isEmpty(statusDid) &&
                map != null &&
                map.containsKey(statusDid)) {
            Object val = map.get(statusDid);
            try {
                if (val instanceof Integer) {
                    initStatus = (int) val;
                } else {
                    initStatus = DeviceStatusEnum.ONLINE.intValue();
                }
            } catch (Exception e) {
                initStatus = DeviceStatusEnum.ONLINE.intValue();
            }
        } else {
            initStatus = DeviceStatusEnum.OFFLINE.intValue();
        }
        streamType = STREAM_TYPE_RECORD;
        NativeInternal.getInstance().addDeviceStatusListener(deviceStatusListener);
        // Only CANUSE opens the record stream; other statuses leave nothing open, and only an
        // OFFLINE snapshot makes deviceStatusListener retry once the device reports ONLINE or
        // CANUSE.
        if (initStatus == DeviceStatusEnum.CANUSE.intValue()) {
            mStreamId = ZJViewerSdk.getInstance().getStreamInstance().openRecordStream(mDeviceId, openLiveCamIdTag, startTime);
            ZJLog.writeLogToFile(TAG, "startRecordStream deviceId:" + mDeviceId + ",startTime:" + startTime + ",streamId:" + mStreamId + " openLiveCamIdTag = " + openLiveCamIdTag);
            BaseTask recordStreamTask = new BaseTask(mStreamId, BaseTask.TASK_TYPE_STREAM, mediaStreamStateCallback);
            NativeInternal.getInstance().addCallback(mStreamId, recordStreamTask);
            // The JPEG path needs the imagePlayView built by initStream, and the GL path needs
            // hmGLRenderer.
            if (videoEncType == VideoEncTypeEnum.JPEG) {
                imagePlayView.startRecordStream(mDeviceId, startTime);
                imagePlayView.setTimeStampChangedCallback(callback);
            } else {
                if (vrMode == VRMode.None) {
                    hmGLRenderer.setTimeStampChangedCallback(callback);
                    hmGLRenderer.setLiveStreamId(mStreamId, false);
                    if (secondScreenGLRenderer != null && hasMultipleStreams()) {
                        secondScreenGLRenderer.setLiveStreamId(mStreamId, false);
                    }
                }
            }
            AudioDevice.getInstance().addStreamId(mStreamId);
        }
    }

    /**
     * Queries the stream description only while the type is UNKNOWN, so once resolved the value
     * stays cached for this view. If the description gives no type, the device's stream
     * configuration is tried, and the return value is true when either produced a known type.
     */
    private boolean getEncType(int streamId, int camID) {
        if (videoEncType == VideoEncTypeEnum.UNKNOWN) {
            StreamDescBean streamDescBean = new StreamDescBean();
            NativeMedia.getInstance().getStreamDesc(camID, streamId, streamDescBean);

            videoEncType = streamDescBean.getVideoParam().getEncodeType();

            if (videoEncType == VideoEncTypeEnum.UNKNOWN) {
                getVideoEncType();
            }
            ZJLog.d("mediaRenderViewImpl", "dddddmediaStreamId3333  getEncType2 streamId = "+ streamId+ "  videoEncType = " + videoEncType +" camId:" + camID);
        }
        return videoEncType != VideoEncTypeEnum.UNKNOWN;
    }

    /**
     * 云存拉流：根据deviceId播放开始时间拉取历史视频
     *
     * @param startTime          开始时间
     * @param callback 回调接口
     */
    @Override
    public void startCloudStream(final String startTime, final ZJPlayerView.TimeStampChangedCallback callback) {
        streamType = STREAM_TYPE_CLOUD;
        ZJLog.i(TAG, "startCloudStream deviceId:" + mDeviceId + ",startTime:" + startTime);
        mStreamId = ZJViewerSdk.getInstance().getStreamInstance().openCloudStream(mDeviceId, openLiveCamIdTag, startTime);
        getEncType(mStreamId, 0);
        BaseTask recordStreamTask = new BaseTask(mStreamId, BaseTask.TASK_TYPE_STREAM, mediaStreamStateCallback);
        NativeInternal.getInstance().addCallback(mStreamId, recordStreamTask);
        if (videoEncType == VideoEncTypeEnum.JPEG) {
            imagePlayView.startRecordStream(mDeviceId, startTime);
            imagePlayView.setTimeStampChangedCallback(callback);
        } else {
            if (vrMode == VRMode.None) {
                hmGLRenderer.setTimeStampChangedCallback(callback);
                hmGLRenderer.setLiveStreamId(mStreamId, false);
                if (secondScreenGLRenderer != null && hasMultipleStreams()) {
                    secondScreenGLRenderer.setLiveStreamId(mStreamId, false);
                }
            }
        }
        AudioDevice.getInstance().addStreamId(mStreamId);
    }

    @Override
    public void startLocalFileStream(ZJPlayerView.TimeStampChangedCallback callback) {
        ZJLog.i(TAG, "startLocalFileStream filePath: " + mLocalFilePath);
        streamType = STREAM_TYPE_LOCAL;
        mStreamId = ZJViewerSdk.getInstance().getStreamInstance().openLocalFileStream(mLocalFilePath);
        getEncType(mStreamId, 0);
        BaseTask recordStreamTask = new BaseTask(mStreamId, BaseTask.TASK_TYPE_STREAM, mediaStreamStateCallback);
        NativeInternal.getInstance().addCallback(mStreamId, recordStreamTask);
        if (videoEncType == VideoEncTypeEnum.JPEG) {
            imagePlayView.setTimeStampChangedCallback(callback);
        } else {
            if (vrMode == VRMode.None) {
                hmGLRenderer.setTimeStampChangedCallback(callback);
                hmGLRenderer.setLiveStreamId(mStreamId, false);
                if (secondScreenGLRenderer != null && hasMultipleStreams()) {
                    secondScreenGLRenderer.setLiveStreamId(mStreamId, false);
                }
            }
        }
        AudioDevice.getInstance().addStreamId(mStreamId);
    }

    @Override
    public LocalFileParam getLocalFileParam(String filePath) {
        return ZJViewerSdk.getInstance().getStreamInstance().getLocalFileParam(filePath);
    }

    /**
     * Seeks whatever stream mStreamId holds; the result of the SDK call is returned unchanged.
     */
    @Override
    public boolean seekLocalFileStream(int timestamp) {
        return ZJViewerSdk.getInstance().getStreamInstance().seekLocalFileStream(mStreamId, timestamp);
    }

    @Override
    public void switchStream(int streamIndex) {
        ZJLog.i(TAG, "switchStream streamIndex:" + streamIndex);
        if (streamType != STREAM_TYPE_REALTIME) {
            ZJLog.e(TAG, "switchStream only support realtime streaming");
            return;
        }
        stopStream();
        this.streamIndex = streamIndex;
        if (videoEncType != VideoEncTypeEnum.JPEG) {
            if (vrMode == VRMode.None) {
                hmGLRenderer.setStreamIndex(streamIndex);
                hmGLRenderer.changeQuality();
                if (hasMultipleStreams() && secondScreenGLRenderer != null) {
                    secondScreenGLRenderer.changeQuality();
                }
            }
        }
        startRealTimeStream(streamIndex, talkVolumeCallback);
    }

    @Override
    public void pauseRecordStream() {
        if (streamType == STREAM_TYPE_REALTIME) {
            ZJLog.e(TAG, "pauseRecordStream only support record streaming & cloud streaming");
            return;
        }
        ZJLog.i(TAG, "pauseRecordStream mStreamId:" + mStreamId);
        if (mStreamId > 0) {
            ZJViewerSdk.getInstance().getStreamInstance().pauseStream(mStreamId);
        }
    }

    @Override
    public void resumeRecordStream() {
        if (streamType == STREAM_TYPE_REALTIME) {
            ZJLog.e(TAG, "resumeRecordStream only support record streaming & cloud streaming");
            return;
        }
        ZJLog.i(TAG, "resumeRecordStream mStreamId:" + mStreamId);
        if (mStreamId > 0) {
            ZJViewerSdk.getInstance().getStreamInstance().resumeStream(mStreamId);
        }
    }

    @Override
    public void stopStream() {
        if (mStreamId <= 0) {
            return;
        }

        if (renderCtrlThread != null) {
            renderCtrlThread.isDrawFrame = false;
        }
        ZJLog.i(TAG, "RenderView stopStream enter streamId: " + mStreamId);
        NativeInternal.getInstance().removeCallback(mStreamId);
        NativeInternal.getInstance().removeDeviceStatusListener(deviceStatusListener);
        ZJLog.i(TAG, "removeDeviceStatusListener: " + deviceStatusListener);
        AudioDevice.getInstance().removeStreamId(mStreamId);
        AudioDevice.getInstance().releaseAudio();
        if (hasMultipleStreams()) {
            // Multi-stream mode also closes the companion stream whose handle is mStreamId + 1.
            ZJViewerSdk.getInstance().getStreamInstance().closeStream(mStreamId + 1);
        }
        if (imagePlayView != null && videoEncType == VideoEncTypeEnum.JPEG) {
            imagePlayView.stop();
        } else {
            if (vrMode == VRMode.None) {
                //停止解码
                if (hmGLRenderer != null) {
                    hmGLRenderer.stop();
                }
            }
        }

        ZJViewerSdk.getInstance().getStreamInstance().closeStream(mStreamId);
        mStreamId = 0;
        ZJLog.i(TAG, "RenderView stopStream return");
    }

    @Override
    public int getCurrentStreamId() {
        return mStreamId;
    }

    @Override
    public void activateVoice() {
        ZJLog.i(TAG, "activateVoice");
    }

    @Override
    public void startTalk() {
        ZJLog.i(TAG, "startTalk");
    }

    @Override
    public void stopTalk() {
        ZJLog.i(TAG, "stopTalk");
    }

    @Override
    public void startMute() {
        ZJLog.i(TAG, "startMute");
    }

    @Override
    public void stopMute() {
        ZJLog.i(TAG, "stopMute");
    }

    @Override
    public Bitmap captureVideoImage() {
        Bitmap bitmap = null;
        if (videoEncType == VideoEncTypeEnum.JPEG && imagePlayView != null) {
            bitmap = imagePlayView.captureVideoImage();
        } else {
            if (vrMode == VRMode.None) {
                if (hmGLRenderer != null) {
                    bitmap = hmGLRenderer.captureVideoImage();
                }
            }
        }
        return checkBitmapAppSetting(bitmap);
    }

    /**
     * Resamples only main-stream snapshots (streamIndex 0) and only when the device's JPEG
     * resample flag is 1; null passes through unchanged.
     */
    private Bitmap checkBitmapAppSetting(Bitmap bitmap) {
        if (bitmap != null && streamIndex == 0) {
            AppSettingBean appSettingBean = viewerDevice.getPeerAppSetting();
            if (appSettingBean.getJpgReSampleFlag() == 1) {
                return proportionTensile(bitmap, appSettingBean);
            }
        }
        return bitmap;
    }

    /**
     * 大小等比例拉伸处理
     */
    private Bitmap proportionTensile(Bitmap paramBitmap, AppSettingBean appSettingBean) {
        int width_ = paramBitmap.getWidth();
        int height_ = paramBitmap.getHeight();

        int resamplewidth = appSettingBean.getResamplewidth();
        int resampleHeight = appSettingBean.getResampleHeight();

        Matrix matrix = new Matrix();
        // 设置缩放比例
        matrix.postScale(((float) resamplewidth) / width_, ((float) resampleHeight) / height_);

        // 建立新的bitmap，其内容是对原bitmap的缩放后的图
        Bitmap createBitmap = Bitmap.createBitmap(paramBitmap, 0, 0, width_, height_, matrix, true);

        return createBitmap;
    }


    @Override
    public List<Bitmap> captureVideoImages() {
        List<Bitmap> bitmapList = new ArrayList<Bitmap>();
        if (videoEncType == VideoEncTypeEnum.JPEG && imagePlayView != null) {
            bitmapList.add(checkBitmapAppSetting(imagePlayView.captureVideoImage()));
        } else {
            ZJViewerSdk sdkInstance = ZJViewerSdk.getInstance();
            IZJViewerDevice deviceInstance = sdkInstance.newDeviceInstance(mDeviceId);
            int deviceCamCount = deviceInstance.getDeviceCamCount();

            if (vrMode == VRMode.None) {
                if (hmGLRenderer != null) {
                    bitmapList.add(checkBitmapAppSetting(hmGLRenderer.captureVideoImage()));
                }
                if (secondScreenGLRenderer != null && deviceCamCount > 1) {
                    bitmapList.add(checkBitmapAppSetting(secondScreenGLRenderer.captureVideoImage()));
                }
            }
        }
        return bitmapList;
    }

    @Override
    public void startLocalRecord(String filePath, IRecordMP4Listener recordMP4Listener) {
        if (streamType != STREAM_TYPE_REALTIME) {
            ZJLog.e(TAG, "startRecord fail streamType:" + streamType);
            return;
        }
        this.recordMP4Listener = recordMP4Listener;
        ZJLog.i(TAG, "startRecord streamId:" + mStreamId + ",filePath:" + filePath);
        ZJViewerSdk.getInstance().getStreamInstance().startRecordMP4(mStreamId, filePath);
    }

    @Override
    public void stopLocalRecord() {
        ZJLog.i(TAG, "stopRecord streamId:" + mStreamId);
        ZJViewerSdk.getInstance().getStreamInstance().stopRecordMP4(mStreamId);
    }

    @Override
    public void orientationChanged(int orientation) {
        if (vrMode != VRMode.None) return;
        this.orientation = orientation;
        if (videoEncType == VideoEncTypeEnum.JPEG) {
            if (imagePlayView != null) imagePlayView.orientationChanged(orientation);
        } else {
            if (hmGLRenderer != null) hmGLRenderer.orientationChanged(orientation);
            if (secondScreenGLRenderer != null) secondScreenGLRenderer.orientationChanged(orientation);
        }


    }

    @Override
    public void orientationChanged(int orientation, boolean isiBotSurface) {
        if (vrMode != VRMode.None) return;
        this.orientation = orientation;
        if (videoEncType == VideoEncTypeEnum.JPEG && !isiBotSurface) {
            if (imagePlayView != null) imagePlayView.orientationChanged(orientation);
        } else {
            if (hmGLRenderer != null) hmGLRenderer.orientationChanged(orientation);
            if (secondScreenGLRenderer != null) secondScreenGLRenderer.orientationChanged(orientation);
        }

    }

    @Override
    public void setSmoothMode(boolean enabled) {
        if (vrMode != VRMode.None) {
            return;
        }
        if (videoEncType != VideoEncTypeEnum.JPEG) {
            hmGLRenderer.setSmoothMode(enabled);
        }
    }

    @Override
    public void setVideoRenderType(ZJPlayerView.VideoRenderType videoRenderType) {
        if (vrMode != VRMode.None) {
            return;
        }
        if (videoEncType == VideoEncTypeEnum.JPEG) {
            if (imagePlayView == null) {
                return;
            }
            imagePlayView.setRenderType(videoRenderType);
        } else {
            MultiScreenGLRenderer.VideoRenderType renderType;
            if (videoRenderType == ZJPlayerView.VideoRenderType.FIT_XY) {
                renderType = MultiScreenGLRenderer.VideoRenderType.FIT_XY;
            } else if (videoRenderType == ZJPlayerView.VideoRenderType.FIT_XY_WITH_RATIO) {
                renderType = MultiScreenGLRenderer.VideoRenderType.FIT_XY_WITH_RATIO;
            } else if (videoRenderType == ZJPlayerView.VideoRenderType.CENTER_CROP) {
                renderType = MultiScreenGLRenderer.VideoRenderType.CENTER_CROP;
            } else {
                renderType = MultiScreenGLRenderer.VideoRenderType.FIT_CENTER;
            }
            if (hmGLRenderer != null) {
                hmGLRenderer.setVideoRenderType(renderType);
            }
        }

    }

    @Override
    public void seekStream(String seekTime) {
        ZJViewerSdk.getInstance().getStreamInstance().seekStream(mStreamId, seekTime);
    }

    @Override
    public void switchVRMode(VRMode vrMode) {
        if (this.vrMode == VRMode.None) {
            return;
        }
        this.vrMode = vrMode;
        if (queueHandler != null) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                }
            };
            queueHandler.post(runnable);
        }
    }

    @Override
    public void enableAutoCruise(boolean enabled) {
        if (vrMode == VRMode.None) {
            return;
        }
    }

    @Override
    public void simulatorVirtualJoysticControl(VRVirtualJoysticDirection joysticDirection) {
        if (vrMode == VRMode.None) {
            return;
        }
    }

    @Override
    public void userHardDecoder(boolean enabled) {
        this.useHardDecoder = enabled;
    }

    @Override
    public void setGestureDetector(GestureDetector gestureDetector) {
        this.mGestureDetector = gestureDetector;
    }

    @Override
    public void setZoomScale(double zoomRate, boolean enableAnima) {
        if (hmGLRenderer != null) {
            hmGLRenderer.setZoomScale(zoomRate, enableAnima);
        }
    }

    @Override
    public void switchShot(int state) {
        if (hmGLRenderer != null) {
            hmGLRenderer.switchShot(state);
        }
    }

    @Override
    public void setTimeStampChangedCallback(ZJPlayerView.TimeStampChangedCallback callback) {
        hmGLRenderer.setTimeStampChangedCallback(callback);
    }

    @Override
    public void setTimeStampChangedCallback(ZJPlayerView.DoubleFlowTimeStampChangedCallback timeStampChangedCallback) {
        hmGLRenderer.setTimeStampChangedCallback(new ZJPlayerView.TimeStampChangedCallback() {
            @Override
            public void onTimeStampChanged(long currentTimeStamp) {
                int hmGlRendererCamId = hmGLRenderer.getCamId();
                if (secondScreenGLRenderer != null) {
                    int secondGlRendererCamId = secondScreenGLRenderer.getCamId();
                    if (hmGlRendererCamId != secondGlRendererCamId) {
                        long secondGLRendererTimeStamp = secondScreenGLRenderer.getTimestamp();
                        timeStampChangedCallback.onTimeStampChanged(hmGlRendererCamId, currentTimeStamp, secondGlRendererCamId, secondGLRendererTimeStamp);
                    }
                }else {
                    if(timeStampChangedCallback!=null){
                        timeStampChangedCallback.onTimeStampChanged(hmGlRendererCamId, currentTimeStamp, 0, 0);
                    }
                }
            }
        });
    }


    @Override
    public void setLenFocalLenth(String deviceId, int camId, int zoomLensId, int panCrop, double factor, IResultCallback callback) {
        viewerDevice.setLenFocalLenth(deviceId,camId,zoomLensId,panCrop,factor,callback);
    }

    @Override
    public void enableGestureZoom(boolean isEnable) {
        this.enableGestureZoom = isEnable;
    }

    @Override
    public void enableGesturePtz(boolean isEnable) {
        this.enableGesturePtz = isEnable;
    }

    JNISoundTouch soundTouch;
    /**
     * 视频移动
     **/
    private float videoMoveX = 0f, videoMoveY = 0f;
    float x, y;

    private void setupSoundTouch() {
        int sampleRate = 8000;//设置采样率
        int channels = 1;//设置通道数
        float czjTempoChange = 0f;//（变速不变调）设置速率改变
        int czjPitchSemiTones = 0;//（变调不变速）设置音调
        float czjRateChange = 0f;//（变速变调）设置速度改变百分率

        soundTouch = new JNISoundTouch();
        soundTouch.setSampleRate(sampleRate);
        soundTouch.setChannels(channels);

        soundTouch.setTempoChange(czjTempoChange);
        soundTouch.setPitchSemiTones(czjPitchSemiTones);
        soundTouch.setRateChange(czjRateChange);


        soundTouch.setSetting(SETTING_SEQUENCE_MS, 40);// AUDIO SETTINGS
        soundTouch.setSetting(SETTING_SEEKWINDOW_MS, 16);// AUDIO SETTINGS
        soundTouch.setSetting(SETTING_OVERLAP_MS, 8);// AUDIO SETTINGS

    }

    int SETTING_SEQUENCE_MS = 3, SETTING_SEEKWINDOW_MS = 4, SETTING_OVERLAP_MS = 5;

    @Override
    public void setSoundType(int soundType) {
        ZJLog.i(TAG, "setSoundType:" + soundType);
    }

    /**
     * 改变字体大小
     */
    public void changeTimeOSDSize(float size) {
        if (imagePlayView != null) {
            imagePlayView.changeTimeOSDSize(size);
        }
    }

    /**
     * This method and the next three talk to hmGLRenderer directly, so they need the GL path in
     * VRMode.None after initStream.
     */
    public void setPlaySpeed(boolean isNormal, int speed) {
        hmGLRenderer.setPlaySpeed(isNormal, speed);
    }

    public void stopDecoderCatch() {
        hmGLRenderer.stopDecoderCatch();
    }

    public void setReadFrameVideo(boolean isFrameVideo) {
        hmGLRenderer.setReadFrameVideo(isFrameVideo);
    }

    @Override
    public void setNotFrameCountCallback(Callback notFrameCountCallback) {
        hmGLRenderer.setNotFrameCountCallback(notFrameCountCallback);
    }

    @Override
    public void setTimeLIneMode(int mode) {
        if (hmGLRenderer != null) {
            hmGLRenderer.setTimeLIneMode(mode);
        }
    }

    @Override
    public void setVisibleState() {
        if (imagePlayView != null) {
            getTimeZone();
        }
    }

    @Override
    public void startStreamPlayScale(int width, int height) {
        ZJViewerSdk.getInstance().getStreamInstance().setStreamPlayScale(mStreamId, width, height);
    }

    @Override
    public void destroy() {
        onDestroy(true);
    }

    /**
     * Teardown order matters. The native callbacks, the device status listener and the record
     * listener are removed first, so no stream or status event reaches an object that is half torn
     * down. Next the pending retry is cancelled, the stream is closed, the PTZ flag timer is
     * cancelled and the render thread is stopped. Only after that are the renderers destroyed and
     * the references nulled. Any exception is printed and ends the teardown at that step.
     */
    private void onDestroy(boolean isDestroy) {
        try {
            ZJLog.i(TAG, "RenderView destroy enter");
            NativeInternal.getInstance().removeDeviceStatusListener(deviceStatusListener);
            NativeInternal.getInstance().removeRecordMP4Listener(this);
            NativeInternal.getInstance().removeCallback(mStreamId);
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            stopStream();
            if (runPtzFlagDisposable != null && !runPtzFlagDisposable.isDisposed()) {
                runPtzFlagDisposable.dispose();
            }
            if (renderCtrlThread != null) {
                renderCtrlThread.renderFlag = false;
                renderCtrlThread.isDrawFrame = false;
                renderCtrlThread.interrupt();
                // renderFlag=false ends the loop, interrupt wakes any sleep (the exception is
                // caught inside the loop, which then sees the flag), and join waits for the thread
                // to exit before its reference is cleared.
                renderCtrlThread.join();
                renderCtrlThread.destory();
                renderCtrlThread = null;
            }
            if (videoEncType == VideoEncTypeEnum.JPEG) {
                if(imagePlayView!=null) {
                    imagePlayView.destroy();
                }
            } else {
                if (vrMode == VRMode.None) {
                    //删除资源
                    if (hmGLRenderer != null) {
                        hmGLRenderer.destroy();
                    }
                }
            }
            if (secondScreenGLRenderer != null) {
                secondScreenGLRenderer.destroy();
            }
            runPtzFlagDisposable = null;
            mContext = null;
            soundTouch = null;
            glSurfaceView = null;
            talkVolumeCallback = null;
            recordMP4Listener = null;
            zjMediaRenderView = null;
            ZJLog.i(TAG, "RenderView destroy return");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearDataAndCallback() {
        onDestroy(false);
    }

    @Override
    public void setGestureUseBottomGLRenderer(boolean isGestureUseBottomGLRenderer) {
        this.isGestureUseBottomGLRenderer = isGestureUseBottomGLRenderer;
    }

    @Override
    public void setElectronicZoom(double rate) {
        if (isGestureUseBottomGLRenderer && secondScreenGLRenderer != null) {//主副流
            secondScreenGLRenderer.setZoomRate(rate);
        } else {
            if (hmGLRenderer != null) {
                hmGLRenderer.setZoomRate(rate);
            }
        }
    }

    @Override
    public double getElectronicZoom() {
        if (isGestureUseBottomGLRenderer && secondScreenGLRenderer != null) {//主副流
            return secondScreenGLRenderer.getZoomRate();
        } else if (hmGLRenderer != null) {
            return hmGLRenderer.getZoomRate();
        }
        return 1.0;
    }

    // 双指拖动
    private float oldDistance;
    private static final int NONE = 0; // 初始状态
    private static final int ZOOM = 2; // 缩放
    private static final int MOVE = 1; // 移动
    private float scalePoint;
    private float downPointDistance;
    /**
     * Pinch sensitivity from 0 to 1, taken from the finger gap at second-finger-down compared with
     * one third of the host height.
     */
    private float downPointRatio = 1.0f;
    private float scale = 1.0f;
    private float newDistance;
    private float oldCenterX;
    private float oldCenterY;
    private float newCenterX;
    private float newCenterY;
    private float translationX;
    private float translationY;

    int mode = NONE;
    private boolean isTouchZoom = false;//触碰放大

    /**
     * Marks a pinch in progress and clears the mark one second after the last call; each call
     * cancels the previous timer, so the flag stays set while two fingers keep moving, and
     * one-finger panning is blocked until it clears.
     */
    private void waitTouchZoom() {//1秒内一直为触碰放大
        stopTouchZoomDisposable();
        isTouchZoom = true;
        waitTouchZoomDisposable = AndroidSchedulers.mainThread().createWorker().schedule(() -> {
            isTouchZoom = false;
        }, 1, TimeUnit.SECONDS);
    }

    private Disposable waitTouchZoomDisposable;

    private void stopTouchZoomDisposable() {
        if (waitTouchZoomDisposable != null && !waitTouchZoomDisposable.isDisposed()) {
            waitTouchZoomDisposable.dispose();
        }
    }

    /**
     * Works only in VRMode.None. twoFingerDrag sees each event first; the gesture detector gets
     * only single-pointer events, so a pinch cannot trigger scroll PTZ or taps. Multi-pointer
     * events and VR modes return false.
     */
    public boolean handleTouch(MotionEvent event) {
        if (vrMode == VRMode.None) {
            //支持双指拖动
            twoFingerDrag(event);
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                // 主点按下
                case MotionEvent.ACTION_DOWN:
                    mode = NONE;
                    x = event.getX();
                    y = event.getY();
                    // Clears the pinch baseline for a fresh single-finger gesture.
                    if (event.getPointerCount() < 2) {
                        downPointDistance = 0;
                    }
                    break;
                // 副点按下
                case MotionEvent.ACTION_POINTER_DOWN:
                    mode = ZOOM;
                    if (event.getPointerCount() > 1) {
                        // Example: host height 900 gives a reference of 300, so a 150 px gap gives
                        // ratio 0.5 and a 400 px gap gives 1.33, which is clamped to 1.0.
                        downPointDistance = calculateDoublePointDistance(event);
                        if (zjMediaRenderView != null && hmGLRenderer != null) {
                            float distance = zjMediaRenderView.getBottom() - zjMediaRenderView.getTop();
                            downPointRatio = downPointDistance / (distance / 3.0f);
                        }
                        if (downPointRatio > 1.0f) {
                            downPointRatio = 1.0f;
                        }
                        if (downPointRatio < 0.0f) {
                            downPointRatio = 0.0f;
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // The pointer count still includes the lifting finger, so ending a pinch
                    // commits the renderer's zoom state.
                    if (event.getPointerCount() > 1) {
                        if (hmGLRenderer != null && enableGestureZoom) {
                            hmGLRenderer.refreshState();
                            Log.d("sdjflsjdkf", "stop3");
                        }
                    }
                    // While 3D positioning blocks gestures, a pinch reports that 3D mode does not
                    // allow zoom.
                    if (is3DOpen && cruiseLisener != null && hmGLRenderer != null && enableGestureZoom && event.getPointerCount() > 1 && !isTempIsGsture) {
                        cruiseLisener.failureAlert(FunctionFailureEnum.THREE_D_NOT_SUPPORTED_ZOOM);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (event.getPointerCount() > 1) {//双指操作
                        // Pinch zoom is skipped entirely while the device is cruising.
                        boolean cruise = DeviceAbilityTools.INSTANCE.isCruise(mContext, mDeviceId);
                        Log.d("ScrrenMotionEvent8", "cruise = " + cruise + " cruiseLisener:" + (cruiseLisener == null)+"   enableGestureZoom:" + enableGestureZoom+"  isTempIsGsture:"+isTempIsGsture+"  isGestureUseBottomGLRenderer:"+isGestureUseBottomGLRenderer);
                        if (!cruise) {
                            mode = MOVE;
                            if (isTempIsGsture) {
                                waitTouchZoom();
                                if (isGestureUseBottomGLRenderer || enableGestureZoom) {
                                    float newDist = calculateDoublePointDistance(event);
                                    // Relative gap change scaled by sensitivity: with the gap
                                    // going from 200 to 220 and a ratio of 0.5 the change is 0.1 x
                                    // 0.5 = 0.05. downPointDistance is then updated, so each move
                                    // sends only the step since the last one.
                                    float tempVal = ((newDist - downPointDistance) / downPointDistance);
                                    tempVal *= downPointRatio;
                                    // Bottom video means, in portrait, a first touch in the lower
                                    // half of the host, or, in other orientations, the host's
                                    // current main camera matching the secondary camera id.
                                    boolean isBottomVideo = ((orientation == Configuration.ORIENTATION_PORTRAIT && y > (zjMediaRenderView != null ? (zjMediaRenderView.getHeight() / 2.0f) : 0))
                                            || (orientation != Configuration.ORIENTATION_PORTRAIT && (zjMediaRenderView != null ? (zjMediaRenderView.getCurrMainCamId()) : 0) == getCamId(false))
                                    );
                                    if (isGestureUseBottomGLRenderer && secondScreenGLRenderer != null && isBottomVideo) {//主副流
                                        secondScreenGLRenderer.setZoomDiffValue(tempVal);
                                    } else {
                                        if (hmGLRenderer != null && enableGestureZoom) {
                                            Log.d("sdjflsjdkf", "start pointRatio:" + tempVal);
                                            // Zoom-lens devices skip digital zoom here; their zoom
                                            // goes to the lens through setZoomValue.
                                            if (!viewerDevice.isZoomDevice()) {
                                                hmGLRenderer.setZoomDiffValue(tempVal);
                                            }
                                        }
                                    }
                                    downPointDistance = newDist;
                                }
                            }
                        }
                    } else if (event.getPointerCount() == 1) {
                        // One finger pans only when no pinch happened within the last second.
                        if (!isTouchZoom) {//必须为触碰放大
                            videoMove(event);
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // Lifting the last finger commits zoom state unless 3D positioning is on.
                    if (hmGLRenderer != null && enableGestureZoom && !is3DOpen) {
                        hmGLRenderer.refreshState();
                        Log.d("sdjflsjdkf", "stop1");
                    }
                    boolean cruise = DeviceAbilityTools.INSTANCE.isCruise(mContext, mDeviceId);
                    Log.d("ScrrenMotionEvent8", "cruise1 = " + cruise+" isGestureDetector : "+isGestureDetector);


                    // Stops PTZ only when no pinch changed scale and either gesture PTZ is enabled
                    // without cruise or 3D mode, or a scroll started a PTZ move. onError retries
                    // while count is 0 to 3, so stopCtrlPtz runs up to five times; success or
                    // giving up clears tempIsGsturePtz so the next scroll can start a move.
                    if (((!cruise && isGestureDetector && !is3DOpen) || isMovePtz) && scale == 1.0f) {

                        viewerDevice.stopCtrlPtz(new IResultCallback() {
                            @Override
                            public void onSuccess() {
                                Log.d("ScrrenMotionEvent8", "onSuccess = ");
                                tempIsGsturePtz = false;
                                count = 0;
                            }

                            @Override
                            public void onError(int errorCode) {
                                Log.d("ScrrenMotionEvent7", "errorCode = " + errorCode);
                                if (count <= 3) {
                                    count++;
                                    viewerDevice.stopCtrlPtz(this);
                                } else {
                                    tempIsGsturePtz = false;
                                    count = 0;
                                }
                            }
                        });
                        isMovePtz = false;
                    } else {
                        if (is3DOpen && cruiseLisener != null && cruise && isGestureDetector) {
                            cruiseLisener.failureAlert(FunctionFailureEnum.THREE_D_NOT_SUPPORTED_ZOOM);
                        }
                    }
                    // Resets the pan accumulators so the next gesture starts from its own offsets.
                    videoMoveX = 0f;
                    videoMoveY = 0f;
                    break;
            }
            if (mGestureDetector != null) {
                if (event.getPointerCount() <= 1) {
                    return mGestureDetector.onTouchEvent(event);
                }
            }
        }
        return false;
    }

    /**
     * Baseline gap and midpoint are taken when the second finger lands; each two-finger move
     * yields scale and the midpoint shift. Example: midpoint moving from (100, 200) to (130, 190)
     * sends a translation of (30, -10) to the main renderer.
     */
    private void twoFingerDrag(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scale = 1.0f;

                break;

            /**
             * 当屏幕上已经有一个点被按住，此时再按下其他点时触发。
             */
            case MotionEvent.ACTION_POINTER_DOWN:
                Log.d(TAG, "onTouch: pointer down");
                if (event.getPointerCount() == 2) {//传入的PointerCount为当前所有按住屏幕的手指数量的总和
                    oldDistance = calculateDistance(event);
                    oldCenterX = calculateCenter(event, true);
                    oldCenterY = calculateCenter(event, false);
                }
                break;

            /**
             * 当屏幕上有多个点被按住，松开其中一个点时触发（即非最后一个点被放开时）。
             */
            case MotionEvent.ACTION_POINTER_UP:
                break;

            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 2) {//传入的PointerCount为当前所有按住屏幕的手指数量的总和
                    newDistance = calculateDistance(event);
                    // scale is reset to 1.0 on the first finger-down and is 1.0 plus the relative
                    // gap change measured against the gap at the second finger-down. Any value
                    // other than 1.0 disables scroll PTZ and the stop on ACTION_UP.
                    scale = 1.0f + (newDistance - oldDistance) / oldDistance;
                    newCenterX = calculateCenter(event, true);
                    newCenterY = calculateCenter(event, false);

                    translationX = newCenterX - oldCenterX;
                    translationY = newCenterY - oldCenterY;

                    Log.d(TAG, "onTouch: move" + "  newDistance:" + newDistance + "  scale:" + scale + "  newCenterX:" + newCenterX + "   newCenterY:" + newCenterY
                            + "  translationX:" + translationX + "  translationy:" + translationY);
                    if (hmGLRenderer != null) {
                        hmGLRenderer.setTwoFingerDrag(translationX,translationY);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Straight-line gap between pointers 0 and 1; the event must carry at least two pointers.
     */
    private float calculateDistance(MotionEvent event) {//两指间距计算
        float pointX1 = event.getX(0);
        float pointX2 = event.getX(1);

        float pointY1 = event.getY(0);
        float pointY2 = event.getY(1);

        return (float) Math.sqrt((pointX1 - pointX2) * (pointX1 - pointX2) + (pointY1 - pointY2) * (pointY1 - pointY2));
    }

    /**
     * Midpoint of pointers 0 and 1 on the requested axis.
     */
    private float calculateCenter(MotionEvent event, boolean isX) {//计算两指中心值
        return isX ? (event.getX(1)+event.getX(0))/2 : (event.getY(1)+event.getY(0))/2;
    }

    private IFailureLisener cruiseLisener;

    @Override
    public void setFailureLisener(IFailureLisener failureLisener) {
        this.cruiseLisener = failureLisener;
    }

    /**
     * Ignores moves within 10 px of the down point on both axes, then uses half the displacement,
     * with inverted direction: a finger moving left pans RIGHT. Example: down at x=100, move to 60
     * gives offset -20, RIGHT at speed 20, and videoMoveX becomes -20; a move to 40 gives offset
     * -30, RIGHT at speed 20 from the stored value, and videoMoveX becomes -10.
     */
    private void videoMove(MotionEvent event) {
        if (hmGLRenderer == null || !enableGesturePtz) {
            return;
        }
        if (Math.abs(event.getX() - x) < 10f && Math.abs(event.getY() - y) < 10f) {
            return;
        }
        if (zjMediaRenderView != null) {
            // Stops any running PTZ move on the host before the picture is panned.
            zjMediaRenderView.stopPtzMove();
        }


        float offset_x = ((event.getX() - x) / 2.0f);
        float offset_y = ((event.getY() - y) / 2.0f);
        PTZCtrlTypeEnum mPTZCtrlTypeEnumX;
        PTZCtrlTypeEnum mPTZCtrlTypeEnumY;
        if (offset_x < 0) {
            mPTZCtrlTypeEnumX = PTZCtrlTypeEnum.RIGHT;
            videoMove(mPTZCtrlTypeEnumX, (int) Math.abs(videoMoveX != 0 ? videoMoveX : offset_x));
        } else {
            mPTZCtrlTypeEnumX = PTZCtrlTypeEnum.LEFT;
            videoMove(mPTZCtrlTypeEnumX, (int) Math.abs(videoMoveX != 0 ? videoMoveX : offset_x));
        }
        videoMoveX = offset_x - videoMoveX;

        if (offset_y < 0) {
            mPTZCtrlTypeEnumY = PTZCtrlTypeEnum.DOWN;
            videoMove(mPTZCtrlTypeEnumY, (int) Math.abs(videoMoveY != 0 ? videoMoveY : offset_y));
        } else {
            mPTZCtrlTypeEnumY = PTZCtrlTypeEnum.UP;
            videoMove(mPTZCtrlTypeEnumY, (int) Math.abs(videoMoveY != 0 ? videoMoveY : offset_y));
        }
        videoMoveY = offset_y - videoMoveY;

        Log.i("videoMove", "offset_x = " + offset_x + " offset_y = " + offset_y +
                " videoMoveX = " + videoMoveX + " videoMoveY = " + videoMoveY
        );
    }

    /**
     * With bottom routing on, only touches in the lower half pan the bottom renderer and the main
     * renderer is not moved; with routing off, the main renderer pans.
     */
    public void videoMove(PTZCtrlTypeEnum typeEnum, int speed) {
        if (isGestureUseBottomGLRenderer && secondScreenGLRenderer != null && isDownBottomVideo()) {//主副流
            secondScreenGLRenderer.setOffset(typeEnum, speed);
        } else {
            if (hmGLRenderer != null&&!isGestureUseBottomGLRenderer) {
                hmGLRenderer.setOffset(typeEnum, speed);
            }
        }

    }

    /**
     * 是屏幕下方的视频
     */
    private boolean isDownBottomVideo() {
        // Uses only the down y against half the host height, regardless of orientation.
        return zjMediaRenderView != null && y > zjMediaRenderView.getHeight() / 2.0f;
    }


    @Override
    public void setAutoVideoMove(boolean enable, boolean isLeft) {
        if (hmGLRenderer != null) {
            hmGLRenderer.setAutoMove(enable, isLeft);
        }
    }

    /**
     * 多指操作：两指间距
     */
    private float calculateDoublePointDistance(MotionEvent event) {
        try {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return 1;
    }

    /**
     * Static, so it is shared by every PlayerView; an event triggers setPlayState only when its
     * stream id differs from the last one recorded here.
     */
    private static int currenStreamID;

    /**
     * CREATE notifies that the channel exists and prepares decoding; every other state is reported
     * as SUCCESS.
     */
    public void setPlayState(VODTypeEnum vodType) {
        if (vodType == VODTypeEnum.CREATE) {
            if (streamChannelCreatedCallback != null) {
                streamChannelCreatedCallback.onStreamChannelCreated();
            }
            creatHartDecode();
        } else {
            if (playCallback != null) {
                playCallback.onPlayState(vodType, ErrorEnum.SUCCESS.intValue());
            }
        }
    }
    /**
     * Adopts the given handle first, so creatHartDecode reads that stream, and reports states
     * other than CREATE with ERR_CLOSE.
     */
    public void setPlayState(int streamId,VODTypeEnum vodType){
        this.mStreamId=streamId;
        if (vodType == VODTypeEnum.CREATE) {
            if (streamChannelCreatedCallback != null) {
                streamChannelCreatedCallback.onStreamChannelCreated();
            }
            creatHartDecode();
        } else {
            if (playCallback != null) {
                playCallback.onPlayState(vodType, ErrorEnum.ERR_CLOSE.intValue());
            }
        }

    }
    public void setMediaStreamStateListener(IMediaStreamStateListener streamStateListener) {
        mediaStreamStateListener = streamStateListener;
    }

    /**
     * This is the state callback for every stream task this view registers. While videoEncType is
     * still unknown, each event first reads it from the device's first configured stream, and only
     * then dispatches.
     */
    IMediaStreamStateCallback mediaStreamStateCallback = new IMediaStreamStateCallback() {
        @Override
        public void onSuccess(int streamId, VODTypeEnum vodType, int errorCode) {
            if (videoEncType == VideoEncTypeEnum.UNKNOWN && !TextUtils.isEmpty(mDeviceId)) {
                getVideoEncType();
            }
            Log.i(TAG, "onMediaStreamState currenStreamID = " + currenStreamID + " streamID: " + streamId + " mStreamId:" + mStreamId + ",vodType:" + vodType +"  listener = "+mediaStreamStateListener);
            // Events from AudioDevice's receive stream never trigger setPlayState or the TEARDOWN
            // restart; they reach playCallback only with their own error code.
            boolean revErrorFlag = streamId == AudioDevice.getInstance().getRevStreamId();
            if (currenStreamID != streamId && !revErrorFlag) {
                currenStreamID = streamId;
                setPlayState(vodType);
            }
            // A TEARDOWN of the current real-time stream closes it and reopens at the same index,
            // so a live view recovers from the device closing the stream.
            if (vodType == VODTypeEnum.TEARDOWN && streamType == STREAM_TYPE_REALTIME
                    && currenStreamID == streamId && !revErrorFlag) {
                ZJLog.i(TAG, "teradown wait startRealTime");
                if (mStreamId > 0) {
                    stopStream();
                }
                startRealTimeStream(streamIndex, talkVolumeCallback);
            }
            if (mediaStreamStateListener != null) {
                mediaStreamStateListener.onMediaStreamState(mStreamId, vodType);
            }
            // Whichever branch matches, playCallback receives the event's own state and error
            // code.
            if (playCallback != null && revErrorFlag && ((ErrorEnum.ERR_SPEAK_LIMIT.intValue() == errorCode)
                    || (ErrorEnum.ERR_FULL.intValue() == errorCode))) {
                playCallback.onPlayState(vodType, errorCode);
            } else if (playCallback != null && VODTypeEnum.CREATE == vodType && ErrorEnum.SUCCESS.intValue() == errorCode) {
                playCallback.onPlayState(vodType, errorCode);
            } else if (playCallback != null) {
                playCallback.onPlayState(vodType, errorCode);
            }
        }

        @Override
        public void onError(int errorCode) {
            ZJLog.i(TAG, "onMediaStreamState onError errorCode = " + errorCode);

        }

        @Override
        public void onError(int streamId, VODTypeEnum vodType, int errorCode) {
            ZJLog.i(TAG, "onMediaStreamState errorCode:" + errorCode);
            int revStreamId = AudioDevice.getInstance().getRevStreamId();
            if (playCallback != null && streamId == revStreamId) {
                if ((ErrorEnum.ERR_SPEAK_LIMIT.intValue() == errorCode) || (ErrorEnum.ERR_FULL.intValue() == errorCode)) {
                    playCallback.onPlayState(vodType, errorCode);
                }
            }
            if (mediaStreamStateListener != null) {
                mediaStreamStateListener.onMediaStreamState(mStreamId, VODTypeEnum.CLOSE);
            }
        }
    };


    /**
     * Falls back to the renderer's live id while no handle is set. It reads the main camera's
     * description, applies video settings to the view and audio settings to AudioDevice, resets
     * frame timing and turns drawing on; local files also call activateVoice. A missing
     * description skips all of that, but multi-stream setup still runs.
     */
    private void creatHartDecode() {
        if (mStreamId == 0 && renderer != null) {
            mStreamId = renderer.liveStreamId;
        }
        IZJViewerStream instance = ZJViewerSdk.getInstance().getStreamInstance();
        instance.setVideoEncType(videoEncType);
        StreamDescBean streamDescBean = instance.getStreamDesc(mStreamId, getCamId(true));
        Log.i(TAG, "creatHartDecode videoEncType:" + videoEncType + "  streamDesc = " + streamDescBean+ "  mStreamId = "+mStreamId);
        if (streamDescBean != null) {
            setStreamDesc(streamDescBean);
            AudioParamBean audioParam = streamDescBean.getAudioParam();
            Log.i(TAG, "streamDesc != null audioParam intvalue = " + streamDescBean.getAudioParam().getEncType().intValue());
            AudioDevice.getInstance().setAudioParam(audioParam);
            if (renderCtrlThread == null) {
                renderCtrlThread = new RenderCtrlThread(PlayerView.this, videoFrameControl);
                renderCtrlThread.setVideoEncType(videoEncType);
            }
            videoFrameControl.resetTimeStamp();
            renderCtrlThread.isDrawFrame = true;
            if (streamType == STREAM_TYPE_LOCAL) {
                Log.i(TAG, "streamDesc != null activateVoice");
                activateVoice();
            }
        } else {
            Log.i(TAG, "onMediaStreamState get mediaDescribe failed, continue");
        }
        // In multi-stream mode the secondary camera's description of the same stream configures
        // the bottom renderer.
        if (hasMultipleStreams()) {
            int camId = getCamId(false);
            StreamDescBean secondScreenStreamDescBean = instance.getStreamDesc(mStreamId, camId);
            ZJLog.d(TAG, "dddddmediaStreamId2222  getStreamDesc mStreamId:"+mStreamId+"   camId:"+camId);
            if (secondScreenStreamDescBean != null) {
                setSecondStreamDesc(secondScreenStreamDescBean);
            }
        }
    }

    /**
     * Creates the device instance on demand and yields 0 when none can be had.
     */
    private int getCamId(boolean isMainScreen) {
        ZJViewerSdk sdkInstance = ZJViewerSdk.getInstance();
        if (viewerDevice == null) {
            viewerDevice = sdkInstance.newDeviceInstance(mDeviceId);
        }
        return viewerDevice == null ? 0 : viewerDevice.getCameraID(isMainScreen);
    }

    /**
     * Picks one codec from a bit mask with precedence G711A, G711U, PCM16, AAC; for example a mask
     * carrying both the G711U and AAC bits yields G711U, and a mask with none of these bits yields
     * PCM16.
     */
    public int getDecodeType(int audioDecodeType) {
        int decodeType = AudioEncTypeEnum.PCM16.intValue();

        if ((AudioEncTypeEnum.G711A.intValue() & audioDecodeType) == AudioEncTypeEnum.G711A.intValue()) {
            decodeType = AudioEncTypeEnum.G711A.intValue();
        } else if ((AudioEncTypeEnum.G711U.intValue() & audioDecodeType) == AudioEncTypeEnum.G711U.intValue()) {
            decodeType = AudioEncTypeEnum.G711U.intValue();
        } else if ((AudioEncTypeEnum.PCM16.intValue() & audioDecodeType) == AudioEncTypeEnum.PCM16.intValue()) {
            decodeType = AudioEncTypeEnum.PCM16.intValue();
        } else if ((AudioEncTypeEnum.AAC.intValue() & audioDecodeType) == AudioEncTypeEnum.AAC.intValue()) {
            decodeType = AudioEncTypeEnum.AAC.intValue();
        }
        Log.d("getDecodeType", "audioDecodeType = " + audioDecodeType + "  decodeType = " + decodeType);
        return decodeType;
    }

    /**
     * Reads the platform's status_bar_height dimension; 0 when the resource is not found.
     */
    public int getStatusBarHeight() {
        int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = 0;
        if (resourceId > 0) {
            height = mContext.getResources().getDimensionPixelSize(resourceId);
        }
        return height;
    }

    /**
     * Redraw pump running off the UI thread. It holds the view weakly so the thread does not keep
     * it alive, and returns once the view has been collected. JPEG views are redrawn about every
     * 50 ms; GL surfaces, including the second surface when set, about every 25 ms, each followed
     * by a frame-timing check.
     */
    public static class RenderCtrlThread extends Thread {
        /**
         * Volatile because the UI thread writes both flags while the loop reads them.
         */
        private volatile boolean renderFlag = true;
        private volatile boolean isDrawFrame = false;
        private VideoFrameControl videoFrameControl;
        private VideoEncTypeEnum videoEncType;
        private WeakReference<PlayerView> renderView;

        public RenderCtrlThread(PlayerView renderView, VideoFrameControl videoFrameControl) {
            this.renderView = new WeakReference<PlayerView>(renderView);
            this.videoFrameControl = videoFrameControl;
        }

        public void setVideoEncType(VideoEncTypeEnum videoEncType) {
            this.videoEncType = videoEncType;
        }

        @Override
        public void run() {
            Log.d("RenderCtrlThread", "renderFlag = " + renderFlag + "  isDrawFrame = " + isDrawFrame +" threadName = "+ Thread.currentThread().getName());
            while (renderFlag) {
                if (isDrawFrame) {
                    try {

                        if (renderView != null) {
                            PlayerView playerView = renderView.get();
                            if (playerView == null) return;
                            if (videoEncType == VideoEncTypeEnum.JPEG) {
                                playerView.imagePlayView.requestRender();
                                sleep(50);
                            } else {
                                playerView.glSurfaceView.requestRender();
                                if(playerView.doubleScreenSurfaceView!=null) {
                                    playerView.doubleScreenSurfaceView.requestRender();
                                }
                                Thread.sleep(25);
                                videoFrameControl.compareTime();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Drops the weak reference after the loop has ended; run checks renderView for null.
         */
        public void destory() {
            renderView.clear();
            renderView = null;
        }

    }


    @Override
    public void setSupportGestureDetector(boolean isSupportGestureDetector) {
        this.isGestureDetector = isSupportGestureDetector;
    }

    @Override
    public void onRecordResult(int errorCode, String filePath) {
        if (recordMP4Listener == null) {
            return;
        }
        recordMP4Listener.onRecordResult(errorCode, filePath);
    }

    @Override
    public void runPtzFlagChange() {
        if (runPtzFlagDisposable != null && !runPtzFlagDisposable.isDisposed()) {
            runPtzFlagDisposable.dispose();
        }
        MultiScreenGLRenderer.isRunPtz = 1;
        BottomGLRenderer.isRunPtz = 1;
        runPtzFlagDisposable = Schedulers.io().scheduleDirect(() -> {
            MultiScreenGLRenderer.isRunPtz = 2;
            BottomGLRenderer.isRunPtz = 2;
        }, 2, TimeUnit.SECONDS);
    }

    @Override
    public void setDoubleScreenSurfaceView(GLSurfaceView doubleScreenSurfaceView) {
        this.doubleScreenSurfaceView = doubleScreenSurfaceView;
    }

    /**
     * JPEG passes the whole description to the image view; the GL path passes width, height, an
     * H.265 flag, frame rate, frame interval and the decoder choice.
     */
    private void setStreamDesc(StreamDescBean streamDesc) {
        /**
         * 视频参数获取
         */
        VideoParamBean videoParam = streamDesc.getVideoParam();
        Log.i("setStreamDesc", "videoParam :" + videoParam + " videoEncType = " + videoEncType + " vrMode = " + vrMode+ "  hmGLRenderer = " + hmGLRenderer);
        if (videoParam != null) {
            if (videoEncType == VideoEncTypeEnum.JPEG) {
                imagePlayView.setMediaDescribe(mStreamId, streamDesc);
            } else {
                if (vrMode == VRMode.None) {
                    if(hmGLRenderer!=null) {
                        hmGLRenderer.setVideoParam(videoParam.getVideoWidth(), videoParam.getVideoHeight(), (videoParam.getEncodeType() == VideoEncTypeEnum.H265), videoParam.getFrameRate(),
                                videoParam.getFrameInterval(), useHardDecoder);
                    }
                } else {
                    // VR
                    if (streamDesc.getVideoCircle() != null) {
                        // In VR modes a circle description whose c2y exceeds 10000 is overwritten
                        // in place with fixed values.
                        if (streamDesc.getVideoCircle().getC2y() > 10000) {
                            VideoCircleBean videoCircleBean = streamDesc.getVideoCircle();
                            videoCircleBean.setC1X(896);
                            videoCircleBean.setC1y(528);
                            videoCircleBean.setC2x(0);
                            videoCircleBean.setC2y(0);
                            videoCircleBean.setAngle(54.07918);
                            videoCircleBean.setRadius(900);
                        }
                    }
                }
            }
        } else {
            ZJLog.e(TAG, "setStreamDesc videoParam null");
        }
    }

    /**
     * Configures only the bottom renderer, and only for non-JPEG streams in VRMode.None.
     */
    private void setSecondStreamDesc(StreamDescBean streamDesc) {

        /**
         * 视频参数获取
         */
        VideoParamBean videoParam = streamDesc.getVideoParam();
        Log.i("setStreamDescSecond", "videoParam :" + videoParam + " videoEncType = " + videoEncType + " vrMode = " + vrMode+ "  hmGLRenderer = " + hmGLRenderer);
        if (videoParam != null) {
            if (videoEncType != VideoEncTypeEnum.JPEG && vrMode == VRMode.None && secondScreenGLRenderer != null) {
                ZJLog.e("setStreamDescSecond","second setVideoParam");
                secondScreenGLRenderer.setVideoParam(videoParam.getVideoWidth(), videoParam.getVideoHeight(), (videoParam.getEncodeType() == VideoEncTypeEnum.H265), videoParam.getFrameRate(),
                        videoParam.getFrameInterval(), useHardDecoder);
            }
        } else {
            ZJLog.e("setStreamDescSecond", "setStreamDesc videoParam null");
        }
    }

    /**
     * Reads the encoding of the first streamer entry in the device's camera info; an empty list or
     * null entry leaves videoEncType unchanged.
     */
    private void getVideoEncType() {
        if (viewerDevice == null) {
            viewerDevice = ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId);
        }
        List<StreamBean> streamList = viewerDevice.getCamInfo().getStreamerList();
        if (streamList == null || streamList.size() == 0) {
            ZJLog.e(TAG, "getVideoEncType streamList is null");
            return;
        }

        StreamBean streamBean = streamList.get(0);
        if (streamBean == null) {
            ZJLog.e(TAG, "getVideoEncType stream is null");
            return;
        }

        VideoParamBean videoParam = streamBean.getVideoParam();
        videoEncType = videoParam.getEncodeType();
        ZJLog.e(TAG, "getVideoEncType videoEncType:" + videoEncType);
    }

    /**
     * The multi-stream layout is selected only by the camera tag 65535.
     */
    private boolean hasMultipleStreams() {
        return openLiveCamIdTag == 65535;
    }

    /**
     * The renderer must be a BottomGLRenderer, or the cast throws ClassCastException.
     */
    public void setSecondScreenGLRenderer(GLSurfaceView.Renderer renderer) {
        this.secondScreenGLRenderer = (BottomGLRenderer) renderer;
    }

    /**
     * Ignores other devices. It reconnects only when the status captured at start was OFFLINE and
     * the device now reports ONLINE or CANUSE; cloud and local streams are not restarted. The
     * restart computes a fresh initStatus and adds this listener again after stopStream removed
     * it.
     */
    IDeviceStatusListener deviceStatusListener = new IDeviceStatusListener() {
        @Override
        public void onDeviceStatusChange(String accountId, String devId, DeviceStatusEnum deviceStatus) {
            if (TextUtils.isEmpty(devId) || !devId.equals(mDeviceId)) return;
            if (initStatus == DeviceStatusEnum.OFFLINE.intValue() && (deviceStatus == DeviceStatusEnum.ONLINE || deviceStatus == DeviceStatusEnum.CANUSE)) {
                // 设备从离线状态变为在线状态，重连
                if (mStreamId > 0) {
                    stopStream();
                }
                if (streamType == STREAM_TYPE_REALTIME) {
                    startRealTimeStream(streamIndex, talkVolumeCallback);
                } else if (streamType == STREAM_TYPE_RECORD) {
                    startRecordStream(recordStartTime, recordTimeStampCallback);
                }
            }
            statusChanged = true;
        }
    };
    private boolean statusChanged;

    @Override
    public void setDeviceZoomCallback(IResultValueCallback<Float> callback) {
        this.zooCallback = callback;
    }

    @Override
    public void setZoomValue(float zoomRate, boolean isMoving) {
        boolean cruise = DeviceAbilityTools.INSTANCE.isCruise(mContext, mDeviceId);
        boolean isZoomDevice = viewerDevice.isZoomDevice();
        boolean isBottomVideo = ((orientation == Configuration.ORIENTATION_PORTRAIT && y > (zjMediaRenderView != null ? (zjMediaRenderView.getHeight() / 2.0f) : 0))
                || (orientation != Configuration.ORIENTATION_PORTRAIT && (zjMediaRenderView != null ? (zjMediaRenderView.getCurrMainCamId()) : 0) == getCamId(false))
        );
        if (!cruise && isZoomDevice && isTempIsGsture && hmGLRenderer != null && enableGestureZoom && !isBottomVideo) {
                if(!isMoving) {
                    viewerDevice.setLenFocalLenth(mDeviceId, cameraBean.getCamid(), cameraBean.getZoomLensId(), 1, 1, zoomRate, new IResultCallback() {
                        @Override
                        public void onSuccess() {
                            double curZoom = viewerDevice.getCameraBean(true).getCurZoom();
                            if (zooCallback != null) {
                                zooCallback.onResult((float) curZoom);
                            }
                            ZJLog.d("setLenFocalLenth", "curZoom:" + curZoom + "  isStart:" + isMoving);
                        }

                        @Override
                        public void onError(int errorCode) {

                        }
                    });
                }else{
                    if (zooCallback != null) {
                        zooCallback.onResult(zoomRate);
                        ZJLog.d("setLenFocalLenth", "curZoom:" + zoomRate + "  isStart:" + isMoving);
                    }
                }
        }

    }

    @Override
    public void setPositionXY(float mCurX, float mCurY) {
        if (zjMediaRenderView !=null ){
            boolean isBottomVideo = ((orientation == Configuration.ORIENTATION_PORTRAIT && y > (zjMediaRenderView.getHeight() / 2.0f))
                    || (orientation != Configuration.ORIENTATION_PORTRAIT && (zjMediaRenderView.getCurrMainCamId()) == getCamId(false))
            );
            if (secondScreenGLRenderer != null && isGestureUseBottomGLRenderer && isBottomVideo) {//主副流
                secondScreenGLRenderer.setPositionXY(mCurX,mCurY);
            }
        }
    }

    @Override
    public void setZoomActionType(int action) {
        if (zjMediaRenderView != null) {
            int height = zjMediaRenderView.getHeight();
            int index = zjMediaRenderView.getCurrMainCamId();
            boolean isBottomVideo = ((orientation == Configuration.ORIENTATION_PORTRAIT && y > (height / 2.0f))
                    || (orientation != Configuration.ORIENTATION_PORTRAIT && index == getCamId(false))
            );
            if (secondScreenGLRenderer != null && isGestureUseBottomGLRenderer && isBottomVideo) {//主副流
                secondScreenGLRenderer.setZoomActionType(action);
            }
        }
    }

    private GestureDetector mGestureDetector;
    private ScaleGestureDetector scaleGestureListener;

    private boolean isGestureDetector, isMovePtz;

    /**
     * Counts stopCtrlPtz retries after errors; reset on success or when giving up.
     */
    private int count;
    /**
     * Set when a scroll starts a PTZ move and cleared once the stop resolves, so a single drag
     * sends only one start command.
     */
    private boolean tempIsGsturePtz = false;
    GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            Log.d("MediaRenderViewImpl12", "onDown");
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            Log.d("MediaRenderViewImpl12", "onShowPress");
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (zjMediaRenderView != null) {
                zjMediaRenderView.performClick();
            }
            Log.d("MediaRenderViewImpl12", "onSingleTapUp");
            if (TextUtils.isEmpty(mDeviceId)) return false;
            if (is3DOpen) {
                CameraBean camInfo = viewerDevice.getCamInfo();
                if (camInfo == null) return false;
                if ((camInfo.getSupport3dpositon() & 1) == 1) {
                    if (zjMediaRenderView != null) {
                        float ScreenX = e.getX();//X轴坐标
                        float ScreenY = e.getY();//Y轴坐标
                        int w = zjMediaRenderView.getWidth() - getStatusBarHeight();//宽度
                        int h = zjMediaRenderView.getHeight();//高度
                        Log.d("onSingleTapUp11", "width:" + w + "  height:" + h);
                        if (w != 0 && h != 0) {
                            int CurX = (int) ((ScreenX / w) * 100);
                            int CurY = (int) ((ScreenY / h) * 100);
                            viewerDevice.startPeer3DPosition(CurX, CurY, null);
                            runPtzFlagChange();
                        }
                    }
                }
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if(scale!=1.0f){
                return false;
            }
            boolean cruise = DeviceAbilityTools.INSTANCE.isCruise(mContext, mDeviceId);
            Log.d("MediaRenderViewImpl12", "onScroll" + "  isCruise:" + cruise);
            if (!cruise && !tempIsGsturePtz && enableGesturePtz && e1 != null && e2 != null) {
                tempIsGsturePtz = true;
                float x = e2.getX() - e1.getX();
                float y = e2.getY() - e1.getY();
                Log.d("ScrrenMotionEvent2", "isGestureDetector = " + isGestureDetector + " e1 = " + e1.getAction() + "  distanceY = " + y + " distanceX = " + x);
                if (viewerDevice == null) {
                    viewerDevice = ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId);
                }
                if (Math.abs(x) > Math.abs(y)) {
                    if (x > 0) {
                        viewerDevice.startCtrlPtz(PTZCtrlTypeEnum.RIGHT, 360, 7, null);
                    } else {
                        viewerDevice.startCtrlPtz(PTZCtrlTypeEnum.LEFT, 360, 7, null);
                    }
                } else {
                    if (y > 0) {
                        viewerDevice.startCtrlPtz(PTZCtrlTypeEnum.DOWN, 360, 7, null);
                    } else {
                        viewerDevice.startCtrlPtz(PTZCtrlTypeEnum.UP, 360, 7, null);
                    }
                }
                isMovePtz = true;
                return true;
            } else if (cruiseLisener != null && enableGesturePtz && cruise) {
                cruiseLisener.failureAlert(FunctionFailureEnum.IN_CRUISE);
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Log.d("MediaRenderViewImpl12", "onLongPress");
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Log.d("MediaRenderViewImpl12", "onFling");
            return true;
        }
    };

}
