/*
 * Returns a humanCount int on success; failures come via the inherited onError(int).
 */
package com.evlevio.smarthome.viewer.callback;

public interface IGetHumanCountCallback extends IBaseCallback {

    void onSuccess(int humanCount);
}
