/*
 * Success passes the deviceId with a list of decoded Android Bitmaps.
 */
package com.evlevio.smarthome.viewer.callback;

import android.graphics.Bitmap;

import java.util.List;

public interface IImageCloudCallback extends IBaseCallback {

    void onSuccess(String deviceId, List<Bitmap> bitmapList);
}
