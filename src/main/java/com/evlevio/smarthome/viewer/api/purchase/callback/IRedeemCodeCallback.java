/*
 * Receives the server's RedeemCodeBean after a code is redeemed, or an error code and message.
 */
package com.evlevio.smarthome.viewer.api.purchase.callback;

import com.evlevio.smarthome.viewer.api.purchase.bean.RedeemCodeBean;

public interface IRedeemCodeCallback {

    void onRedeemSuccess(RedeemCodeBean redeemCode);

    void onError(int errorCode, String errorMsg);
}
