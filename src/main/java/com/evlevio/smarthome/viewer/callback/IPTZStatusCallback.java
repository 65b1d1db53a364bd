/*
 * Returns a ptzStatus int on success; failures come via the inherited onError(int).
 */
package com.evlevio.smarthome.viewer.callback;

public interface IPTZStatusCallback extends IBaseCallback {

    void onSuccess(int ptzStatus);
}
