/*
 * Receives the free-package count, or an error code and message.
 */
package com.evlevio.smarthome.viewer.api.purchase.callback;

public interface IGetPurchaseFreeCountCallback {

    void onGetCount(int count);

    void onError(int errorCode, String errorMsg);
}
