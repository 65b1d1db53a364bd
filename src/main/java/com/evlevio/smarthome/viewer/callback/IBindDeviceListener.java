/*
 * One method carries the bind code, owner, device and errorCode together.
 */
package com.evlevio.smarthome.viewer.callback;

public interface IBindDeviceListener extends IBaseListener {

    void onBindDeviceResult(String bindCode, String ownerId, String deviceId, int errorCode);
}
