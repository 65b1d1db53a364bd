/*
 * Implements IZJViewerOld as one shared instance that forwards each call to NativeOld. The holder
 * class creates the instance the first time getInstance reads it.
 */
package com.evlevio.smarthome.viewer.old.impl;

import com.evlevio.smarthome.viewer.business.impl.NativeOld;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.old.IZJViewerOld;

/**
 * Process-wide singleton over NativeOld.
 */
public class ZJViewerOldImpl implements IZJViewerOld {

    public static synchronized IZJViewerOld getInstance() {
        return SingleFactory.instance;
    }

    private static class SingleFactory {
        private final static ZJViewerOldImpl instance = new ZJViewerOldImpl();
    }

    private ZJViewerOldImpl() {
    }

    @Override
    public boolean isOldDevice(String deviceId) {
        // Only a native return of 1 counts as true; 0 or any other value reads as false.
        return NativeOld.getInstance().isOldDevice(deviceId) == 1;
    }

    @Override
    public void getTimeLineIcons(String deviceId, String date, String[] iconPath, IResultCallback callback) {
        // The native call runs even when the callback is null, and iconPath is passed through for
        // it to fill. A return of 0 calls onSuccess, and any other value goes to onError
        // unchanged.
        int ret = NativeOld.getInstance().getTimeLineIcons(deviceId, date, iconPath);
        if (callback == null) {
            return;
        }
        if (ret == 0) {
            callback.onSuccess();
        } else {
            callback.onError(ret);
        }
    }
}
