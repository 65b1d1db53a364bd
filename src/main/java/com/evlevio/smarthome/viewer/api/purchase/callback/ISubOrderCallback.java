/*
 * Receives the created order's data, which holds its order number, or an error code and message.
 */
package com.evlevio.smarthome.viewer.api.purchase.callback;

import com.evlevio.smarthome.viewer.api.purchase.impl.bean.SubRespBean;

public interface ISubOrderCallback {

    void onSubSuccess(SubRespBean.DataBean order);

    void onError(int errorCode, String errorMsg);
}
