/*
 * Exposes the native device cache as a process-wide singleton whose native methods hand back Java
 * objects, lists, strings, ints or a boolean directly. Apart from init and destroy, every read
 * except getGroupList is keyed by a device id string. The fully qualified name and each method
 * signature form the JNI binding, so a rename, move or parameter change needs the matching native
 * change.
 */
package com.evlevio.smarthome.viewer.business.impl;

import com.evlevio.smarthome.viewer.bean.config.AIInfoBean;
import com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean;
import com.evlevio.smarthome.viewer.bean.config.AlgorithmInfoBean;
import com.evlevio.smarthome.viewer.bean.config.AppSettingBean;
import com.evlevio.smarthome.viewer.bean.config.CameraBean;
import com.evlevio.smarthome.viewer.bean.config.ChargePackageInfoV2;
import com.evlevio.smarthome.viewer.bean.config.DeviceBean;
import com.evlevio.smarthome.viewer.bean.config.EnergyInfoBean;
import com.evlevio.smarthome.viewer.bean.config.FenceBean;
import com.evlevio.smarthome.viewer.bean.config.GroupBean;
import com.evlevio.smarthome.viewer.bean.config.InnerIoTInfo;
import com.evlevio.smarthome.viewer.bean.config.IoTHubInfo;
import com.evlevio.smarthome.viewer.bean.config.NvrChannelConfigBean;
import com.evlevio.smarthome.viewer.bean.config.NvrStorageBean;
import com.evlevio.smarthome.viewer.bean.config.NvrSubDevInfoBean;
import com.evlevio.smarthome.viewer.bean.config.PresetInfo;
import com.evlevio.smarthome.viewer.bean.config.ProtectionModeBean;
import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean;

import java.util.List;

/**
 * JNI bridge to the native device cache: synchronous reads of group, device and configuration state.
 */
public final class NativeDevice {

    /**
     * Private, so the only instance is the one created by SingleFactory.
     */
    private NativeDevice() {
    }

    /**
     * Holder idiom: the instance is built when the JVM first initializes this class, that is, on
     * the first getInstance call.
     */
    private static class SingleFactory {
        private static final NativeDevice instance = new NativeDevice();
    }

    /**
     * Always returns the same holder instance.
     */
    public static synchronized NativeDevice getInstance() {
        return SingleFactory.instance;
    }

    public native int init();

    public native int destroy();

    /**
     * Takes no argument and returns the full group list in one call.
     */
    public native List<GroupBean> getGroupList();

    public native DeviceBean getDeviceInfo(String szDeviceId);

    public native EnergyInfoBean getEnergyInfo(String szDeviceId);

    /**
     * Per-camera read, keyed by device id and camera index.
     */
    public native CameraBean getCamInfo(String szDeviceId, int nCamId);

    /**
     * Returns the configuration for the whole device as a String, while getSplitCamCfg returns one
     * camera's; callers parse the text themselves.
     */
    public native String getOverAllCamCfg(String szDeviceId);

    public native String getSplitCamCfg(String szDeviceId, int nCamId);

    /**
     * Returned as an int.
     */
    public native int getDeviceCamCnt(String szDeviceId);

    public native int getDeviceWorkType(String szDeviceId);

    public native PresetInfo getPresetInfo(String szDeviceId);

    /**
     * The only read here that returns a primitive boolean.
     */
    public native boolean checkSameLan(String szDeviceId);

    public native AlgorithmInfoBean getAlgorithmEvents(String szDeviceId);

    public native InnerIoTInfo getInnerIoTInfo(String szDeviceId);

    public native AppSettingBean getPeerAppSetting(String szDeviceId);

    public native ChargePackageInfoV2 getDeviceChargeInfo(String szDeviceId);

    /**
     * Policies come back as a list, matching the one-bean-per-call setTimerPolicy and
     * setAlarmPolicy commands.
     */
    public native List<TimePolicyBean> getTimePolicyInfo(String szDeviceId);

    public native List<AlarmPolicyBean> getAlarmPolicyInfo(String szDeviceId);

    public native FenceBean getFenceInfo(String szDeviceId);

    public native NvrStorageBean getNvrStorage(String szDeviceId);

    public native NvrChannelConfigBean getNvrChannelConfig(String szDeviceId);

    /**
     * Returns a list of NvrSubDevInfoBean for the given NVR device id.
     */
    public native List<NvrSubDevInfoBean> getSubDeviceInfos(String szDeviceId);

    public native AIInfoBean getAIInfo(String szDeviceId);

    public native IoTHubInfo getIoTHubInfo(String szDeviceId);

    public native ProtectionModeBean getProtectionParam(String szDeviceId);
}
