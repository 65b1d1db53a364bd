/*
 * Returns a groupId string on success; failures come via onError(int).
 */
package com.evlevio.smarthome.viewer.callback;

public interface ICreateAIGroupCallback extends IBaseCallback {

    void onSuccess(String groupId);
}
