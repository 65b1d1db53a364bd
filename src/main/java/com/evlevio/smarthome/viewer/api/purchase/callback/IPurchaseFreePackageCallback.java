/*
 * Receives the ots, ets and name of a claimed free package, or an error.
 */
package com.evlevio.smarthome.viewer.api.purchase.callback;

public interface IPurchaseFreePackageCallback {

    void onPurchaseSuccess(String ots, String ets, String name);

    void onError(int errorCode, String errorMsg);
}
