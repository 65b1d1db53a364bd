/*
 * Per-device upgrade updates pair an UpdateStatusEnum with an int percent value.
 */
package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.constant.UpdateStatusEnum;

public interface IUpgradeProgressListener extends IBaseListener {

    void onUpgrateProgress(String deviceId, UpdateStatusEnum status, int percent);
}
