/*
 * Receives device update events through three callbacks: the version check result with update mode
 * and file size, download progress as bytes per second and size so far, and the update status with
 * version and message id.
 */
package com.evlevio.smarthome.viewer.old.callback;

import com.evlevio.smarthome.viewer.callback.IBaseListener;
import com.evlevio.smarthome.viewer.constant.OldUpdateModeEnum;
import com.evlevio.smarthome.viewer.old.constant.UpdateStatus;

public interface IUpdateListener extends IBaseListener {

    void onCheckVersion(String deviceId, OldUpdateModeEnum updateMode, String params, int fileSize, int msgId);

    void onDownloadStatus(String deviceId, int bytesPerSecond, int presentSize);

    void onUpdateStatus(String deviceId, UpdateStatus status, int deviceInfoVersion, int msgId);
}
