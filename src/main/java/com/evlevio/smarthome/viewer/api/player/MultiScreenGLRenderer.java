/*
 * Adapts GLRenderer to ZJPlayerView's API. The public setters take ZJPlayerView callbacks and this
 * class's render-type enum, and convert them to the ZJMediaRenderView callbacks and GLRenderer
 * enum that the base class uses.
 */
package com.evlevio.smarthome.viewer.api.player;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView;
import com.evlevio.smarthome.viewer.bean.config.ScreenSplitBean;
import com.evlevio.smarthome.viewer.business.impl.GLRenderer;
import com.evlevio.smarthome.viewer.business.impl.frame.VideoFrameControl;

/**
 * OpenGL renderer of PlayerView: the GLRenderer drawing, with ZJPlayerView's callback and render types.
 */
public class MultiScreenGLRenderer extends GLRenderer {

    /** How the frame is fitted into the view. */
    public enum VideoRenderType {
        /**
         * Names must match GLRenderer.VideoRenderType, since setVideoRenderType converts by name;
         * a name missing there throws IllegalArgumentException.
         */
        FIT_CENTER,
        FIT_XY,
        FIT_XY_WITH_RATIO,
        CENTER_CROP
    }

    public MultiScreenGLRenderer(Context context, GLSurfaceView glSurfaceView, String deviceId, int camId,
                                 VideoFrameControl videoFrameControl, ScreenSplitBean screenSplit) {
        // The last base argument is always false for renderers made here.
        super(context, glSurfaceView, deviceId, camId, videoFrameControl, screenSplit, false);
    }

    public void setFirstVideoFrameShowCallback(ZJPlayerView.FirstVideoFrameShowCallback callback) {
        // A null callback stays null instead of becoming a wrapper, so clearing still works;
        // otherwise a method reference forwards each call.
        ZJMediaRenderView.FirstVideoFrameShowCallback wrapped = callback == null ? null : callback::onFirstVideoFrameShow;
        super.setFirstVideoFrameShowCallback(wrapped);
    }

    public void setTimeStampChangedCallback(ZJPlayerView.TimeStampChangedCallback callback) {
        ZJMediaRenderView.TimeStampChangedCallback wrapped = callback == null ? null : callback::onTimeStampChanged;
        super.setTimeStampChangedCallback(wrapped);
    }

    public void setVideoRenderType(VideoRenderType videoRenderType) {
        // A null type is ignored and leaves the current setting in place.
        if (videoRenderType != null) {
            super.setVideoRenderType(GLRenderer.VideoRenderType.valueOf(videoRenderType.name()));
        }
    }
}
