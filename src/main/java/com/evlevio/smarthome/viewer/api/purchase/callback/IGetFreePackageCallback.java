/*
 * Receives the free package list together with the pay types allowed for it, or an error code and
 * message.
 */
package com.evlevio.smarthome.viewer.api.purchase.callback;

import com.evlevio.smarthome.viewer.api.purchase.bean.FreePackageBean;
import com.evlevio.smarthome.viewer.constant.PayTypeEnum;

import java.util.List;

public interface IGetFreePackageCallback {

    void onGetFreePackage(List<FreePackageBean> packageList, PayTypeEnum[] payTypes);

    void onError(int errorCode, String errorMsg);
}
