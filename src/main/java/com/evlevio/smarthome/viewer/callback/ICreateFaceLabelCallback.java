/*
 * Returns a labelId string on success; failures come via the inherited onError(int).
 */
package com.evlevio.smarthome.viewer.callback;

public interface ICreateFaceLabelCallback extends IBaseCallback {

    void onSuccess(String labelId);
}
