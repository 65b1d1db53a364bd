// Stand-in for the native library "business" (the camera cloud and its cameras), which cannot run
// here: the NativeDevice side (the synchronous reads of groups, devices and cameras).
package stubs.cloud;

import com.evlevio.smarthome.viewer.bean.config.AlgorithmInfoBean;
import com.evlevio.smarthome.viewer.bean.config.AudioParamBean;
import com.evlevio.smarthome.viewer.bean.config.CameraBean;
import com.evlevio.smarthome.viewer.bean.config.DeviceBean;
import com.evlevio.smarthome.viewer.bean.config.GroupBean;
import com.evlevio.smarthome.viewer.bean.config.EventInfBean;
import com.evlevio.smarthome.viewer.bean.config.GroupDeviceBean;
import com.evlevio.smarthome.viewer.bean.config.StreamBean;
import com.evlevio.smarthome.viewer.bean.config.VideoParamBean;
import com.evlevio.smarthome.viewer.business.impl.NativeDevice;
import com.evlevio.smarthome.viewer.bean.config.EnergyInfoBean;
import com.evlevio.smarthome.viewer.bean.config.EnergyModelBean;
import com.evlevio.smarthome.viewer.constant.ChargePackageTypeEnum;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.VideoEncTypeEnum;

import com.evlevio.smarthome.viewer.bean.config.HubIoTBean;
import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean;
import com.evlevio.smarthome.viewer.bean.config.InnerIoTInfo;
import com.evlevio.smarthome.viewer.bean.config.IoTHubInfo;
import com.evlevio.smarthome.viewer.bean.config.ProtectionModeBean;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** Shadow of NativeDevice: fresh beans built from {@link CloudState} on every read. */
@Implements(value = NativeDevice.class, isInAndroidSdk = false)
public class ShadowNativeDevice {

    /** The groups of the signed-in account (see CloudState.groupOfSession). */
    @Implementation
    protected List<GroupBean> getGroupList() {
        CloudState state = CloudState.get();
        List<GroupBean> list = new ArrayList<>();
        for (CloudState.Group g : state.groups) {
            if (!state.groupOfSession(g)) {
                continue;
            }
            GroupBean bean = new GroupBean();
            bean.setGroupId(g.groupId);
            bean.setGroupName(g.groupName);
            bean.setOwnerId(g.ownerId);
            List<GroupDeviceBean> devices = new ArrayList<>();
            for (CloudState.Camera c : state.cameras.values()) {
                if (c.groupId.equals(g.groupId)) {
                    GroupDeviceBean d = new GroupDeviceBean();
                    d.setDeviceId(c.deviceId);
                    d.setCacheDevState(c.status);
                    d.setJoinTime(c.joinTime);
                    devices.add(d);
                }
            }
            bean.setDeviceList(devices);
            bean.setDeviceNum(devices.size());
            list.add(bean);
        }
        return list;
    }

    /** An unknown id gets an empty bean, as callers use the result without a null check. */
    @Implementation
    protected DeviceBean getDeviceInfo(String deviceId) {
        DeviceBean bean = new DeviceBean();
        CloudState.Camera c = CloudState.get().camera(deviceId);
        if (c == null) {
            return bean;
        }
        bean.setDeviceId(c.deviceId);
        bean.setSupportLogCollect(c.supportLogCollect);
        bean.setGroupId(c.groupId);
        bean.setDeviceName(c.name);
        bean.setDeviceType(c.type);
        bean.setDeviceVersion(c.firmware);
        bean.setAutoUpgrade(c.autoUpgrade);
        bean.setAutoUpgradeWeek(c.autoUpgradeWeek);
        bean.setAutoUpgradeTime(c.autoUpgradeTime);
        bean.setAwakeAbility(c.awakeAbility);
        bean.setSdkVersion(c.settings.sdkVersion);
        bean.setTimeMode(c.settings.timeFormat);
        return bean;
    }

