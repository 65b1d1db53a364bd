/*
 * Returns a filename string on success; failures come via the inherited onError(int).
 */
package com.evlevio.smarthome.viewer.callback;

public interface IFaceImageCallback extends IBaseCallback {

    void onSuccess(String filename);
}
