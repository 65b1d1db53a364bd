/*
 * Wraps the SDK's AP direct activator, which adds a device over its own access point. Call init
 * first, then startDirect, and only then startAddDevice, getWifiList or destroy, because those
 * three use the activator that startDirect creates. Progress reaches the caller only through the
 * listener passed to init.
 */
package com.selnenix.hulaoweishi.zjviewer;

import android.content.Context;

import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.activator.IZJAPDirectActivator;
import com.evlevio.smarthome.viewer.api.activator.builder.APDirectActivatorBuilder;
import com.evlevio.smarthome.viewer.api.activator.callback.IAPDirectActivatorListener;

public class APAddDevice {

    private APDirectActivatorBuilder mBuilder;
    private IZJAPDirectActivator mIzjapDirectActivator;

    public void init(Context context, String deviceSn, IAPDirectActivatorListener listener) {
        mBuilder = new APDirectActivatorBuilder();
        mBuilder.setContext(context);
        mBuilder.setGroupId(deviceSn);
        // 2 * 60 * 1000 milliseconds is 120000 ms, two minutes; the l suffix makes the literal a
        // long.
        mBuilder.setTimeOut(2 * 60 * 1000l);//超时时间
        mBuilder.setListener(listener);
    }

    public void startDirect() {
        mIzjapDirectActivator = ZJViewerSdk.getInstance().getActivatorFactory().newAPDirectActivator(mBuilder);
        mIzjapDirectActivator.startDirect();
    }

    public void startAddDevice(String name, String password) {
        mIzjapDirectActivator.startConfig(name, password);
    }

    public void destroy() {
        mIzjapDirectActivator.stop();
    }

    public void getWifiList() {
        mIzjapDirectActivator.getWiFiList();
    }
}
