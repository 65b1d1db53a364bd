/*
 * Exposes one device's settings, state and commands by reading the native device caches directly
 * or by sending asynchronous commands through the native command, media and device layers. Most
 * commands follow one pattern: a fresh BaseTask or RetryTask is started with a request callback
 * that issues the native call and returns its int result, and the caller's callback is attached to
 * that task, which is returned. The instance keeps only the device id and a lazily created
 * main-thread Handler; it also writes to static renderer flags and to cached IoT beans that other
 * code reads. Some flows chain calls in a fixed order: IR mode updates the energy model first, and
 * default recording sets the record property, then the local time policy, then the cloud time
 * policy.
 */
package com.evlevio.smarthome.viewer.api.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.IZJViewerDevice;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.policy.ITimeRecordPolicy;
import com.evlevio.smarthome.viewer.bean.config.AlgorithmInfoBean;
import com.evlevio.smarthome.viewer.bean.config.AppSettingBean;
import com.evlevio.smarthome.viewer.bean.config.AudioParamBean;
import com.evlevio.smarthome.viewer.bean.config.CameraBean;
import com.evlevio.smarthome.viewer.bean.config.CameraDrList;
import com.evlevio.smarthome.viewer.bean.config.CameraScanRateBList;
import com.evlevio.smarthome.viewer.bean.config.CameraScanRateBean;
import com.evlevio.smarthome.viewer.bean.config.ChargePackageInfoV2;
import com.evlevio.smarthome.viewer.bean.config.CruiseBean;
import com.evlevio.smarthome.viewer.bean.config.DeviceAlarmParam;
import com.evlevio.smarthome.viewer.bean.config.DeviceBean;
import com.evlevio.smarthome.viewer.bean.config.DeviceStatusAlarmBuss;
import com.evlevio.smarthome.viewer.bean.config.EnergyInfoBean;
import com.evlevio.smarthome.viewer.bean.config.EnergyModelBean;
import com.evlevio.smarthome.viewer.bean.config.EventInfBean;
import com.evlevio.smarthome.viewer.bean.config.HdrInfo;
import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean;
import com.evlevio.smarthome.viewer.bean.config.InnerIoTInfo;
import com.evlevio.smarthome.viewer.bean.config.LensBean;
import com.evlevio.smarthome.viewer.bean.config.PresetInfo;
import com.evlevio.smarthome.viewer.bean.config.PrivacyMaskAreaInfo;
import com.evlevio.smarthome.viewer.bean.config.PropResourceBean;
import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean;
import com.evlevio.smarthome.viewer.bean.config.VideoParamBean;
import com.evlevio.smarthome.viewer.bean.output.OutputBean;
import com.evlevio.smarthome.viewer.bean.prop.RecordProp;
import com.evlevio.smarthome.viewer.business.impl.BottomGLRenderer;
import com.evlevio.smarthome.viewer.business.impl.GLRenderer;
import com.evlevio.smarthome.viewer.business.impl.NativeCommand;
import com.evlevio.smarthome.viewer.business.impl.NativeDevice;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.business.impl.NativeMedia;
import com.evlevio.smarthome.viewer.callback.ICurNetWorkCallback;
import com.evlevio.smarthome.viewer.callback.IGetHumanCountCallback;
import com.evlevio.smarthome.viewer.callback.IGetSoundListCallback;
import com.evlevio.smarthome.viewer.callback.IGetTFCardInfoCallback;
import com.evlevio.smarthome.viewer.callback.IGetTimeZoneCallback;
import com.evlevio.smarthome.viewer.callback.IGetWiFiListCallback;
import com.evlevio.smarthome.viewer.callback.IPTZStatusCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.callback.IVoiceFileCallback;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.AwakeAbilityEnum;
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum;
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum;
import com.evlevio.smarthome.viewer.constant.DeviceTypeEnum;
import com.evlevio.smarthome.viewer.constant.EnergyModeEnum;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.EventTypeID;
import com.evlevio.smarthome.viewer.constant.IRModeEnum;
import com.evlevio.smarthome.viewer.constant.InversionTypeEnum;
import com.evlevio.smarthome.viewer.constant.OSDPositionEnum;
import com.evlevio.smarthome.viewer.constant.PTZCtrlTypeEnum;
import com.evlevio.smarthome.viewer.constant.RecordTypeTimeEnum;
import com.evlevio.smarthome.viewer.constant.RingTypeEm;
import com.evlevio.smarthome.viewer.constant.ServerStatusEnum;
import com.evlevio.smarthome.viewer.internal.callback.IRequestCallback;
import com.evlevio.smarthome.viewer.internal.callback.IRetryCallback;
import com.evlevio.smarthome.viewer.util.EasySP;
import com.evlevio.smarthome.viewer.util.JsonSerializer;
import com.hm.utils.HmLogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

/**
 * 设备对象实现
 */
public class ZJViewerDeviceImpl implements IZJViewerDevice {

    /**
     * Log tag for the recording, volume, log-collection and status-alarm paths; a few methods log
     * under their own literal tags instead.
     */
    private String TAG = "IZJViewerDevice";
    /**
     * Key for every native call made by this instance. Several getters treat an empty or null id
     * as "no device" and return defaults. Methods that take their own deviceId parameter shadow
     * this field and use the argument instead.
     */
    private String deviceId;
    /**
     * Created on the main looper by the first setDeviceName call and reused afterwards. Because it
     * belongs to this instance, a later setDeviceName call clears the earlier call's pending
     * status polls.
     */
    private Handler handler;

