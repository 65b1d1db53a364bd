/*
 * The result carries camera SN, SSID and errorCode, beside the inherited onError(int).
 */
package com.evlevio.smarthome.viewer.callback;

public interface ICheckBoolAPnetCallback extends IBaseCallback {

    void onCheckBoolAPnetResult(String cameraSN, String cameraSSID, int errorCode);
}
