/*
 * Reports a SubDeviceStatusEnum per NVR deviceId and channelId, so channels are told apart.
 */
package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.constant.SubDeviceStatusEnum;

public interface INVRSubDevStatusChangedListener extends IBaseListener {

    void onNVRSubDevStatusChanged(String deviceId, int channelId, SubDeviceStatusEnum status);
}
