/*
 * Returns a userId string on success; failures come via the inherited onError(int).
 */
package com.evlevio.smarthome.viewer.callback;

public interface IGetUserIdCallback extends IBaseCallback {

    void onSuccess(String userId);
}
