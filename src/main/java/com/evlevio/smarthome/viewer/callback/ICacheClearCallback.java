/*
 * Signals success with no data; failure arrives through the inherited onError(int).
 */
package com.evlevio.smarthome.viewer.callback;

public interface ICacheClearCallback extends IBaseCallback {

    void onSuccess();
}
