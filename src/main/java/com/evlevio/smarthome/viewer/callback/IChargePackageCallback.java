/*
 * Success delivers the ChargePackageBean list together with an int auto-pay status; failures use
 * onError(int).
 */
package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.config.ChargePackageBean;

import java.util.List;

public interface IChargePackageCallback extends IBaseCallback {

    void onSuccess(List<ChargePackageBean> packageList, int autoPayStatus);
}
