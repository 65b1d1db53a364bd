/*
 * Returns a local file path string; failures come via the inherited onError(int).
 */
package com.evlevio.smarthome.viewer.callback;

public interface IImageLocalCallback extends IBaseCallback {

    void onSuccess(String localPath);
}
