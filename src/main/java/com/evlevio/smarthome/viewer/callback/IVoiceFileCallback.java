/*
 * Success passes the deviceId and a local path string.
 */
package com.evlevio.smarthome.viewer.callback;

public interface IVoiceFileCallback extends IBaseCallback {

    void onSuccess(String deviceId, String localPath);
}
