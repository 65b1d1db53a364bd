/*
 * Success gives an openId, a WeChatPushStatusEnum and description text; errors come via
 * onError(int).
 */
package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.constant.WeChatPushStatusEnum;

public interface IWeChatCurStatusCallback extends IBaseCallback {

    void onSuccess(String openId, WeChatPushStatusEnum pushStatus, String pushDesc);
}
