/*
 * Plain success or failure, with no data and no error code.
 */
package com.evlevio.smarthome.viewer.callback;

public interface WifiConnectCallback {

    void onSuccess();

    void onFail();
}
