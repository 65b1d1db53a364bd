/*
 * Success passes an int merge flag and a merge token string.
 */
package com.evlevio.smarthome.viewer.callback;

public interface IBindAccountCallback extends IBaseCallback {

    void onSuccess(int mergeBindFlag, String mergeToken);
}
