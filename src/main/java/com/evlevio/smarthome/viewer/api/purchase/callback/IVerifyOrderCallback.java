/*
 * Signals that an order passed verification, or gives an error code and message.
 */
package com.evlevio.smarthome.viewer.api.purchase.callback;

public interface IVerifyOrderCallback {

    void onVerifySuccess();

    void onError(int errorCode, String errorMsg);
}
