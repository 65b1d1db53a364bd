/*
 * Holds the settings for adding a camera through AP-mode network setup: the Wi-Fi SSID and
 * password, a group id, an Android Context, a listener and a timeout. Each setter stores its value
 * and returns the same builder, so calls can be chained. The getters return the stored values
 * unchanged.
 */
package com.evlevio.smarthome.viewer.api.activator.builder;

import android.content.Context;

import com.evlevio.smarthome.viewer.api.activator.callback.IActivatorListener;

/**
 * 功能描述:
 * AP配网添加摄像机的builder
 */
public class APActivatorBuilder {

    private String ssid;
    private String password;

    private String groupId;


    private Context mContext;


    private IActivatorListener mListener;

    /**
     * Defaults to 90 * 1000 = 90000 until setTimeOut replaces it. The setter does no range check,
     * so zero or negative values are stored as given.
     */
    private long timeOut = 90 * 1000L;

    /**
     * Returns null if setContext was never called, because this builder supplies no fallback
     * context.
     */
    public Context getContext() {
        return mContext;
    }

    public APActivatorBuilder setContext(Context mContext) {
        this.mContext = mContext;
        return this;
    }

    public String getSsid() {
        return ssid;
    }

    public APActivatorBuilder setSsid(String ssid) {
        this.ssid = ssid;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public APActivatorBuilder setPassword(String password) {
        this.password = password;
        return this;
    }

    public String getGroupId() {
        return groupId;
    }

    public APActivatorBuilder setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public long getTimeOut() {
        return timeOut;
    }

    public APActivatorBuilder setTimeOut(long timeOut) {
        this.timeOut = timeOut;
        return this;
    }

    public IActivatorListener getListener() {
        return mListener;
    }

    public APActivatorBuilder setListener(IActivatorListener mListener) {
        this.mListener = mListener;
        return this;
    }
}
