/*
 * Receives the looked-up package names as a list of Data, or an error code and message.
 */
package com.evlevio.smarthome.viewer.api.purchase.callback;

import com.evlevio.smarthome.viewer.api.purchase.impl.bean.Data;

import java.util.List;

public interface IGetPackageNameCallback {

    void onGetPackageName(List<Data> packageNames);

    void onError(int errorCode, String errorMsg);
}
