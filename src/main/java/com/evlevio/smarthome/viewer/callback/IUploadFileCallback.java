/*
 * Returns a fileId string on success; failures come via the inherited onError(int).
 */
package com.evlevio.smarthome.viewer.callback;

public interface IUploadFileCallback extends IBaseCallback {

    void onSuccess(String fileId);
}
