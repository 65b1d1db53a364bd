/*
 * Generic success without data; failures come as codes via the inherited onError(int).
 */
package com.evlevio.smarthome.viewer.callback;

public interface IResultCallback extends IBaseCallback {

    void onSuccess();
}
