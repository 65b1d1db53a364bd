/*
 * Notified per device with one DeviceCfgItemEnum that names which configuration part was updated.
 */
package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.constant.DeviceCfgItemEnum;

public interface IDeviceCfgUpdateListener extends IBaseListener {

    void onDeviceConfigUpdate(String deviceId, DeviceCfgItemEnum deviceCfgItem);
}
