/*
 * Receives the result of a QR device search: an error code, the device id, params and a message
 * id.
 */
package com.evlevio.smarthome.viewer.old.callback;

import com.evlevio.smarthome.viewer.callback.IBaseListener;

public interface IQRDeviceListener extends IBaseListener {

    void onSearchQRDevice(int errCode, String deviceId, String params, int errMsgId);
}
