/*
 * Success passes both a groupId and a groupToken; failures come via onError(int).
 */
package com.evlevio.smarthome.viewer.callback;

public interface ICreateGroupCallback extends IBaseCallback {

    void onSuccess(String groupId, String groupToken);
}
