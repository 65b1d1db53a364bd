/*
 * Declares per-device operations in two styles. Getters such as getDeviceInfo, getCamInfo and
 * getDeviceVolume return a value directly, while most setters and queries take a callback and
 * return an ITask whose id identifies the request and whose cancelRequest cancels it. Many camera
 * settings come in pairs, one of them with an extra camid argument. setCloudDefaultRecord is the
 * only callback method that returns void, so it gives no handle to cancel.
 */
package com.evlevio.smarthome.viewer.api;

import android.content.Context;

import com.evlevio.smarthome.viewer.bean.config.AlgorithmInfoBean;
import com.evlevio.smarthome.viewer.bean.config.AppSettingBean;
import com.evlevio.smarthome.viewer.bean.config.AudioParamBean;
import com.evlevio.smarthome.viewer.bean.config.CameraBean;
import com.evlevio.smarthome.viewer.bean.config.CameraDrList;
import com.evlevio.smarthome.viewer.bean.config.ChargePackageInfoV2;
import com.evlevio.smarthome.viewer.bean.config.CruiseBean;
import com.evlevio.smarthome.viewer.bean.config.DeviceAlarmParam;
import com.evlevio.smarthome.viewer.bean.config.DeviceBean;
import com.evlevio.smarthome.viewer.bean.config.DeviceStatusAlarmBuss;
import com.evlevio.smarthome.viewer.bean.config.EnergyInfoBean;
import com.evlevio.smarthome.viewer.bean.config.EnergyModelBean;
import com.evlevio.smarthome.viewer.bean.config.PresetInfo;
import com.evlevio.smarthome.viewer.bean.config.PrivacyMaskAreaInfo;
import com.evlevio.smarthome.viewer.bean.config.VideoParamBean;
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
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum;
import com.evlevio.smarthome.viewer.constant.IRModeEnum;
import com.evlevio.smarthome.viewer.constant.InversionTypeEnum;
import com.evlevio.smarthome.viewer.constant.OSDPositionEnum;
import com.evlevio.smarthome.viewer.constant.PTZCtrlTypeEnum;

import java.util.ArrayList;

/**
 * Settings and state of one device.
 */
public interface IZJViewerDevice {

    DeviceStatusEnum getCurrDeviceStatus();

    DeviceBean getDeviceInfo();

    EnergyInfoBean getEnergyInfo();

    CameraBean getCamInfo();

    /**
     * Picks the camera by camId; the no-argument overload takes no camera id.
     */
    CameraBean getCamInfo(int camId);

    /**
     * Returns the CameraBean of every camera at once, as a concrete ArrayList.
     */
    ArrayList<CameraBean> getCamInfos();

    String getAllCamConfig();

    CameraBean getSupportPtzCameraInfo(boolean supportPtz);

    /**
     * getCameraBean takes the same isExpectZoom flag and returns the bean rather than the id.
     */
    int getCameraID(boolean isExpectZoom);

    boolean isZoomDevice();

    double getMaxFocalLength();

    CameraBean getCameraBean(boolean isExpectZoom);

    String getSplitCamConfig(int camId);

    int getDeviceCamCount();

    int getDeviceWorkType();

    PresetInfo getPresetInfo();

    /**
     * Answers directly with a boolean; there is no callback.
     */
    boolean checkSameLan();

    ITask getZoneAndTime(IGetTimeZoneCallback callback);

    /**
     * The fuller overload also takes dstFlag and dstOffset; the other one takes only zone and
     * timeFormat.
     */
    ITask setZoneAndTime(boolean dstFlag, String zone, int dstOffset, int timeFormat, IResultCallback callback);

    ITask setZoneAndTime(String zone, int timeFormat, IResultCallback callback);

    ITask formatTFCard(IResultCallback callback);

    ITask getTFCardInfo(IGetTFCardInfoCallback callback);

    ITask getWiFiList(IGetWiFiListCallback callback);

    ITask changeWiFi(String ssid, String passwd, IResultCallback callback);

    ITask getCurNetworkInfo(ICurNetWorkCallback callback);

    /**
     * Returns an int directly and takes no callback.
     */
    int sendCustomData(String data);

    ITask switchCamera(IResultCallback callback);

    ITask setWaitSleepTime(int time, IResultCallback callback);

    ITask rebootDevice(IResultCallback callback);

    /**
     * The only method of this interface that also takes an Android Context.
     */
    ITask setDeviceName(Context context, String deviceName, IResultCallback callback);

    ITask restoreFactorySettings(IResultCallback callback);

