/*
 * Declares the command side of the native layer as one process-wide object. Callers fetch it
 * through getInstance and call native methods that each return an int. Most take a device id
 * string first, then typed values or config beans. init, destroy, setAppCacheWorkMode,
 * getCloudSoundList and turnTextToVoice take no device id. No Java state is kept here and every
 * command body lives in native code. The class's fully qualified name, each method name and each
 * parameter list therefore form the JNI binding and must change in step with the native library.
 * That library must be loaded before any call, or the JVM throws UnsatisfiedLinkError.
 */
package com.evlevio.smarthome.viewer.business.impl;

import com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean;
import com.evlevio.smarthome.viewer.bean.config.AudioParamBean;
import com.evlevio.smarthome.viewer.bean.config.CruiseBean;
import com.evlevio.smarthome.viewer.bean.config.EnergyModelBean;
import com.evlevio.smarthome.viewer.bean.config.FenceInfoBean;
import com.evlevio.smarthome.viewer.bean.config.FencePointBean;
import com.evlevio.smarthome.viewer.bean.config.NvrChannelPairBean;
import com.evlevio.smarthome.viewer.bean.config.NvrStorageBean;
import com.evlevio.smarthome.viewer.bean.config.PropResourceBean;
import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean;
import com.evlevio.smarthome.viewer.bean.config.VideoParamBean;

import java.util.List;

/**
 * JNI bridge for device commands; each request returns its request id, and the result comes back through NativeInternal.
 */
public final class NativeCommand {

    /**
     * Private, so the only instance is the one created by SingleFactory.
     */
    private NativeCommand() {
    }

    /**
     * Holder idiom: the JVM initializes this nested class, and so builds the instance, on the
     * first call to getInstance. Class initialization guarantees exactly one instance across
     * threads.
     */
    private static class SingleFactory {
        private static final NativeCommand instance = new NativeCommand();
    }

    /**
     * Returns the same holder instance on every call; the synchronized modifier only adds a lock
     * on the class object per call.
     */
    public static synchronized NativeCommand getInstance() {
        return SingleFactory.instance;
    }

    public native int init();

    public native int destroy();

    public native int getZoneAndTime(String szDeviceId);

    /**
     * Passes both szZone and szZoneName on every call, along with the numeric offset; bUseZoneName
     * is the only boolean, while the DST flag and the time format travel as plain ints.
     */
    public native int setZoneAndTime(String szDeviceId, String szZone, int nOffset, int nDstFlag, boolean bUseZoneName, String szZoneName, int nTimeFormat);

    public native int formatTFCard(String szDeviceId);

    public native int getTFCardInfo(String szDeviceId);

    public native int getWiFiList(String szDeviceId);

    public native int setDeviceWiFi(String szDeviceId, String szSsid, String szPasswd);

    public native int getCurNetworkInfo(String szDeviceId);

    public native int setApPassWd(String szDeviceId, String szPasswd);

    /**
     * The length is a separate argument from the string, so the native side receives exactly the
     * nLen given; nothing here derives it from szData.
     */
    public native int sendCustomData(String szDeviceId, String szData, int nLen);

    public native int switchCamera(String szDeviceId);

    public native int setWaitSleepTime(String szDeviceId, int nTime);

    public native int rebootDevice(String szDeviceId);

    public native int setDeviceName(String szDeviceId, String szDeviceName);

    public native int restoreFactorySettings(String szDeviceId);

    public native int awakeDevice(String szDeviceId);

    public native int setAcceptDevCallStatus(String szDeviceId, int nStatus);

    public native int setPromptSetFlag(String szDeviceId, int nPromptSetFlag);

    public native int setStayParam(String szDeviceId, int nOpenFlag, int nStayTime);

    public native int setTimerBuzzer(String szDeviceId, int nOpenFlag);

    /**
     * Unlike most setters here, the open flag and the period are Strings, so the caller does the
     * formatting.
     */
    public native int setHumanCountParam(String szDeviceId, String szOpenFlag, String szPeriod);

    /**
     * The time range is given as two strings whose format is not checked on the Java side.
     */
    public native int getHumanCount(String szDeviceId, String szStartTime, String szEndTime);

    /**
     * Takes no device id, unlike the per-device commands around it.
     */
    public native int setAppCacheWorkMode(int nMode);

    public native int setCamOSDInfo(String szDeviceId, String szOsdText, int nOsdPosition);

    public native int setCamOsdOpenFlag(String szDeviceId, int nOsdType, int nOpenFlag);

    /**
     * These per-camera setters put nCamId right after the device id and pass the new state as an
     * int, not a boolean.
     */
    public native int setMicStatus(String szDeviceId, int nCamId, int nOpenFlag);

    public native int setCamStatus(String szDeviceId, int nCamId, int nOpenFlag);

    public native int switchCameraFlash(String szDeviceId, int nCamId, int nOpenFlag);

