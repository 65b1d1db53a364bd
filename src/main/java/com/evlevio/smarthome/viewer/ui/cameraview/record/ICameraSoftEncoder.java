/*
 * Interface for a software encoder that receives raw YUV camera frames.
 */
package com.evlevio.smarthome.viewer.ui.cameraview.record;

public interface ICameraSoftEncoder {
    void onYUVDraw(byte[] data, int width, int height);

    void onWHChanged(int w, int h);
}
