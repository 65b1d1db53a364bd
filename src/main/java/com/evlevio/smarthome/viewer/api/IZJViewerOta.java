/*
 * Declares the version check, the start and stop of a firmware upgrade, and the auto-upgrade
 * setting; each call returns an ITask and reports through its callback.
 */
package com.evlevio.smarthome.viewer.api;

import com.evlevio.smarthome.viewer.callback.ICheckVersionCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;

/**
 * Firmware upgrade of one device.
 */
public interface IZJViewerOta {

    ITask checkVersion(ICheckVersionCallback callback);

    ITask startUpgrade(IResultCallback callback);

    ITask stopUpgrade(IResultCallback callback);

    ITask setDeviceAutoUpgrade(boolean autoFlag, int autoUpgradeTimeFlag, int autoUpgradeTime, IResultCallback callback);
}