    @Implementation
    protected CameraBean getCamInfo(String deviceId, int camId) {
        CameraBean bean = new CameraBean();
        CloudState.Camera c = CloudState.get().camera(deviceId);
        if (c == null) {
            return bean;
        }
        bean.setStreamCount(c.streamCount);
        List<StreamBean> streams = new ArrayList<>();
        for (int i = 0; i < c.streamCount; i++) {
            VideoParamBean video = new VideoParamBean();
            video.setEncodeType(VideoEncTypeEnum.H264.intValue());
            video.setEncodeType(c.videoEncType);
            video.setVideoWidth(i == 0 ? 1920 : 640);
            video.setVideoHeight(i == 0 ? 1080 : 360);
            StreamBean stream = new StreamBean();
            stream.setStreamId(i);
            stream.setVideoParam(video);
            streams.add(stream);
        }
        bean.setStreamerList(streams);
        bean.setCurIRWorkMode(c.irMode);
        bean.setSupportIRLed(true);
        bean.setSupportTFCard(true);
        bean.setHasTFCard(c.tfStatus == 1);
        bean.setOsdName(c.settings.osdText == null ? c.name : c.settings.osdText);
        // What the camera keeps (CameraSettings): its switches, lens, OSD position, volume, audio and stream parameters.
        CameraSettings set = c.settings;
        CameraSettings.Channel ch = set.channel(camId);
        for (StreamBean stream : streams) {
            VideoParamBean video = ch.video.get(stream.getStreamId());
            if (video != null) {
                stream.setVideoParam(CameraSettings.copy(video, VideoParamBean.CREATOR));
            }
        }
        CloudAreas.set(bean, "camid", camId);
        bean.setCameraOpenFlag(ch.open);
        bean.setMicOpenFlag(ch.micOpen);
        bean.setCurInversionType(ch.inversion);
        bean.setCurMirrorType(ch.mirror);
        bean.setWdrOpenFlag(ch.wdr);
        bean.setCurLensId(ch.lensId);
        bean.setCurZoom(ch.zoom);
        bean.setOsdPosition(set.osdPosition);
        bean.setCurVolume(set.volume);
        bean.setAudioParam(set.audio == null ? null : CameraSettings.copy(set.audio, AudioParamBean.CREATOR));
        return bean;
    }

    /** The camera's inner IoT entries (motion detection, doorbell, ...); an unknown camera gets an empty info. */
    @Implementation
    protected InnerIoTInfo getInnerIoTInfo(String deviceId) {
        InnerIoTInfo info = new InnerIoTInfo();
        List<InnerIoTBean> list = new ArrayList<>();
        CloudAreas.Cam cam = CloudAreas.cam(deviceId);
        if (cam != null) {
            for (CloudAreas.IoT i : cam.innerIoT) {
                InnerIoTBean bean = new InnerIoTBean();
                bean.setIoTType(i.type);
                bean.setIoTId(i.id);
                bean.setOpenFlag(i.open);
                bean.setProp(i.prop);
                bean.setBuss(i.buss);
                list.add(bean);
            }
            info.setSupportMotion(true);
            // A camera whose events go to the cloud has cloud storage.
            info.setSupportCloud(!cam.cloudEvents.isEmpty());
        }
        info.setIoTList(list);
        return info;
    }

    /** The camera's hub and the IoT entries paired with it. */
    @Implementation
    protected IoTHubInfo getIoTHubInfo(String deviceId) {
        IoTHubInfo info = new IoTHubInfo();
        List<HubIoTBean> list = new ArrayList<>();
        CloudAreas.Cam cam = CloudAreas.cam(deviceId);
        if (cam != null) {
            info.setHubAbility(true);
            info.setHubConnect(true);
            info.setMaxCount(32);
            for (CloudAreas.IoT i : cam.hubIoT) {
                HubIoTBean bean = new HubIoTBean();
                bean.setIoTType(i.type);
                bean.setIoTId(i.id);
                bean.setIoTName(i.name);
                bean.setOpenFlag(i.open);
                bean.setEnableFlag(true);
                bean.setProp(i.prop);
                list.add(bean);
            }
        }
        info.setIoTList(list);
        return info;
    }

    /** The camera's protection mode and its scene parameters (JSON). */
    @Implementation
    protected ProtectionModeBean getProtectionParam(String deviceId) {
        ProtectionModeBean bean = new ProtectionModeBean();
        CloudAreas.Cam cam = CloudAreas.cam(deviceId);
        CloudAreas.set(bean, "curMode", cam == null ? -1 : cam.protectionMode);
        CloudAreas.set(bean, "param", cam == null ? "{}" : cam.protectionParam);
        return bean;
    }

    /** The events the camera's algorithms can report; an unknown id gets an empty list. */
    @Implementation
    protected AlgorithmInfoBean getAlgorithmEvents(String deviceId) {
        AlgorithmInfoBean bean = new AlgorithmInfoBean();
        CloudState.Camera c = CloudState.get().camera(deviceId);
        if (c == null) {
            return bean;
        }
        for (int eventId : c.algorithmEvents) {
            EventInfBean event = new EventInfBean();
            event.setEventId(eventId);
            event.setOpenFlag(1);
            bean.getEventIdList().add(event);
        }
        return bean;
    }

