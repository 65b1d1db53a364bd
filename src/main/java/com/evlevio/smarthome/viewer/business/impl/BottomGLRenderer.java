package com.evlevio.smarthome.viewer.business.impl;

/**
 * OpenGL renderer of a device's video stream.
 */
public class BottomGLRenderer {

    /** PTZ state that ZJViewerDeviceImpl sets while the camera turns (1) and after it stops (2). */
    public static int isRunPtz;
}