    public native int setCamIRMode(String szDeviceId, int nCamId, int nIRMode);

    public native int setCamInversionType(String szDeviceId, int nCamId, int nInversionType);

    public native int setCamMirrorType(String szDeviceId, int nCamId, int nMirrorType);

    /**
     * The camera id and stream id select the target, and the VideoParamBean is passed as an object
     * reference for the native side to read.
     */
    public native int setVideoParam(String szDeviceId, int nCamId, int nStreamId, VideoParamBean stVideoParam);

    public native int setAudioParam(String szDeviceId, AudioParamBean stAudioParam);

    public native int setRecordProp(String szDeviceId, int nOpenFlag, int nLoopFlag, int nFullFlag, int nStreamId);

    public native int switchCamLens(String szDeviceId, int nLensId);

    /**
     * Mixes int control type and step with a double percentage in one call, so a single signature
     * carries both step-wise and proportional values.
     */
    public native int setLenFocalLenth(String szDeviceId, int nCamId, int nLenId, int nCtrlType, int nCtrlStep, double dPercent);

    public native int setDefaultLensId(String szDeviceId, int nLensId, boolean bAutoLens);

    public native int setDeviceCameraWDR(String szDeviceId, int nCamId, boolean bOpenFlag);

    public native int startPeer3DPosition(String szDeviceId, int nCamId, int nDownLeftX, int nDownLeftY);

    public native int startRelatePositionCorrect(String szDeviceId, int nType);

    public native int setRelatePositionAxis(String szDeviceId, int nAIIoTId, int nX, int nY);

    /**
     * Takes a boolean, while the matching getRelayModeOpenFlag reports the state as an int.
     */
    public native int setRelayWorkMode(String szDeviceId, boolean bOpen);

    /**
     * Synchronous; 1 means open.
     */
    public native int getRelayModeOpenFlag(String szDeviceId);

    /**
     * The matching stopCtrlPtz takes only the device id, so a stop is tied to the device rather
     * than to a particular start request.
     */
    public native int startCtrlPtz(String szDeviceId, int nCtrlType, int nParamCtrlType, int nParamCtrlStep);

    public native int ctrlPtzToPresetPoint(String szDeviceId, int nPresetId);

    public native int ctrlPtzToCruise(String szDeviceId, int nCruiseId);

    public native int stopCtrlPtz(String szDeviceId);

    public native int addPtzPresetPoint(String szDeviceId, int nPresetId, String szPresetName, String szPresetImgId);

    /**
     * Same as addPtzPresetPoint plus a double dZLen; the two are separate native entries, so each
     * keeps its own JNI signature.
     */
    public native int addPtzPresetPointWithZ(String szDeviceId, int nPresetId, String szPresetName, String szPresetImgId, double dZLen);

    public native int setPtzPresetPointName(String szDeviceId, int nPresetId, String szPresetName, String szPresetImgId);

    public native int deletePtzPresetPoint(String szDeviceId, int nPresetId);

    public native int addPtzCruise(String szDeviceId, CruiseBean stCruise);

    public native int deletePtzCruise(String szDeviceId, int nCruiseId);

    /**
     * deletePtzWatchPoint takes only the device id, so at this API level a caller cannot name a
     * particular watch point to remove.
     */
    public native int setPtzWatchPoint(String szDeviceId, int nPresetId, int nCycleTime);

    public native int deletePtzWatchPoint(String szDeviceId);

    public native int setPTZSelfCheck(String szDeviceId);

    public native int getPTZStatus(String szDeviceId);

    public native int getSoundList(String szDeviceId, int nRingType);

    public native int playSound(String szDeviceId, String szSoundName);

    public native int deleteSound(String szDeviceId, String szSoundName);

    public native int setDeviceVolume(String szDeviceId, int nVolume);

    /**
     * Takes no device id, as does turnTextToVoice below.
     */
    public native int getCloudSoundList();

    public native int noticeDevDownloadSound(String szDeviceId, String szFileId);

    public native int turnTextToVoice(String szVoiceType, String szVoiceText);

    public native int setEnergyModelParam(String szDeviceId, EnergyModelBean stEnergyModel);

    public native int setPeerEnergyWorkType(String szDeviceId, int nWorkType, int nModeId);

    /**
     * An in-device IoT item is identified by the pair nIoTType plus a 64-bit lIoTId, and each of
     * the InIoT and hub methods below takes both.
     */
    public native int setInIoTBuss(String szDeviceId, int nIoTType, long lIoTId, String szBuss);

    public native int setInIoTOpenFlag(String szDeviceId, int nIoTType, long lIoTId, int nOpenFlag);

    public native int setInIoTProp(String szDeviceId, int nIoTType, long lIoTId, String szProp);

    public native int addAIIoTToHub(String szDeviceId, int nIoTType, long lIoTId);

