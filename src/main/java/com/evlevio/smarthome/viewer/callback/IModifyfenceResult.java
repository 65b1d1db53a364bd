/*
 * Success passes an int result; failures come via the inherited onError(int).
 */
package com.evlevio.smarthome.viewer.callback;

public interface IModifyfenceResult extends IBaseCallback {

    void onSuccess(int result);
}
