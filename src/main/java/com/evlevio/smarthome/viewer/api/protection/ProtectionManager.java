/*
 * Reads and changes a device's protection mode and that mode's parameters, with every call keyed
 * by device id. The two reads return their value directly. The two writes return an ITask and
 * report their outcome through IResultCallback.
 */
package com.evlevio.smarthome.viewer.api.protection;

import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.bean.config.ProtectionModeParam;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.ProtectionModeEnum;

/**
 * Protection mode of a device ("protection_service").
 */
public interface ProtectionManager {

    ProtectionModeEnum getCurProtectionMode(String deviceID);

    ITask switchProtectionMode(String deviceID, ProtectionModeEnum protectionMode, IResultCallback resultCallback);

    ProtectionModeParam getProtectionModeParam(String deviceID);

    ITask setProtectionModeParam(String deviceID, ProtectionModeParam protectionModeParam, IResultCallback resultCallback);
}
