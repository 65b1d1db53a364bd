/*
 * Holds the settings for adding a camera by connecting directly to its access point: a group id, a
 * Context, a direct-connect listener and a timeout. It carries no SSID or password. Each setter
 * returns the builder so calls can be chained.
 */
package com.evlevio.smarthome.viewer.api.activator.builder;

import android.content.Context;

import com.evlevio.smarthome.viewer.api.activator.callback.IAPDirectActivatorListener;

/**
 * 功能描述:
 * AP直连摄像机添加
 */
public class APDirectActivatorBuilder {

    private String groupId;

    private Context mContext;

    private IAPDirectActivatorListener mListener;

    /**
     * Starts at 90 * 1000 = 90000 and is overwritten as given by setTimeOut, without validation.
     */
    private long timeOut = 90 * 1000L;

    public Context getContext() {
        return mContext;
    }

    public APDirectActivatorBuilder setContext(Context mContext) {
        this.mContext = mContext;
        return this;
    }

    public String getGroupId() {
        return groupId;
    }

    public APDirectActivatorBuilder setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public long getTimeOut() {
        return timeOut;
    }

    public APDirectActivatorBuilder setTimeOut(long timeOut) {
        this.timeOut = timeOut;
        return this;
    }

    public IAPDirectActivatorListener getListener() {
        return mListener;
    }

    public APDirectActivatorBuilder setListener(IAPDirectActivatorListener mListener) {
        this.mListener = mListener;
        return this;
    }
}