    /**
     * Only code in this package can construct the object. The id is stored as given and is not
     * validated here; each method decides how it handles an empty id.
     */
    ZJViewerDeviceImpl(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public DeviceStatusEnum getCurrDeviceStatus() {
        // Starting from OFFLINE means an empty id skips the map lookup and ends as OFFLINE, unless
        // the server check also returns OFFLINE first.
        DeviceStatusEnum dse = DeviceStatusEnum.OFFLINE;
        if (!TextUtils.isEmpty(deviceId)) {
            // The status map holds raw ints keyed by device id. A device with no entry is treated
            // exactly like one reported as OFFLINE.
            Integer status = NativeInternal.getInstance().getDeviceStatusMap().get(deviceId);
            if (status == null) {
                status = DeviceStatusEnum.OFFLINE.intValue();
            }
            dse = DeviceStatusEnum.valueOfInt(status);
            // An int that maps to no enum constant is reported as OFFLINE straight away, before
            // the server-state and doorbell checks run.
            if (dse == null) {
                return DeviceStatusEnum.OFFLINE;
            }
        }
        // CANUSE is returned before the server check, so a usable device stays usable even while
        // the server connection is not SUCCESS.
        if (dse == DeviceStatusEnum.CANUSE) {
            return DeviceStatusEnum.CANUSE;
        }

        // 判断服务器链接状态
        ServerStatusEnum serverStatusEnum = NativeInternal.getInstance().getCurrServerStatus();
        // A null server status is not treated as a failure. Any other status besides SUCCESS
        // overrides whatever the map said, including SLEEP, and reports OFFLINE.
        if (serverStatusEnum != null && serverStatusEnum != ServerStatusEnum.SUCCESS) {
            return DeviceStatusEnum.OFFLINE;
        }

        // 设备离线时，如果满足以下条件，设备转为休眠状态
        // 1. 设备是门铃
        // 2. 设备支持本地唤醒
        if (DeviceStatusEnum.OFFLINE == dse && !TextUtils.isEmpty(deviceId)) {
            // Only an OFFLINE result is rewritten. Example: a PICTURE_DOORBELL with LOCAL_AWAKE
            // that the map reports as OFFLINE, with the server at SUCCESS, comes back as SLEEP;
            // any other type or awake ability stays OFFLINE.
            DeviceBean device = getDeviceInfo();
            DeviceTypeEnum type = device.getDeviceType();
            AwakeAbilityEnum awakeAbility = device.getAwakeAbility();
            if (DeviceTypeEnum.PICTURE_DOORBELL == type && awakeAbility == AwakeAbilityEnum.LOCAL_AWAKE) {
                dse = DeviceStatusEnum.SLEEP;
            }
        }
        return dse;
    }

    @Override
    public DeviceBean getDeviceInfo() {
        // No empty-id guard here, unlike the camera getters; the id goes to the native layer
        // unchanged.
        return NativeDevice.getInstance().getDeviceInfo(deviceId);
    }

    @Override
    public EnergyInfoBean getEnergyInfo() {
        return NativeDevice.getInstance().getEnergyInfo(deviceId);
    }

    @Override
    public CameraBean getCamInfo() {
        // Empty id gives a new default CameraBean; otherwise camera 0 is used, which is the camera
        // the single-camera overloads elsewhere in this class target.
        if (TextUtils.isEmpty(deviceId)) {
            return new CameraBean();
        }
        return getCamInfo(0);
    }

    @Override
    public CameraBean getCamInfo(int camId) {
        if (TextUtils.isEmpty(deviceId)) {
            return new CameraBean();
        }
        return NativeDevice.getInstance().getCamInfo(deviceId, camId);
    }

    @Override
    public ArrayList<CameraBean> getCamInfos() {
        // Camera ids are assumed to run from 0 to count minus 1. An empty id gives a count of 0,
        // so the result is an empty list and never null.
        ArrayList<CameraBean> camInfos = new ArrayList<>();
        int camCnt = getDeviceCamCount();
        for (int i = 0; i < camCnt; i++) {
            CameraBean camerabean = NativeDevice.getInstance().getCamInfo(deviceId, i);
            camInfos.add(camerabean);
        }
        return camInfos;
    }

    @Override
    public String getAllCamConfig() {
        if (TextUtils.isEmpty(deviceId)) {
            return "";
        }
        return NativeDevice.getInstance().getOverAllCamCfg(deviceId);
    }

    /**
     * 遍历所有摄像头，获取到支持ptz的摄像头对象，如果遍历完成还未获取到支持ptz的摄像头对象则获取第一个摄像头对象
     *
     * @param supportPtz true:获取支持ptz的摄像头，false：获取非ptz的摄像头
     */
    @Override
    public CameraBean getSupportPtzCameraInfo(boolean supportPtz) {
        // Returns the first camera, in id order, whose PTZ support matches the request. Example:
        // cameras 0 (no PTZ) and 1 (PTZ) with supportPtz true return camera 1; with false they
        // return camera 0.
        ArrayList<CameraBean> camInfos = getCamInfos();
        if (camInfos != null) {
            for (CameraBean camerabean : camInfos) {
                boolean isPtz = camerabean.isSupportPtz();
                if (supportPtz && isPtz) {
                    return camerabean;
                }
                if (!supportPtz && !isPtz) {
                    return camerabean;
                }
            }

        }
        // With no match, the first listed camera is returned. With no cameras at all, this falls
        // back to getCamInfo(), which gives camera 0 or an empty bean.
        if (camInfos != null && camInfos.size() > 0) return camInfos.get(0);
        return getCamInfo();
    }

    @Override
    public int getCameraID(boolean isExpectZoom) {
        // A camera counts as zoom when any of its lenses passes isZoomLens. Example: camera 0 has
        // only fixed lenses and camera 1 has a zoom lens; true returns 1, false returns 0.
        int cameraId = 0;
        ArrayList<CameraBean> camInfos = getCamInfos();
        if (camInfos != null) {
            for (CameraBean bean : camInfos) {
                List<LensBean> lensList = bean.getLensList();
                boolean isZoom = false;
                if (lensList != null) {
                    for (LensBean lens : lensList) {
                        if (bean.isZoomLens(lens)) {
                            isZoom = true;
                            if (isExpectZoom) {
                                cameraId = bean.getCamid();
                                return cameraId;
                            }
                        }
                    }
                }
                if (!isZoom && !isExpectZoom) {
                    cameraId = bean.getCamid();
                    return cameraId;
                }
            }
        }
        // When nothing matches, 0 is returned, which callers cannot tell apart from a genuine
        // match on camera 0.
        return cameraId;
    }

    @Override
    public boolean isZoomDevice() {
        // True as soon as any lens of any camera passes isZoomLens; a device with no cameras or no
        // lens lists gives false.
        ArrayList<CameraBean> camInfos = getCamInfos();
        if (camInfos != null) {
            for (CameraBean bean : camInfos) {
                List<LensBean> lensList = bean.getLensList();
                if (lensList != null) {
                    for (LensBean lens : lensList) {
                        if (bean.isZoomLens(lens)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public double getMaxFocalLength() {
        double maxFocalLength = 0;
        // Zoom check first, then the zoom camera is chosen by getCameraBean(true). Example: lenses
        // [4.0–4.0, 2.8–12.0] return 12.0 because the first lens has no range; no ranged lens
        // gives 0.
        if (isZoomDevice()) {
            CameraBean cameraBean = getCameraBean(true);
            List<LensBean> lensList = cameraBean.getLensList();
            if (lensList != null && lensList.size() > 0) {
                for (LensBean lens : lensList) {
                    double min = lens.getMinfocalLength();
                    double max = lens.getMaxfocalLength();
                    // The range test here compares the lens's own min and max focal lengths rather
                    // than calling isZoomLens, so the two checks can pick different lenses.
                    if (min < max) {
                        return lens.getMaxfocalLength();
                    }
                }
            }
        }
        return maxFocalLength;
    }

    @Override
    public CameraBean getCameraBean(boolean isExpectZoom) {
        // Uses the same selection rules as getCameraID but returns the bean itself, and falls back
        // to the first camera rather than to id 0.
        ArrayList<CameraBean> camInfos = getCamInfos();
        if (camInfos != null) {
            for (CameraBean bean : camInfos) {
                List<LensBean> lensList = bean.getLensList();
                boolean isZoom = false;
                if (lensList != null) {
                    for (LensBean lens : lensList) {
                        if (bean.isZoomLens(lens)) {
                            isZoom = true;
                            if (isExpectZoom) {
                                return bean;
                            }
                        }
                    }
                }
                if (!isZoom && !isExpectZoom) {
                    return bean;
                }
            }
        }
        // No camera matched the request; the first camera is used, and with an empty list the
        // camera-0 getter supplies a bean.
        if (camInfos != null && camInfos.size() > 0) return camInfos.get(0);
        return getCamInfo();
    }

    @Override
    public String getSplitCamConfig(int camId) {
        // Empty id yields an empty string rather than reaching the native layer.
        if (TextUtils.isEmpty(deviceId)) {
            return "";
        }
        return NativeDevice.getInstance().getSplitCamCfg(deviceId, camId);
    }

    @Override
    public int getDeviceCamCount() {
        // Empty id reports zero cameras, which in turn makes getCamInfos return an empty list.
        if (TextUtils.isEmpty(deviceId)) {
            return 0;
        }
        return NativeDevice.getInstance().getDeviceCamCnt(deviceId);
    }

    @Override
    public int getDeviceWorkType() {
        // Empty id reports work type 0 without asking the native layer.
        if (TextUtils.isEmpty(deviceId)) {
            return 0;
        }
        return NativeDevice.getInstance().getDeviceWorkType(deviceId);
    }

    @Override
    public PresetInfo getPresetInfo() {
        // Read directly from the native cache with no empty-id guard.
        return NativeDevice.getInstance().getPresetInfo(deviceId);
    }

    @Override
    public boolean checkSameLan() {
        return NativeDevice.getInstance().checkSameLan(deviceId);
    }

    @Override
    public ITask getZoneAndTime(final IGetTimeZoneCallback callback) {
        // The request callback issues the native query and returns its int result; the task
        // delivers the outcome to the time-zone callback.
        BaseTask getZoneTask = new BaseTask();
        getZoneTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeCommand.getInstance().getZoneAndTime(deviceId);
            }
        }, callback);
        return getZoneTask;
    }

    @Override
    public ITask setZoneAndTime(final boolean dstFlag, final String zone, final int dstOffset, final int timeFormat, final IResultCallback callback) {
        BaseTask setZoneTask = new BaseTask();
        setZoneTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Here the zone string goes in the second position and the caller's offset and DST
                // flag are passed through, with false and an empty string in the two slots that
                // the other overload fills from the zone.
                return NativeCommand.getInstance().setZoneAndTime(deviceId, zone, dstOffset, dstFlag ? 1 : 0, false, "", timeFormat);
            }
        }, callback);
        return setZoneTask;
    }

    @Override
    public ITask setZoneAndTime(final String zone, final int timeFormat, final IResultCallback callback) {
        BaseTask setZoneTask = new BaseTask();
        setZoneTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // The offset comes from the phone: getRawOffset is in milliseconds, so UTC+8 gives
                // 28800000 / 1000 = 28800. The DST flag is fixed at 1, and the boolean is true
                // only when a non-empty zone name is given; a null zone is sent as an empty
                // string.
                return NativeCommand.getInstance().setZoneAndTime(deviceId, "", TimeZone.getDefault().getRawOffset() / 1000, 1, !TextUtils.isEmpty(zone), zone == null ? "" : zone, timeFormat);
            }
        }, callback);
        return setZoneTask;
    }

    @Override
    public ITask formatTFCard(final IResultCallback callback) {
        BaseTask formatTfTask = new BaseTask();
        // Formatting gets a timeout value of 300, set before the request starts, where the other
        // commands keep the task's default.
        formatTfTask.setTimeout(300);
        formatTfTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Runs when the task starts the request; the int it returns is what the task
                // tracks for this format command.
                return NativeCommand.getInstance().formatTFCard(deviceId);
            }
        }, callback);
        return formatTfTask;
    }

    @Override
    public ITask getTFCardInfo(final IGetTFCardInfoCallback callback) {
        BaseTask getTfInfoTask = new BaseTask();
        getTfInfoTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Plain query; the TF card details arrive through the card-info callback attached
                // to the task.
                return NativeCommand.getInstance().getTFCardInfo(deviceId);
            }
        }, callback);
        return getTfInfoTask;
    }

    @Override
    public ITask getWiFiList(final IGetWiFiListCallback callback) {

        // Unlike the BaseTask commands, this uses a retry task and registers the response routing
        // itself once the request is accepted.
        RetryTask getWiFiListTask = new RetryTask();
        getWiFiListTask.startRequestWithRetry(new IRetryCallback() {
            // Set in onStartRequest and read in onRetrySuccess, so the id of the most recent
            // attempt is the one registered.
            int requestId;

            @Override
            public int onStartRequest() {
                requestId = NativeCommand.getInstance().getWiFiList(deviceId);
                return requestId;
            }

            @Override
            public void onRetrySuccess() {
                // The caller's callback is attached before the task is registered under the
                // request id with NativeInternal.
                getWiFiListTask.setBaseCallback(callback);
                NativeInternal.getInstance().addCallback(requestId, getWiFiListTask);
            }

            @Override
            public void onRetryFail() {
                // A retry that never succeeds is reported as TIME_OUT; a null callback just drops
                // the failure.
                if (callback != null) {
                    callback.onError(ErrorEnum.TIME_OUT.intValue());
                }
            }
        });
        return getWiFiListTask;
    }

    @Override
    public ITask changeWiFi(final String ssid, final String passwd, final IResultCallback callback) {
        BaseTask changeWifiTask = new BaseTask();
        changeWifiTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeCommand.getInstance().setDeviceWiFi(deviceId, ssid, passwd);
            }
        }, callback);
        return changeWifiTask;
    }

    @Override
    public ITask getCurNetworkInfo(final ICurNetWorkCallback callback) {
        BaseTask getNetworkInfo = new BaseTask();
        getNetworkInfo.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Only the part before the first underscore is sent. Example: an id "abc_2"
                // becomes "abc"; an id with no underscore is sent unchanged.
                String tempDeviceId = deviceId;
                if (tempDeviceId.contains("_")) {
                    String subStr = deviceId.substring(0, deviceId.indexOf("_"));
                    tempDeviceId = subStr;
                }
                return NativeCommand.getInstance().getCurNetworkInfo(tempDeviceId);
            }
        }, callback);
        return getNetworkInfo;
    }

    @Override
    public int sendCustomData(String data) {
        // The length passed is the Java string's char count; data must not be null.
        return NativeCommand.getInstance().sendCustomData(deviceId, data, data.length());
    }

    @Override
    public ITask switchCamera(IResultCallback callback) {
        BaseTask mSwitchCameraTask = new BaseTask();
        mSwitchCameraTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Issues the native camera switch; the task reports its result to the callback.
                return NativeCommand.getInstance().switchCamera(deviceId);
            }
        }, callback);
        return mSwitchCameraTask;
    }

    @Override
    public ITask setWaitSleepTime(final int time, final IResultCallback callback) {
        BaseTask setWaitSleepTask = new BaseTask();
        setWaitSleepTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // The time is passed to the native layer unchanged.
                return NativeCommand.getInstance().setWaitSleepTime(deviceId, time);
            }
        }, callback);
        return setWaitSleepTask;
    }

    @Override
    public ITask rebootDevice(IResultCallback callback) {
        BaseTask rebootDeviceTask = new BaseTask();
        rebootDeviceTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Issues the native reboot command; the task reports its result to the callback.
                return NativeCommand.getInstance().rebootDevice(deviceId);
            }
        }, callback);
        return rebootDeviceTask;
    }

    @Override
    public ITask setDeviceName(Context context, String deviceName, IResultCallback callback) {

        // Poll budget shared with the Runnable below. Each run decrements it first: runs leave 5,
        // 4, 3, 2, 1 and repost after 1000 ms while the device is not CANUSE; the sixth run leaves
        // 0 and sends the name anyway.
        final int[] count = {6};
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        } else {
            // Clears every pending Runnable on this instance's handler, so only the newest rename
            // keeps polling.
            handler.removeCallbacksAndMessages(null);
        }
        RetryTask setDeviceNameTask = new RetryTask();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                count[0]--;
                // Status is read through a device instance from the SDK, using the same CANUSE,
                // server and doorbell rules as getCurrDeviceStatus.
                DeviceStatusEnum deviceStatus = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getCurrDeviceStatus();
                // 设备不可用时每秒重试，次数用完后直接下发
                if (deviceStatus != DeviceStatusEnum.CANUSE && count[0] != 0) {
                    if (count[0] == 0) {
                        EasySP.init(context).putString("sdk_device_name" + deviceId, deviceName);
                        callback.onSuccess();
                        return;
                    }
                    handler.postDelayed(this, 1000);
                    return;
                }
                // Reached as soon as the device is CANUSE, or when the poll budget reaches 0; the
                // name is then sent with retry.
                setDeviceNameTask.startRequestWithRetry(new IRetryCallback() {
                    int requestId;

                    @Override
                    public int onStartRequest() {
                        requestId = NativeCommand.getInstance().setDeviceName(deviceId, deviceName);
                        return requestId;
                    }

                    @Override
                    public void onRetrySuccess() {
                        // The caller's callback is attached before the task is registered under
                        // the request id, matching getWiFiList.
                        setDeviceNameTask.setBaseCallback(callback);
                        NativeInternal.getInstance().addCallback(requestId, setDeviceNameTask);
                    }

                    @Override
                    public void onRetryFail() {
                        // Callback must be non-null here and in the success path; a failed retry
                        // is reported as TIME_OUT.
                        callback.onError(ErrorEnum.TIME_OUT.intValue());
                    }
                });
            }
        }, 0);
        // Returned at once, before the first poll has run, so the task has not necessarily started
        // its request yet.
        return setDeviceNameTask;
    }

    @Override
    public ITask restoreFactorySettings(final IResultCallback callback) {
        BaseTask restoreFactoryTask = new BaseTask();
        restoreFactoryTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeCommand.getInstance().restoreFactorySettings(deviceId);
            }
        }, callback);
        return restoreFactoryTask;
    }

    @Override
    public ITask setCamOSDInfo(final String osdText, final OSDPositionEnum osdPosition, final IResultCallback callback) {
        BaseTask osdInfoTask = new BaseTask();
        osdInfoTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // The position enum is converted when the request starts, so osdPosition must be
                // non-null by then.
                return NativeCommand.getInstance().setCamOSDInfo(deviceId, osdText, osdPosition.intValue());
            }
        }, callback);
        return osdInfoTask;
    }

    @Override
    public ITask setCamOSDSwitch(final int osdType, final boolean osdOpenFlag, final IResultCallback callback) {
        BaseTask osdSwitchTask = new BaseTask();
        osdSwitchTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // The open flag becomes 1 or 0 for the native call.
                return NativeCommand.getInstance().setCamOsdOpenFlag(deviceId, osdType, osdOpenFlag ? 1 : 0);
            }
        }, callback);
        return osdSwitchTask;

    }

    @Override
    public ITask setMicOpenFlag(final boolean micOpenFlag, final IResultCallback callback) {
        // Single-camera overload; the flag is applied to camera 0.
        return setMicOpenFlag(micOpenFlag, 0, callback);
    }

    /**
     * @param camid 将相机id指定到音频通道
     */
    @Override
    public ITask setMicOpenFlag(final boolean micOpenFlag, final int camid, final IResultCallback callback) {
        BaseTask micOpenFlagTask = new BaseTask();
        micOpenFlagTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // The mic flag becomes 1 or 0 and goes to the given camera id.
                return NativeCommand.getInstance().setMicStatus(deviceId, camid, micOpenFlag ? 1 : 0);
            }
        }, callback);
        return micOpenFlagTask;
    }

    @Override
    public ITask setCameraOpenFlag(final boolean cameraOpenFlag, final IResultCallback callback) {
        // Single-camera overload; the flag is applied to camera 0.
        return setCameraOpenFlag(cameraOpenFlag, 0, callback);
    }

    /**
     * 设置开关摄像头
     */
    @Override
    public ITask setCameraOpenFlag(final boolean cameraOpenFlag, final int camid, IResultCallback callback) {
        BaseTask cameraOpenFlagTask = new BaseTask();
        cameraOpenFlagTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // The camera flag becomes 1 or 0 and goes to the given camera id.
                return NativeCommand.getInstance().setCamStatus(deviceId, camid, cameraOpenFlag ? 1 : 0);
            }
        }, callback);
        return cameraOpenFlagTask;
    }

    @Override
    public ITask switchCameraFlash(final boolean countdownOpen, final IResultCallback callback) {
        // Single-camera overload targeting camera 0.
        return switchCameraFlash(countdownOpen, 0, callback);
    }

    @Override
    public ITask switchCameraFlash(final boolean countdownOpen, final int camid, IResultCallback callback) {
        BaseTask switchCameraFlashTask = new BaseTask();
        switchCameraFlashTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // The countdown flag is sent to the given camera as 1 or 0.
                return NativeCommand.getInstance().switchCameraFlash(deviceId, camid, countdownOpen ? 1 : 0);
            }
        }, callback);
        return switchCameraFlashTask;
    }

    @Override
    public ITask setCamIRMode(final IRModeEnum IRMode, final IResultCallback callback) {
        // Single-camera overload targeting camera 0.
        return setCamIRMode(IRMode, 0, callback);
    }

    @Override
    public ITask setCamIRMode(final IRModeEnum IRMode, final int camid, IResultCallback callback) {
        BaseTask task = new BaseTask();
        // Energy info is read through an SDK device instance. Devices without mode ability, or
        // with no energy info, take the direct path in the final else.
        IZJViewerDevice deviceInstance = ZJViewerSdk.getInstance().newDeviceInstance(deviceId);
        EnergyInfoBean energyInfo = deviceInstance.getEnergyInfo();
        if (energyInfo != null && energyInfo.isSupportModeAbility()) {
            EnergyModelBean currentMode = energyInfo.getCurrentMode(energyInfo.getCurModelId());
            // In super-low-energy mode the IR command is sent directly and the energy model is
            // left as it is.
            if (energyInfo.getCurModelId() == EnergyModeEnum.SUPER_LOW_ENERGY_MODE.intValue()) {
                task.startRequest(new IRequestCallback() {
                    @Override
                    public int onStartRequest() {
                        return NativeCommand.getInstance().setCamIRMode(deviceId, camid, IRMode.intValue());
                    }
                }, callback);
            } else {
                // Every INFRARED_MODE action of the current mode is rewritten. Example: IR or
                // AUTO_NOLAMP writes Type "1", FULLCOLOR writes Type "2", and any other mode
                // writes Type "0".
                List<OutputBean> actionList = currentMode.getActionList();
                if (actionList != null && actionList.size() > 0) {
                    //{"Type": "2"}  0：自动  1：夜视  2：彩色
                    for (OutputBean outputBean : actionList) {
                        if (outputBean.getIoTType() == AIIoTTypeEnum.INFRARED_MODE.intValue()) {
                            if (IRMode == IRModeEnum.AUTO_NOLAMP || IRMode == IRModeEnum.IR) {
                                outputBean.setParam("{\"Type\":\"1\"}");
                            } else if (IRMode == IRModeEnum.FULLCOLOR) {
                                outputBean.setParam("{\"Type\":\"2\"}");
                            } else {
                                outputBean.setParam("{\"Type\":\"0\"}");
                            }
                        }
                    }
                }
                // The modified mode is pushed first, and the IR command is started only after that
                // succeeds, on the same task object already returned to the caller.
                deviceInstance.setEnergyModelParam(currentMode, new IResultCallback() {
                    @Override
                    public void onSuccess() {
                        task.startRequest(new IRequestCallback() {
                            @Override
                            public int onStartRequest() {
                                return NativeCommand.getInstance().setCamIRMode(deviceId, camid, IRMode.intValue());
                            }
                        }, callback);
                    }

                    @Override
                    public void onError(int errorCode) {
                        // The energy-model error is passed on and the IR command is never sent.
                        callback.onError(errorCode);
                    }
                });
            }
        } else {
            task.startRequest(new IRequestCallback() {
                @Override
                public int onStartRequest() {
                    return NativeCommand.getInstance().setCamIRMode(deviceId, camid, IRMode.intValue());
                }
            }, callback);
        }
        return task;
    }

    @Override
    public ITask setCamInversionType(InversionTypeEnum inversionType, IResultCallback callback) {
        // Converts the enum to its int and delegates, ending at camera 0.
        return setCamInversionType(inversionType.intValue(), callback);
    }

    @Override
    public ITask setCamInversionType(InversionTypeEnum inversionType, int camid, IResultCallback callback) {
        // Converts the enum to its int and keeps the given camera id.
        return setCamInversionType(inversionType.intValue(), camid, callback);
    }

    @Override
    public ITask setCamInversionType(int inversionType, IResultCallback callback) {
        // Int overload for camera 0.
        return setCamInversionType(inversionType, 0, callback);
    }

    @Override
    public ITask setCamInversionType(final int inversionType, final int camid, IResultCallback callback) {
        BaseTask setCamInversionTypeTask = new BaseTask();
        setCamInversionTypeTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // The inversion value goes to the native layer as given, with no range check here.
                return NativeCommand.getInstance().setCamInversionType(deviceId, camid, inversionType);
            }
        }, callback);
        return setCamInversionTypeTask;
    }

    @Override
    public ITask setCamMirrorType(final int mirrorType, final int camid, IResultCallback callback) {
        BaseTask mCamMirrorTypeTask = new BaseTask();
        mCamMirrorTypeTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // The mirror value goes to the given camera as given, with no range check here.
                return NativeCommand.getInstance().setCamMirrorType(deviceId, camid, mirrorType);
            }
        }, callback);
        return mCamMirrorTypeTask;
    }

    @Override
    public ITask startCtrlPtz(PTZCtrlTypeEnum ctrlType, final int paramCtrlType, final int paramCtrlStep, IResultCallback callback) {
        BaseTask startCtrlPtzTask = new BaseTask();
        startCtrlPtzTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Both renderer classes get the shared static flag set to 1 at the moment the PTZ
                // request is issued, before the native call returns.
                GLRenderer.isRunPtz = 1;
                BottomGLRenderer.isRunPtz = 1;
                return NativeCommand.getInstance().startCtrlPtz(deviceId, ctrlType.intValue(), paramCtrlType, paramCtrlStep);
            }
        }, callback);
        return startCtrlPtzTask;

    }

    @Override
    public ITask ctrlPtzToPresetPoint(final int paramCtrlStep, IResultCallback callback) {
        BaseTask LocationTask = new BaseTask();
        LocationTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // The step is passed through as the preset position argument.
                return NativeCommand.getInstance().ctrlPtzToPresetPoint(deviceId, paramCtrlStep);
            }
        }, callback);
        return LocationTask;
    }

    @Override
    public ITask ctrlPtzToCruise(final int paramCtrlStep, IResultCallback callback) {
        BaseTask cruiseTask = new BaseTask();
        cruiseTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // The step is passed through as the cruise argument.
                return NativeCommand.getInstance().ctrlPtzToCruise(deviceId, paramCtrlStep);
            }
        }, callback);
        return cruiseTask;
    }

    @Override
    public ITask stopCtrlPtz(IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Stopping sets the same static flags to 2 when the stop request is issued.
                GLRenderer.isRunPtz = 2;
                BottomGLRenderer.isRunPtz = 2;
                return NativeCommand.getInstance().stopCtrlPtz(deviceId);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask addPtzPresetPoint(final int presetId, final String presetName,
                                   final String prsetImgid, IResultCallback callback) {
        BaseTask addTask = new BaseTask();
        addTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Adds a preset with its name and image id; no z position is sent, unlike
                // addPtzPresetPointWithZ.
                return NativeCommand.getInstance().addPtzPresetPoint(deviceId, presetId, presetName, prsetImgid);
            }
        }, callback);
        return addTask;
    }

    @Override
    public ITask addPtzPresetPointWithZ(final int presetId, final String presetName,
                                        final String prsetImgid, final double zLen, IResultCallback callback) {
        BaseTask addTask = new BaseTask();
        addTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Same as addPtzPresetPoint but also sends the zoom position zLen.
                return NativeCommand.getInstance().addPtzPresetPointWithZ(deviceId, presetId, presetName, prsetImgid, zLen);
            }
        }, callback);
        return addTask;
    }

    @Override
    public ITask updataPreset(final int presetId, final String presetName, final String prsetImgid, final IResultCallback callback) {
        BaseTask updateTask = new BaseTask();
        updateTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Uses the same native call as setPtzPresetPointName; the two methods differ only
                // in name.
                return NativeCommand.getInstance().setPtzPresetPointName(deviceId, presetId, presetName, prsetImgid);
            }
        }, callback);
        return updateTask;
    }

    @Override
    public ITask deletePtzPresetPoint(final int presetId, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeCommand.getInstance().deletePtzPresetPoint(deviceId, presetId);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask addPtzCruise(final CruiseBean cruiseNode, IResultCallback callback) {
        // Logs the cruise node before the request is built.
        ZJLog.d("ZJViewerDeviceImpl", "deviceId = " + deviceId + "  cruiseNode = " + cruiseNode);
        BaseTask addPtzCruiseTask = new BaseTask();
        addPtzCruiseTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeCommand.getInstance().addPtzCruise(deviceId, cruiseNode);
            }
        }, callback);
        return addPtzCruiseTask;
    }

    @Override
    public ITask setPtzPresetPointName(final int presetId, final String presetName, final String prsetImgid, IResultCallback callback) {
        BaseTask updateTask = new BaseTask();
        updateTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeCommand.getInstance().setPtzPresetPointName(deviceId, presetId, presetName, prsetImgid);
            }
        }, callback);
        return updateTask;
    }

    @Override
    public ITask deletePtzCruise(final int cruiseId, IResultCallback callback) {
        BaseTask mdeletePtzCruiseTask = new BaseTask();
        mdeletePtzCruiseTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Deletes the cruise with the given id on this device.
                return NativeCommand.getInstance().deletePtzCruise(deviceId, cruiseId);
            }
        }, callback);
        return mdeletePtzCruiseTask;
    }

    @Override
    public ITask setPtzWatchPoint(final int presetId, final int cycleTime, IResultCallback callback) {
        BaseTask mSetPtzWatchPointTask = new BaseTask();
        mSetPtzWatchPointTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Sends the preset id and cycle time together in one native call.
                return NativeCommand.getInstance().setPtzWatchPoint(deviceId, presetId, cycleTime);
            }
        }, callback);
        return mSetPtzWatchPointTask;
    }

    @Override
    public ITask deletePtzWatchPoint(IResultCallback callback) {
        BaseTask mdeletePtzWatchPoint = new BaseTask();
        mdeletePtzWatchPoint.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Clears the watch point; no preset id is needed.
                return NativeCommand.getInstance().deletePtzWatchPoint(deviceId);
            }
        }, callback);
        return mdeletePtzWatchPoint;
    }

    @Override
    public ITask setPTZSelfCheck(IResultCallback callback) {
        BaseTask mSetPTZSelfCheckTask = new BaseTask();
        mSetPTZSelfCheckTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Starts the PTZ self-check on this device.
                return NativeCommand.getInstance().setPTZSelfCheck(deviceId);
            }
        }, callback);
        return mSetPTZSelfCheckTask;
    }

    @Override
    public ITask getPTZStatus(IPTZStatusCallback callback) {
        BaseTask mSetPTZStatusTask = new BaseTask();
        mSetPTZStatusTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Queries PTZ status; the result arrives through the PTZ status callback attached
                // to the task.
                return NativeCommand.getInstance().getPTZStatus(deviceId);
            }
        }, callback);
        return mSetPTZStatusTask;
    }

    @Override
    public ITask setVideoParam(int streamId, VideoParamBean videoParam, IResultCallback callback) {
        // Single-camera overload targeting camera 0 for the given stream.
        return setVideoParam(streamId, 0, videoParam, callback);
    }

    @Override
    public ITask setVideoParam(final int streamId, final int camid, final VideoParamBean videoParam, IResultCallback callback) {
        BaseTask setVideoParamTask = new BaseTask();
        setVideoParamTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Camera id comes before stream id in the native call, the reverse of this
                // method's parameter order.
                return NativeCommand.getInstance().setVideoParam(deviceId, camid, streamId, videoParam);
            }
        }, callback);
        return setVideoParamTask;
    }

    @Override
    public ITask setAudioParam(final AudioParamBean audioParam, IResultCallback callback) {
        BaseTask setAudioParamTask = new BaseTask();
        setAudioParamTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // The audio parameter bean is passed to the native layer unchanged.
                return NativeCommand.getInstance().setAudioParam(deviceId, audioParam);
            }
        }, callback);
        return setAudioParamTask;
    }

    @Override
    public ITask setRecordProp(final boolean recordOpenFlag, final boolean recordLoopFlag, final boolean recordFull, final int streamID, IResultCallback callback) {
        BaseTask setRecordPropTask = new BaseTask();
        setRecordPropTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // The three flags become 1 or 0 and the stream id is passed unchanged.
                return NativeCommand.getInstance().setRecordProp(deviceId, recordOpenFlag ? 1 : 0, recordLoopFlag ? 1 : 0, recordFull ? 1 : 0, streamID);
            }
        }, callback);
        return setRecordPropTask;
    }

    @Override
    public void setCloudDefaultRecord(final IResultCallback callback) {
        // 修改本地录像：不录满/覆盖录像/循环录像，并设置默认定时策略
        InnerIoTInfo innerIoTInfo = ZJViewerSdk.getInstance().newIoTInstance(deviceId).getInnerIoTInfo();
        List<InnerIoTBean> innerIoTList = innerIoTInfo.getIoTList();
        RecordProp recordProp = null;
        InnerIoTBean recordIoTBean = null;
        if (innerIoTList != null && innerIoTList.size() > 0) {
            for (int i = 0; i < innerIoTList.size(); i++) {
                InnerIoTBean tempBean = innerIoTList.get(i);
                if (tempBean.getIoTType() == AIIoTTypeEnum.RECORD) {
                    recordIoTBean = tempBean;
                    String jsonProp = recordIoTBean.getProp();
                    recordProp = JsonSerializer.deSerialize(jsonProp, RecordProp.class);
                    break;
                }
            }
        }

        RecordProp finalRecordProp;
        // 如果当前录不满
        if (recordProp != null) {
            // Any prop whose full flag is not "1" already records without filling up, so only the
            // default time policies are applied.
            if (!"1".equals(recordProp.getRecordFull())) {
                // 直接设置定时策略
                setDefaultRecordTime(callback);
                return;
            }
            finalRecordProp = recordProp;
        } else {
            // Without a usable RECORD entry, a prop for loop recording on stream "0" is built.
            ZJLog.e(TAG, "cant find Record IoT");
            RecordProp prop = new RecordProp();
            // 循环录像并不录满 && 本地流
            prop.setRecordFull("0");
            prop.setStreamID("0");
            prop.setRecordLoop("1");
            finalRecordProp = prop;
        }

        // Full recording is always switched off here. Example: an existing prop with full "1",
        // loop "1" and stream "0" is sent as open, loop true, full false, stream 0.
        finalRecordProp.setRecordFull("0");
        String recordPropJson = JsonSerializer.serialize(finalRecordProp);

        final InnerIoTBean finalRecordIoTBean = recordIoTBean;
        // Open flag is true when no RECORD entry exists, otherwise the entry's own flag. The
        // stream id must parse as an int or parseInt throws before any request is sent.
        setRecordProp(finalRecordIoTBean == null || finalRecordIoTBean.getOpenFlag(),
                "1".equals(finalRecordProp.getRecordLoop()),
                "1".equals(finalRecordProp.getRecordFull()),
                Integer.parseInt(finalRecordProp.getStreamID()),
                new IResultCallback() {
                    @Override
                    public void onSuccess() {
                        // On success, the new JSON is written into the cached RECORD entry so
                        // later reads of the IoT list see it, and then the time policies are set.
                        if (innerIoTList != null) {
                            for (InnerIoTBean innerIoTBean : innerIoTList) {
                                if (innerIoTBean.getIoTType() == AIIoTTypeEnum.RECORD) {
                                    innerIoTBean.setProp(recordPropJson);
                                    break;
                                }
                            }
                        }
                        setDefaultRecordTime(callback);
                    }

                    @Override
                    public void onError(int errorCode) {
                        callback.onError(errorCode);
                    }
                });
    }

    private void setDefaultRecordTime(IResultCallback callback) {
        // 依次设置本地录像和云录像的默认定时策略
        TimePolicyBean localRecordPolicy = ZJViewerSdk.getInstance().getPolicyFactoryInstance().createTimeRecordPolicy(deviceId, RecordTypeTimeEnum.LOCAL_RECORD_TIME_POLICY, new ITimeRecordPolicy.Builder()
                .policyId(DefaultPolicyIDEnum.TIME_RECORD_1.intValue())).getTimePolicyBean();
        TimePolicyBean cloudRecordPolicy = ZJViewerSdk.getInstance().getPolicyFactoryInstance().createTimeRecordPolicy(deviceId, RecordTypeTimeEnum.CLOUD_RECORD_TIME_POLICY, new ITimeRecordPolicy.Builder()
                .policyId(DefaultPolicyIDEnum.TIME_RECORD_3.intValue())).getTimePolicyBean();

        // One callback object serves both requests; the flag tells the first success, the local
        // one, from the second.
        final boolean[] isLocalRecord = {true};
        ZJViewerSdk.getInstance().newPolicyInstance(deviceId).setTimerPolicy(localRecordPolicy, new IResultCallback() {
            @Override
            public void onSuccess() {
                if (isLocalRecord[0]) {
                    isLocalRecord[0] = false;
                    // Passing this chains the cloud policy after the local one; the caller's
                    // success fires only after both succeed, and any error stops the chain.
                    ZJViewerSdk.getInstance().newPolicyInstance(deviceId).setTimerPolicy(cloudRecordPolicy, this);
                } else {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int errorCode) {
                callback.onError(errorCode);
            }
        });
    }

    @Override
    public ITask collectLogFile(final String logPath, IResultCallback callback) {
        BaseTask task = new BaseTask();
        // Log collection is attempted only when the cached device info reports support for it.
        boolean supportLogCollect = NativeDevice.getInstance().getDeviceInfo(deviceId).isSupportLogCollect();
        ZJLog.i(TAG, "device supportLogCollect: " + supportLogCollect);
        if (supportLogCollect) {
            task.startRequest(new IRequestCallback() {
                @Override
                public int onStartRequest() {
                    // Media-layer request that collects logs into logPath.
                    return NativeMedia.getInstance().collectLogFile(deviceId, logPath);
                }
            }, callback);
            // A timeout value of 60 is set after the request has already been started.
            task.setTimeout(60);
        } else {
            if (callback != null) {
                // Unsupported devices get ERR_SUPPORT and the returned task is never started.
                callback.onError(ErrorEnum.ERR_SUPPORT.intValue());
            }
        }
        return task;
    }

    @Override
    public ITask pushSoundFile(final String soundPath, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // The sound file at soundPath is pushed through the media layer.
                return NativeMedia.getInstance().pushSoundFile(deviceId, soundPath);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask getSoundList(IGetSoundListCallback callback) {
        // The default list is the PROMPT_TONE ring type.
        return getSoundList(RingTypeEm.PROMPT_TONE.intValue(), callback);
    }

    @Override
    public ITask getSoundList(final int ringType, final IGetSoundListCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // The ring type is passed as its int value.
                return NativeCommand.getInstance().getSoundList(deviceId, ringType);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask playSound(final String soundName, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Plays the named sound on the device.
                return NativeCommand.getInstance().playSound(deviceId, soundName);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask deleteSound(final String soundName, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Deletes the named sound from the device.
                return NativeCommand.getInstance().deleteSound(deviceId, soundName);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setDeviceVolume(int volume, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Device volume is sent unchanged; setVolume instead writes it into the buzzer IoT
                // entry.
                return NativeCommand.getInstance().setDeviceVolume(deviceId, volume);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setRelayWorkMode(final boolean isOpen, final IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // The boolean is passed to the native layer as is.
                return NativeCommand.getInstance().setRelayWorkMode(deviceId, isOpen);
            }
        }, callback);
        return task;
    }

    @Override
    public boolean getRelayModeOpenFlag(String deviceId) {
        // Uses the argument, not this instance's id. Only a native value of 1 counts as open; any
        // other value gives false.
        return NativeCommand.getInstance().getRelayModeOpenFlag(deviceId) == 1;
    }

    @Override
    public ITask switchCamLens(final int lensId, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeCommand.getInstance().switchCamLens(deviceId, lensId);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setLenFocalLenth(String deviceId, int lenid, int controltype, int CtrlStep, double percent, IResultCallback callback) {
        // Single-camera overload targeting camera 0 with the caller's device id.
        return setLenFocalLenth(deviceId, 0, lenid, controltype, CtrlStep, percent, callback);
    }

    @Override
    public ITask setLenFocalLenth(final String deviceId, final int camid, final int lenid, final int controltype, final int CtrlStep, final double percent, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Both the device id and camera id come from the arguments, not from this
                // instance.
                return NativeCommand.getInstance().setLenFocalLenth(deviceId, camid, lenid, controltype, CtrlStep, percent);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setDefaultLensId(final int lensId, final boolean isAutoLens, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Sets the default lens and whether it is chosen automatically.
                return NativeCommand.getInstance().setDefaultLensId(deviceId, lensId, isAutoLens);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setDeviceCameraWDR(final boolean wdrOpenFlag, final IResultCallback callback) {
        // Single-camera overload targeting camera 0.
        return setDeviceCameraWDR(wdrOpenFlag, 0, callback);
    }

    @Override
    public ITask setDeviceCameraWDR(final boolean wdrOpenFlag, final int camid, final IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // WDR uses a dedicated native call, while HDR goes through the CAMERA IoT buss.
                return NativeCommand.getInstance().setDeviceCameraWDR(deviceId, camid, wdrOpenFlag);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setDeviceCameraHDR(final boolean hdrOpenFlag, IResultCallback callback) {
        // Single-camera overload targeting camera 0.
        return setDeviceCameraHDR(hdrOpenFlag, 0, callback);
    }

    @Override
    public ITask setDeviceCameraHDR(final boolean hdrOpenFlag, final int camid, final IResultCallback callback) {
        // Builds a one-entry list. Example: camid 1 with the flag on serializes an entry with
        // camera id "1" and HDR mode "1".
        HdrInfo hdrInfo = new HdrInfo();
        hdrInfo.setCamId(String.valueOf(camid));
        hdrInfo.setHDRMode(hdrOpenFlag ? "1" : "0");
        CameraDrList drList = new CameraDrList();
        drList.addDrInfo(hdrInfo);
        String iotBuss = JsonSerializer.serialize(drList);
        HmLogUtils.INSTANCE.d("setDeviceCameraHDR","IoTBuss:" + iotBuss);
        BaseTask task = new BaseTask();
        // Sent as CAMERA IoT buss with IoT id 0, the same path the privacy-mask setters use.
        task.startRequest(() -> NativeCommand.getInstance().setInIoTBuss(deviceId, AIIoTTypeEnum.CAMERA.intValue(), 0, iotBuss), callback);
        return task;
    }

    @Override
    public ITask awakeDevice(final IResultCallback callback) {
        // An empty id reports ERR and returns null instead of a task, so callback must be
        // non-null.
        if (TextUtils.isEmpty(deviceId)) {
            callback.onError(ErrorEnum.ERR.intValue());
            return null;
        }
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeCommand.getInstance().awakeDevice(deviceId);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setAcceptDevCallStatus(final int status, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // The accept-call status is passed unchanged.
                return NativeCommand.getInstance().setAcceptDevCallStatus(deviceId, status);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setEnergyModelParam(final EnergyModelBean energyModeNode, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Sends the whole energy model node; setCamIRMode relies on this call before it
                // changes IR mode.
                return NativeCommand.getInstance().setEnergyModelParam(deviceId, energyModeNode);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setPeerEnergyWorkType(final int workType, int modeId, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Work type and mode id are passed unchanged to the native call.
                return NativeCommand.getInstance().setPeerEnergyWorkType(deviceId, workType, modeId);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask startPeer3DPosition(final int downLeftX, final int downLeftY, IResultCallback callback) {
        // Single-camera overload targeting camera 0.
        return startPeer3DPosition(0, downLeftX, downLeftY, callback);
    }

    @Override
    public ITask startPeer3DPosition(final int camid, final int downLeftX, final int downLeftY, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Sends the camera id and the two coordinates to the native call.
                return NativeCommand.getInstance().startPeer3DPosition(deviceId, camid, downLeftX, downLeftY);
            }
        }, callback);
        return task;
    }

    @Override
    public AlgorithmInfoBean getAlgorithmEvents() {
        return NativeDevice.getInstance().getAlgorithmEvents(deviceId);
    }

    @Override
    public AlgorithmInfoBean getAlgorithmEventsEx() {
        // Returns null only when the native layer has no algorithm info.
        AlgorithmInfoBean algorithmInfo = NativeDevice.getInstance().getAlgorithmEvents(deviceId);
        if (algorithmInfo == null) {
            return null;
        }
        List<EventInfBean> preEventList = algorithmInfo.getEventIdList();
        ArrayList<EventInfBean> eventIdList = new ArrayList<>();
        if (preEventList != null) {
            // When the device's app id equals this constant, MOTION and HUMAN_DETECT events are
            // left out; any other app id keeps every event.
            if ("YOUR_APP_ID".equals(getDeviceInfo().getAppId())) {
                for (EventInfBean eventInfBean : preEventList) {
                    if (!(eventInfBean.getEventId() == EventTypeID.MOTION || eventInfBean.getEventId() == EventTypeID.HUMAN_DETECT)) {
                        eventIdList.add(eventInfBean);
                    }
                }
            } else {
                eventIdList.addAll(preEventList);
            }
            // Events are ordered by ascending event id. Example: ids 5, 2, 9 end up as 2, 5, 9.
            Collections.sort(eventIdList, new Comparator<EventInfBean>() {
                @Override
                public int compare(EventInfBean first, EventInfBean second) {
                    if (first.getEventId() < second.getEventId()) {
                        return -1;
                    }
                    return 1;
                }
            });
        }
        // With no native event list, the returned info carries an empty list instead of null.
        algorithmInfo.setEventIdList(eventIdList);
        return algorithmInfo;
    }

    @Override
    public ITask setPromptSetFlag(final int promptSetFlag, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // The prompt flag is passed unchanged.
                return NativeCommand.getInstance().setPromptSetFlag(deviceId, promptSetFlag);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setApPassWd(final String passwd, IResultCallback callback) {
        ZJLog.d("ZJViewerDeviceImpl", "deviceId:" + deviceId);
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Sets the device's hotspot password to the given string.
                return NativeCommand.getInstance().setApPassWd(deviceId, passwd);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setStayParam(final boolean stayOpenFlag, final int stayTime, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // The stay flag becomes 1 or 0 and is sent with the stay time.
                return NativeCommand.getInstance().setStayParam(deviceId, stayOpenFlag ? 1 : 0, stayTime);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask getHumanCount(final String startTime, final String endTime, IGetHumanCountCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // The time bounds are passed as strings; the counts arrive through the human-count
                // callback.
                return NativeCommand.getInstance().getHumanCount(deviceId, startTime, endTime);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setTimerBuzzer(final boolean openflag, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // The buzzer flag becomes 1 or 0.
                return NativeCommand.getInstance().setTimerBuzzer(deviceId, openflag ? 1 : 0);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setHumanCountParam(final String openFlag, final String period, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Both the open flag and the period are passed as strings, unchanged.
                return NativeCommand.getInstance().setHumanCountParam(deviceId, openFlag, period);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setVolume(int volume, IResultCallback callback) {
        ZJLog.d(TAG, "setVolume deviceId:" + deviceId + ",volume:" + volume);
        BaseTask task = new BaseTask();
        // Runs after the log line, so a null id is logged and then throws NullPointerException.
        Objects.requireNonNull(deviceId, "deviceId can not be null!");
        InnerIoTInfo ioTInfo = NativeDevice.getInstance().getInnerIoTInfo(deviceId);
        List<InnerIoTBean> innerIoTList = ioTInfo.getIoTList();
        // No IoT entries means ERR, sent only when a callback exists; the returned task is never
        // started.
        if (innerIoTList == null || innerIoTList.size() == 0) {
            if (callback != null) {
                ZJLog.e(TAG, "innerIoTList is null");
                callback.onError(ErrorEnum.ERR.intValue());
            }
            return task;
        }
        InnerIoTBean buzzerIoT = null;
        // Only the first BUZZER entry is used. An empty buss starts from a default
        // DeviceAlarmParam; otherwise the entry's buss is parsed. The new volume is written back
        // into that entry's buss, which is the string then sent to the device.
        for (InnerIoTBean iotBean : innerIoTList) {
            if (iotBean.getIoTType() != AIIoTTypeEnum.BUZZER) {
                continue;
            }
            DeviceAlarmParam deviceAlarmParam;
            if (TextUtils.isEmpty(iotBean.getBuss())) {
                deviceAlarmParam = new DeviceAlarmParam();
            } else {
                deviceAlarmParam = JsonSerializer.deSerialize(iotBean.getBuss(), DeviceAlarmParam.class);
            }
            if (deviceAlarmParam != null) {
                deviceAlarmParam.setVolume(volume);
                String iotStr = JsonSerializer.serialize(deviceAlarmParam);
                iotBean.setBuss(iotStr);
            }
            buzzerIoT = iotBean;
            break;
        }
        // The list had entries but no BUZZER; this path calls the callback without the null check
        // used above.
        if (buzzerIoT == null) {
            ZJLog.e(TAG, "cant find Buzzer IoT");
            callback.onError(ErrorEnum.ERR.intValue());
            return task;
        }

        // The cached entry already holds the new volume here, before the device answers.
        final InnerIoTBean finalBuzzerIoT = buzzerIoT;
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeCommand.getInstance().setInIoTBuss(deviceId, finalBuzzerIoT.getIoTType().intValue(), finalBuzzerIoT.getIoTId(), finalBuzzerIoT.getBuss());
            }
        }, callback);
        return task;
    }

    @Override
    public AppSettingBean getPeerAppSetting() {
        return NativeDevice.getInstance().getPeerAppSetting(deviceId);
    }

    @Override
    public int getDeviceVolume() {
        // Picks the first entry whose buss text contains "Volume", whatever its IoT type. A match
        // that fails to parse stops the search and gives 0, as does finding no match.
        InnerIoTInfo ioTInfo = ZJViewerSdk.getInstance().newIoTInstance(deviceId).getInnerIoTInfo();
        if (ioTInfo != null) {
            for (InnerIoTBean iotBean : ioTInfo.getIoTList()) {
                if (iotBean != null && !TextUtils.isEmpty(iotBean.getBuss()) && iotBean.getBuss().contains("Volume")) {
                    DeviceAlarmParam deviceAlarmParam = JsonSerializer.deSerialize(iotBean.getBuss(), DeviceAlarmParam.class);
                    if (deviceAlarmParam != null) {
                        return deviceAlarmParam.getVolume();
                    }
                    break;
                }
            }
        }
        return 0;
    }

    @Override
    public DeviceAlarmParam getDeviceAlarmParam() {
        // Only the first BUZZER entry is read. An unparsable buss, or no buzzer, gives a default
        // DeviceAlarmParam rather than null.
        InnerIoTInfo ioTInfo = NativeDevice.getInstance().getInnerIoTInfo(deviceId);
        if (ioTInfo != null) {
            List<InnerIoTBean> buzzerList = ioTInfo.getIoTList();
            if (buzzerList != null) {
                for (InnerIoTBean iotBean : buzzerList) {
                    if (iotBean.getIoTType() == AIIoTTypeEnum.BUZZER) {
                        DeviceAlarmParam deviceAlarmParam = JsonSerializer.deSerialize(iotBean.getBuss(), DeviceAlarmParam.class);
                        if (deviceAlarmParam == null) {
                            deviceAlarmParam = new DeviceAlarmParam();
                        }
                        return deviceAlarmParam;
                    }
                }
            }
        }
        return new DeviceAlarmParam();
    }

    @Override
    public ITask setDeviceAlarmParam(DeviceAlarmParam deviceAlarmParam, IResultCallback callback) {
        // A volume of 0 is replaced with 80 on the caller's object before it is serialized.
        if(deviceAlarmParam.getVolume()==0){
            deviceAlarmParam.setVolume(80);
        }
        BaseTask task = new BaseTask();
        String iotBuss = JsonSerializer.serialize(deviceAlarmParam);
        InnerIoTInfo ioTInfo = NativeDevice.getInstance().getInnerIoTInfo(deviceId);
        if (ioTInfo != null) {
            List<InnerIoTBean> buzzerList = ioTInfo.getIoTList();
            if (buzzerList != null) {
                for (InnerIoTBean iotBean : buzzerList) {
                    // The first BUZZER entry supplies the IoT id; with no buzzer, the callback
                    // gets ERR and the task is not started.
                    if (iotBean.getIoTType() == AIIoTTypeEnum.BUZZER) {
                        task.startRequest(new IRequestCallback() {
                            @Override
                            public int onStartRequest() {
                                return NativeCommand.getInstance().setInIoTBuss(deviceId, AIIoTTypeEnum.BUZZER.intValue(), iotBean.getIoTId(), iotBuss);
                            }
                        }, callback);
                        return task;
                    }
                }
            }
        }
        callback.onError(ErrorEnum.ERR.intValue());
        return task;
    }

    @Override
    public ITask setOneKeyAlarmStatus(boolean isOpen, IResultCallback callback) {
        BaseTask task = new BaseTask();
        InnerIoTInfo ioTInfo = NativeDevice.getInstance().getInnerIoTInfo(deviceId);
        if (ioTInfo != null) {
            List<InnerIoTBean> buzzerList = ioTInfo.getIoTList();
            if (buzzerList != null) {
                for (InnerIoTBean iotBean : buzzerList) {
                    if (iotBean.getIoTType() == AIIoTTypeEnum.BUZZER) {
                        // The resource is built from the buzzer's id, cast to int, and its type.
                        PropResourceBean resourceBean = new PropResourceBean();
                        resourceBean.setAiiotid((int) iotBean.getIoTId());
                        resourceBean.setAiiottype(iotBean.getIoTType().intValue());
                        task.startRequest(new IRequestCallback() {
                            @Override
                            public int onStartRequest() {
                                // Example: isOpen true sends Module "ClickAlarm" with CtrlType
                                // "1"; false sends CtrlType "0".
                                return NativeCommand.getInstance().ctrlDeviceFunc(deviceId, resourceBean, "{\"Module\":\"ClickAlarm\",\"CtrlType\":\"" + (isOpen ? 1 : 0) + "\"}");
                            }
                        }, callback);
                        return task;
                    }
                }
            }
        }
        callback.onError(ErrorEnum.ERR.intValue());
        return task;
    }

    @Override
    public boolean isSaveEnergyDevice() {
        // True when the awake ability is LOCAL_AWAKE, REMOTE_AWAKE or SUPPROT_AWAKE, or when
        // getDevicesStatus reports SLEEP; an empty id gives false.
        if (TextUtils.isEmpty(deviceId)) {
            return false;
        }
        DeviceBean deviceBean = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getDeviceInfo();
        AwakeAbilityEnum awakeAbilityEnum = deviceBean.getAwakeAbility();
        boolean needTrigger = false;
        if (awakeAbilityEnum.intValue() == AwakeAbilityEnum.LOCAL_AWAKE.intValue()
                || awakeAbilityEnum.intValue() == AwakeAbilityEnum.REMOTE_AWAKE.intValue()
                || awakeAbilityEnum.intValue() == AwakeAbilityEnum.SUPPROT_AWAKE.intValue()
                || getDevicesStatus() == DeviceStatusEnum.SLEEP) {
            needTrigger = true;
        }
        return needTrigger;
    }

    @Override
    public DeviceStatusEnum getDevicesStatus() {
        // Unlike getCurrDeviceStatus, this ignores the server state and has no doorbell rule. A
        // missing entry is OFFLINE, while a non-Integer value or an exception is ONLINE.
        DeviceStatusEnum statusEnum = DeviceStatusEnum.ONLINE;
        Map<String, Integer> deviceMap = NativeInternal.getInstance().getDeviceStatusMap();
        if (!TextUtils.isEmpty(deviceId) && deviceMap != null && deviceMap.containsKey(deviceId)) {
            Object tempObj = deviceMap.get(deviceId);
            try {
                if (tempObj != null && tempObj instanceof Integer) {
                    int tempInt = (Integer) tempObj;
                    statusEnum = DeviceStatusEnum.valueOfInt(tempInt);
                } else {
                    statusEnum = DeviceStatusEnum.ONLINE;
                }
            } catch (Exception e) {
                statusEnum = DeviceStatusEnum.ONLINE;
            }
        } else {
            statusEnum = DeviceStatusEnum.OFFLINE;
        }
        return statusEnum;
    }

    @Override
    public ITask startRelatePositionCorrect(final String deviceId, final int type, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Uses the device id argument, not this instance's id.
                return NativeCommand.getInstance().startRelatePositionCorrect(deviceId, type);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setRelatePositionAxis(final String deviceId, final int aiiotId, final int x, final int y, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Uses the device id argument along with the IoT id and coordinates.
                return NativeCommand.getInstance().setRelatePositionAxis(deviceId, aiiotId, x, y);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask downloadAlarmWavByFileId(final String fileId, final IVoiceFileCallback callback) {
        BaseTask task = new BaseTask();
        // Type and device id are set before the request starts, marking this as an alarm-voice
        // download for this device.
        task.setTaskType(BaseTask.TASK_TYPE_DOWNLOAD_ALARM_VOICE_FILE);
        task.setDeviceId(deviceId);
        task.startRequest(() -> NativeMedia.getInstance().downloadAlramWavByFileId(deviceId, fileId), callback);
        return task;
    }

    @Override
    public ChargePackageInfoV2 getDeviceChargeInfo() {
        // Read directly from the native cache with no empty-id guard.
        return NativeDevice.getInstance().getDeviceChargeInfo(deviceId);
    }

    @Override
    public ITask setDeviceStatusAlarm(DeviceStatusAlarmBuss statusAlarmIoTValue, IResultCallback callback) {
        BaseTask task = new BaseTask();
        String iotBuss = JsonSerializer.serialize(statusAlarmIoTValue);
        InnerIoTInfo ioTInfo = NativeDevice.getInstance().getInnerIoTInfo(deviceId);
        if (ioTInfo != null) {
            List<InnerIoTBean> buzzerList = ioTInfo.getIoTList();
            if (buzzerList != null) {
                for (InnerIoTBean iotBean : buzzerList) {
                    // The first DEVICE_STATUS_ALARM entry supplies the IoT id; without one, the
                    // callback gets ERR and the task is not started.
                    if (iotBean.getIoTType() == AIIoTTypeEnum.AIIOT_TYPE_DEVICE_STATUS_ALARM) {
                        task.startRequest(() -> NativeCommand.getInstance().setInIoTBuss(deviceId, AIIoTTypeEnum.AIIOT_TYPE_DEVICE_STATUS_ALARM.intValue(),
                                iotBean.getIoTId(), iotBuss), callback);
                        return task;
                    }
                }
            }
        }
        callback.onError(ErrorEnum.ERR.intValue());
        return task;
    }

    @Override
    public ITask setCameraScanRate(String deviceId, String scanFrequency, IResultCallback callback) {
        // Always targets camera "0" and uses the argument's device id.
        CameraScanRateBean cameraScanRatebean = new CameraScanRateBean();
        cameraScanRatebean.setCamId("0");
        cameraScanRatebean.setScanFrequery(scanFrequency);
        CameraScanRateBList rateBList = new CameraScanRateBList();
        rateBList.add(cameraScanRatebean);
        String buss = JsonSerializer.serialize(rateBList);
        ZJViewerSdk.getInstance().newIoTInstance(deviceId).setInIoTBuss(AIIoTTypeEnum.CAMERA, 0, buss, callback);
        // Goes through the SDK IoT instance and returns null instead of a task; the result arrives
        // only through the callback.
        return null;
    }

    @Override
    public ITask ctrlDeviceFunc(AIIoTTypeEnum aiiotType, String command, IResultCallback callback) {
        BaseTask task = new BaseTask();
        // The resource carries only the IoT type, with its other three fields set to 0.
        task.startRequest(() -> NativeCommand.getInstance().ctrlDeviceFunc(deviceId, new PropResourceBean(aiiotType.intValue(), 0, 0, 0), command), callback);
        return task;
    }

    @Override
    public ITask setPrivacyMaskArea(AIIoTTypeEnum aiiotType, PrivacyMaskAreaInfo info, IResultCallback callback) {
        // Wraps the single area in a list and sends it as CAMERA IoT buss with id 0; aiiotType is
        // not used.
        CameraDrList drList = new CameraDrList();
        drList.addDrInfo(info);
        String iotBuss = JsonSerializer.serialize(drList);
        HmLogUtils.INSTANCE.d("setDeviceCameraPrivateMask", "IoTBuss:" + iotBuss);
        BaseTask task = new BaseTask();
        task.startRequest(() -> NativeCommand.getInstance().setInIoTBuss(deviceId, AIIoTTypeEnum.CAMERA.intValue(), 0, iotBuss), callback);
        return task;
    }

    /**
     * 设置多个隐私遮挡
     * @param aiiotType AIIoTTypeEnum
     * @param info CameraDrList
     * @param callback 回调
     */
    @Override
    public ITask setPrivacyMaskArea(AIIoTTypeEnum aiiotType, CameraDrList info, IResultCallback callback){
        // A null list is replaced by one holding a single empty area, so a request is still sent.
        if(info == null){ //如果没有，添加一个空对象
            info = new CameraDrList();
            info.addDrInfo(new PrivacyMaskAreaInfo());
        }
        String iotBuss = JsonSerializer.serialize(info);
        HmLogUtils.INSTANCE.d("setDeviceCameraPrivateMask", "IoTBuss:" + iotBuss);
        BaseTask task = new BaseTask();
        // Same CAMERA IoT buss path as the single-area overload, and aiiotType is likewise unused.
        task.startRequest(() -> NativeCommand.getInstance().setInIoTBuss(deviceId, AIIoTTypeEnum.CAMERA.intValue(), 0, iotBuss), callback);
        return task;
    }

}
