/*
 * Ties one host view to a single device or local-file media stream. For JPEG streams it builds an
 * image view; for any other encoding it builds a GLSurfaceView with either a flat GLRenderer or a
 * GLRendererVR. It opens live, record, cloud, cloud-or-card and local-file streams through the SDK
 * stream instance, then hands the stream ID to the renderers and to AudioDevice. A background
 * RenderCtrlThread requests redraws while isDrawFrame is set: start methods set it and stopStream
 * clears it. Stream events arrive in mediaStreamStateCallback, which sets up decoders on a
 * stream's first successful CREATE and reopens live video on TEARDOWN, and deviceStatusListener
 * restarts streaming when a device that was offline comes back. initStream must run before any
 * start call, because it sets the device, viewerDevice and the callbacks; touch input is split
 * into pinch zoom, two-finger drag, one-finger image offset, scroll PTZ and tap-to-3D-position.
 */
package com.evlevio.smarthome.viewer.business.impl;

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
import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView;
import com.evlevio.smarthome.viewer.bean.config.AppSettingBean;
import com.evlevio.smarthome.viewer.bean.config.AudioParamBean;
import com.evlevio.smarthome.viewer.bean.config.CameraBean;
import com.evlevio.smarthome.viewer.bean.config.LocalFileParam;
import com.evlevio.smarthome.viewer.bean.config.StreamBean;
import com.evlevio.smarthome.viewer.bean.config.StreamDescBean;
import com.evlevio.smarthome.viewer.bean.config.VideoCircleBean;
import com.evlevio.smarthome.viewer.bean.config.VideoParamBean;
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
import com.evlevio.smarthome.viewer.util.LowPowerDeviceHeartManager;
import com.evlevio.smarthome.viewer.util.PlayBackExtKt;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class MediaRenderViewImpl implements IMediaRenderView, IRecordMP4Listener
{
    private final String TAG = "MediaRenderViewImpl";

    /**
     * Values written to the mode field by handleTouch: NONE when the first finger goes down, MOVE
     * during a multi-finger move, ZOOM when a second finger lands.
     */
    private static final int NONE = 0;//无模式
    private static final int MOVE = 1;//移动模式
    private static final int ZOOM = 2;//缩放模式

    /**
     * Frame timing control shared with the renderers and RenderCtrlThread; the thread calls
     * compareTime on it after each GL redraw, and creatHartDecode resets its timestamp when
     * decoding starts.
     */
    private VideoFrameControl videoFrameControl;
    private Context mContext;
    /**
     * Surface that hosts hmGLRenderer or hmGLRendererVR; RenderCtrlThread requests its redraws
     * because it runs in RENDERMODE_WHEN_DIRTY, and onDestroy sets it to null.
     */
    private GLSurfaceView glSurfaceView;
    /**
     * Optional bottom renderer supplied through setSecondScreenGLRenderer; it is bound to a stream
     * ID only when hasMultipleStreams is true, but stop, orientation changes and destroy reach it
     * whenever it is set.
     */
    private BottomGLRenderer secondScreenGLRenderer;
    /**
     * Second surface supplied from outside; RenderCtrlThread requests a redraw on it next to
     * glSurfaceView whenever it is not null.
     */
    private GLSurfaceView doubleScreenSurfaceView;
    private ScaleGestureDetector scaleGestureListener;
    /**
     * Read only by creatHartDecode, which borrows its liveStreamId when mStreamId is still 0.
     */
    private GLRenderer renderer;
    /**
     * Used instead of the GL surface when the encoding is JPEG; initRenderView creates it at most
     * once per instance.
     */
    private ImagePlayView imagePlayView;
    /**
     * Values for streamType. The end-check wrappers, switchStream, pause/resume, the TEARDOWN
     * restart and the status listener all branch on them.
     */
    private final int STREAM_TYPE_REALTIME = 0;
    private final int STREAM_TYPE_RECORD = 1;
    private final int STREAM_TYPE_CLOUD = 2;
    private final int STREAM_TYPE_LOCAL = 3;
    /**
     * Handle of the open stream, where 0 means no stream is open; stopStream acts only when it is
     * above 0 and resets it to 0. A failed live open can leave -1, which the live path treats as a
     * reason to retry.
     */
    private int mStreamId = 0;
    /**
     * Passed unchanged to openLiveStreamEx; no code in the class changes it.
     */
    private int audioFlag = 1;
    /**
     * Last live stream index; TEARDOWN and status-change restarts reuse it, and
     * checkBitmapAppSetting resamples snapshots only when it is 0.
     */
    private int streamIndex;
    private ZJMediaRenderView.TalkVolumeCallback talkVolumeCallback;
    /**
     * Kind of stream started last. Once it is back to real-time, the playback end-check wrappers
     * stop forwarding timestamps, and restarts pick the stream kind from it.
     */
    private int streamType = STREAM_TYPE_REALTIME;//0,realtime 1 record 2 cloud
    private String mDeviceId;
    private String mLocalFilePath;
    private SurfaceHolder.Callback callback;
    /**
     * Last orientation passed to orientationChanged; in portrait, gestures choose the bottom
     * renderer by screen half, and in landscape by comparing camera IDs.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * 3D positioning switch. When it is on, single taps are sent as 3D positions, zoom settling on
     * finger lift is skipped, and cruise conflicts raise failure alerts.
     */
    private boolean is3DOpen;
    private String recordStartTime;
    private String recordEndTime;
    private ZJMediaRenderView.TimeStampChangedCallback recordTimeStampCallback;
    /**
     * Device status captured as a DeviceStatusEnum int when a real-time or record stream starts;
     * deviceStatusListener restarts streaming only when this value was OFFLINE.
     */
    private int initStatus;//当前设备状态
    private boolean statusChanged;

    private boolean enableGestureZoom = true;
    private boolean useHardDecoder = true;
    private GestureDetector mGestureDetector;
    /**
     * Chosen in initStream and used to pick between the flat and VR renderer; switchVRMode changes
     * only the projection of a view already built in VR.
     */
    private VRMode vrMode = VRMode.None;
    private IRecordMP4Listener recordMP4Listener;
    /**
     * Camera tag passed to every open call; hasMultipleStreams treats the value 65535 as a
     * dual-stream setup.
     */
    private int openLiveCamIdTag;
    private ZJMediaRenderView.StreamChannelCreatedCallback streamChannelCreatedCallback;
    private ZJMediaRenderView.FirstVideoFrameShowCallback firstVideoFrameShowCallback;
    private ZJMediaRenderView.PlayCallback playCallback;
    private IMediaStreamStateListener mediaStreamStateListener;
    private GLRendererVR hmGLRendererVR;
    /**
     * Stays UNKNOWN until it is read from the stream description or the camera info. JPEG sends
     * every call to imagePlayView; any other value sends it to the GL renderers.
     */
    private VideoEncTypeEnum videoEncType = VideoEncTypeEnum.UNKNOWN;
    private boolean enableGesturePtz = true;
    private boolean isStream16_18 = false;
    /**
     * Main-looper handler created lazily for the one-second live retry; onDestroy removes its
     * pending posts.
     */
    private Handler handler;
    private IZJViewerDevice viewerDevice;

    /**
     * Receives failure alerts for gestures blocked by cruise or by 3D positioning.
     */
    private IFailureLisener cruiseLisener;
    private ZJMediaRenderView zjMediaRenderView;

    /**
     * 生成hmGLRendererVR中处理事件的线程队列handler
     */
    private QueueHandler queueHandler;
    /**
     * 控制渲染的线程
     */
    private RenderCtrlThread renderCtrlThread;

    /**
     * End of the playback window as returned by PlayBackExtKt.handleTimeToStamp, compared with
     * each frame timestamp divided by 1000. The value -1 turns the check off and is set for live
     * streams.
     */
    private int endTimeStamp = -1;

    /**
     * Flat renderer, created in initRenderView when vrMode is None. setSmoothMode, setPlaySpeed,
     * stopDecoderCatch, setReadFrameVideo and the timestamp setters call it directly, so they
     * expect it to exist.
     */
    private GLRenderer hmGLRenderer;
    /**
     * Callback task registered for the current live stream; setLiveStream cancels the previous one
     * and removes its ID before registering a new one.
     */
    private BaseTask liveStreamTask;
    /**
     * Set through setSupportGestureDetector. When it is true, lifting the finger sends stopCtrlPtz
     * at scale 1 with no cruise and 3D off, and a cruise under 3D raises an alert.
     */
    private boolean isGestureDetector;
    /**
     * Allows pinch zoom in handleTouch and setZoomValue; set3DPositionSwitch(true) clears it and
     * set3DPositionSwitch(false) sets it, unless the two-argument form is given an explicit value.
     */
    private boolean isTempIsGsture = true;
    /**
     * Pending two-second timer from runPtzFlagChange that puts the renderers' isRunPtz flags back;
     * a new call or onDestroy disposes it.
     */
    private Disposable runPtzFlagDisposable;
    /**
     * One-second main-thread timer started by waitTouchZoom that clears isTouchZoom.
     */
    private Disposable waitTouchZoomDisposable;

    /**
     * Setting keys that setupSoundTouch passes to JNISoundTouch.setSetting with the values 40, 16
     * and 8.
     */
    int SETTING_SEQUENCE_MS = 3;
    int SETTING_SEEKWINDOW_MS = 4;
    int SETTING_OVERLAP_MS = 5;
    /**
     * Voice-change processor created lazily by setSoundType and handed to AudioDevice; onDestroy
     * drops the reference.
     */
    JNISoundTouch soundTouch;
    /**
     * State sink for every stream this instance opens, registered through BaseTask, and also
     * passed to AudioDevice.resumeAudioRecord. Talk-stream events therefore arrive here too, and
     * are told apart by comparing the stream ID with AudioDevice's rev stream ID.
     */
    IMediaStreamStateCallback mediaStreamStateCallback = new IMediaStreamStateCallback()
    {
        @Override
        public void onError(int errorCode)
        {
            // A plain error with no stream attached is only logged.
            ZJLog.i("MediaRenderViewImpl", "onMediaStreamState onError errorCode = " + errorCode);
        }

        @Override
        public void onSuccess(final int streamID, final VODTypeEnum type, final int errorCode)
        {
            // The encoding is reread from the camera info only while it is still unknown.
            if (videoEncType == VideoEncTypeEnum.UNKNOWN && !TextUtils.isEmpty(mDeviceId))
            {
                getVideoEncType();
            }
            ZJLog.i("MediaRenderViewImpl", "onMediaStreamState currenStreamID = " + currenStreamID + " streamID: " + streamID + " mStreamId:" + mStreamId + ",vodType:" + type + " errorCode = " + errorCode);

            // Events for AudioDevice's rev stream concern talk audio, so they never change
            // currenStreamID, set up decoders or restart live video.
            boolean isRevStream = streamID == AudioDevice.getInstance().getRevStreamId();
            // currenStreamID records the first event of each new stream ID, whatever its type, but
            // only a successful CREATE sets up decoders. Example: CREATE for stream 5 stores 5 and
            // calls creatHartDecode; a second CREATE for 5 skips this block.
            if (currenStreamID != streamID && !isRevStream)
            {
                currenStreamID = streamID;
                //首次连接
                if (type == VODTypeEnum.CREATE && errorCode == ErrorEnum.SUCCESS.intValue())
                {
                    //回调给外界stream已经创建成功
                    if (streamChannelCreatedCallback != null)
                    {
                        streamChannelCreatedCallback.onStreamChannelCreated();
                    }
                    // Reads the stream description and configures the renderers, audio and
                    // redraws; it runs once per stream ID because of the check above.
                    creatHartDecode();
                }
            }

            // A TEARDOWN of the current live video stream closes it and reopens it with the saved
            // index and volume callback; record, cloud and local streams are not reopened here.
            if (type == VODTypeEnum.TEARDOWN)
            {
                if (streamType == STREAM_TYPE_REALTIME)
                {
                    if (currenStreamID == streamID && !isRevStream)
                    {
                        ZJLog.i("MediaRenderViewImpl", "teradown wait startRealTime");
                        if (mStreamId > 0)
                        {
                            stopStream();
                        }
                        startRealTimeStream(streamIndex, talkVolumeCallback);
                    }
                }
            }
            // Reports this view's mStreamId rather than the event's streamID, so rev-stream events
            // are also reported under the video stream's ID.
            if (mediaStreamStateListener != null)
            {
                mediaStreamStateListener.onMediaStreamState(mStreamId, type);
            }
            Log.i("MediaRenderViewImpl", "onPlayState==onMediaStreamState isRevStream:" + isRevStream + " vodType:" + type + " errorCode:" + errorCode +
              " currenStreamID = " + currenStreamID + " streamID: " + streamID + " mStreamId:" + mStreamId + ",vodType:" + type +"  listener = " + mediaStreamStateListener);
            // Every event reaches playCallback when one is set. Speak-limit or full errors on the
            // rev stream and a successful CREATE are tested first, and any other event reaches the
            // last branch.
            if (playCallback != null && isRevStream && (ErrorEnum.ERR_SPEAK_LIMIT.intValue() == errorCode || ErrorEnum.ERR_FULL.intValue() == errorCode))
            {
                playCallback.onPlayState(type, errorCode);
            }
            else if (playCallback != null && (VODTypeEnum.CREATE == type) && (ErrorEnum.SUCCESS.intValue() == errorCode))
            {
                playCallback.onPlayState(type, errorCode);
            }
            else if (playCallback != null)
            {
                playCallback.onPlayState(type, errorCode);
            }
        }

        // Stream failures reach playCallback only for speak-limit or full errors on the rev
        // stream; the state listener, when set, is told CLOSE for this view's stream.
        @Override
        public void onError(int streamID, VODTypeEnum type, int errorCode)
        {
            ZJLog.i("MediaRenderViewImpl", "onMediaStreamState errorCode:" + errorCode + ",streamID:" + streamID + "//vodType:" + type);
            int revStreamId = AudioDevice.getInstance().getRevStreamId();
            if (playCallback != null && (streamID == revStreamId) && (ErrorEnum.ERR_SPEAK_LIMIT.intValue() == errorCode || ErrorEnum.ERR_FULL.intValue() == errorCode))
            {
                playCallback.onPlayState(type, errorCode);
            }
            if (mediaStreamStateListener != null)
            {
                mediaStreamStateListener.onMediaStreamState(mStreamId, VODTypeEnum.CLOSE);
            }
        }
    };
    /**
     * 没有开流的设备，监听设备状态
     */
    IDeviceStatusListener deviceStatusListener = new IDeviceStatusListener()
    {

        // Registered on every real-time or record start; stopStream and onDestroy remove it. It
        // reopens the last real-time or record stream with its saved arguments; cloud and local
        // streams are not reopened.
        @Override
        public void onDeviceStatusChange(String groupId, String deviceId, DeviceStatusEnum deviceStatus)
        {
            // Events for other devices are ignored; the device ID must match mDeviceId exactly,
            // including any shared suffix.
            if (!TextUtils.isEmpty(deviceId) && deviceId.equals(mDeviceId))
            {
                // Reacts only to leaving the OFFLINE status captured at start. The restart
                // captures the status again, so once the device reads as online, later events do
                // nothing.
                if (initStatus == DeviceStatusEnum.OFFLINE.intValue()
                        && (deviceStatus == DeviceStatusEnum.ONLINE || deviceStatus == DeviceStatusEnum.CANUSE))
                {
                    if (mStreamId > 0)
                    {
                        stopStream();
                    }
                    if (streamType == STREAM_TYPE_REALTIME)
                    {
                        startRealTimeStream(streamIndex, talkVolumeCallback);
                    }
                    else if (streamType == STREAM_TYPE_RECORD)
                    {
                        startRecordStream(recordStartTime, recordEndTime, recordTimeStampCallback);
                    }
                }
                statusChanged = true;
            }
        }
    };
    /**
     * Set by onScroll when it starts a PTZ move, so ACTION_UP sends stopCtrlPtz even when the
     * gesture detector flag is off; cleared once that stop is sent.
     */
    private boolean isMovePtz;
    private float scalePoint;

    /**
     * Builds the gesture detector over gestureListener and registers this instance with
     * NativeInternal for MP4 record results, which onDestroy removes. No view exists until
     * initStream runs.
     */
    public MediaRenderViewImpl(Context context, ZJMediaRenderView zjMediaRenderView, VideoFrameControl videoFrameControl)
    {
        this.mContext = context;
        this.zjMediaRenderView = zjMediaRenderView;
        this.mGestureDetector = new GestureDetector(context, gestureListener);
        NativeInternal.getInstance().addRecordMP4Listener(this);
        this.videoFrameControl = videoFrameControl;
    }

    /**
     * Null in VR mode or for JPEG streams, because only the flat path creates it.
     */
    public GLRenderer getGLRenderer()
    {
        return hmGLRenderer;
    }

    @Override
    public GLSurfaceView getGlSurfaceView()
    {
        return glSurfaceView;
    }

    /**
     * Device variant: caches the device instance and its main camera bean for setZoomValue, stores
     * the callbacks, mode and tag, then builds the view.
     */
    @Override
    public void initStream(String deviceId, int openLiveCamIdTag, VRMode vrMode, boolean isStream16_18, ZJMediaRenderView.StreamChannelCreatedCallback streamChannelCreatedCallback, ZJMediaRenderView.FirstVideoFrameShowCallback firstVideoFrameShowCallback, ZJMediaRenderView.PlayCallback playCallback)
    {
        viewerDevice = ZJViewerSdk.getInstance().newDeviceInstance(deviceId);
        cameraBean = viewerDevice.getCameraBean(true);
        this.mDeviceId = deviceId;
        this.streamChannelCreatedCallback = streamChannelCreatedCallback;
        this.firstVideoFrameShowCallback = firstVideoFrameShowCallback;
        this.playCallback = playCallback;
        this.vrMode = vrMode;
        this.openLiveCamIdTag = openLiveCamIdTag;
        this.isStream16_18 = isStream16_18;
        // Passing null makes initRenderView read the encoding from the device's first configured
        // stream.
        initRenderView(null);
    }

    /**
     * Local-file variant. With an empty device ID, getTimeZone and the state callback's encoding
     * lookup are skipped, and the encoding comes from the file's own parameters.
     */
    @Override
    public void initStream(String filePath, int openLiveCamIdTag, ZJMediaRenderView.FirstVideoFrameShowCallback firstVideoFrameShowCallback, ZJMediaRenderView.PlayCallback playCallback)
    {
        this.mDeviceId = "";
        viewerDevice = ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId);
        this.mLocalFilePath = filePath;
        this.firstVideoFrameShowCallback = firstVideoFrameShowCallback;
        this.playCallback = playCallback;
        this.openLiveCamIdTag = openLiveCamIdTag;
        this.isStream16_18 = false;
        // The file's encoding decides whether the image view or the GL surface is built.
        LocalFileParam localFileParam = getLocalFileParam(filePath);
        ZJLog.i(TAG, "initLocalFileStream filePath = " + filePath + ", localFileParam = " + localFileParam.toString());
        initRenderView(localFileParam.getEncType());
    }

    /**
     * Builds the render view at most once per instance: ImagePlayView for JPEG, otherwise a GLES 2
     * GLSurfaceView with GLRenderer or GLRendererVR. Each builder skips work when its view already
     * exists, so repeated calls only refresh the encoding and the render thread's copy of it.
     */
    private void initRenderView(VideoEncTypeEnum videoEncType)
    {
        // After onDestroy has set mContext to null, the host's context is used; if neither is
        // available, nothing is built.
        if (mContext == null)
        {
            if (zjMediaRenderView != null)
            {
                mContext = zjMediaRenderView.getContext();
            }
        }

        if (mContext == null)
        {
            return;
        }

        //先判断是否已经获取了videoEncType
        if (videoEncType == null || videoEncType == VideoEncTypeEnum.UNKNOWN)
        {
            // A null or UNKNOWN argument means the caller did not know the encoding, so it is read
            // from the device; a known argument replaces the field.
            getVideoEncType();
        }
        else
        {
            this.videoEncType = videoEncType;
        }
        ZJLog.d("MediaRenderViewImpl", " initRenderView   videoEncType = " + this.videoEncType + "  vrMode = " + vrMode + "   glSurfaceView = " + glSurfaceView);
        // The image view and the GL surface are exclusive; the JPEG branch never creates a GL
        // renderer.
        if (this.videoEncType == VideoEncTypeEnum.JPEG)
        {
            if (imagePlayView == null)
            {
                imagePlayView = new ImagePlayView(mContext);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                imagePlayView.setLayoutParams(params);
                // The time zone is fetched only for the image view, which receives it
                // asynchronously.
                getTimeZone();
                // Removes any previous child so the host holds exactly one render view.
                zjMediaRenderView.removeAllViews();
                imagePlayView.setTag("一");
                zjMediaRenderView.addView(imagePlayView);
                imagePlayView.setFirstVideoFrameShowCallback(firstVideoFrameShowCallback);
                // Taps on the image view are forwarded to the host so that the host's click
                // listeners fire.
                imagePlayView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        if (zjMediaRenderView != null)
                        {
                            zjMediaRenderView.performClick();
                        }
                    }
                });
            }
        }
        else
        {
            if (glSurfaceView == null)
            {
                glSurfaceView = new GLSurfaceView(mContext);
                glSurfaceView.getHolder().setSizeFromLayout();
                // Each surface event goes to whatever callback setSurfaceCallback holds at that
                // moment, so the callback can be set or replaced after the view is built.
                glSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback()
                {
                    @Override
                    public void surfaceCreated(SurfaceHolder surfaceHolder)
                    {
                        if (callback != null)
                        {
                            callback.surfaceCreated(surfaceHolder);
                        }
                    }

                    @Override
                    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height)
                    {
                        if (callback != null)
                        {
                            callback.surfaceChanged(surfaceHolder, format, width, height);
                        }
                    }

                    @Override
                    public void surfaceDestroyed(SurfaceHolder surfaceHolder)
                    {
                        if (callback != null)
                        {
                            callback.surfaceDestroyed(surfaceHolder);
                        }
                    }
                });
                // GLES 2 context with 8 bits per RGBA channel, a 16-bit depth buffer and no
                // stencil.
                glSurfaceView.setEGLContextClientVersion(2);
                glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
                if (vrMode == VRMode.None)
                {
                    // Zoom devices render their main camera ID; all other devices use camera 0.
                    int camId;
                    if (viewerDevice.isZoomDevice())
                    {
                        camId = getCamId(true);
                    }
                    else
                    {
                        camId = 0;
                    }
                    ZJLog.d("MediaRenderViewImpl", "set camId deviceId:" + mDeviceId + "  camId:" + camId);
                    AppSettingBean peerAppSetting = viewerDevice.getPeerAppSetting();
                    // The peer's screen-split setting and the 16/18 stream flag are passed to the
                    // renderer once, here.
                    hmGLRenderer = new GLRenderer(mContext, glSurfaceView, mDeviceId, camId, videoFrameControl, peerAppSetting.getScreenSplit(),isStream16_18);
                    glSurfaceView.setRenderer(hmGLRenderer);
                    hmGLRenderer.setFirstVideoFrameShowCallback(firstVideoFrameShowCallback);
                    glSurfaceView.setTag("一");
                }
                else
                {
                    hmGLRendererVR = new GLRendererVR(mContext, glSurfaceView, mDeviceId, vrMode);
                    glSurfaceView.setRenderer(hmGLRendererVR);
                    // switchVRMode posts projection changes through this handler instead of
                    // calling the VR renderer directly.
                    queueHandler = new QueueHandler();
                    hmGLRendererVR.setQueueHandler(queueHandler);
                    hmGLRendererVR.setFirstVideoFrameShowCallback(firstVideoFrameShowCallback);
                    glSurfaceView.setTag("一");
                }
                // 设置后，只有在调用requestRender或者onResume等方法时才会刷新
                glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                // Keeps the surface in the default layer rather than on top or as a media overlay.
                glSurfaceView.setZOrderOnTop(false);
                glSurfaceView.setZOrderMediaOverlay(false);
                zjMediaRenderView.removeAllViews();
                zjMediaRenderView.addView(glSurfaceView);
            }
        }
        Log.e("MediaRenderViewImpl", "initRenderView: renderCtrlThread = " + renderCtrlThread);
        // Only one render thread runs per instance. onDestroy ends it and sets the field to null,
        // so a later call here starts a new one.
        if (renderCtrlThread == null)
        {
            renderCtrlThread = new RenderCtrlThread(this, videoFrameControl);
            renderCtrlThread.start();
        }
        Log.e("MediaRenderViewImpl", "initRenderView: renderCtrlThread.setVideoEncType = " + this.videoEncType);
        // The thread picks between imagePlayView and glSurfaceView from its own copy of the
        // encoding, so the copy is refreshed every time this runs.
        renderCtrlThread.setVideoEncType(this.videoEncType);
    }

    /**
     * 外界获取视频的编码方式
     * @return
     */
    @Override
    public VideoEncTypeEnum getMediaVideoEncType(){
        // Reflects the last encoding learned, so it can still be UNKNOWN before a stream is open.
        return this.videoEncType;
    }

    /**
     * Drives the RENDERMODE_WHEN_DIRTY views. While renderFlag is set it loops; while isDrawFrame
     * is also set it requests a GL redraw about every 25 ms, followed by compareTime, or an image
     * redraw about every 50 ms. Both flags are volatile because other threads write them.
     */
    public static class RenderCtrlThread extends Thread
    {
        private volatile boolean renderFlag = true;
        private volatile boolean isDrawFrame = false;
        /**
         * Weak, so the thread does not keep its owner alive; once the owner is gone, run returns.
         */
        private WeakReference<MediaRenderViewImpl> renderView;
        private VideoEncTypeEnum videoEncType;
        private VideoFrameControl videoFrameControl;

        public RenderCtrlThread(MediaRenderViewImpl renderView, VideoFrameControl videoFrameControl)
        {
            this.renderView = new WeakReference<>(renderView);
            this.videoFrameControl = videoFrameControl;
        }

        public void setVideoEncType(VideoEncTypeEnum videoEncType)
        {
            this.videoEncType = videoEncType;
        }

        @Override
        public void run()
        {
            Log.d("RenderCtrlThread", "renderFlag = " + renderFlag + "  isDrawFrame = " + isDrawFrame + " threadName = " + Thread.currentThread().getName());
            while (renderFlag)
            {
                // 需要渲染的时候开启isDrawFrame
                if (isDrawFrame)
                {
                    try
                    {
                        if (renderView != null)
                        {
                            MediaRenderViewImpl mediaRenderViewImpl = renderView.get();
                            if (mediaRenderViewImpl == null)
                            {
                                // The owner has been collected, so the thread ends.
                                return;
                            }
                            if (videoEncType == VideoEncTypeEnum.JPEG)
                            {
                                // JPEG playback redraws only the image view, every 50 ms, without
                                // time calibration.
                                mediaRenderViewImpl.imagePlayView.requestRender();
                                Thread.sleep(50);
                                continue;
                            }
                            mediaRenderViewImpl.glSurfaceView.requestRender();
                            if (mediaRenderViewImpl.doubleScreenSurfaceView != null)
                            {
                                mediaRenderViewImpl.doubleScreenSurfaceView.requestRender();
                            }
                            // Sleeps 25 ms between GL redraw requests, then aligns frame timing.
                            Thread.sleep(25);
                            //校准时间戳
                            videoFrameControl.compareTime();
                        }
                    }
                    catch (Exception e)
                    {
                        // Failures, including the InterruptedException caused by onDestroy's
                        // interrupt, are only printed; the loop then rechecks renderFlag, which
                        // onDestroy clears before interrupting.
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Called by onDestroy after join, once the loop has ended.
         */
        public void destory()
        {
            renderView.clear();
            renderView = null;
        }
    }

    @Override
    public void setSurfaceCallback(SurfaceHolder.Callback callback)
    {
        this.callback = callback;
    }

    /**
     * Fetches the device's time zone and passes the seconds offset and value string to
     * imagePlayView. It is skipped for local files, which have an empty device ID, and errors are
     * ignored.
     */
    private void getTimeZone()
    {
        if (TextUtils.isEmpty(mDeviceId))
        {
            return;
        }
        viewerDevice.getZoneAndTime(new IGetTimeZoneCallback()
        {
            @Override
            public void onSuccess(boolean isSupport, String zoneKey, int dstMode, String zoneSeconds, String zoneValue)
            {
                imagePlayView.setTimeZone(zoneSeconds, zoneValue);
            }

            @Override
            public void onError(int errorCode)
            {

            }
        });
    }

    /**
     * 判断设备可是否支持开启3D定位，如果可以，开流前调用
     *
     * @param is3DOpen true支持，false不支持
     */
    @Override
    public void set3DPositionSwitch(boolean is3DOpen)
    {
        // Turning 3D on disables pinch zoom through isTempIsGsture and resets the flat renderer's
        // zoom with restoreZoomRate; turning it off only allows pinch zoom again.
        this.is3DOpen = is3DOpen;
        if (is3DOpen)
        {
            isTempIsGsture = false;
        }
        else
        {
            isTempIsGsture = true;
        }
        if (hmGLRenderer != null && is3DOpen)
        {
            hmGLRenderer.restoreZoomRate();
        }
    }

    /**
     * 判断设备可是否支持开启3D定位，如果可以，开流前调用
     *
     * @param is3DOpen true支持，false不支持
     */
    @Override
    public void set3DPositionSwitch(boolean is3DOpen, boolean isTempIsGsture)
    {
        // Same as the one-argument form, except the caller decides whether pinch zoom stays
        // allowed while 3D is on.
        this.is3DOpen = is3DOpen;
        this.isTempIsGsture = isTempIsGsture;
        if (hmGLRenderer != null && is3DOpen)
        {
            hmGLRenderer.restoreZoomRate();
        }
    }

    /**
     * Copies only width and height onto the active view's existing params, keeping its other
     * layout fields, then asks the host to lay out again. A view that does not exist yet is left
     * alone.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params)
    {
        if (videoEncType == VideoEncTypeEnum.JPEG)
        {
            if (imagePlayView != null)
            {
                ViewGroup.LayoutParams layoutParams = imagePlayView.getLayoutParams();
                layoutParams.width = params.width;
                layoutParams.height = params.height;
                imagePlayView.setLayoutParams(layoutParams);
            }
        }
        else
        {
            if (glSurfaceView != null)
            {
                ViewGroup.LayoutParams layoutParams = glSurfaceView.getLayoutParams();
                layoutParams.width = params.width;
                layoutParams.height = params.height;
                glSurfaceView.setLayoutParams(layoutParams);
            }
        }
        zjMediaRenderView.requestLayout();
    }

    /**
     * Applies to the view that matches the current encoding; the other view, if any, keeps its
     * state.
     */
    @Override
    public void setVisibility(int visibility)
    {
        if (videoEncType == VideoEncTypeEnum.JPEG)
        {
            if (imagePlayView != null)
            {
                imagePlayView.setVisibility(visibility);
            }
        }
        else
        {
            if (glSurfaceView != null)
            {
                glSurfaceView.setVisibility(visibility);
            }
        }
    }

    @Override
    public void setBackgroundResource(int resid)
    {
        if (videoEncType == VideoEncTypeEnum.JPEG)
        {
            if (imagePlayView != null)
            {
                imagePlayView.setBackgroundResource(resid);
            }
        }
        else
        {
            if (glSurfaceView != null)
            {
                glSurfaceView.setBackgroundResource(resid);
            }
        }
    }

    /**
     * Public live entry: closes any open stream first, then starts with one delayed retry allowed.
     */
    @Override
    public void startRealTimeStream(int index, ZJMediaRenderView.TalkVolumeCallback volumeCallback)
    {
        stopStream();
        _startRealTimeStream(index, volumeCallback, true);
    }


    /**
     * Binds the current mStreamId to callbacks, renderers and audio. It runs after
     * initRenderView(int, ...), which must already have set mStreamId.
     */
    private void setLiveStream(int index)
    {
        // Drops the previous live task and its audio registration so that only the newest stream's
        // callbacks stay active.
        if(liveStreamTask != null)
        {
            AudioDevice.getInstance().removeStreamId(liveStreamTask.getTaskId());
            liveStreamTask.cancelRequest();
        }
        liveStreamTask = new BaseTask(mStreamId, BaseTask.TASK_TYPE_STREAM, mediaStreamStateCallback);
        NativeInternal.getInstance().addCallback(mStreamId, liveStreamTask);

        if (videoEncType == VideoEncTypeEnum.JPEG)
        {
            if (imagePlayView != null)
            {
                imagePlayView.startRealTimeStream(mDeviceId);
            }
        }
        else
        {
            if (vrMode == VRMode.None)
            {
                if (hmGLRenderer != null)
                {
                    hmGLRenderer.setStreamIndex(index);
                    // true marks a live stream; the playback paths pass false.
                    hmGLRenderer.setLiveStreamId(mStreamId, true);
                }
                // The bottom renderer shares the main stream ID and is bound only in dual-stream
                // setups.
                if(secondScreenGLRenderer != null && hasMultipleStreams())
                {
                    secondScreenGLRenderer.setLiveStreamId(mStreamId, true);
                }
            }
            else
            {
                if(hmGLRendererVR != null)
                {
                    hmGLRendererVR.setLiveStreamId(mStreamId);
                }
            }
        }
        // stopStream removes this registration again.
        AudioDevice.getInstance().addStreamId(mStreamId);
        ZJLog.e(TAG, "startRealTimeStream: mStreamId: " + mStreamId);
    }

    /**
     * Saves the arguments for later restarts, turns on redraws and reads the device's status. The
     * stream opens only when the device is ONLINE, CANUSE or SLEEP, or when its ID contains an
     * underscore. Otherwise only deviceStatusListener stays registered, and it restarts streaming
     * once the device comes online.
     */
    private void _startRealTimeStream(final int index, final ZJMediaRenderView.TalkVolumeCallback volumeCallback, final boolean isRetry)
    {
        // Live streams have no end, so the playback end check is turned off.
        endTimeStamp = -1;
        if (renderCtrlThread != null)
        {
            renderCtrlThread.isDrawFrame = true;
        }
        streamIndex = index;
        this.talkVolumeCallback = volumeCallback;
        AudioDevice.getInstance().setTalkVolumeCallback(mDeviceId, volumeCallback);
        final Map<String, Integer> deviceStatusMap = NativeInternal.getInstance().getDeviceStatusMap();
        // An ID missing from the status map counts as OFFLINE; a value that is not an Integer, or
        // a failed cast, counts as ONLINE.
        if (!TextUtils.isEmpty(mDeviceId) && deviceStatusMap != null && deviceStatusMap.containsKey(mDeviceId))
        {
            //在线或者可用
            Object obj = deviceStatusMap.get(mDeviceId);
            try
            {
                if (obj instanceof Integer)
                {
                    initStatus = (int) obj;
                }
                else
                {
                    initStatus = DeviceStatusEnum.ONLINE.intValue();
                }
            }
            catch (Exception e)
            {
                initStatus = DeviceStatusEnum.ONLINE.intValue();
            }
        }
        else
        {
            //离线
            initStatus = DeviceStatusEnum.OFFLINE.intValue();
        }
        ZJLog.i(TAG, "startRealTimeStream deviceId:" + mDeviceId + ",streamIndex:" + index + ",initStatus:"
          + initStatus + "  videoEncType = " + videoEncType);
        streamType = STREAM_TYPE_REALTIME;
        // 不在线，代表没有开流过，需要监听状态，不能直接返回。
        NativeInternal.getInstance().addDeviceStatusListener(deviceStatusListener);
        // SLEEP is treated like online here, so a sleeping device is still opened.
        if (initStatus == DeviceStatusEnum.ONLINE.intValue() || initStatus == DeviceStatusEnum.CANUSE.intValue() || initStatus == DeviceStatusEnum.SLEEP.intValue())
        {
            // 在线
            initRenderView(index, volumeCallback, isRetry);
            ZJLog.i(TAG, "startRealTimeStream FLAG3 setLiveStream streamIndex = " + index);
            setLiveStream(index);
        }
        else if (!TextUtils.isEmpty(mDeviceId) && mDeviceId.contains("_"))
        {
            // 分享设备
            initRenderView(index, volumeCallback, isRetry);
            ZJLog.i(TAG, "startRealTimeStream FLAG3 setLiveStream streamIndex = " + index);
            setLiveStream(index);
        }
    }

    /**
     * Opens the live stream if none is open, then works out the encoding. If the open succeeded
     * and the encoding is known, the view is built for it. If the open failed or the encoding is
     * still unknown and a retry is allowed, the same steps and setLiveStream run again one second
     * later, with isRetry false so only one retry is queued per call.
     */
    private void initRenderView(int index, ZJMediaRenderView.TalkVolumeCallback volumeCallback, boolean isRetry)
    {
        // A -1 left by a failed open is <= 0, so the retry opens again; a positive ID from an open
        // whose encoding was unknown is reused.
        if (mStreamId <= 0)
        {
            mStreamId = ZJViewerSdk.getInstance().getStreamInstance().openLiveStreamEx(mDeviceId, audioFlag, openLiveCamIdTag, index);
        }
        // The && means getEncType is not queried for a failed open. It returns true only when an
        // encoding is known afterwards.
        if (mStreamId != -1 && getEncType(mStreamId, viewerDevice.getCameraID(true)))
        {
            ZJLog.i(TAG, "startRealTimeStream FLAG1 mStreamId = " + mStreamId + " videoEncType = " + videoEncType);

            initRenderView(videoEncType);
        }
        else if (isRetry && (mStreamId == -1 || videoEncType == VideoEncTypeEnum.UNKNOWN))
        {
            ZJLog.i(TAG, "startRealTimeStream FLAG2 mStreamId = " + mStreamId + " videoEncType = " + videoEncType);
            if (handler == null)
            {
                handler = new Handler(Looper.getMainLooper());
            }
            // Runs on the main thread; onDestroy removes it if it is still pending.
            handler.postDelayed(() ->
            {
                ZJLog.i(TAG, "startRealTimeStream FLAG_RETRY mDeviceId = " + mDeviceId + " mStreamId = " + mStreamId + " streamIndex = " + index);
                initRenderView(index, volumeCallback, false);
                setLiveStream(index);
            }, 1000);
        }
    }

    /**
     * SD-card record playback from startTime. The arguments are saved first so
     * deviceStatusListener can restart it; then the status is looked up, and only CANUSE opens the
     * stream.
     */
    @Override
    public void startRecordStream(String startTime, String endTime, ZJMediaRenderView.TimeStampChangedCallback
      timeStampChangedCallback)
    {
        stopStream();
        recordStartTime = startTime;
        recordEndTime = endTime;
        recordTimeStampCallback = timeStampChangedCallback;
        // The wrapper below ends playback once a frame's second passes this value.
        endTimeStamp = PlayBackExtKt.handleTimeToStamp(endTime);
        Map<String, Integer> deviceStatusMap = NativeInternal.getInstance().getDeviceStatusMap();
        String statusDid = "";
        if (!TextUtils.isEmpty(mDeviceId))
        {
            // For shared IDs, the status map is keyed by the part before the first underscore.
            // Example: a_b is looked up as a, and an ID without an underscore is used as it is.
            String[] split = mDeviceId.split("_");
            ZJLog.d(TAG, "lenths:" + split.length);
            if (split.length > 1)
            {
                //分享设备
                statusDid = split[0];
            }
            else
            {
                statusDid = mDeviceId;
            }
            ZJLog.d(TAG, "statusDid:" + statusDid);
        }
        if (!TextUtils.isEmpty(statusDid) && deviceStatusMap != null && deviceStatusMap.containsKey(statusDid))
        {
            //在线或者可用
            Object obj = deviceStatusMap.get(statusDid);
            try
            {
                if (obj instanceof Integer)
                {
                    initStatus = (int) obj;
                }
                else
                {
                    initStatus = DeviceStatusEnum.ONLINE.intValue();
                }
            }
            catch (Exception e)
            {
                initStatus = DeviceStatusEnum.ONLINE.intValue();
            }
        }
        else
        {
            //离线
            initStatus = DeviceStatusEnum.OFFLINE.intValue();
        }

        streamType = STREAM_TYPE_RECORD;
        NativeInternal.getInstance().addDeviceStatusListener(deviceStatusListener);
        ZJMediaRenderView.TimeStampChangedCallback endTimeCheckedCallback;
        // ONLINE, SLEEP and OFFLINE all return here with only the listener registered, and the
        // listener restarts only from OFFLINE.
        if (initStatus != DeviceStatusEnum.CANUSE.intValue())
        {
            return;
        }

        // Wraps the caller's callback. It does nothing once streamType is back to real-time.
        // Example: with endTimeStamp 1000, timestamp 1000500 gives 1000, which is not greater, so
        // it is forwarded; 1001000 gives 1001, so CLOSE with ERR is reported and the stream stops.
        // Without a playCallback, the timestamp is forwarded even past the end.
        endTimeCheckedCallback = timestamp ->
        {
            if (streamType == STREAM_TYPE_REALTIME)
            {
                return;
            }
            int seconds = (int) (timestamp / 1000);
            ZJLog.i("xxxxxx", "timestamp = " + timestamp + " endTimeStamp = " + endTimeStamp);
            if (endTimeStamp >= 0 && seconds > endTimeStamp)
            {
                //回调给用户，播放结束
                if (playCallback != null)
                {
                    playCallback.onPlayState(VODTypeEnum.CLOSE, ErrorEnum.ERR.intValue());
                    stopStream();
                    return;
                }
            }
            timeStampChangedCallback.onTimeStampChanged(timestamp);
        };

        // Record playback uses the camera tag and start time but no stream index.
        mStreamId = ZJViewerSdk.getInstance().getStreamInstance().openRecordStream(mDeviceId, openLiveCamIdTag, startTime);
        ZJLog.writeLogToFile(TAG, "startRecordStream deviceId:" + mDeviceId + ",startTime:" + startTime
          + ",streamId:" + mStreamId + " openLiveCamIdTag = " + openLiveCamIdTag);
        BaseTask errTask = new BaseTask(mStreamId, BaseTask.TASK_TYPE_STREAM, mediaStreamStateCallback);
        NativeInternal.getInstance().addCallback(mStreamId, errTask);
        // imagePlayView, hmGLRenderer or hmGLRendererVR is called directly, so the view matching
        // the encoding and VR mode must already exist.
        if (videoEncType == VideoEncTypeEnum.JPEG)
        {
            imagePlayView.startRecordStream(mDeviceId, startTime);
            imagePlayView.setTimeStampChangedCallback(endTimeCheckedCallback);
        }
        else
        {
            if (vrMode == VRMode.None)
            {
                hmGLRenderer.setTimeStampChangedCallback(endTimeCheckedCallback);
                hmGLRenderer.setLiveStreamId(mStreamId, false);
                if(secondScreenGLRenderer != null && hasMultipleStreams())
                {
                    secondScreenGLRenderer.setLiveStreamId(mStreamId, false);
                }
            }
            else
            {
                hmGLRendererVR.setTimeStampChangedCallback(endTimeCheckedCallback);
                hmGLRendererVR.setLiveStreamId(mStreamId);
            }
        }
        AudioDevice.getInstance().addStreamId(mStreamId);
    }

    /**
     * Fills videoEncType only while it is UNKNOWN: first from the open stream's description for
     * camId, then, if still unknown, from the device's first configured stream. getEncType never
     * reads a known encoding again.
     */
    private boolean getEncType(int mStreamId, int camId)
    {
        if (videoEncType == VideoEncTypeEnum.UNKNOWN)
        {
            StreamDescBean streamDescBean = new StreamDescBean();
            NativeMedia.getInstance().getStreamDesc(camId, mStreamId, streamDescBean);
            videoEncType = streamDescBean.getVideoParam().getEncodeType();
            if (videoEncType == VideoEncTypeEnum.UNKNOWN)
            {
                getVideoEncType();
            }
            ZJLog.d("mediaRenderViewImpl", "dddddmediaStreamId3333  getEncType2 streamId = " + mStreamId + "  videoEncType = " + videoEncType + " camId:" + camId);
        }
        // true lets the live path build the view instead of scheduling a retry.
        return (videoEncType != VideoEncTypeEnum.UNKNOWN);
    }

    /**
     * Cloud playback closes any stream, sets the end check and opens from startTime. It reads the
     * encoding with camera 0, then binds the state task, the end-checking wrapper and the
     * renderers as record playback does, without any device status check.
     */
    @Override
    public void startCloudStream(String startTime, String endTime, ZJMediaRenderView.TimeStampChangedCallback timeStampChangedCallback)
    {
        stopStream();
        endTimeStamp = PlayBackExtKt.handleTimeToStamp(endTime);

        streamType = STREAM_TYPE_CLOUD;

        mStreamId = ZJViewerSdk.getInstance().getStreamInstance().openCloudStream(mDeviceId, openLiveCamIdTag, startTime);
        ZJLog.i(TAG, "startCloudStream deviceId:" + mDeviceId + ",startTime:" + startTime
          + ", endTime = " + endTime + " mStreamId = " + mStreamId);

        getEncType(mStreamId, 0);
        BaseTask errTask = new BaseTask(mStreamId, BaseTask.TASK_TYPE_STREAM, mediaStreamStateCallback);
        NativeInternal.getInstance().addCallback(mStreamId, errTask);

        // streamType is read each time a frame arrives, so after a switch to live this wrapper
        // forwards nothing, even if a renderer still holds it.
        ZJMediaRenderView.TimeStampChangedCallback endTimeCheckedCallback = (long timestamp) ->
        {
            if (streamType == STREAM_TYPE_REALTIME)
            {
                return;
            }
            int seconds = (int) (timestamp / 1000);
            if (endTimeStamp >= 0 && seconds > endTimeStamp)
            {
                //回调给用户，播放结束
                if (playCallback != null)
                {
                    playCallback.onPlayState(VODTypeEnum.CLOSE, ErrorEnum.ERR.intValue());
                    stopStream();
                    return;
                }
            }
            timeStampChangedCallback.onTimeStampChanged(timestamp);
        };

        if (videoEncType == VideoEncTypeEnum.JPEG)
        {
            imagePlayView.startRecordStream(mDeviceId, startTime);
            imagePlayView.setTimeStampChangedCallback(endTimeCheckedCallback);
        }
        else
        {
            if (vrMode == VRMode.None)
            {
                hmGLRenderer.setTimeStampChangedCallback(endTimeCheckedCallback);
                hmGLRenderer.setLiveStreamId(mStreamId, false);
                if(secondScreenGLRenderer != null && hasMultipleStreams())
                {
                    secondScreenGLRenderer.setLiveStreamId(mStreamId, false);
                }
            }
            else
            {
                hmGLRendererVR.setTimeStampChangedCallback(endTimeCheckedCallback);
                hmGLRendererVR.setLiveStreamId(mStreamId);
            }
        }

        AudioDevice.getInstance().addStreamId(mStreamId);
    }

    /**
     * Same flow as startCloudStream, but opened through openCloudOrCardStream; streamType is still
     * CLOUD.
     */
    @Override
    public void startCloudOrCardStream(String startTime, String endTime, ZJMediaRenderView.TimeStampChangedCallback timeStampChangedCallback)
    {
        stopStream();
        endTimeStamp = PlayBackExtKt.handleTimeToStamp(endTime);

        streamType = STREAM_TYPE_CLOUD;

        mStreamId = ZJViewerSdk.getInstance().getStreamInstance().openCloudOrCardStream(mDeviceId, openLiveCamIdTag, startTime);
        ZJLog.i(TAG, "openCloudOrCardStream deviceId:" + mDeviceId + ",startTime:" + startTime
          + ",endTime = " + endTime + " streamId = " + mStreamId);

        getEncType(mStreamId, 0);
        BaseTask errTask = new BaseTask(mStreamId, BaseTask.TASK_TYPE_STREAM, mediaStreamStateCallback);
        NativeInternal.getInstance().addCallback(mStreamId, errTask);

        ZJMediaRenderView.TimeStampChangedCallback endTimeCheckedCallback = (long timestamp) ->
        {
            if (streamType == STREAM_TYPE_REALTIME)
            {
                return;
            }
            int seconds = (int) (timestamp / 1000);
            if (endTimeStamp >= 0 && seconds > endTimeStamp)
            {
                //回调给用户，播放结束
                if (playCallback != null)
                {
                    playCallback.onPlayState(VODTypeEnum.CLOSE, ErrorEnum.ERR.intValue());
                    stopStream();
                    return;
                }
            }
            timeStampChangedCallback.onTimeStampChanged(timestamp);
        };

        if (videoEncType == VideoEncTypeEnum.JPEG)
        {
            imagePlayView.startRecordStream(mDeviceId, startTime);
            imagePlayView.setTimeStampChangedCallback(endTimeCheckedCallback);
        }
        else
        {
            if (vrMode == VRMode.None)
            {
                hmGLRenderer.setTimeStampChangedCallback(endTimeCheckedCallback);
                hmGLRenderer.setLiveStreamId(mStreamId, false);
                if(secondScreenGLRenderer != null && hasMultipleStreams())
                {
                    secondScreenGLRenderer.setLiveStreamId(mStreamId, false);
                }
            }
            else
            {
                hmGLRendererVR.setTimeStampChangedCallback(endTimeCheckedCallback);
                hmGLRendererVR.setLiveStreamId(mStreamId);
            }
        }

        AudioDevice.getInstance().addStreamId(mStreamId);
    }

    /**
     * Plays the file given to the local initStream. Unlike the other start methods it does not
     * close a previous stream, and it binds the caller's timestamp callback with no end check.
     * Decoder setup and voice activation follow later in creatHartDecode.
     */
    @Override
    public void startLocalFileStream(ZJMediaRenderView.TimeStampChangedCallback timeStampChangedCallback)
    {
        ZJLog.i(TAG, "startLocalFileStream filePath: " + mLocalFilePath);
        streamType = STREAM_TYPE_LOCAL;

        // The path comes from the local initStream; after the device variant it is null.
        mStreamId = ZJViewerSdk.getInstance().getStreamInstance().openLocalFileStream(mLocalFilePath);
        getEncType(mStreamId, 0);
        BaseTask errTask = new BaseTask(mStreamId, BaseTask.TASK_TYPE_STREAM, mediaStreamStateCallback);
        NativeInternal.getInstance().addCallback(mStreamId, errTask);

        if (videoEncType == VideoEncTypeEnum.JPEG)
        {
            imagePlayView.setTimeStampChangedCallback(timeStampChangedCallback);
        }
        else
        {
            if (vrMode == VRMode.None)
            {
                hmGLRenderer.setTimeStampChangedCallback(timeStampChangedCallback);
                hmGLRenderer.setLiveStreamId(mStreamId, false);
                if(secondScreenGLRenderer != null && hasMultipleStreams())
                {
                    secondScreenGLRenderer.setLiveStreamId(mStreamId, false);
                }
            }
            else
            {
                hmGLRendererVR.setTimeStampChangedCallback(timeStampChangedCallback);
                hmGLRendererVR.setLiveStreamId(mStreamId);
            }
        }

        AudioDevice.getInstance().addStreamId(mStreamId);
    }

    @Override
    public LocalFileParam getLocalFileParam(String filePath)
    {
        return ZJViewerSdk.getInstance().getStreamInstance().getLocalFileParam(filePath);
    }

    /**
     * Seeks whatever stream mStreamId holds and returns the SDK's result.
     */
    @Override
    public boolean seekLocalFileStream(int modelTimestamp)
    {
        return ZJViewerSdk.getInstance().getStreamInstance().seekLocalFileStream(mStreamId, modelTimestamp);
    }

    /**
     * Changes quality for live streams only: closes the stream, points the renderers at the new
     * index and lets them reset through changeQuality, then reopens live with the saved volume
     * callback.
     */
    @Override
    public void switchStream(int index)
    {
        ZJLog.i(TAG, "switchStream streamIndex:" + index);
        if (streamType != STREAM_TYPE_REALTIME)
        {
            ZJLog.e(TAG, "switchStream only support realtime streaming");
            return;
        }

        stopStream();
        streamIndex = index;
        // After the stopStream above, mStreamId is 0, so the stopStream inside startRealTimeStream
        // does nothing.
        if (videoEncType != VideoEncTypeEnum.JPEG)
        {
            if (vrMode == VRMode.None)
            {
                hmGLRenderer.setStreamIndex(index);
                hmGLRenderer.changeQuality();
                if(hasMultipleStreams())
                {
                    if(secondScreenGLRenderer != null)
                    {
                        secondScreenGLRenderer.changeQuality();
                    }
                }
            }
            else
            {
                hmGLRendererVR.changeQuality();
            }
        }
        startRealTimeStream(index, talkVolumeCallback);
    }

    @Override
    public void pauseRecordStream()
    {
        // Every non-live type, local files included, can be paused and resumed; without an open
        // stream nothing happens.
        if (streamType == STREAM_TYPE_REALTIME)
        {
            ZJLog.e(TAG, "pauseRecordStream only support record streaming & cloud streaming");
            return;
        }
        ZJLog.i(TAG, "pauseRecordStream mStreamId:" + mStreamId);
        if (mStreamId > 0)
        {
            ZJViewerSdk.getInstance().getStreamInstance().pauseStream(mStreamId);
        }
    }

    @Override
    public void resumeRecordStream()
    {
        if (streamType == STREAM_TYPE_REALTIME)
        {
            ZJLog.e(TAG, "resumeRecordStream only support record streaming & cloud streaming");
            return;
        }
        ZJLog.i(TAG, "resumeRecordStream mStreamId:" + mStreamId);
        if (mStreamId > 0)
        {
            ZJViewerSdk.getInstance().getStreamInstance().resumeStream(mStreamId);
        }
    }

    /**
     * Tears down the open stream in order: stops redraws, drops native callbacks and the status
     * listener, removes and releases audio, closes the second stream in dual setups, stops the
     * active renderers, closes the main stream and marks none open. Finally it restarts the
     * low-power heartbeat for the device. With no open stream it does nothing, so repeated calls
     * are no-ops.
     */
    @Override
    public void stopStream()
    {
        if (mStreamId > 0)
        {
            if (renderCtrlThread != null)
            {
                renderCtrlThread.isDrawFrame = false;
            }
            ZJLog.i(TAG, "RenderView stopStream enter streamId: " + mStreamId);
            NativeInternal.getInstance().removeCallback(mStreamId);
            NativeInternal.getInstance().removeDeviceStatusListener(deviceStatusListener);
            ZJLog.i(TAG,"removeDeviceStatusListener: "+deviceStatusListener);
            AudioDevice.getInstance().removeStreamId(mStreamId);
            AudioDevice.getInstance().releaseAudio();
            if(hasMultipleStreams())
            {
                // In dual setups the bottom stream is closed as the main ID plus one; for example,
                // main stream 7 closes 8, then 7 below.
                ZJViewerSdk.getInstance().getStreamInstance().closeStream(mStreamId + 1);
            }
            // The image view is stopped only when it exists and the encoding is JPEG; otherwise
            // the GL renderers for the current mode are stopped, with the bottom one whenever it
            // is set.
            if (imagePlayView != null && videoEncType == VideoEncTypeEnum.JPEG)
            {
                imagePlayView.stop();
            }
            else
            {
                if (vrMode == VRMode.None)
                {
                    if (hmGLRenderer != null)
                    {
                        hmGLRenderer.stop();
                    }
                    if(secondScreenGLRenderer != null)
                    {
                        secondScreenGLRenderer.stop();
                    }
                }
                else
                {
                    if (hmGLRendererVR != null)
                    {
                        hmGLRendererVR.stop();
                    }
                }
            }
            ZJViewerSdk.getInstance().getStreamInstance().closeStream(mStreamId);
            // Every start and stop method treats 0 as no stream open.
            mStreamId = 0;
            ZJLog.i(TAG, "RenderView stopStream return");
            // The device is handed back to LowPowerDeviceHeartManager once its stream is closed.
            LowPowerDeviceHeartManager.INSTANCE.startDeviceHeart(mDeviceId);
        }
    }

    @Override
    public int getCurrentStreamId()
    {
        return mStreamId;
    }

    @Override
    public void forceRevAudioEncType(AudioEncTypeEnum audioEncType)
    {
        ZJLog.i(TAG, "forceRevAudioEncType revAudioEncType = " + audioEncType);
        AudioDevice.getInstance().forceSetPushAudioParam(audioEncType);
    }

    /**
     * Binds AudioDevice to this device and the current stream ID, so it needs an open stream; the
     * volume callback saved at live start is attached again.
     */
    @Override
    public void activateVoice()
    {
        ZJLog.i(TAG, "activateVoice");
        AudioDevice.getInstance().activateVoice(mContext, mDeviceId, mStreamId);
        AudioDevice.getInstance().setTalkVolumeCallbackToFiled(talkVolumeCallback);
    }

    /**
     * Talk state events come back through mediaStreamStateCallback, where they are recognized as
     * rev-stream events.
     */
    @Override
    public void startTalk()
    {
        ZJLog.i(TAG, "startTalk");
        AudioDevice.getInstance().resumeAudioRecord(mediaStreamStateCallback);
    }

    @Override
    public void stopTalk()
    {
        ZJLog.i(TAG, "stopTalk");
        AudioDevice.getInstance().pauseAudioRecord();
    }

    /**
     * Mute pauses audio playback and stopMute resumes it; neither touches recording.
     */
    @Override
    public void startMute()
    {
        ZJLog.i(TAG, "startMute");
        AudioDevice.getInstance().pauseAudioPlay();
    }

    @Override
    public void stopMute()
    {
        ZJLog.i(TAG, "stopMute");
        AudioDevice.getInstance().resumeAudioPlay();
    }

    /**
     * Takes the current frame from the image view for JPEG, otherwise from the flat renderer; the
     * VR renderer is used in VR mode, or in flat mode when no flat renderer exists. A null frame
     * is returned as null.
     */
    @Override
    public Bitmap captureVideoImage()
    {
        Bitmap bitmap = null;
        if (videoEncType == VideoEncTypeEnum.JPEG && imagePlayView != null)
        {
            bitmap = imagePlayView.captureVideoImage();
        }
        else
        {
            if (vrMode == VRMode.None)
            {
                if (hmGLRenderer != null)
                {
                    bitmap = hmGLRenderer.captureVideoImage();
                }
                else if (hmGLRendererVR != null)
                {
                    bitmap = hmGLRendererVR.captureVideoImage();
                }
            }
            else
            {
                if (hmGLRendererVR != null)
                {
                    bitmap = hmGLRendererVR.captureVideoImage();
                }
            }
        }
        return checkBitmapAppSetting(bitmap);
    }

    /**
     * Only main-stream snapshots (index 0) follow the peer's resample setting; a JpgReSampleFlag
     * of 1 stretches the image to the configured size.
     */
    private Bitmap checkBitmapAppSetting(Bitmap bitmap)
    {
        if (bitmap != null)
        {
            if (streamIndex != 0)
            {
                //非主码流不处理
                return bitmap;
            }
            AppSettingBean peerAppSetting = viewerDevice.getPeerAppSetting();
            if (peerAppSetting.getJpgReSampleFlag() == 1)
            {
                return proportionTensile(bitmap, peerAppSetting);
            }
        }
        return bitmap;
    }

    /**
     * Returns the original only when both dimensions already reach the resample size. Otherwise
     * each axis is scaled on its own, which can shrink one axis. Example: 1920x720 with resample
     * 1920x1080 scales by 1.0 and 1.5; 2000x720 scales by 0.96 and 1.5.
     */
    private Bitmap proportionTensile(Bitmap bitmap, AppSettingBean appSettingBean)
    {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int resamplewidth = appSettingBean.getResamplewidth();
        int resampleHeight = appSettingBean.getResampleHeight();
        if (resamplewidth <= width && resampleHeight <= height)
        {
            return bitmap;
        }
        float scaleWidth = (float) resamplewidth / (float) width;
        float scaleHeight = (float) resampleHeight / (float) height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * Collects one frame for JPEG or VR. In flat mode it collects the main renderer's frame plus
     * the bottom renderer's when the device reports more than one camera; each frame passes the
     * same resample rule.
     */
    @Override
    public List<Bitmap> captureVideoImages()
    {
        List<Bitmap> results = new ArrayList<>();
        if (videoEncType == VideoEncTypeEnum.JPEG && imagePlayView != null)
        {
            results.add(checkBitmapAppSetting(imagePlayView.captureVideoImage()));
        }
        else
        {
            int deviceCamCount = ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).getDeviceCamCount();
            if (vrMode == VRMode.None)
            {
                if (hmGLRenderer != null)
                {
                    results.add(checkBitmapAppSetting(hmGLRenderer.captureVideoImage()));
                }
                if(secondScreenGLRenderer != null && deviceCamCount > 1)
                {
                    results.add(checkBitmapAppSetting(secondScreenGLRenderer.captureVideoImage()));
                }
            }
            else
            {
                if (hmGLRendererVR != null)
                {
                    results.add(checkBitmapAppSetting(hmGLRendererVR.captureVideoImage()));
                }
            }
        }
        return results;
    }

    /**
     * Records the current stream to an MP4 at filePath. The result arrives later through
     * onRecordResult, which forwards it to the listener stored here; a later call replaces that
     * listener.
     */
    @Override
    public void startLocalRecord(String filePath, IRecordMP4Listener recordMP4Listener)
    {
        this.recordMP4Listener = recordMP4Listener;

        ZJLog.i(TAG, "startRecord streamId:" + mStreamId + ",filePath:" + filePath);

        ZJViewerSdk.getInstance().getStreamInstance().startRecordMP4(mStreamId, filePath);
    }

    @Override
    public void stopLocalRecord()
    {
        ZJLog.i(TAG, "stopRecord streamId:" + mStreamId);

        ZJViewerSdk.getInstance().getStreamInstance().stopRecordMP4(mStreamId);
    }

    /**
     * Ignored in VR mode. The stored orientation also decides later how gestures choose the top or
     * bottom renderer.
     */
    @Override
    public void orientationChanged(int orientation)
    {
        if (vrMode != VRMode.None)
        {
            return;
        }
        this.orientation = orientation;
        if (videoEncType == VideoEncTypeEnum.JPEG)
        {
            if (imagePlayView != null)
            {
                imagePlayView.orientationChanged(orientation);
            }
        }
        else
        {
            if (hmGLRenderer != null)
            {
                hmGLRenderer.orientationChanged(orientation);
            }
            if(secondScreenGLRenderer != null)
            {
                secondScreenGLRenderer.orientationChanged(orientation);
            }
        }
    }

    /**
     * With isFullScreen true, even a JPEG stream sends the change to the GL renderers instead of
     * the image view.
     */
    @Override
    public void orientationChanged(int orientation, boolean isFullScreen)
    {
        if (vrMode != VRMode.None)
        {
            return;
        }
        this.orientation = orientation;
        if (videoEncType == VideoEncTypeEnum.JPEG&&!isFullScreen)
        {
            if (imagePlayView != null)
            {
                imagePlayView.orientationChanged(orientation);
            }
        }
        else
        {
            if (hmGLRenderer != null)
            {
                hmGLRenderer.orientationChanged(orientation);
            }
            if(secondScreenGLRenderer != null)
            {
                secondScreenGLRenderer.orientationChanged(orientation);
            }
        }
    }

    /**
     * Applies only to the flat GL renderer; VR and JPEG ignore it.
     */
    @Override
    public void setSmoothMode(boolean smooth)
    {
        if (vrMode != VRMode.None)
        {
            return;
        }

        if (videoEncType != VideoEncTypeEnum.JPEG)
        {
            hmGLRenderer.setSmoothMode(smooth);
        }
    }

    /**
     * Maps the public render type one to one onto the GLRenderer enum, with FIT_CENTER for
     * anything else; the bottom renderer gets it only in dual setups.
     */
    @Override
    public void setVideoRenderType(ZJMediaRenderView.VideoRenderType renderType)
    {
        if (vrMode != VRMode.None)
        {
            return;
        }
        if (videoEncType == VideoEncTypeEnum.JPEG)
        {
            if (imagePlayView == null)
            {
                return;
            }
            imagePlayView.setRenderType(renderType);
        }
        else
        {
            GLRenderer.VideoRenderType type = GLRenderer.VideoRenderType.FIT_CENTER;
            if (renderType == ZJMediaRenderView.VideoRenderType.FIT_XY)
            {
                type = GLRenderer.VideoRenderType.FIT_XY;
            }
            else if (renderType == ZJMediaRenderView.VideoRenderType.FIT_XY_WITH_RATIO)
            {
                type = GLRenderer.VideoRenderType.FIT_XY_WITH_RATIO;
            }
            else if (renderType == ZJMediaRenderView.VideoRenderType.CENTER_CROP)
            {
                type = GLRenderer.VideoRenderType.CENTER_CROP;
            }
            else
            {
                type = GLRenderer.VideoRenderType.FIT_CENTER;
            }
            if(hmGLRenderer != null)
            {
                hmGLRenderer.setVideoRenderType(type);
            }
            if(hasMultipleStreams())
            {
                if(secondScreenGLRenderer != null)
                {
                    secondScreenGLRenderer.setVideoRenderType(type);
                }
            }
        }
    }

    /**
     * Acts on the current mStreamId, so it needs an open playback stream.
     */
    @Override
    public void seekStream(String seekTime)
    {
        ZJViewerSdk.getInstance().getStreamInstance().seekStream(mStreamId, seekTime);
    }

    /**
     * Only a view built in a VR mode reacts; a flat view ignores the call and cannot be turned
     * into VR here. The projection change is posted to queueHandler rather than run on the
     * caller's thread.
     */
    @Override
    public void switchVRMode(final VRMode mode)
    {
        if (vrMode == VRMode.None)
        {
            return;
        }
        this.vrMode = mode;

        if (queueHandler != null)
        {
            Runnable projecttionTask = new Runnable()
            {
                @Override
                public void run()
                {
                    hmGLRendererVR.setProjectionMode(mode);
                }
            };
            queueHandler.post(projecttionTask);
        }
    }

    @Override
    public void enableAutoCruise(boolean enable)
    {
        if (vrMode == VRMode.None)
        {
            return;
        }
        hmGLRendererVR.enableAutoCruise(enable);
    }

    @Override
    public void simulatorVirtualJoysticControl(VRVirtualJoysticDirection direction)
    {
        if (vrMode == VRMode.None)
        {
            return;
        }
        hmGLRendererVR.simulatorVirtualJoysticControl(direction);
    }

    /**
     * Read when setStreamDesc and setSecondStreamDesc configure the decoders, so it must be set
     * before the stream's CREATE event to take effect.
     */
    @Override
    public void userHardDecoder(boolean useHardDecoder)
    {
        this.useHardDecoder = useHardDecoder;
    }

    /**
     * Replaces the detector built over gestureListener. handleTouch feeds single-pointer events to
     * whichever detector is set, and null turns that off.
     */
    @Override
    public void setGestureDetector(GestureDetector gestureDetector)
    {
        this.mGestureDetector = gestureDetector;
    }

    /**
     * @param zoomScale 放大倍数 1-n
     */

    @Override
    public void setZoomScale(double zoomScale, boolean zoomWithNotAdd)
    {
        if (hmGLRenderer != null)
        {
            hmGLRenderer.setZoomScale(zoomScale, zoomWithNotAdd);
        }
    }

    /**
     * 切换镜头
     */

    @Override
    public void switchShot(int shots)
    {
        if (hmGLRenderer != null)
        {
            hmGLRenderer.switchShot(shots);
        }
    }

    /**
     * Sets the flat renderer's callback directly, replacing any end-checking wrapper a playback
     * start installed.
     */
    @Override
    public void setTimeStampChangedCallback(final ZJMediaRenderView.TimeStampChangedCallback callback)
    {
        hmGLRenderer.setTimeStampChangedCallback(callback);
    }

    /**
     * Reports each main timestamp together with the bottom renderer's camera and latest timestamp.
     * When both renderers show the same camera the event is dropped; without a bottom renderer the
     * bottom values are 0.
     */
    @Override
    public void setTimeStampChangedCallback(final ZJMediaRenderView.DoubleFlowTimeStampChangedCallback timeStampChangedCallback)
    {
        hmGLRenderer.setTimeStampChangedCallback(new ZJMediaRenderView.TimeStampChangedCallback()
        {
            @Override
            public void onTimeStampChanged(long timestamp)
            {
                int ownerCamId = hmGLRenderer.getCamId();
                if(secondScreenGLRenderer != null)
                {
                    int bottomCamId = secondScreenGLRenderer.getCamId();
                    if(ownerCamId == bottomCamId)
                    {
                        return;
                    }
                    long bottomTimestamp = secondScreenGLRenderer.getTimestamp();
                    timeStampChangedCallback.onTimeStampChanged(ownerCamId, timestamp, bottomCamId, bottomTimestamp);
                }
                else
                {
                    if(timeStampChangedCallback != null)
                    {
                        timeStampChangedCallback.onTimeStampChanged(ownerCamId, timestamp, 0, 0);
                    }
                }
            }
        });
    }

    /**
     * 开启镜头手动变倍
     */

    @Override
    public void setLenFocalLenth(String deviceID, int camID, int dwZoomLensID, int dwSpeed, int
      dwFocusLensID, double dwFocus, IResultCallback callBack)
    {
        // callBack receives the result from the device.
        viewerDevice.setLenFocalLenth(deviceID, camID, dwZoomLensID, dwSpeed, dwFocusLensID,
          dwFocus, callBack);
    }

    @Override
    public void enableGestureZoom(boolean enable)
    {
        this.enableGestureZoom = enable;
    }

    @Override
    public void enableGesturePtz(boolean enable)
    {
        this.enableGesturePtz = enable;
    }

    /**
     * Starts neutral, with no tempo, pitch or rate change; setSoundType applies real values right
     * after.
     */
    private void setupSoundTouch()
    {
        soundTouch = new JNISoundTouch();
        //通道数目和采样率必须与Decoder的输出一致
        soundTouch.setSampleRate(8000);
        soundTouch.setChannels(1);
        soundTouch.setTempoChange(0f);
        soundTouch.setPitchSemiTones(0);
        soundTouch.setRateChange(0f);
        soundTouch.setSetting(SETTING_SEQUENCE_MS, 40);
        soundTouch.setSetting(SETTING_SEEKWINDOW_MS, 16);
        soundTouch.setSetting(SETTING_OVERLAP_MS, 8);
    }

    /**
     * 变速变调
     */

    @Override
    public void setSoundType(int type)
    {
        // Type 0 stops voice changing. Types 1 to 5 apply fixed pitch (semitones), rate and tempo
        // sets; any other type starts changing with all three at 0. Example: type 2 lowers pitch
        // by 7 semitones with rate 0.5 and tempo -0.7.
        if (type == 0)
        {
            AudioDevice.getInstance().stopChangeSound();
            return;
        }
        // The processor is created once and reused. It is handed to AudioDevice before the values
        // are set, so the settings below apply to that same object.
        if (soundTouch == null)
        {
            setupSoundTouch();
        }
        AudioDevice.getInstance().startChangeSound(soundTouch);
        int pitch = 0;
        float speed = 0;
        float cent = 0;
        switch (type)
        {
            case 1:
                pitch = 12;
                speed = 0.5f;
                cent = -0.7f;
                break;
            case 2:
                pitch = -7;
                speed = 0.5f;
                cent = -0.7f;
                break;
            case 3:
                pitch = -10;
                speed = 50f;
                cent = -10f;
                break;
            case 4:
                pitch = 8;
                speed = -30.0f;
                cent = -10f;
                break;
            case 5:
                pitch = 10;
                speed = 50f;
                cent = -10f;
                break;
        }
        soundTouch.setPitchSemiTones(pitch);
        soundTouch.setRateChange(speed);
        soundTouch.setTempoChange(cent);
        ZJLog.i(TAG, "setSoundType:" + type);
    }

    @Override
    public void changeTimeOSDSize(float zoomOSDSize)
    {
        if(imagePlayView != null)
        {
            imagePlayView.changeTimeOSDSize(zoomOSDSize);
        }
    }

    /**
     * This and the following playback controls go straight to the flat renderer, so they require
     * it to exist.
     */
    @Override
    public void setPlaySpeed(boolean isAuto, int playSpeed)
    {
        hmGLRenderer.setPlaySpeed(isAuto, playSpeed);
    }

    @Override
    public void stopDecoderCatch()
    {
        hmGLRenderer.stopDecoderCatch();
    }

    @Override
    public void setReadFrameVideo(boolean isReadFrameVideo)
    {
        hmGLRenderer.setReadFrameVideo(isReadFrameVideo);
    }

    @Override
    public void setNotFrameCountCallback(Callback callback)
    {
        hmGLRenderer.setNotFrameCountCallback(callback);
    }

    @Override
    public void setTimeLIneMode(int timeLineMode)
    {
        if (hmGLRenderer != null)
        {
            hmGLRenderer.setTimeLIneMode(timeLineMode);
        }
    }

    /**
     * Only the image view shows the time zone, so it is fetched again only when that view exists.
     */
    @Override
    public void setVisibleState()
    {
        if (imagePlayView != null)
        {
            getTimeZone();
        }
    }

    /**
     * 回放的时候可以调整播放速率 startStreamPlayScale
     */

    @Override
    public void startStreamPlayScale(int scale, int index)
    {
        // Sets the playback rate of the current stream; scale and index go to the SDK unchanged.
        ZJViewerSdk.getInstance().getStreamInstance().setStreamPlayScale(mStreamId, scale, index);
    }

    /**
     * Full teardown, including the VR renderer; clearDataAndCallback does the same but leaves the
     * VR renderer stopped rather than destroyed.
     */
    @Override
    public void destroy()
    {
        onDestroy(true);
    }


    /**
     * Unregisters from NativeInternal, drops queued retries, closes the stream, cancels the PTZ
     * timer, stops and joins the render thread, destroys audio and the active renderers, then
     * clears references. Everything sits in one try, so an exception skips the remaining steps and
     * is only printed. Afterwards mContext and zjMediaRenderView are null, so later initRenderView
     * calls return early.
     */
    private void onDestroy(boolean isRendererVRDestroy)
    {
        try
        {
            ZJLog.i(TAG, "RenderView destroy enter");
            NativeInternal.getInstance().removeDeviceStatusListener(deviceStatusListener);
            NativeInternal.getInstance().removeRecordMP4Listener(this);
            NativeInternal.getInstance().removeCallback(mStreamId);
            if (handler != null)
            {
                // Removes a pending one-second live retry so it cannot reopen a stream after
                // teardown.
                handler.removeCallbacksAndMessages(null);
            }
            stopStream();
            if (runPtzFlagDisposable != null && !runPtzFlagDisposable.isDisposed())
            {
                runPtzFlagDisposable.dispose();
            }

            if(renderCtrlThread != null)
            {
                // Both flags are cleared before the interrupt, so the loop exits after the
                // interrupted sleep lands in its catch and join can return.
                renderCtrlThread.renderFlag = false;
                renderCtrlThread.isDrawFrame = false;
                renderCtrlThread.interrupt();
                // Blocks the caller until the render loop has ended; an InterruptedException here
                // lands in the outer catch.
                renderCtrlThread.join();
                renderCtrlThread.destory();
                renderCtrlThread = null;
            }
            AudioDevice.getInstance().destroyAudio();
            if (videoEncType == VideoEncTypeEnum.JPEG)
            {
                if(imagePlayView != null)
                {
                    imagePlayView.destroy();
                }
            }
            else
            {
                if (vrMode == VRMode.None)
                {
                    if (hmGLRenderer != null)
                    {
                        hmGLRenderer.destroy();
                    }
                }
                else
                {
                    if (hmGLRendererVR != null)
                    {
                        // The VR renderer is stopped in both cases and destroyed only for a full
                        // destroy.
                        hmGLRendererVR.stop();
                        if (isRendererVRDestroy)
                        {
                            hmGLRendererVR.destroy();
                        }
                    }
                }
            }
            if(secondScreenGLRenderer != null)
            {
                secondScreenGLRenderer.destroy();
            }
            runPtzFlagDisposable = null;
            mContext = null;
            glSurfaceView = null;
            soundTouch =null;
            talkVolumeCallback = null;
            recordMP4Listener = null;
            zjMediaRenderView = null;
            ZJLog.i(TAG, "RenderView destroy return isRendererVRDestroy" + isRendererVRDestroy);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void clearDataAndCallback()
    {
        onDestroy(false);
    }

    /**
     * When true, gestures and electronic zoom go to the bottom renderer if it exists. One-finger
     * offsets then never move the main renderer, so touches that begin in the top half move
     * nothing.
     */
    @Override
    public void setGestureUseBottomGLRenderer(boolean isGestureUseBottomGLRenderer)
    {
        this.isGestureUseBottomGLRenderer = isGestureUseBottomGLRenderer;
    }

    /**
     * Targets the bottom renderer when bottom gestures are on and it exists; otherwise the main
     * renderer.
     */
    @Override
    public void setElectronicZoom(double value)
    {
        if(isGestureUseBottomGLRenderer && secondScreenGLRenderer != null)
        {
            secondScreenGLRenderer.setZoomRate(value);
        }
        else if(hmGLRenderer != null)
        {
            hmGLRenderer.setZoomRate(value);
        }
    }

    @Override
    public double getElectronicZoom()
    {
        if(isGestureUseBottomGLRenderer && secondScreenGLRenderer != null)
        {
            return secondScreenGLRenderer.getZoomRate();
        }
        if(hmGLRenderer != null)
        {
            return hmGLRenderer.getZoomRate();
        }
        // 1 means no zoom and is returned when no renderer exists.
        return 1;
    }

    private float oldDistance; //老的两点间距离
    private float newDistance; //最新的两点间距离
    private float downPointDistance; //按下时两点间距离
    private float downPointRatio = 1;// 按下时 当前的视频 与整个的比例，
    private boolean isGestureUseBottomGLRenderer; // 手势是否用底部renderr

    /**
     * Marks a pinch as active and clears the mark on the main thread one second after the latest
     * call. Each call cancels the previous timer, so one-finger panning stays blocked until one
     * second after the last pinch move.
     */
    private void waitTouchZoom()
    {
        stopTouchZoomDisposable();
        isTouchZoom = true;
        waitTouchZoomDisposable = AndroidSchedulers.mainThread().createWorker()
                .schedule(() ->
                {
                    isTouchZoom = false;
                }, 1, TimeUnit.SECONDS);
    }

    private void stopTouchZoomDisposable()
    {
        if (waitTouchZoomDisposable != null && !waitTouchZoomDisposable.isDisposed())
        {
            waitTouchZoomDisposable.dispose();
        }
    }

    /**
     * Position of the first finger at ACTION_DOWN. The pan offset, isDownBottomVideo and the zoom
     * target checks measure from it, so it reflects where the gesture began.
     */
    float x;
    float y;

    /**
     * In flat mode every event first goes through twoFingerDrag; the action then drives pinch
     * zoom, one-finger offset or the PTZ stop. Single-pointer events finally reach the gesture
     * detector, while multi-pointer events return false. In VR mode the VR library's touch helper
     * takes the event and taps go to the host's click.
     */
    @Override
    public boolean handleTouch(MotionEvent event)
    {
        if (vrMode == VRMode.None)
        {
            twoFingerDrag(event);
            switch (event.getAction() & MotionEvent.ACTION_MASK)
            {
                case MotionEvent.ACTION_DOWN:
                    // scale restarts at 1 for each gesture; scroll PTZ and the PTZ stop on lift
                    // act only while it is exactly 1, so a pinch that changes it turns both off
                    // for the gesture.
                    mode = NONE;
                    scale = 1;
                    x = event.getX();
                    y = event.getY();
                    // A single finger clears the pinch baseline; ACTION_POINTER_DOWN sets it when
                    // the second finger lands.
                    if (event.getPointerCount() < 2)
                    {
                        downPointDistance = 0;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (event.getPointerCount() > 1)
                    {
                        // No pinch zoom while the device is cruising.
                        boolean cruise = DeviceAbilityTools.INSTANCE.isCruise(mContext, mDeviceId);
                        Log.d("ScrrenMotionEvent8", "cruise = " + cruise + " cruiseLisener:" + (cruiseLisener == null) + "   enableGestureZoom:" + enableGestureZoom + "  isTempIsGsture:" + isTempIsGsture +
                                "  isGestureUseBottomGLRenderer:" + isGestureUseBottomGLRenderer);
                        if (cruise)
                        {
                            break;
                        }
                        mode = MOVE;
                        if (isTempIsGsture)
                        {
                            // Each pinch move restarts the one-second block on one-finger panning.
                            waitTouchZoom();
                            if (isGestureUseBottomGLRenderer || enableGestureZoom)
                            {
                                //计算两点间的距离，公式sqrt((x1-x2)^2+(y1-y2)^2)
                                float newPointDistance = calculateDoublePointDistance(event);
                                // Relative change in finger spread since the last move, damped by
                                // downPointRatio. Example: baseline 200 px, now 220 px, ratio 0.5
                                // gives (220-200)/200*0.5 = 0.05. The baseline then moves to 220,
                                // so each move reports only its own step.
                                float pointRatio = (newPointDistance - downPointDistance) / downPointDistance * downPointRatio;
                                boolean isFirstTypeOpperate = true;
                                // In portrait, a gesture that began in the lower half targets the
                                // bottom renderer; in landscape, it does when the host's current
                                // main camera equals the device's non-main camera ID.
                                if (orientation == Configuration.ORIENTATION_PORTRAIT)
                                {
                                    isFirstTypeOpperate = y > (zjMediaRenderView != null ? zjMediaRenderView.getHeight() / 2f : 0);
                                }
                                else
                                {
                                    isFirstTypeOpperate = (zjMediaRenderView != null ? zjMediaRenderView.getCurrMainCamId() : 0) == getCamId(false);
                                }
                                if(isGestureUseBottomGLRenderer && secondScreenGLRenderer != null && isFirstTypeOpperate)
                                {
                                    secondScreenGLRenderer.setZoomDiffValue(pointRatio);
                                }
                                else
                                {
                                    if (hmGLRenderer != null && enableGestureZoom)
                                    {
                                        Log.d("sdjflsjdkf", "start pointRatio:" + pointRatio);
                                        // Zoom devices get no digital zoom here; their lens zoom
                                        // goes through setZoomValue instead.
                                        if (!viewerDevice.isZoomDevice())
                                        {
                                            hmGLRenderer.setZoomDiffValue(pointRatio);
                                        }
                                    }
                                }
                                downPointDistance = newPointDistance;
                            }
                        }
                    }
                    else if(event.getPointerCount() == 1)
                    {
                        // Panning waits until isTouchZoom clears, one second after the last pinch
                        // move.
                        if(!isTouchZoom)
                        {
                            videoMove(event);
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    mode = ZOOM;
                    if (event.getPointerCount() > 1)
                    {
                        downPointDistance = calculateDoublePointDistance(event);
                        if (zjMediaRenderView != null)
                        {
                            if (hmGLRenderer != null)
                            {
                                // The starting spread relative to a third of the host's height,
                                // clamped to 0..1. Example: a 300 px spread in a 1200 px view
                                // gives 300/400 = 0.75; 600 px gives 1.5, clamped to 1. Without a
                                // flat renderer, the previous ratio is kept.
                                downPointRatio = downPointDistance / ((float) (zjMediaRenderView.getBottom() - zjMediaRenderView.getTop()) / 3f);
                            }
                        }
                        if (downPointRatio > 1)
                        {
                            downPointRatio = 1;
                        }
                        if (downPointRatio < 0)
                        {
                            downPointRatio = 0;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Lifting the last finger lets the flat renderer settle its zoom state, except
                    // while 3D positioning is on.
                    if (hmGLRenderer != null && enableGestureZoom && !is3DOpen)
                    {
                        hmGLRenderer.refreshState();
                        Log.d("sdjflsjdkf", "stop1");
                    }
                    boolean isCruise = DeviceAbilityTools.INSTANCE.isCruise(mContext, mDeviceId);
                    Log.d("ScrrenMotionEvent8", "cruise1 = " + isCruise + " isGestureDetector : "+isGestureDetector);
                    // PTZ is stopped only at scale 1, and only after a scroll-started move
                    // (isMovePtz) or, with the gesture detector on, when no cruise is on and 3D
                    // positioning is off.
                    if (((!isCruise && isGestureDetector && !is3DOpen) || isMovePtz) && scale == 1)
                    {
                        // A failed stop retries through the same callback while count is at most
                        // 3, so up to four retries follow the first call; success sets count to 0,
                        // and success or exhausted retries clear tempIsGsturePtz so scroll PTZ can
                        // start again.
                        viewerDevice.stopCtrlPtz(new IResultCallback()
                        {
                            @Override
                            public void onSuccess()
                            {
                                Log.d("ScrrenMotionEvent8", "onSuccess = ");
                                tempIsGsturePtz = false;
                                count = 0;
                            }

                            @Override
                            public void onError(int errorCode)
                            {
                                Log.d("ScrrenMotionEvent7", "errorCode = " + errorCode);
                                if (count <= 3)
                                {
                                    count++;
                                    viewerDevice.stopCtrlPtz(this);
                                }
                                else
                                {
                                    tempIsGsturePtz = false;
                                }
                            }
                        });
                        isMovePtz = false;
                    }
                    else if (is3DOpen && cruiseLisener != null && isCruise)
                    {
                        // Under 3D positioning with cruise running, lifting the finger raises
                        // THREE_D_NOT_SUPPORTED_ZOOM only when the gesture detector flag is on.
                        if (isGestureDetector)
                            cruiseLisener.failureAlert(FunctionFailureEnum.THREE_D_NOT_SUPPORTED_ZOOM);
                    }
                    // Pan deltas are reset so the next drag starts from its own origin.
                    videoMoveX = 0;
                    videoMoveY = 0;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    if (event.getPointerCount() > 1)
                    {
                        if (hmGLRenderer != null && enableGestureZoom)
                        {
                            hmGLRenderer.refreshState();
                            Log.d("sdjflsjdkf", "stop3");
                        }
                    }
                    // A pinch that ends while 3D is on and pinch zoom is disallowed raises the 3D
                    // zoom alert.
                    if (is3DOpen && cruiseLisener != null && hmGLRenderer != null && enableGestureZoom)
                    {
                        if (event.getPointerCount() > 1) {
                            if(!isTempIsGsture)
                            {
                                cruiseLisener.failureAlert(FunctionFailureEnum.THREE_D_NOT_SUPPORTED_ZOOM);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            // Only single-pointer events reach the detector, so a pinch never triggers scroll PTZ
            // or taps.
            if(mGestureDetector != null)
            {
                int pointerCount = event.getPointerCount();
                if(pointerCount <= 1)
                {
                    return mGestureDetector.onTouchEvent(event);
                }
            }
            return false;
        }
        else
        {
            // A new click listener is installed on every event; the helper's result tells whether
            // the event was consumed.
            TouchHelper touchHelper = hmGLRendererVR.getHMVRLibrary().getTouchHelper();
            if (touchHelper == null)
            {
                return false;
            }
            touchHelper.setClickListener(new TouchHelper.IGestureListener()
            {
                @Override
                public void onClick(MotionEvent event)
                {
                    if (zjMediaRenderView != null)
                    {
                        zjMediaRenderView.performClick();
                    }
                }
            });
            return touchHelper.handleTouchEvent(event, 0);
        }
    }

    private float oldCenterX;
    private float oldCenterY;
    private float newCenterX;
    private float newCenterY;

    private float translationX;
    private float translationY;

    /**
     * On the second finger landing, it stores the spread and midpoint. On each two-finger move, it
     * adds the relative spread change to scale and sends the midpoint's shift to the flat
     * renderer. The stored start values are not updated during moves. Example: start spread 100
     * and two moves at 150 each add 0.5, taking scale from 1 to 2.
     */
    private void twoFingerDrag(MotionEvent event)
    {
        int action = event.getActionMasked();
        switch (action)
        {
            case MotionEvent.ACTION_POINTER_DOWN:
                Log.d(TAG, "onTouch: pointer down");
                if (event.getPointerCount() == 2)
                {
                    oldDistance = calculateDistance(event);
                    oldCenterX = calculateCenter(event, true);
                    oldCenterY = calculateCenter(event, false);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 2)
                {
                    newDistance = calculateDistance(event);
                    scale += (newDistance - oldDistance) / oldDistance;
                    newCenterX = calculateCenter(event, true);
                    newCenterY = calculateCenter(event, false);
                    translationX = newCenterX - oldCenterX;
                    translationY = newCenterY - oldCenterY;
                    Log.d(TAG, "onTouch: move " +
                            " newDistance:"+newDistance+"  scale:"+scale+"  newCenterX:"+newCenterX+"   newCenterY:"+newCenterY+"  translationX:"+translationX+"  translationy:"+translationY);
                    if (hmGLRenderer != null)
                    {
                        hmGLRenderer.setTwoFingerDrag(translationX,translationY);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Euclidean distance between pointers 0 and 1; twoFingerDrag calls it only with exactly two
     * pointers.
     */
    private float calculateDistance(MotionEvent event)
    {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private float calculateCenter(MotionEvent event, boolean isX)
    {
        if (isX)
        {
            return (event.getX(1) + event.getX(0)) / 2;
        }
        else
        {
            return (event.getY(1) + event.getY(0)) / 2;
        }

    }

    @Override
    public void setFailureLisener(IFailureLisener lisener)
    {
        this.cruiseLisener = lisener;
    }

    private float videoMoveX;
    private float videoMoveY;

    /**
     * Turns a one-finger drag into renderer offsets. Moves under 10 px on both axes are ignored,
     * the offset is half the drag from the down point, and the direction is inverted: dragging
     * left sends RIGHT, dragging up sends DOWN.
     */
    private void videoMove(MotionEvent event)
    {
        if (hmGLRenderer == null || !enableGesturePtz)
            return;
        if (Math.abs(event.getX() - x) < 10 && Math.abs(event.getY() - y) < 10)
        {
            return;
        }
        if (zjMediaRenderView != null)
        {
            // Any PTZ move the host is running is stopped before the image is offset.
            zjMediaRenderView.stopPtzMove();
        }
        float offset_x = (event.getX() - x) / 2;
        float offset_y = (event.getY() - y) / 2;
        if (offset_x < 0)
        {
            videoMove(PTZCtrlTypeEnum.RIGHT, (int) Math.abs(videoMoveX == 0 ? offset_x : videoMoveX));
        }
        else
        {
            videoMove(PTZCtrlTypeEnum.LEFT, (int) Math.abs(videoMoveX == 0 ? offset_x : videoMoveX));
        }
        // videoMoveX holds the difference used for the next step. Example on x: offsets 20, 30 and
        // 40 send 20, 20 and 10, leaving videoMoveX at 20, 10 and 30.
        videoMoveX = offset_x - videoMoveX;

        if (offset_y < 0)
        {
            videoMove(PTZCtrlTypeEnum.DOWN, (int) Math.abs(videoMoveY == 0 ? offset_y : videoMoveY));
        }
        else
        {
            videoMove(PTZCtrlTypeEnum.UP, (int) Math.abs(videoMoveY == 0 ? offset_y : videoMoveY));
        }
        videoMoveY = offset_y - videoMoveY;
        Log.i("videoMove", "offset_x = " + offset_x + " offset_y = " + offset_y + " videoMoveX = " + videoMoveX + " videoMoveY = " + videoMoveY);
    }

    /**
     * The bottom renderer is used when it is enabled, exists and the gesture began in the lower
     * half; the main renderer is used only when bottom gestures are off.
     */
    @Override
    public void videoMove(PTZCtrlTypeEnum typeEnum, int disPos)
    {
        if(isGestureUseBottomGLRenderer && secondScreenGLRenderer != null && isDownBottomVideo())
        {
            secondScreenGLRenderer.setOffset(typeEnum, disPos);
        }
        else
        {
            if(hmGLRenderer != null && !isGestureUseBottomGLRenderer)
            {
                hmGLRenderer.setOffset(typeEnum, disPos);
            }
        }
    }

    /**
     * Uses the down position y, not the current one, and is false without a host view.
     */
    private boolean isDownBottomVideo()
    {
        if(zjMediaRenderView != null)
        {
            return this.y>zjMediaRenderView.getHeight()/2f;
        }
        return false;
    }

    @Override
    public void setAutoVideoMove(boolean isAutoControl, boolean top)
    {
        if (hmGLRenderer != null)
        {
            hmGLRenderer.setAutoMove(isAutoControl, top);
        }
    }

    /**
     * Falls back to 1 when reading the two pointers raises IllegalArgumentException; other
     * exceptions propagate.
     */
    private float calculateDoublePointDistance(MotionEvent event)
    {
        double   distance    = 1;
        try
        {
            //计算两点间的距离，公式sqrt((x1-x2)^2+(y1-y2)^2)
            float   x           = event.getX(0) - event.getX(1);
            float   y           = event.getY(0) - event.getY(1);
            distance = Math.sqrt(x * x + y * y);
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        return (float) distance;

    }

    public void setMediaStreamStateListener(IMediaStreamStateListener mediaStreamStateListener)
    {
        this.mediaStreamStateListener = mediaStreamStateListener;
    }

    /**
     * Static, so it is shared by every instance of this class: the last stream ID seen by the
     * state callback, which limits decoder setup to the first event of each stream ID.
     */
    private static int currenStreamID;//防止多次创建解码器


    /**
     * Runs on a stream's first successful CREATE. It publishes the encoding to the stream
     * instance, reads the main camera's description, passes video parameters to the renderer and
     * audio parameters to AudioDevice, resets frame timing and turns redraws on. Local files also
     * activate voice, and dual setups read the non-main camera's description for the bottom
     * renderer. A missing main description is only logged.
     */
    private void creatHartDecode()
    {
        // With no stream recorded yet, the ID is taken from renderer's liveStreamId when renderer
        // is set.
        if (mStreamId == 0)
        {
            if (renderer != null)
            {
                mStreamId = renderer.liveStreamId;
            }
        }
        IZJViewerStream streamInstance = ZJViewerSdk.getInstance().getStreamInstance();
        streamInstance.setVideoEncType(videoEncType);
        StreamDescBean streamDescBean = streamInstance.getStreamDesc(mStreamId, getCamId(true));
        Log.i(TAG, "creatHartDecode videoEncType:" + videoEncType + "  streamDesc = " + streamDescBean + "  mStreamId = " + mStreamId);
        if (streamDescBean != null)
        {
            setStreamDesc(streamDescBean);
            AudioParamBean audioParam = streamDescBean.getAudioParam();
            Log.i(TAG, "streamDesc != null audioParam intvalue = " + audioParam.getEncType().intValue());
            AudioDevice.getInstance().setAudioParam(audioParam);

            {
                if (renderCtrlThread == null)
                {
                    renderCtrlThread = new RenderCtrlThread(this, videoFrameControl);
                    renderCtrlThread.setVideoEncType(videoEncType);
                }
                videoFrameControl.resetTimeStamp();
                renderCtrlThread.isDrawFrame = true;
            }

            // Only local-file playback activates voice automatically; live streams wait for an
            // explicit activateVoice.
            if (streamType == STREAM_TYPE_LOCAL)
            {
                Log.i(TAG, "streamDesc != null activateVoice");
                activateVoice();
            }
        }
        else
        {
            Log.i(TAG, "onMediaStreamState get mediaDescribe failed, continue");
        }

        if(hasMultipleStreams())
        {
            int camId = getCamId(false);
            StreamDescBean secondStreamDescBean = streamInstance.getStreamDesc(mStreamId, camId);
            ZJLog.d(TAG, "dddddmediaStreamId2222  getStreamDesc mStreamId:" + mStreamId + "   camId:" + camId);
            if (secondStreamDescBean != null)
            {
                setSecondStreamDesc(secondStreamDescBean);
            }
        }
    }

    /**
     * Returns the device's main or non-main camera ID, creating the device instance when needed,
     * and 0 when none can be made.
     */
    private int getCamId(boolean isMain)
    {
        ZJViewerSdk zjViewerSdk = ZJViewerSdk.getInstance();
        if (viewerDevice == null)
            viewerDevice = zjViewerSdk.newDeviceInstance(mDeviceId);
        if(viewerDevice == null)
        {
            return 0;
        }
        return viewerDevice.getCameraID(isMain);
    }

    /**
     * Picks one decoder type from an encoding bit mask, testing G711A, G711U, PCM16 and AAC in
     * that order, and defaults to PCM16. A mask with several bits set resolves to the earliest
     * match.
     */
    public int getDecodeType(int audioEncType)
    {
        int audioDecodeType = AudioEncTypeEnum.PCM16.intValue();
        if ((audioEncType & AudioEncTypeEnum.G711A.intValue()) == AudioEncTypeEnum.G711A.intValue())
        {
            audioDecodeType = AudioEncTypeEnum.G711A.intValue();
        }
        else if ((audioEncType & AudioEncTypeEnum.G711U.intValue()) == AudioEncTypeEnum.G711U.intValue())
        {
            audioDecodeType = AudioEncTypeEnum.G711U.intValue();
        }
        else if ((audioEncType & AudioEncTypeEnum.PCM16.intValue()) == AudioEncTypeEnum.PCM16.intValue())
        {
            audioDecodeType = AudioEncTypeEnum.PCM16.intValue();
        }
        else if ((audioEncType & AudioEncTypeEnum.AAC.intValue()) == AudioEncTypeEnum.AAC.intValue())
        {
            audioDecodeType = AudioEncTypeEnum.AAC.intValue();
        }
        Log.d("getDecodeType", "audioDecodeType = " + audioEncType + "  decodeType = " + audioDecodeType);
        return audioDecodeType;
    }

    /**
     * Return the status bar height in pixel.
     *
     * @return the status bar height in pixel
     */
    public int getStatusBarHeight()
    {
        // Looks up the platform's status_bar_height dimension by name and returns it in pixels, or
        // 0 when no such resource exists.
        int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? mContext.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    int mode;
    /**
     * Retry counter for failed stopCtrlPtz calls when a finger is lifted.
     */
    private int count;
    /**
     * true while a scroll-started PTZ move is running; onScroll ignores further scrolls until the
     * stop succeeds or its retries run out.
     */
    private boolean tempIsGsturePtz = false;
    /**
     * Pinch scale built up by twoFingerDrag and reset to 1 on ACTION_DOWN.
     */
    private float scale = 1;

    /**
     * true for one second after the latest pinch move; blocks one-finger panning meanwhile.
     */
    private boolean isTouchZoom;

    /**
     * Handles the single-pointer gestures forwarded by handleTouch: taps click the host and may
     * start 3D positioning, and scrolls start a PTZ move. onDown returns true so the detector goes
     * on to report the gesture's scrolls and taps.
     */
    GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener()
    {

        @Override
        public boolean onDown(MotionEvent motionEvent)
        {
            Log.d("MediaRenderViewImpl12", "onDown");
            return true;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent)
        {
            Log.d("MediaRenderViewImpl12", "onShowPress");
        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent)
        {
            if (zjMediaRenderView != null)
            {
                zjMediaRenderView.performClick();
            }
            Log.d("MediaRenderViewImpl12", "onSingleTapUp");

            // When 3D is on and the lowest bit of the camera's 3D-position support is set, the tap
            // is sent as percentages of the view. Example: a tap at (540, 300), with a width of
            // 1080 after subtracting the status bar height and a height of 600, sends (50, 50).
            if (!TextUtils.isEmpty(mDeviceId) && is3DOpen)
            {
                CameraBean camInfo = viewerDevice.getCamInfo();
                if (camInfo != null && (camInfo.getSupport3dpositon() & 1) == 1 && zjMediaRenderView != null)
                {
                    float x = motionEvent.getX();
                    float y = motionEvent.getY();
                    int width = zjMediaRenderView.getWidth() - getStatusBarHeight();
                    int height = zjMediaRenderView.getHeight();
                    Log.d("onSingleTapUp11", "width:" + width + "  height:" + height);
                    if (width != 0 && height != 0) {
                        viewerDevice.startPeer3DPosition((int) ((x / width) * 100), (int) ((y / height) * 100), null);
                        // Marks a PTZ run on both renderer classes for two seconds.
                        runPtzFlagChange();
                    }
                }
            }
            return false;
        }

        // Only one scroll PTZ move starts per gesture, because tempIsGsturePtz stays true until
        // the stop on finger lift finishes. The larger axis of the total drag from e1 picks the
        // direction with the drag's sign (right, left, down or up), using the same fixed
        // parameters for each direction. Cruising raises IN_CRUISE when gesture PTZ is enabled.
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float v, float v1)
        {
            //手动点连续调整
            if (scale == 1)
            {
                boolean isCruise = DeviceAbilityTools.INSTANCE.isCruise(mContext, mDeviceId);
                Log.d("MediaRenderViewImpl12", "onScroll  isCruise:" + isCruise);
                if (isCruise|| tempIsGsturePtz || !enableGesturePtz) {
                    if (cruiseLisener != null && enableGesturePtz && isCruise)
                    {
                        cruiseLisener.failureAlert(FunctionFailureEnum.IN_CRUISE);
                    }
                    return false;
                }
                if (e1 == null || e2 == null) {
                    return false;
                }
                tempIsGsturePtz = true;
                float distanceX = e2.getX() - e1.getX();
                float distanceY = e2.getY() - e1.getY();
                Log.d("ScrrenMotionEvent2", "isGestureDetector = " + isGestureDetector + " e1 = " + e1.getAction() + "  distanceY = " + distanceY + " distanceX = " + distanceX);
                if(viewerDevice == null)
                {
                    viewerDevice = ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId);
                }
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    if (distanceX > 0) {
                        viewerDevice.startCtrlPtz(PTZCtrlTypeEnum.RIGHT, 360, 7, null);
                    } else {
                        viewerDevice.startCtrlPtz(PTZCtrlTypeEnum.LEFT, 360, 7, null);
                    }
                } else {
                    if (distanceY > 0) {
                        viewerDevice.startCtrlPtz(PTZCtrlTypeEnum.DOWN, 360, 7, null);
                    } else {
                        viewerDevice.startCtrlPtz(PTZCtrlTypeEnum.UP, 360, 7, null);
                    }
                }
                isMovePtz = true;
                return true;
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent)
        {
            Log.d("MediaRenderViewImpl12", "onLongPress");
        }

        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1)
        {
            Log.d("MediaRenderViewImpl12", "onFling");

            return true;
        }
    };

    @Override
    public void setSupportGestureDetector(boolean isGestureDetector)
    {
        this.isGestureDetector = isGestureDetector;
    }

    /**
     * Arrives through the registration made in the constructor and is forwarded only when
     * startLocalRecord has stored a listener.
     */
    @Override
    public void onRecordResult(int errorCode, String filePath)
    {
        if (recordMP4Listener == null)
        {
            return;
        }
        recordMP4Listener.onRecordResult(errorCode, filePath);
    }

    /**
     * 恢复isRunPtz状态，
     */
    @Override
    public void runPtzFlagChange()
    {
        // Sets isRunPtz to 1 on both renderer classes and back to 2 on an IO thread two seconds
        // later. A new call cancels the pending reset, so the 1 lasts two seconds from the latest
        // call. The flags are static, so every renderer instance sees them.
        if (runPtzFlagDisposable != null && !runPtzFlagDisposable.isDisposed())
        {
            runPtzFlagDisposable.dispose();
        }
        GLRenderer.isRunPtz = 1;
        BottomGLRenderer.isRunPtz = 1;
        runPtzFlagDisposable = Schedulers.io().scheduleDirect(() ->
        {
            GLRenderer.isRunPtz = 2;
            BottomGLRenderer.isRunPtz = 2;
        }, 2, TimeUnit.SECONDS);
    }

    /**
     * 设置第二个surface view
     */
    @Override
    public void setDoubleScreenSurfaceView(GLSurfaceView doubleScreenSurfaceView) {
        // RenderCtrlThread requests redraws on this surface as well.
        this.doubleScreenSurfaceView = doubleScreenSurfaceView;
    }

    /**
     * 设置底部渲染器。
     */
    @Override
    public void setSecondScreenGLRenderer(GLSurfaceView.Renderer secondScreenGLRenderer) {
        // The renderer must be a BottomGLRenderer; any other type makes the cast throw
        // ClassCastException.
        this.secondScreenGLRenderer = (BottomGLRenderer) secondScreenGLRenderer;
    }

    /**
     * Configures the bottom renderer's decoder from the non-main camera's description: size, H.265
     * flag, frame rate, interval and the hard-decoder choice. It is skipped for JPEG, VR or
     * missing video parameters.
     */
    private void setSecondStreamDesc(StreamDescBean streamDescBean)
    {
        VideoParamBean videoParam = streamDescBean.getVideoParam();
        Log.i("setStreamDescSecond", "videoParam :" + videoParam + " videoEncType = " + videoEncType + " vrMode = " + vrMode + "  hmGLRenderer = " + hmGLRenderer);
        if (videoParam == null)
        {
            ZJLog.e("setStreamDescSecond", "setStreamDesc videoParam null");
            return;
        }
        if (videoEncType != VideoEncTypeEnum.JPEG)
        {
            if (vrMode == VRMode.None)
            {
                if(secondScreenGLRenderer != null)
                {
                    ZJLog.e("setStreamDescSecond", "second setVideoParam");
                    secondScreenGLRenderer.setVideoParam(videoParam.getVideoWidth(), videoParam.getVideoHeight(), videoParam.getEncodeType() == VideoEncTypeEnum.H265, videoParam.getFrameRate(), videoParam.getFrameInterval(), useHardDecoder);
                }
            }
        }
    }

    /**
     * JPEG hands the whole description to the image view, flat mode configures hmGLRenderer as the
     * bottom renderer is configured, and VR passes the size, circle angle and description to the
     * VR renderer.
     */
    private void setStreamDesc(StreamDescBean streamDescBean)
    {
        VideoParamBean videoParam = streamDescBean.getVideoParam();
        Log.i("setStreamDesc", "videoParam :" + videoParam + " videoEncType = " + videoEncType + " vrMode = " + vrMode + "  hmGLRenderer = " + hmGLRenderer);
        if (videoParam == null)
        {
            ZJLog.e(TAG, "setStreamDesc videoParam null");
            return;
        }
        if (videoEncType == VideoEncTypeEnum.JPEG)
        {
            imagePlayView.setMediaDescribe(mStreamId, streamDescBean);
        }
        else
        {
            if (vrMode == VRMode.None)
            {
                if(hmGLRenderer != null)
                {
                    hmGLRenderer.setVideoParam(videoParam.getVideoWidth(), videoParam.getVideoHeight(), videoParam.getEncodeType() == VideoEncTypeEnum.H265, videoParam.getFrameRate(), videoParam.getFrameInterval(), useHardDecoder);
                }
            }
            else
            {
                // A circle whose C2y exceeds 10000 is replaced in place with fixed values before
                // the VR renderer reads it.
                if (streamDescBean.getVideoCircle() != null && streamDescBean.getVideoCircle().getC2y() > 10000)
                {
                    VideoCircleBean videoCircle = streamDescBean.getVideoCircle();
                    videoCircle.setC1X(896);
                    videoCircle.setC1y(528);
                    videoCircle.setC2x(0);
                    videoCircle.setC2y(0);
                    videoCircle.setAngle(54.07918);
                    videoCircle.setRadius(900);
                }
                if(hmGLRendererVR != null)
                {
                    VideoCircleBean videoCircleBean = streamDescBean.getVideoCircle();
                    // Without circle data, an angle of 0 is passed.
                    hmGLRendererVR.setMediaDescribe(videoParam.getVideoWidth(), videoParam.getVideoHeight(), videoCircleBean == null ? 0 : (float) videoCircleBean.getAngle(), streamDescBean);
                }
            }
        }
    }

    /**
     * Takes the encoding of the first stream in the device's camera info; an empty list or a null
     * first entry leaves videoEncType unchanged.
     */
    private void getVideoEncType()
    {
        if (viewerDevice == null)
        {
            viewerDevice = ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId);
        }
        List<StreamBean> streamList = viewerDevice.getCamInfo().getStreamerList();
        if (streamList != null && streamList.size() != 0)
        {
            StreamBean streamBean = streamList.get(0);
            if (streamBean == null)
            {
                ZJLog.e(TAG, "getVideoEncType stream is null");
                return;
            }
            videoEncType = streamBean.getVideoParam().getEncodeType();
            ZJLog.e(TAG, "getVideoEncType videoEncType:" + videoEncType);
        }
        else
        {
            ZJLog.e(TAG, "getVideoEncType streamList is null");
        }
    }

    /**
     * 判断流是否存在双路。
     */
    private boolean hasMultipleStreams()
    {
        // Only the tag 65535 counts as dual-stream; it controls the bottom renderer's stream
        // binding, the closing of the second stream and the second description.
        return openLiveCamIdTag == 65535;
    }

    /**
     * Receives zoom factors reported by setZoomValue.
     */
    private IResultValueCallback<Float> zooCallback;

    /**
     * 设置倍数回调
     *
     * @param callback
     */
    @Override
    public void setDeviceZoomCallback(IResultValueCallback<Float> callback)
    {
        this.zooCallback = callback;
    }

    /**
     * Main camera info captured by the device initStream; setZoomValue reads its camera and zoom
     * lens IDs from it.
     */
    private CameraBean cameraBean;

    /**
     * 设置倍数
     */
    @Override
    public void setZoomValue(float zoom, boolean start)
    {
        // Lens zoom for zoom devices, applied only when not cruising, pinch zoom is allowed and
        // enabled, a flat renderer exists and the gesture does not target the bottom renderer.
        // While start is true it only reports the requested factor. When start is false it calls
        // setLenFocalLenth with speed 1 and focus lens 1, and on success reports getCurZoom from
        // getCameraBean(true); errors are ignored.
        boolean isCruise = DeviceAbilityTools.INSTANCE.isCruise(mContext, mDeviceId);
        boolean zoomDevice = viewerDevice.isZoomDevice();
        boolean isFirstTypeOpperate = false;
        // Uses the same target rule as handleTouch, with y from the down point, and it starts as
        // false.
        if (orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            isFirstTypeOpperate = y > (zjMediaRenderView != null ? zjMediaRenderView.getHeight() / 2f : 0);
        }
        else
        {
            isFirstTypeOpperate = (zjMediaRenderView != null ? zjMediaRenderView.getCurrMainCamId() : 0) == getCamId(false);
        }
        if (!isCruise && zoomDevice && isTempIsGsture && hmGLRenderer != null && enableGestureZoom&&!isFirstTypeOpperate)
        {
            if (!start)
            {
                viewerDevice.setLenFocalLenth(mDeviceId, cameraBean.getCamid(), cameraBean.getZoomLensId(), 1, 1, zoom, new IResultCallback() {
                    @Override
                    public void onSuccess() {
                        double curZoom = viewerDevice.getCameraBean(true).getCurZoom();
                        if (zooCallback != null)
                        {
                            zooCallback.onResult((float) curZoom);
                        }
                        ZJLog.d("setLenFocalLenth", "curZoom:" + curZoom + "  isStart:" + start);
                    }

                    @Override
                    public void onError(int errorCode) {

                    }
                });
            }
            else
            {
                if (zooCallback != null)
                {
                    zooCallback.onResult(zoom);
                    ZJLog.d("setLenFocalLenth", "curZoom:" + zoom + "  isStart:" + start);
                }
            }
        }
    }

    /**
     * Passes the point to the bottom renderer only when bottom gestures are on and the gesture
     * targets it under the same portrait or landscape rule; the main renderer never receives it.
     */
    @Override
    public void setPositionXY(float x,float y)
    {
        if(zjMediaRenderView != null)
        {
            int height = zjMediaRenderView.getHeight();
            int mainCamId = this.zjMediaRenderView.getCurrMainCamId();
            boolean isFirstTypeOpperate = false;
            if (orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                isFirstTypeOpperate = this.y > height / 2f;
            }
            else
            {
                isFirstTypeOpperate = mainCamId == getCamId(false);
            }
            if(secondScreenGLRenderer != null && isGestureUseBottomGLRenderer && isFirstTypeOpperate)
            {
                secondScreenGLRenderer.setPositionXY(x, y);
            }
        }
    }

    /**
     * Follows the same targeting rule as setPositionXY; only the bottom renderer receives the
     * action type.
     */
    @Override
    public void setZoomActionType(int actoinType)
    {
        if(this.zjMediaRenderView != null)
        {
            int height = zjMediaRenderView.getHeight();
            int mainCamId = this.zjMediaRenderView.getCurrMainCamId();
            boolean isFirstTypeOpperate = false;
            if (orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                isFirstTypeOpperate = this.y > height / 2f;
            }
            else
            {
                isFirstTypeOpperate = mainCamId == getCamId(false);
            }
            if(secondScreenGLRenderer != null && isGestureUseBottomGLRenderer && isFirstTypeOpperate)
            {
                secondScreenGLRenderer.setZoomActionType(actoinType);
            }
        }
    }
}
