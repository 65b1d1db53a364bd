/*
 * Progress comes as current and fileSize ints; failures come via onError(int).
 */
package com.evlevio.smarthome.viewer.callback;

public interface IDownloadProgressCallback extends IBaseCallback {

    void onDownloadProgress(int current, int fileSize);
}
