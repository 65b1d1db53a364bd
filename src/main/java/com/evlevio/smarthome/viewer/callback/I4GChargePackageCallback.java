/*
 * Receives one 4G charge package bean; failures come through the inherited onError(int).
 */
package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.config.I4GChargePackageBean;

public interface I4GChargePackageCallback extends IBaseCallback {

    void onGet4GChargePackage(I4GChargePackageBean packageBean);
}
