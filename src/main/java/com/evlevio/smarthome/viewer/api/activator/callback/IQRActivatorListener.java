/*
 * Declares the QR provisioning callbacks; unlike the access-point listener, it reports a device
 * model on Wi-Fi connection and a user id when the device is added by another.
 */
package com.evlevio.smarthome.viewer.api.activator.callback;

import com.evlevio.smarthome.viewer.callback.IBaseListener;

public interface IQRActivatorListener extends IBaseListener {

    void onQRCodeSuccess(String msg);

    void onConnectWiFi(String deviceId, String deviceModel);

    void onActiveSuccess(String deviceId);

    void onAddedBySelf(String deviceId, String ownerId);

    void onAddedByOther(String deviceId, String userId);

    void onError(int errorCode);
}