    // ---- policies, NVR, AI (CloudAreas.More) ----

    /** The camera's timer policies; null for an unknown camera. */
    @Implementation
    protected List<com.evlevio.smarthome.viewer.bean.config.TimePolicyBean> getTimePolicyInfo(String deviceId) {
        CloudAreas.More m = CloudAreas.more(deviceId);
        return m == null ? null : new ArrayList<>(m.timePolicies);
    }

    /** The camera's alarm policies; null for an unknown camera. */
    @Implementation
    protected List<com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean> getAlarmPolicyInfo(String deviceId) {
        CloudAreas.More m = CloudAreas.more(deviceId);
        return m == null ? null : new ArrayList<>(m.alarmPolicies);
    }

    /** The camera's fence ability and fences; null for an unknown camera. */
    @Implementation
    protected com.evlevio.smarthome.viewer.bean.config.FenceBean getFenceInfo(String deviceId) {
        CloudAreas.More m = CloudAreas.more(deviceId);
        return m == null ? null : m.fence;
    }

    /** The NVR's storage as last set; null until set or for an unknown camera. */
    @Implementation
    protected com.evlevio.smarthome.viewer.bean.config.NvrStorageBean getNvrStorage(String deviceId) {
        CloudAreas.More m = CloudAreas.more(deviceId);
        return m == null ? null : m.storage;
    }

    /** Eight channels, the bound ones with their sub-device. */
    @Implementation
    protected com.evlevio.smarthome.viewer.bean.config.NvrChannelConfigBean getNvrChannelConfig(String deviceId) {
        com.evlevio.smarthome.viewer.bean.config.NvrChannelConfigBean bean = new com.evlevio.smarthome.viewer.bean.config.NvrChannelConfigBean();
        CloudAreas.More m = CloudAreas.more(deviceId);
        if (m == null) {
            return bean;
        }
        bean.setMaxChannels(8);
        for (java.util.Map.Entry<Integer, String> e : m.channels.entrySet()) {
            com.evlevio.smarthome.viewer.bean.config.NvrChannelInfoBean info = new com.evlevio.smarthome.viewer.bean.config.NvrChannelInfoBean();
            info.setChannelID(e.getKey());
            info.setDeviceID(e.getValue());
            info.setBind(1);
            bean.getChannelInfos().add(info);
        }
        return bean;
    }

    /** The sub-devices bound to the NVR's channels. */
    @Implementation
    protected List<com.evlevio.smarthome.viewer.bean.config.NvrSubDevInfoBean> getSubDeviceInfos(String deviceId) {
        CloudAreas.More m = CloudAreas.more(deviceId);
        List<com.evlevio.smarthome.viewer.bean.config.NvrSubDevInfoBean> list = new ArrayList<>();
        for (int i = 0; m != null && i < m.channels.size(); i++) {
            list.add(new com.evlevio.smarthome.viewer.bean.config.NvrSubDevInfoBean());
        }
        return list;
    }

    /** Face recognition support, the sample count and the auto-input flag. */
    @Implementation
    protected com.evlevio.smarthome.viewer.bean.config.AIInfoBean getAIInfo(String deviceId) {
        com.evlevio.smarthome.viewer.bean.config.AIInfoBean bean = new com.evlevio.smarthome.viewer.bean.config.AIInfoBean();
        CloudAreas.More m = CloudAreas.more(deviceId);
        if (m != null) {
            bean.setSupportAIFace(true);
            bean.setAIPicMaxNum(100);
            bean.setCurPicNum(m.faceSamples.size());
            bean.setAutoInputFaceFlag(m.autoInputFace);
        }
        return bean;
    }

    // ---- presets and cruises ----

    /** The camera's presets (fresh beans), watch point and cruises; an unknown camera supports none. */
    @Implementation
    protected com.evlevio.smarthome.viewer.bean.config.PresetInfo getPresetInfo(String deviceId) {
        com.evlevio.smarthome.viewer.bean.config.PresetInfo info = new com.evlevio.smarthome.viewer.bean.config.PresetInfo();
        CloudAreas.More m = CloudAreas.more(deviceId);
        List<com.evlevio.smarthome.viewer.bean.config.PresetBean> presets = new ArrayList<>();
        List<com.evlevio.smarthome.viewer.bean.config.CruiseBean> cruises = new ArrayList<>();
        if (m != null) {
            info.setSupportPreset(true);
            info.setCruiseAbility(1);
            info.setWatchPresetId(m.watchPresetId);
            info.setWatchTime(m.watchTime);
            // Newest first, as the camera lists them; callers sort.
            for (com.evlevio.smarthome.viewer.bean.config.PresetBean p : m.presets.values()) {
                com.evlevio.smarthome.viewer.bean.config.PresetBean copy = new com.evlevio.smarthome.viewer.bean.config.PresetBean();
                copy.setPresetId(p.getPresetId());
                copy.setName(p.getName());
                copy.setPicId(p.getPicId());
                copy.setPresetPoint(p.getPresetPoint());
                presets.add(0, copy);
            }
            cruises.addAll(m.cruises.values());
        }
        info.setPresetList(presets);
        info.setCruiseList(cruises);
        return info;
    }

