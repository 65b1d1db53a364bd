/*
 * Returns the capPicId string on success; failures use the inherited onError(int).
 */
package com.evlevio.smarthome.viewer.callback;

public interface IAddFaceSampleCallback extends IBaseCallback {

    void onSuccess(String capPicId);
}
