/*
 * Declares the operations a video view offers: preparing a stream from a device or a file, live,
 * recorded, cloud and local-file playback, talk and mute, capture and local recording, rendering
 * and zoom settings, gesture and PTZ input, and teardown. Most calls return nothing, and results
 * arrive through the callback objects passed in.
 */
package com.evlevio.smarthome.viewer.api.player;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.evlevio.smarthome.viewer.bean.config.LocalFileParam;
import com.evlevio.smarthome.viewer.callback.Callback;
import com.evlevio.smarthome.viewer.callback.IFailureLisener;
import com.evlevio.smarthome.viewer.callback.IRecordMP4Listener;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.callback.IResultValueCallback;
import com.evlevio.smarthome.viewer.constant.PTZCtrlTypeEnum;
import com.evlevio.smarthome.viewer.constant.VRMode;
import com.evlevio.smarthome.viewer.constant.VRVirtualJoysticDirection;
import com.evlevio.smarthome.viewer.constant.VideoEncTypeEnum;

import java.util.List;

/**
 * The video view behind ZJPlayerView (implemented by PlayerView), with ZJPlayerView's callback types.
 */
public interface IPlayerView {

    VideoEncTypeEnum getMediaVideoEncType();

    void setSurfaceCallback(SurfaceHolder.Callback callback);

    void set3DPositionSwitch(boolean is3D);

    /**
     * Two forms: the first takes one flag, and the second also takes a gesture flag.
     */
    void set3DPositionSwitch(boolean isOpen, boolean isEnableGsture);

    void setLayoutParams(ViewGroup.LayoutParams params);

    void setVisibility(int status);

    void setBackgroundResource(int resid);

    /**
     * Takes a stream index, as switchStream does, plus a talk-volume callback.
     */
    void startRealTimeStream(int streamIndex, ZJPlayerView.TalkVolumeCallback talkVolumeCallback);

    /**
     * Recorded and cloud playback both start from a time given as a string and report through a
     * timestamp callback.
     */
    void startRecordStream(String startTime, ZJPlayerView.TimeStampChangedCallback callback);

    void startCloudStream(String startTime, ZJPlayerView.TimeStampChangedCallback callback);

    void startLocalFileStream(ZJPlayerView.TimeStampChangedCallback callback);

    LocalFileParam getLocalFileParam(String filePath);

    /**
     * Takes an int timestamp and returns a boolean, unlike seekStream, which takes a string and
     * returns nothing.
     */
    boolean seekLocalFileStream(int timestamp);

    void switchStream(int streamIndex);

    void pauseRecordStream();

    void resumeRecordStream();

    void stopStream();

    int getCurrentStreamId();

    void activateVoice();

    void startTalk();

    void stopTalk();

    void startMute();

    void stopMute();

    Bitmap captureVideoImage();

    /**
     * The list form of captureVideoImage.
     */
    List<Bitmap> captureVideoImages();

    void startLocalRecord(String filePath, IRecordMP4Listener recordMP4Listener);

    void stopLocalRecord();

    void orientationChanged(int orientation);

    /**
     * Same as the one-argument form, plus a boolean surface flag.
     */
    void orientationChanged(int orientation, boolean isiBotSurface);

    void setSmoothMode(boolean enabled);

    void setVideoRenderType(ZJPlayerView.VideoRenderType videoRenderType);

    void seekStream(String seekTime);

    void switchVRMode(VRMode vrMode);

    void enableAutoCruise(boolean enabled);

    void simulatorVirtualJoysticControl(VRVirtualJoysticDirection joysticDirection);

    void userHardDecoder(boolean enabled);

    void setGestureDetector(GestureDetector gestureDetector);

    /**
     * Zoom has three setters: this one with an animation flag, setElectronicZoom (read back by
     * getElectronicZoom), and setZoomValue with a moving flag.
     */
    void setZoomScale(double zoomRate, boolean enableAnima);

    void switchShot(int state);

    void setTimeStampChangedCallback(ZJPlayerView.TimeStampChangedCallback callback);

    /**
     * Overloaded on two unrelated callback types, so a bare null argument does not compile without
     * a cast.
     */
    void setTimeStampChangedCallback(ZJPlayerView.DoubleFlowTimeStampChangedCallback timeStampChangedCallback);

    void setLenFocalLenth(String deviceId, int camId, int zoomLensId, int panCrop, double factor, IResultCallback callback);

    void enableGestureZoom(boolean isEnable);

    void enableGesturePtz(boolean isEnable);

    void setSoundType(int soundType);

    void setNotFrameCountCallback(Callback notFrameCountCallback);

    void setTimeLIneMode(int mode);

    void setVisibleState();

    void startStreamPlayScale(int width, int height);

    void destroy();

    void clearDataAndCallback();

    void setGestureUseBottomGLRenderer(boolean isGestureUseBottomGLRenderer);

    void setElectronicZoom(double rate);

    double getElectronicZoom();

    void setFailureLisener(IFailureLisener failureLisener);

    void setAutoVideoMove(boolean enable, boolean isLeft);

    void setSupportGestureDetector(boolean isSupportGestureDetector);

    void runPtzFlagChange();

    void setDoubleScreenSurfaceView(GLSurfaceView doubleScreenSurfaceView);

    void setDeviceZoomCallback(IResultValueCallback<Float> callback);

    void setZoomValue(float zoomRate, boolean isMoving);

    void setPositionXY(float mCurX, float mCurY);

    void setZoomActionType(int action);

    void changeTimeOSDSize(float size);

    GLSurfaceView getGlSurfaceView();

    boolean handleTouch(MotionEvent event);

    /**
     * Two initStream forms: this one takes a device id and VR mode plus a channel-created
     * callback, and the other takes a file path and has neither.
     */
    void initStream(String deviceId, int camIndex, VRMode vrMode, ZJPlayerView.StreamChannelCreatedCallback streamChannelCreatedCallback, ZJPlayerView.FirstVideoFrameShowCallback firstVideoFrameShowCallback, ZJPlayerView.PlayCallback playCallback);

    void initStream(String filePath, int camIndex, ZJPlayerView.FirstVideoFrameShowCallback firstVideoFrameShowCallback, ZJPlayerView.PlayCallback playCallback);

    /**
     * Speed is an int paired with a normal-speed flag.
     */
    void setPlaySpeed(boolean isNormal, int speed);

    void setReadFrameVideo(boolean isFrameVideo);

    void stopDecoderCatch();

    /**
     * Takes a PTZ control type and an int speed.
     */
    void videoMove(PTZCtrlTypeEnum typeEnum, int speed);
}
