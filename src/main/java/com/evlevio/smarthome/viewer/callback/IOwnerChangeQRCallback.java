/*
 * Returns a qrUrl string on success; failures come via the inherited onError(int).
 */
package com.evlevio.smarthome.viewer.callback;

public interface IOwnerChangeQRCallback extends IBaseCallback {

    void onSuccess(String qrUrl);
}