    public native int removeAIIoTFromHub(String szDeviceId, int nIoTType, long lIoTId);

    /**
     * Takes only the device id and so addresses the whole hub, in contrast to the per-item
     * removeAIIoTFromHub.
     */
    public native int removeAllAIIoTFromHub(String szDeviceId);

    public native int setAIIoTOpenFlagInHub(String szDeviceId, int nIoTType, long lIoTId, int nOpenFlag);

    public native int setAIIoTNameInHub(String szDeviceId, int nIoTType, long lIoTId, String szName);

    public native int setAIIoTPropInHub(String szDeviceId, int nIoTType, long lIoTId, String szProp);

    public native int getAIIoTStatus(String szDeviceId);

    public native int ctrlAIIotDevice(String szDeviceId, int nIoTType, long lIoTId, String szParam);

    /**
     * Start and stop share one entry point, selected by the int nStartFlag.
     */
    public native int searchAIIoT(String szDeviceId, int nStartFlag);

    /**
     * Sends a PropResourceBean together with a raw JSON string; the JSON is not parsed or checked
     * on the Java side.
     */
    public native int ctrlDeviceFunc(String szDeviceId, PropResourceBean stResource, String szJson);

    public native int setTimerPolicy(String szDeviceId, TimePolicyBean stTimePolicy);

    public native int deleteTimerPolicy(String szDeviceId, int nPolicyId);

    public native int setAlarmPolicy(String szDeviceId, AlarmPolicyBean stAlarmPolicy);

    /**
     * Unlike deleteTimerPolicy, removing an alarm policy also requires the IoT type and id along
     * with the policy id.
     */
    public native int deleteAlarmPolicy(String szDeviceId, int nIoTType, long lIoTId, int nPolicyId);

    /**
     * New fences are sent as a direction plus a list of points; changeFenceCoordinate adds the
     * fence id to the same shape.
     */
    public native int addFenceCoordinate(String szDeviceId, int nDirection, List<FencePointBean> vPoints);

    /**
     * Takes a list of FenceInfoBean, so several fences can be removed in one call. Generics are
     * erased, so the native side sees a plain java.util.List.
     */
    public native int delFenceCoordinate(String szDeviceId, List<FenceInfoBean> vFenceInfo);

    public native int changeFenceCoordinate(String szDeviceId, int nFenceId, int nDirection, List<FencePointBean> vPoints);

    public native int setCurProtectionMode(String szDeviceId, int nMode);

    public native int setSceneModeParam(String szDeviceId, String szParam);

    public native int checkVersion(String szDeviceId);

    public native int startUpgrade(String szDeviceId);

    public native int stopUpgrade(String szDeviceId);

    /**
     * The auto flag is a boolean, while the time flag and the time are ints passed through
     * unchanged.
     */
    public native int setDeviceAutoUpgrade(String szDeviceId, boolean bAutoFlag, int nAutoUpgradeTimeFlag, int nAutoUpgradeTime);

    public native int setAutoInputFaceFlag(String szDeviceId, boolean bAutoFlag);

    /**
     * Paged by nPageNo and nPageSize. Unlike getAIBumPicList it also takes nNeedPicNum and starts
     * from szFromDate.
     */
    public native int getAIBumList(String szDeviceId, String szFromDate, int nAlbumType, int nSortType, int nNeedPicNum, int nPageNo, int nPageSize);

    public native int getAIBumPicList(String szDeviceId, String szStartDay, int nAlbumType, int nSortType, int nPageNo, int nPageSize);

    /**
     * Asks over a day range given as two strings, filtered by album type.
     */
    public native int getAIBumCanlender(String szDeviceId, String szStartDay, String szEndDay, int nAlbumType);

    /**
     * vFileList may be null (delete by date).
     */
    public native int deleteAIBum(String szDeviceId, int nType, String szStartDay, List<String> vFileList);

    public native int searchNVRSubDevice(String szDeviceId, int nDurationSec);

    /**
     * Binds several channels in one call, each given as an NvrChannelPairBean in the list.
     */
    public native int bindNVRChannels(String szDeviceId, List<NvrChannelPairBean> vChannelList);

    /**
     * Swaps the two given channel numbers on the device identified by szDeviceId.
     */
    public native int exchangeChannel(String szDeviceId, int nChannelA, int nChannelB);

    public native int setPeerStorage(String szDeviceId, NvrStorageBean stStorage);

    /**
     * Synchronous.
     */
    public native int setNVRIngnorePrompt(String szDeviceId, int nType);

    /**
     * Keyed by the channel's own device id (szChannelDeviceId) rather than by the NVR's, unlike
     * bindNVRChannels.
     */
    public native int unbindNVRChannels(String szChannelDeviceId);

    /**
     * Takes a disk name in addition to the device id, whereas formatTFCard takes only the device
     * id.
     */
    public native int formatDisk(String szDeviceId, String szDiskName);
}
