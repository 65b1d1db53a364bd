/*
 * Success passes the deviceId with the image data in a ByteBuffer.
 */
package com.evlevio.smarthome.viewer.callback;

import java.nio.ByteBuffer;

public interface IImageCloudByteArrayCallback extends IBaseCallback {

    void onSuccess(String deviceId, ByteBuffer value);
}
