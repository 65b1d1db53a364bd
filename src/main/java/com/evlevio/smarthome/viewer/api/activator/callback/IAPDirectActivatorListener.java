/*
 * Declares the access-point provisioning callbacks: a direct link, the Wi-Fi list, the Wi-Fi
 * connection and activation. Two added outcomes report an owner id or an owner display name, and
 * failures arrive as an int code.
 */
package com.evlevio.smarthome.viewer.api.activator.callback;

import com.evlevio.smarthome.viewer.bean.config.WiFiBean;
import com.evlevio.smarthome.viewer.callback.IBaseListener;

import java.util.List;

public interface IAPDirectActivatorListener extends IBaseListener {

    void onDirectSuccess(String deviceId);

    void onGetWiFiList(List<WiFiBean> wifiList);

    void onConnectWiFi(String deviceId, String wifiName);

    void onActiveSuccess(String deviceId);

    void onAddedBySelf(String deviceId, String ownerId);

    void onAddedByOther(String deviceId, String ownerDisplayName);

    void onError(int errorCode);
}
