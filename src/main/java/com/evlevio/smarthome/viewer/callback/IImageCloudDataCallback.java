/*
 * Returns a localPath string on success; failures come via the inherited onError(int).
 */
package com.evlevio.smarthome.viewer.callback;

public interface IImageCloudDataCallback extends IBaseCallback {

    void onSuccess(String localPath);
}