    ITask setCamOSDInfo(String osdText, OSDPositionEnum osdPosition, IResultCallback callback);

    ITask setCamOSDSwitch(int osdType, boolean osdOpenFlag, IResultCallback callback);

    ITask setMicOpenFlag(boolean micOpenFlag, IResultCallback callback);

    /**
     * Each camid overload of these setters names one camera by id; its shorter form has no camera
     * argument.
     */
    ITask setMicOpenFlag(boolean micOpenFlag, int camid, IResultCallback callback);

    ITask setCameraOpenFlag(boolean cameraOpenFlag, IResultCallback callback);

    ITask setCameraOpenFlag(boolean cameraOpenFlag, int camid, IResultCallback callback);

    ITask switchCameraFlash(boolean countdownOpen, IResultCallback callback);

    ITask switchCameraFlash(boolean countdownOpen, int camid, IResultCallback callback);

    ITask setCamIRMode(IRModeEnum IRMode, IResultCallback callback);

    ITask setCamIRMode(IRModeEnum IRMode, int camid, IResultCallback callback);

    ITask setCamInversionType(InversionTypeEnum inversionType, IResultCallback callback);

    ITask setCamInversionType(InversionTypeEnum inversionType, int camid, IResultCallback callback);

    /**
     * setCamInversionType accepts either InversionTypeEnum or a raw int, each with or without
     * camid, so there are four overloads in all.
     */
    ITask setCamInversionType(int inversionType, IResultCallback callback);

    ITask setCamInversionType(int inversionType, int camid, IResultCallback callback);

    /**
     * Mirror type exists only in the camid form.
     */
    ITask setCamMirrorType(int mirrorType, int camid, IResultCallback callback);

    ITask startCtrlPtz(PTZCtrlTypeEnum ctrlType, int paramCtrlType, int paramCtrlStep, IResultCallback callback);

    ITask ctrlPtzToPresetPoint(int paramCtrlStep, IResultCallback callback);

    ITask ctrlPtzToCruise(int paramCtrlStep, IResultCallback callback);

    ITask stopCtrlPtz(IResultCallback callback);

    ITask addPtzPresetPoint(int presetId, String presetName, String prsetImgid, IResultCallback callback);

    /**
     * Same arguments as addPtzPresetPoint, plus a double zLen.
     */
    ITask addPtzPresetPointWithZ(int presetId, String presetName, String prsetImgid, double zLen, IResultCallback callback);

    /**
     * updataPreset and setPtzPresetPointName take the same four arguments as addPtzPresetPoint.
     */
    ITask updataPreset(int presetId, String presetName, String prsetImgid, IResultCallback callback);

    ITask deletePtzPresetPoint(int presetId, IResultCallback callback);

    ITask addPtzCruise(CruiseBean cruiseNode, IResultCallback callback);

    ITask setPtzPresetPointName(int presetId, String presetName, String prsetImgid, IResultCallback callback);

    ITask deletePtzCruise(int cruiseId, IResultCallback callback);

    ITask setPtzWatchPoint(int presetId, int cycleTime, IResultCallback callback);

    ITask deletePtzWatchPoint(IResultCallback callback);

    ITask setPTZSelfCheck(IResultCallback callback);

    ITask getPTZStatus(IPTZStatusCallback callback);

    ITask setVideoParam(int streamId, VideoParamBean videoParam, IResultCallback callback);

    /**
     * Adds camid after streamId; the other overload takes only streamId.
     */
    ITask setVideoParam(int streamId, int camid, VideoParamBean videoParam, IResultCallback callback);

    ITask setAudioParam(AudioParamBean audioParam, IResultCallback callback);

    /**
     * Three booleans and a streamID are passed in a single request.
     */
    ITask setRecordProp(boolean recordOpenFlag, boolean recordLoopFlag, boolean recordFull, int streamID, IResultCallback callback);

    void setCloudDefaultRecord(IResultCallback callback);

    ITask collectLogFile(String logPath, IResultCallback callback);

    ITask pushSoundFile(String soundPath, IResultCallback callback);

    ITask getSoundList(IGetSoundListCallback callback);

    /**
     * The overload without ringType takes only the callback.
     */
    ITask getSoundList(int ringType, IGetSoundListCallback callback);

    ITask playSound(String soundName, IResultCallback callback);

    ITask deleteSound(String soundName, IResultCallback callback);

    /**
     * setDeviceVolume and setVolume share the signature (int, IResultCallback); getDeviceVolume
     * returns an int directly.
     */
    ITask setDeviceVolume(int volume, IResultCallback callback);

