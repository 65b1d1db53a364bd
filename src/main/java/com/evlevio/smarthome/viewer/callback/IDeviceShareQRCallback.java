/*
 * Returns a shareUrl string on success; failures come via the inherited onError(int).
 */
package com.evlevio.smarthome.viewer.callback;

public interface IDeviceShareQRCallback extends IBaseCallback {

    void onSuccess(String shareUrl);
}
