/*
 * Declares the operations a video render view offers to callers, and holds no state or code of its
 * own. Streams are described through either initStream overload. Playback is started as real-time,
 * cloud, card, record or local-file playback, and each start takes a callback for timestamps or
 * talk volume. Other methods cover zoom, PTZ movement, VR modes, gestures, snapshots, MP4
 * recording, talk and mute, and stream switching. Teardown goes through stopStream,
 * clearDataAndCallback and destroy.
 */
package com.evlevio.smarthome.viewer.business.impl;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView;
import com.evlevio.smarthome.viewer.bean.config.LocalFileParam;
import com.evlevio.smarthome.viewer.callback.Callback;
import com.evlevio.smarthome.viewer.callback.IFailureLisener;
import com.evlevio.smarthome.viewer.callback.IRecordMP4Listener;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.callback.IResultValueCallback;
import com.evlevio.smarthome.viewer.constant.AudioEncTypeEnum;
import com.evlevio.smarthome.viewer.constant.PTZCtrlTypeEnum;
import com.evlevio.smarthome.viewer.constant.VRMode;
import com.evlevio.smarthome.viewer.constant.VRVirtualJoysticDirection;
import com.evlevio.smarthome.viewer.constant.VideoEncTypeEnum;

import java.util.List;

/**
 * 视频显示的ui协议
 */
public interface IMediaRenderView {

    void setVisibility(int visibility);

    void setVideoRenderType(ZJMediaRenderView.VideoRenderType videoRenderType);

    void destroy();

    void setZoomActionType(int zoomActionType);

    void setPositionXY(float positionX, float positionY);

    /**
     * fromUser is also the second argument of the two-argument overloads of set3DPositionSwitch
     * and orientationChanged, and of setAutoVideoMove and setZoomScale. The single-argument
     * overloads leave it out.
     */
    void setZoomValue(float zoomValue,boolean fromUser);

    void setTimeStampChangedCallback(ZJMediaRenderView.TimeStampChangedCallback timeStampChangedCallback);

    /**
     * Overload of the line above that takes the double-flow callback type instead of the
     * single-stream one.
     */
    void setTimeStampChangedCallback(ZJMediaRenderView.DoubleFlowTimeStampChangedCallback timeStampChangedCallback);

    void setReadFrameVideo(boolean readFrameVideo);

    void set3DPositionSwitch(boolean openSwith);

    void set3DPositionSwitch(boolean openSwith, boolean fromUser);

    void setSurfaceCallback(SurfaceHolder.Callback surfaceCallback);

    void setSmoothMode(boolean smoothMode);

    void setPlaySpeed(boolean isFast, int speed);

    void setFailureLisener(IFailureLisener iFailureLisener);

    void startStreamPlayScale(int videoWidth, int videoHeight);

    void setBackgroundResource(int resid);

    void orientationChanged(int orientation);

    void orientationChanged(int orientation, boolean fromUser);

    void clearDataAndCallback();

    void setTimeLIneMode(int videoTimeLineType);

    void setVisibleState();

    void stopDecoderCatch();

    void enableGesturePtz(boolean openGesture);

    /**
     * Returns one snapshot. captureVideoImages below returns a list of Bitmap objects.
     */
    Bitmap captureVideoImage();

    List<Bitmap> captureVideoImages();


    void setAutoVideoMove(boolean openAutoVideoMove, boolean fromUser);

    /**
     * Takes an int position and reports the outcome as a boolean rather than through a callback.
     */
    boolean seekLocalFileStream(int position);

    void enableAutoCruise(boolean enable);

    void switchVRMode(VRMode vrMode);

    void simulatorVirtualJoysticControl(VRVirtualJoysticDirection direction);

    /**
     * Looks up parameters for a given local file path. This is separate from startLocalFileStream,
     * which takes no path.
     */
    LocalFileParam getLocalFileParam(String localFilePath);

    void stopMute();

    void startLocalFileStream(ZJMediaRenderView.TimeStampChangedCallback recordDataCallback);

    void startCloudStream(String startTime,String endTime, ZJMediaRenderView.TimeStampChangedCallback recordDataCallback);

    void startCloudOrCardStream(String startTime, String endTime, ZJMediaRenderView.TimeStampChangedCallback recordDataCallback);

    void activateVoice();

    void setGestureUseBottomGLRenderer(boolean gestureUseBottomGLRenderer);

    void stopStream();

    void pauseRecordStream();

    void resumeRecordStream();

    boolean handleTouch(MotionEvent motionEvent);

    void setGestureDetector(GestureDetector gestureDetector);

    void setSupportGestureDetector(boolean supportGestureDetector);

    void setLayoutParams(ViewGroup.LayoutParams layoutParams);

    void runPtzFlagChange();

    void forceRevAudioEncType(AudioEncTypeEnum audioEncType);

    void startTalk();

    void stopTalk();

    void setNotFrameCountCallback(Callback callback);

    void changeTimeOSDSize(float f);

    VideoEncTypeEnum getMediaVideoEncType();

    void setDeviceZoomCallback(IResultValueCallback<Float> callback);

    /**
     * Lens zoom and focus settings go to the given device and camera id. The result comes back
     * through callBack instead of a return value.
     */
    void setLenFocalLenth(String deviceID, int camID, int dwZoomLensID, int dwSpeed, int dwFocusLensID, double dwFocus, IResultCallback callBack);

    /**
     * Pairs with getElectronicZoom, which returns the same double type.
     */
    void setElectronicZoom(double zoomValue);

    double getElectronicZoom();

    void setZoomScale(double scale, boolean fromUser);

    void setDoubleScreenSurfaceView(GLSurfaceView glSurfaceView);

    GLSurfaceView getGlSurfaceView();

    void setSecondScreenGLRenderer(GLSurfaceView.Renderer renderer);

    void enableGestureZoom(boolean enable);

    void setSoundType(int soundType);

    void videoMove(PTZCtrlTypeEnum type, int value);

    void startMute();

    /**
     * Pairs with getCurrentStreamId; both use an int stream id.
     */
    void switchStream(int streamId);

    int getCurrentStreamId();

    void switchShot(int shotIndex);

    /**
     * Recording goes to filePath and reports through the listener; stopLocalRecord ends it.
     */
    void startLocalRecord(String filePath, IRecordMP4Listener iRecordMP4Listener);

    void stopLocalRecord();

    void userHardDecoder(boolean useHardDecode);

    /**
     * Takes the same arguments as startCloudStream: a start time string, an end time string and a
     * timestamp callback.
     */
    void startRecordStream(String startTime, String endTime, ZJMediaRenderView.TimeStampChangedCallback recordDataCallback);

    void seekStream(String time);

    void startRealTimeStream(int streamId,ZJMediaRenderView.TalkVolumeCallback talkVolumeCallback);

    /**
     * Full form of stream setup: device id, stream id, VR mode, voice support and three callbacks.
     * The overload below takes only the device id, the stream id, and the first-frame and play
     * callbacks.
     */
    void initStream(String playDevId, int streamId, VRMode vrMode, boolean supportVoice, ZJMediaRenderView.StreamChannelCreatedCallback callback,ZJMediaRenderView.FirstVideoFrameShowCallback firstVideoFrameShowCallback,ZJMediaRenderView.PlayCallback playCallback);

    void initStream(String playDevId, int streamId,ZJMediaRenderView.FirstVideoFrameShowCallback firstVideoFrameShowCallback,ZJMediaRenderView.PlayCallback playCallback);

}
