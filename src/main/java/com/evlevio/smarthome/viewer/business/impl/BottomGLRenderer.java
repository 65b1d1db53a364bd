package com.evlevio.smarthome.viewer.business.impl;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView;
import com.evlevio.smarthome.viewer.bean.config.ScreenSplitBean;
import com.evlevio.smarthome.viewer.business.impl.frame.VideoFrameControl;
import com.evlevio.smarthome.viewer.callback.LensSwitchCallback;

/**
 * OpenGL renderer of a second camera of the same stream (the bottom picture of a two-lens device).
 */
public class BottomGLRenderer extends GLRenderer {

    /** PTZ state that ZJViewerDeviceImpl sets while the camera turns (1) and after it stops (2). */
    public static int isRunPtz;

    private final GLRenderer mainRenderer;
    private final boolean isGunAndBallCamera;
    private ZJMediaRenderView zjMediaRenderView;
    private float positionX;
    private float positionY;
    private int zoomActionType;

    public BottomGLRenderer(Context context, GLSurfaceView glSurfaceView, GLRenderer mainRenderer, String deviceId,
                            boolean isGunAndBallCamera, int camId, VideoFrameControl videoFrameControl,
                            ScreenSplitBean screenSplit) {
        super(context, glSurfaceView, deviceId, camId, videoFrameControl, screenSplit, false);
        this.mainRenderer = mainRenderer;
        this.isGunAndBallCamera = isGunAndBallCamera;
    }

    public void setZjMediaRenderView(ZJMediaRenderView zjMediaRenderView) {
        this.zjMediaRenderView = zjMediaRenderView;
    }

    /** Draws this camera of the stream the main view opened. */
    public void setStreamId(int streamId) {
        setLiveStreamId(streamId, true);
    }

    /**
     * Digital zoom of this picture. Only the digital zoom is done here, so no lens switch is asked of
     * switchCallback.
     */
    public void setZoomScale(double zoomScale, boolean zoomWithNotAdd, LensSwitchCallback switchCallback) {
        setZoomScale(zoomScale, zoomWithNotAdd);
    }

    /** Where the finger is, in view pixels, for the next zoom action. */
    public void setPositionXY(float positionX, float positionY) {
        this.positionX = positionX;
        this.positionY = positionY;
    }

    public void setZoomActionType(int zoomActionType) {
        this.zoomActionType = zoomActionType;
    }
}
