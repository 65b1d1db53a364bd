/*
 * Runs upgrade commands for the device id given at construction: version check, starting and
 * stopping an upgrade, and the automatic-upgrade setting. Each method wraps one NativeCommand call
 * in an IRequestCallback and passes it, with the caller's callback, to a new BaseTask. That task
 * is returned as the ITask handle.
 */
package com.evlevio.smarthome.viewer.api.impl;

import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.IZJViewerOta;
import com.evlevio.smarthome.viewer.business.impl.NativeCommand;
import com.evlevio.smarthome.viewer.callback.ICheckVersionCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.internal.callback.IRequestCallback;

public class ZJViewerOtaImpl implements IZJViewerOta {
    private String deviceId;

    ZJViewerOtaImpl(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public ITask checkVersion(final ICheckVersionCallback callback) {
        // checkVersion reports through an ICheckVersionCallback rather than a plain
        // IResultCallback.
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeCommand.getInstance().checkVersion(deviceId);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask startUpgrade(final IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeCommand.getInstance().startUpgrade(deviceId);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask stopUpgrade(final IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeCommand.getInstance().stopUpgrade(deviceId);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setDeviceAutoUpgrade(final boolean autoFlag, final int autoUpgradeTimeFlag, final int autoUpgradeTime, final IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // autoFlag and both timing values go to native code unconverted. Unlike the IoT
                // commands, the boolean is not mapped to 1 or 0 here.
                return NativeCommand.getInstance().setDeviceAutoUpgrade(deviceId, autoFlag, autoUpgradeTimeFlag, autoUpgradeTime);
            }
        }, callback);
        return task;
    }
}