    ITask setRelayWorkMode(boolean isOpen, IResultCallback callback);

    /**
     * Unlike the other direct getters, this one takes a deviceId argument.
     */
    boolean getRelayModeOpenFlag(String deviceId);

    ITask switchCamLens(int lensId, IResultCallback callback);

    ITask setLenFocalLenth(String deviceId, int lenid, int controltype, int CtrlStep, double percent, IResultCallback callback);

    /**
     * Same as the other overload, with a camid inserted before lenid; percent is the only double
     * among the arguments.
     */
    ITask setLenFocalLenth(String deviceId, int camid, int lenid, int controltype, int CtrlStep, double percent, IResultCallback callback);

    ITask setDefaultLensId(int lensId, boolean isAutoLens, IResultCallback callback);

    ITask setDeviceCameraWDR(boolean wdrOpenFlag, IResultCallback callback);

    ITask setDeviceCameraWDR(boolean wdrOpenFlag, int camid, IResultCallback callback);

    ITask setDeviceCameraHDR(boolean hdrOpenFlag, IResultCallback callback);

    ITask setDeviceCameraHDR(boolean hdrOpenFlag, int camid, IResultCallback callback);

    ITask awakeDevice(IResultCallback callback);

    ITask setAcceptDevCallStatus(int status, IResultCallback callback);

    ITask setEnergyModelParam(EnergyModelBean energyModeNode, IResultCallback callback);

    ITask setPeerEnergyWorkType(int workType, int modeId, IResultCallback callback);

    ITask startPeer3DPosition(int downLeftX, int downLeftY, IResultCallback callback);

    /**
     * Same corner coordinates as the other overload, preceded by a camid.
     */
    ITask startPeer3DPosition(int camid, int downLeftX, int downLeftY, IResultCallback callback);

    AlgorithmInfoBean getAlgorithmEvents();

    /**
     * Returns the same bean type as getAlgorithmEvents.
     */
    AlgorithmInfoBean getAlgorithmEventsEx();

    ITask setPromptSetFlag(int promptSetFlag, IResultCallback callback);

    ITask setApPassWd(String passwd, IResultCallback callback);

    ITask setStayParam(boolean stayOpenFlag, int stayTime, IResultCallback callback);

    /**
     * The time range is passed as two strings; the result arrives through IGetHumanCountCallback.
     */
    ITask getHumanCount(String startTime, String endTime, IGetHumanCountCallback callback);

    ITask setTimerBuzzer(boolean openflag, IResultCallback callback);

    /**
     * openFlag and period are strings here, not a boolean and an int.
     */
    ITask setHumanCountParam(String openFlag, String period, IResultCallback callback);

    ITask setVolume(int volume, IResultCallback callback);

    AppSettingBean getPeerAppSetting();

    int getDeviceVolume();

    DeviceAlarmParam getDeviceAlarmParam();

    ITask setDeviceAlarmParam(DeviceAlarmParam deviceAlarmParam, IResultCallback callback);

    ITask setOneKeyAlarmStatus(boolean isOpen, IResultCallback callback);

    boolean isSaveEnergyDevice();

    DeviceStatusEnum getDevicesStatus();

    /**
     * This and setRelatePositionAxis take a deviceId explicitly.
     */
    ITask startRelatePositionCorrect(String deviceId, int type, IResultCallback callback);

    ITask setRelatePositionAxis(String deviceId, int aiiotId, int x, int y, IResultCallback callback);

    /**
     * Fetches the file by id and hands it to IVoiceFileCallback.
     */
    ITask downloadAlarmWavByFileId(String fileId, IVoiceFileCallback callback);

    ChargePackageInfoV2 getDeviceChargeInfo();

    ITask setDeviceStatusAlarm(DeviceStatusAlarmBuss statusAlarmIoTValue, IResultCallback callback);

    ITask setCameraScanRate(String deviceId, String scanFrequency, IResultCallback callback);

    ITask ctrlDeviceFunc(AIIoTTypeEnum aiiotType, String command, IResultCallback callback);

    ITask setPrivacyMaskArea(AIIoTTypeEnum aiiotType, PrivacyMaskAreaInfo info, IResultCallback callback);

    /**
     * setPrivacyMaskArea accepts either PrivacyMaskAreaInfo or CameraDrList for the same
     * AIIoTTypeEnum.
     */
    ITask setPrivacyMaskArea(AIIoTTypeEnum aiiotType, CameraDrList info, IResultCallback callback);
}
