/*
 * Returns the live image as a raw byte array; errors come via onError(int).
 */
package com.evlevio.smarthome.viewer.callback;

public interface ILiveImageCallback extends IBaseCallback {

    void onSuccess(byte[] liveImage);
}
