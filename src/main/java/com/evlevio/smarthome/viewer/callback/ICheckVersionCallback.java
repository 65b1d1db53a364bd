/*
 * Success gives the UpdateModeEnum mode, the current version string and the upgrade info text.
 */
package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.constant.UpdateModeEnum;

public interface ICheckVersionCallback extends IBaseCallback {

    void onSuccess(UpdateModeEnum updateMode, String curVersion, String upgradeInfo);
}
