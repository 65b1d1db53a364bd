/*
 * Receives raw custom data bytes together with a deviceId.
 */
package com.evlevio.smarthome.viewer.callback;

public interface IRecvCustomCmdListener extends IBaseListener {

    void onRecvCustomData(String deviceId, byte[] customData);
}