    /** The app settings a camera keeps for the app: the defaults (also for a local file, device id ""). */
    @Implementation
    protected com.evlevio.smarthome.viewer.bean.config.AppSettingBean getPeerAppSetting(String deviceId) {
        return new com.evlevio.smarthome.viewer.bean.config.AppSettingBean();
    }

    /**
     * The camera's packages as the cloud holds them, with its all-day and event cloud flags:
     * 2 opened, -1 only expired packages of that type, 0 none.
     */
    @Implementation
    protected com.evlevio.smarthome.viewer.bean.config.ChargePackageInfoV2 getDeviceChargeInfo(String deviceId) {
        List<com.evlevio.smarthome.viewer.bean.config.ChargePackageBean> list = ShadowNativeUser.packages(CloudState.get(), deviceId);
        return new com.evlevio.smarthome.viewer.bean.config.ChargePackageInfoV2(0,
                cloudFlag(list, ChargePackageTypeEnum.DAY_CLOUD), cloudFlag(list, ChargePackageTypeEnum.EVENT_CLOUD), list);
    }

    private static int cloudFlag(List<com.evlevio.smarthome.viewer.bean.config.ChargePackageBean> list, ChargePackageTypeEnum type) {
        int flag = 0;
        for (com.evlevio.smarthome.viewer.bean.config.ChargePackageBean bean : list) {
            if (bean.getPackageType() == type) {
                if (bean.getStatus() != com.evlevio.smarthome.viewer.constant.ChargeStatusEnum.EXPIRED) {
                    return 2;
                }
                flag = -1;
            }
        }
        return flag;
    }

    // ---- device settings: init, camera count and work type, LAN, energy, camera configs ----

    @Implementation
    protected int init() {
        return ErrorEnum.SUCCESS.intValue();
    }

    @Implementation
    protected int destroy() {
        return ErrorEnum.SUCCESS.intValue();
    }

    /** The number of cameras (lenses) of the device; 0 for an unknown one. */
    @Implementation
    protected int getDeviceCamCnt(String deviceId) {
        CloudState.Camera c = CloudState.get().camera(deviceId);
        return c == null ? 0 : c.settings.camCount;
    }

    @Implementation
    protected int getDeviceWorkType(String deviceId) {
        CloudState.Camera c = CloudState.get().camera(deviceId);
        return c == null ? 0 : c.settings.workType;
    }

    /** Whether the camera is on the phone's LAN (seed key "sameLan"). */
    @Implementation
    protected boolean checkSameLan(String deviceId) {
        CloudState.Camera c = CloudState.get().camera(deviceId);
        return c != null && c.settings.sameLan;
    }

    /** The camera's energy ability, current model, work type and models (copies); null for an unknown camera. */
    @Implementation
    protected EnergyInfoBean getEnergyInfo(String deviceId) {
        CloudState.Camera c = CloudState.get().camera(deviceId);
        if (c == null) {
            return null;
        }
        EnergyInfoBean bean = new EnergyInfoBean();
        bean.setEnergyModeAbility(c.settings.energyAbility);
        bean.setCurModelId(c.settings.curModelId);
        bean.setWorkType(c.settings.energyWorkType);
        List<EnergyModelBean> models = new ArrayList<>();
        for (EnergyModelBean model : c.settings.energyModels.values()) {
            models.add(CameraSettings.copy(model, EnergyModelBean.CREATOR));
        }
        bean.setModelList(models);
        return bean;
    }

    /** Every camera's settings as JSON text; "" for an unknown camera. */
    @Implementation
    protected String getOverAllCamCfg(String deviceId) {
        CloudState.Camera c = CloudState.get().camera(deviceId);
        return c == null ? "" : c.settings.overallConfig();
    }

    /** One camera's settings as JSON text; "" for an unknown camera. */
    @Implementation
    protected String getSplitCamCfg(String deviceId, int camId) {
        CloudState.Camera c = CloudState.get().camera(deviceId);
        return c == null ? "" : c.settings.camConfig(camId);
    }
}
