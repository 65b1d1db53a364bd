/*
 * Returns the WiFiBean list on success; failures come via the inherited onError(int).
 */
package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.config.WiFiBean;

import java.util.List;

public interface IGetWiFiListCallback extends IBaseCallback {

    void onSuccess(List<WiFiBean> wifiList);
}
