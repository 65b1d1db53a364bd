/*
 * Collects the parameters for adding a camera by scanning a QR code: Wi-Fi credentials, a group id
 * and token, three mode flags and a listener. Setters store their values and return the builder
 * for chaining. The string getters turn an unset (null) value into an empty string. getContext
 * falls back to the SDK singleton's context when none was set and caches it in the field.
 */
package com.evlevio.smarthome.viewer.api.activator.builder;

import android.content.Context;

import com.evlevio.smarthome.viewer.api.activator.callback.IQRActivatorListener;
import com.evlevio.smarthome.viewer.api.impl.ZJViewerSdkImpl;

/**
 * 功能描述:
 * 扫描二维码添加摄像机的builder
 */
public class QRActivatorBuilder {

    private String ssid;
    private String password;

    private String groupId;
    private String groupToken;

    private Context mContext;

    /**
     * 是否是 仅设置wifi，不扫描二维码. true 仅设置wifi不扫描二维码 false 扫描二维码并设置wifi
     */
    private boolean onlySetWiFi;

    /**
     * 是否是4G摄像机
     */
    private boolean is4GCamera;

    /**
     * 扫码结果中是否支持4G
     */
    private boolean isScanSupport4G;

    /**
     * No default is substituted here: getListener returns null until setListener is called.
     */
    private IQRActivatorListener mListener;

    public Context getContext() {
        // Fills mContext lazily from ZJViewerSdkImpl when setContext was never used or was given
        // null. Later calls return that cached value until setContext changes it.
        if (mContext == null) {
            mContext = ZJViewerSdkImpl.getInstance().getContext();
        }
        return mContext;
    }

    public QRActivatorBuilder setContext(Context mContext) {
        this.mContext = mContext;
        return this;
    }

    public String getSsid() {
        // Null maps to "" so callers need no null check, while the field itself stays null.
        return ssid == null ? "" : ssid;
    }

    public QRActivatorBuilder setSsid(String ssid) {
        this.ssid = ssid;
        return this;
    }

    public String getPassword() {
        return password == null ? "" : password;
    }

    public QRActivatorBuilder setPassword(String password) {
        this.password = password;
        return this;
    }

    public String getGroupId() {
        return groupId == null ? "" : groupId;
    }


    public QRActivatorBuilder setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public String getGroupToken() {
        return groupToken == null ? "" : groupToken;
    }

    public QRActivatorBuilder setGroupToken(String groupToken) {
        this.groupToken = groupToken;
        return this;
    }

    public IQRActivatorListener getListener() {
        return mListener;
    }

    public QRActivatorBuilder setListener(IQRActivatorListener mListener) {
        this.mListener = mListener;
        return this;
    }

    public boolean isOnlySetWiFi() {
        return onlySetWiFi;
    }

    /**
     * 是否仅仅是设置wifi
     * @param onlySetWiFi true 仅设置wifi不扫描二维码 false 扫描二维码并设置wifi
     */
    public QRActivatorBuilder setOnlySetWiFi(boolean onlySetWiFi) {
        this.onlySetWiFi = onlySetWiFi;
        return this;
    }

    public boolean is4GCamera() {
        return is4GCamera;
    }

    /**
     * All three flags default to false, which, per the onlySetWiFi comment, means QR scanning plus
     * Wi-Fi setup for a non-4G camera until a setter runs.
     */
    public QRActivatorBuilder set4GCamera(boolean is4GCamera) {
        this.is4GCamera = is4GCamera;
        return this;
    }

    public boolean isScanSupport4G() {
        return isScanSupport4G;
    }

    public QRActivatorBuilder setScanSupport4G(boolean scanSupport4G) {
        isScanSupport4G = scanSupport4G;
        return this;
    }
}
