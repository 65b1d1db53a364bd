// Stand-in for the native library "business" (the camera cloud and its cameras), which cannot run
// here: the NativeCommand side (commands sent to a camera).
package stubs.cloud;

import com.evlevio.smarthome.viewer.business.impl.NativeCommand;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.UpdateModeEnum;
import com.evlevio.smarthome.viewer.constant.UpdateStatusEnum;

import com.evlevio.smarthome.viewer.bean.config.AIAlbumPicBean;
import com.evlevio.smarthome.viewer.bean.config.AIAlbumVideoBean;
import com.evlevio.smarthome.viewer.bean.config.IoTStatusBean;
import com.evlevio.smarthome.viewer.bean.config.WiFiBean;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Shadow of NativeCommand: each command changes the camera in {@link CloudState}; an unknown camera is refused. */
@Implements(value = NativeCommand.class, isInAndroidSdk = false)
public class ShadowNativeCommand {

    /** Interval between two upgrade progress notices. */
    static final long UPGRADE_STEP_MS = 200;

    @Implementation
    protected int setDeviceName(String deviceId, String name) {
        CloudState.Camera c = CloudState.get().camera(deviceId);
        if (c == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().commonRequest("setDeviceName", () -> c.name = name);
    }

    @Implementation
    protected int setCamIRMode(String deviceId, int camId, int irMode) {
        CloudState.Camera c = CloudState.get().camera(deviceId);
        if (c == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().commonRequest("setCamIRMode", () -> c.irMode = irMode);
    }

    /** Answered through onGetTFCardInfo(id, status, totalMB, usedMB, finalState 0, err). */
    @Implementation
    protected int getTFCardInfo(String deviceId) {
        CloudState.Camera c = CloudState.get().camera(deviceId);
        if (c == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().request("getTFCardInfo",
                id -> CloudState.upcall("onGetTFCardInfo", id, c.tfStatus, c.tfTotalMB, c.tfUsedMB, 0,
                        ErrorEnum.SUCCESS.intValue()),
                (id, code) -> CloudState.upcall("onGetTFCardInfo", id, 0, 0, 0, code, code));
    }

    /** A camera without a card answers ERR. */
    @Implementation
    protected int formatTFCard(String deviceId) {
        CloudState.Camera c = CloudState.get().camera(deviceId);
        if (c == null) {
            return ErrorEnum.ERR.intValue();
        }
        if (c.tfStatus != 1) {
            return CloudState.get().request("formatTFCard",
                    id -> CloudState.upcall("onCommonResult", id, ErrorEnum.ERR.intValue()),
                    (id, code) -> CloudState.upcall("onCommonResult", id, code));
        }
        return CloudState.get().commonRequest("formatTFCard", () -> c.tfUsedMB = 0);
    }

    /** Answered through onCheckVersion(id, updateMode, current version, newest version, err). */
    @Implementation
    protected int checkVersion(String deviceId) {
        CloudState.Camera c = CloudState.get().camera(deviceId);
        if (c == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().request("checkVersion", id -> {
            UpdateModeEnum mode = c.upgrading ? UpdateModeEnum.UPDATING
                    : c.firmware.equals(c.latestFirmware) ? UpdateModeEnum.NO_UPDATE : UpdateModeEnum.NEED_UPDATE;
            CloudState.upcall("onCheckVersion", id, mode.intValue(), c.firmware, c.latestFirmware,
                    ErrorEnum.SUCCESS.intValue());
        }, (id, code) -> CloudState.upcall("onCheckVersion", id, 0, "", "", code));
    }

    /**
     * Accepted at once; then the camera reports its progress through onUpgrateStatus: downloading
     * 0, 50, 100 %, downloaded, upgrading, and success, after which it runs the newest firmware.
     * stopUpgrade ends the sequence.
     */
    @Implementation
    protected int startUpgrade(String deviceId) {
        CloudState state = CloudState.get();
        CloudState.Camera c = state.camera(deviceId);
        if (c == null) {
            return ErrorEnum.ERR.intValue();
        }
        return state.commonRequest("startUpgrade", () -> {
            c.upgrading = true;
            Object[][] steps = {
                    {UpdateStatusEnum.DOWNLOADING, 0}, {UpdateStatusEnum.DOWNLOADING, 50},
                    {UpdateStatusEnum.DOWNLOADING, 100}, {UpdateStatusEnum.DOWNLOADED, 100},
                    {UpdateStatusEnum.UPGRADING, 100}, {UpdateStatusEnum.UPGRADE_SUCCESS, 100}};
            for (int i = 0; i < steps.length; i++) {
                final UpdateStatusEnum status = (UpdateStatusEnum) steps[i][0];
                final int percent = (Integer) steps[i][1];
                state.later(() -> {
                    if (!c.upgrading) {
                        return;
                    }
                    if (status == UpdateStatusEnum.UPGRADE_SUCCESS) {
                        c.upgrading = false;
                        c.firmware = c.latestFirmware;
                    }
                    CloudState.upcall("onUpgrateStatus", c.deviceId, status.intValue(), percent);
                }, UPGRADE_STEP_MS * (i + 1));
            }
        });
    }

    @Implementation
    protected int stopUpgrade(String deviceId) {
        CloudState.Camera c = CloudState.get().camera(deviceId);
        if (c == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().commonRequest("stopUpgrade", () -> c.upgrading = false);
    }

    @Implementation
    protected int setDeviceAutoUpgrade(String deviceId, boolean autoFlag, int autoUpgradeTimeFlag, int autoUpgradeTime) {
        CloudState.Camera c = CloudState.get().camera(deviceId);
        if (c == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().commonRequest("setDeviceAutoUpgrade", () -> {
            c.autoUpgrade = autoFlag;
            c.autoUpgradeWeek = autoUpgradeTimeFlag;
            c.autoUpgradeTime = autoUpgradeTime;
        });
    }

    // ---- IoT: inner IoT and the camera's hub (CloudAreas) ----

    /**
     * Searching: the hub finds the nearby IoT entries, which addAIIoTToHub can then pair. The SDK
     * passes the search time-out in seconds (IZJViewerIoT names it maxTimeout): any value &gt; 0
     * starts a search, 0 ends it.
     */
    @Implementation
    protected int searchAIIoT(String deviceId, int maxTimeout) {
        CloudAreas.Cam cam = CloudAreas.cam(deviceId);
        if (cam == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().commonRequest("searchAIIoT", () -> cam.hubSearching = maxTimeout > 0);
    }

    /** Pairs a found IoT entry with the hub; one not found by a search answers ERR. */
    @Implementation
    protected int addAIIoTToHub(String deviceId, int ioTType, long ioTId) {
        CloudAreas.Cam cam = CloudAreas.cam(deviceId);
        if (cam == null) {
            return ErrorEnum.ERR.intValue();
        }
        CloudAreas.IoT found = cam.hubSearching ? iot(cam.nearbyIoT, ioTType, ioTId) : null;
        if (found == null) {
            return CloudState.get().request("addAIIoTToHub",
                    id -> CloudState.upcall("onCommonResult", id, ErrorEnum.ERR.intValue()),
                    (id, code) -> CloudState.upcall("onCommonResult", id, code));
        }
        return CloudState.get().commonRequest("addAIIoTToHub", () -> {
            cam.nearbyIoT.remove(found);
            cam.hubIoT.add(found);
        });
    }

    @Implementation
    protected int removeAIIoTFromHub(String deviceId, int ioTType, long ioTId) {
        return hubChange("removeAIIoTFromHub", deviceId, ioTType, ioTId, (cam, i) -> cam.hubIoT.remove(i));
    }

    @Implementation
    protected int removeAllAIIoTFromHub(String deviceId) {
        CloudAreas.Cam cam = CloudAreas.cam(deviceId);
        if (cam == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().commonRequest("removeAllAIIoTFromHub", cam.hubIoT::clear);
    }

    @Implementation
    protected int setAIIoTOpenFlagInHub(String deviceId, int ioTType, long ioTId, int openFlag) {
        return hubChange("setAIIoTOpenFlagInHub", deviceId, ioTType, ioTId, (cam, i) -> i.open = openFlag == 1);
    }

    @Implementation
    protected int setAIIoTNameInHub(String deviceId, int ioTType, long ioTId, String name) {
        return hubChange("setAIIoTNameInHub", deviceId, ioTType, ioTId, (cam, i) -> i.name = name);
    }

    @Implementation
    protected int setAIIoTPropInHub(String deviceId, int ioTType, long ioTId, String prop) {
        return hubChange("setAIIoTPropInHub", deviceId, ioTType, ioTId, (cam, i) -> i.prop = prop);
    }

    /** Answered through onGetIoTStatus with one status per hub IoT entry. */
    @Implementation
    protected int getAIIoTStatus(String deviceId) {
        CloudAreas.Cam cam = CloudAreas.cam(deviceId);
        if (cam == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().request("getAIIoTStatus", id -> {
            List<IoTStatusBean> list = new ArrayList<>();
            for (int i = 0; i < cam.hubIoT.size(); i++) {
                list.add(new IoTStatusBean());
            }
            CloudState.upcall("onGetIoTStatus", id, list, ErrorEnum.SUCCESS.intValue());
        }, (id, code) -> CloudState.upcall("onGetIoTStatus", id, null, code));
    }

    /** Controls an inner or hub IoT entry: the last parameter is kept on it; an unknown entry answers ERR. */
    @Implementation
    protected int ctrlAIIotDevice(String deviceId, int ioTType, long ioTId, String param) {
        return anyIoTChange("ctrlAIIotDevice", deviceId, ioTType, ioTId, i -> i.lastCtrl = param);
    }

    @Implementation
    protected int setInIoTOpenFlag(String deviceId, int ioTType, long ioTId, int openFlag) {
        return innerChange("setInIoTOpenFlag", deviceId, ioTType, ioTId, i -> i.open = openFlag == 1);
    }

    @Implementation
    protected int setInIoTProp(String deviceId, int ioTType, long ioTId, String prop) {
        return innerChange("setInIoTProp", deviceId, ioTType, ioTId, i -> i.prop = prop);
    }

    @Implementation
    protected int setInIoTBuss(String deviceId, int ioTType, long ioTId, String buss) {
        return innerChange("setInIoTBuss", deviceId, ioTType, ioTId, i -> i.buss = buss);
    }

    interface HubEdit {
        void apply(CloudAreas.Cam cam, CloudAreas.IoT iot);
    }

    interface IoTEdit {
        void apply(CloudAreas.IoT iot);
    }

    static CloudAreas.IoT iot(List<CloudAreas.IoT> list, int type, long id) {
        for (CloudAreas.IoT i : list) {
            if (i.type == type && i.id == id) {
                return i;
            }
        }
        return null;
    }

    private static int missing(String method) {
        return CloudState.get().request(method,
                id -> CloudState.upcall("onCommonResult", id, ErrorEnum.ERR.intValue()),
                (id, code) -> CloudState.upcall("onCommonResult", id, code));
    }

    private static int hubChange(String method, String deviceId, int type, long ioTId, HubEdit edit) {
        CloudAreas.Cam cam = CloudAreas.cam(deviceId);
        if (cam == null) {
            return ErrorEnum.ERR.intValue();
        }
        CloudAreas.IoT i = iot(cam.hubIoT, type, ioTId);
        return i == null ? missing(method) : CloudState.get().commonRequest(method, () -> edit.apply(cam, i));
    }

    private static int innerChange(String method, String deviceId, int type, long ioTId, IoTEdit edit) {
        CloudAreas.Cam cam = CloudAreas.cam(deviceId);
        if (cam == null) {
            return ErrorEnum.ERR.intValue();
        }
        CloudAreas.IoT i = iot(cam.innerIoT, type, ioTId);
        return i == null ? missing(method) : CloudState.get().commonRequest(method, () -> edit.apply(i));
    }

    private static int anyIoTChange(String method, String deviceId, int type, long ioTId, IoTEdit edit) {
        CloudAreas.Cam cam = CloudAreas.cam(deviceId);
        if (cam == null) {
            return ErrorEnum.ERR.intValue();
        }
        CloudAreas.IoT i = iot(cam.innerIoT, type, ioTId);
        if (i == null) {
            i = iot(cam.hubIoT, type, ioTId);
        }
        final CloudAreas.IoT target = i;
        return target == null ? missing(method) : CloudState.get().commonRequest(method, () -> edit.apply(target));
    }

    // ---- AI album ----

    /**
     * Answered through onAIAlbumVideoListResult: one video per album day from fromDate on (newest
     * first when sortType is 1), each with up to needPicNum of its pictures of that album type
     * (AlbumTypeE; 0, UN_KNOW, takes every album); pages of pageSize.
     */
    @Implementation
    protected int getAIBumList(String deviceId, String fromDate, int albumType, int sortType, int needPicNum, int pageNo, int pageSize) {
        CloudAreas.Cam cam = CloudAreas.cam(deviceId);
        if (cam == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().request("getAIBumList", id -> {
            Map<String, AIAlbumVideoBean> byDay = new LinkedHashMap<>();
            for (CloudAreas.AlbumPic pic : cam.album) {
                if ((fromDate == null || fromDate.isEmpty() || pic.day.compareTo(fromDate) >= 0) && pic.inAlbum(albumType)) {
                    AIAlbumVideoBean video = byDay.computeIfAbsent(pic.day, d -> {
                        AIAlbumVideoBean v = new AIAlbumVideoBean();
                        v.setDate(d);
                        v.setVideoFileId("video-" + d);
                        return v;
                    });
                    video.setPicTotalCount(video.getPicTotalCount() + 1);
                    if (video.getPicList().size() < needPicNum) {
                        video.getPicList().add(albumPic(pic));
                    }
                }
            }
            List<AIAlbumVideoBean> list = new ArrayList<>(byDay.values());
            if (sortType == 1) {
                java.util.Collections.reverse(list);
            }
            CloudState.upcall("onAIAlbumVideoListResult", id, ErrorEnum.SUCCESS.intValue(), page(list, pageNo, pageSize));
        }, (id, code) -> CloudState.upcall("onAIAlbumVideoListResult", id, code, null));
    }

    /** Answered through onAIAlbumPicListResult with the pictures of that album type from startDay on. */
    @Implementation
    protected int getAIBumPicList(String deviceId, String startDay, int albumType, int sortType, int pageNo, int pageSize) {
        CloudAreas.Cam cam = CloudAreas.cam(deviceId);
        if (cam == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().request("getAIBumPicList", id -> {
            List<AIAlbumPicBean> list = new ArrayList<>();
            for (CloudAreas.AlbumPic pic : cam.album) {
                if ((startDay == null || startDay.isEmpty() || pic.day.compareTo(startDay) >= 0) && pic.inAlbum(albumType)) {
                    list.add(albumPic(pic));
                }
            }
            if (sortType == 1) {
                java.util.Collections.reverse(list);
            }
            CloudState.upcall("onAIAlbumPicListResult", id, ErrorEnum.SUCCESS.intValue(), page(list, pageNo, pageSize));
        }, (id, code) -> CloudState.upcall("onAIAlbumPicListResult", id, code, null));
    }

    /** Answered through onRecordCalendar with the days of that album type between startDay and endDay. */
    @Implementation
    protected int getAIBumCanlender(String deviceId, String startDay, String endDay, int albumType) {
        CloudAreas.Cam cam = CloudAreas.cam(deviceId);
        if (cam == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().request("getAIBumCanlender", id -> {
            List<String> days = new ArrayList<>();
            for (CloudAreas.AlbumPic pic : cam.album) {
                if (pic.day.compareTo(startDay) >= 0 && pic.day.compareTo(endDay) <= 0 && !days.contains(pic.day)
                        && pic.inAlbum(albumType)) {
                    days.add(pic.day);
                }
            }
            CloudState.upcall("onRecordCalendar", id, days, ErrorEnum.SUCCESS.intValue());
        }, (id, code) -> CloudState.upcall("onRecordCalendar", id, null, code));
    }

    /**
     * Type 2 deletes startDay's pictures, otherwise the listed file ids; afterwards the camera
     * sends the album-changed notice.
     */
    @Implementation
    protected int deleteAIBum(String deviceId, int type, String startDay, List<String> fileList) {
        CloudAreas.Cam cam = CloudAreas.cam(deviceId);
        if (cam == null) {
            return ErrorEnum.ERR.intValue();
        }
        CloudState state = CloudState.get();
        return state.commonRequest("deleteAIBum", () -> {
            if (type == 2) {
                cam.album.removeIf(p -> p.day.equals(startDay));
            } else if (fileList != null) {
                cam.album.removeIf(p -> fileList.contains(p.fileId));
            }
            state.later(() -> CloudState.upcall("onDeviceAlbumChanged", deviceId));
        });
    }

    private static AIAlbumPicBean albumPic(CloudAreas.AlbumPic pic) {
        AIAlbumPicBean bean = new AIAlbumPicBean();
        bean.setFileId(pic.fileId);
        bean.setStartTime(pic.time);
        bean.setPicDownloadUrl("https://album.cloud.example/" + pic.fileId + ".jpg");
        return bean;
    }

    private static <T> List<T> page(List<T> list, int pageNo, int pageSize) {
        int from = Math.min(list.size(), Math.max(0, pageNo - 1) * pageSize);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + pageSize)));
    }

    // ---- protection (security) mode ----

    @Implementation
    protected int setCurProtectionMode(String deviceId, int mode) {
        CloudAreas.Cam cam = CloudAreas.cam(deviceId);
        if (cam == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().commonRequest("setCurProtectionMode", () -> cam.protectionMode = mode);
    }

    @Implementation
    protected int setSceneModeParam(String deviceId, String param) {
        CloudAreas.Cam cam = CloudAreas.cam(deviceId);
        if (cam == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().commonRequest("setSceneModeParam", () -> cam.protectionParam = param);
    }

    /**
     * Answered through onGetWiFiList(id, networks, err): the networks a camera sees (seed key
     * "settings"/"wifiList"), the one it is on flagged. A camera out of the box answers only over its
     * hotspot link; being in the same home, it sees the networks the account's cameras see.
     */
    @Implementation
    protected int getWiFiList(String deviceId) {
        CloudState state = CloudState.get();
        CloudState.Camera c = state.camera(deviceId);
        if (c == null && !state.apLinks.contains(deviceId)) {
            return ErrorEnum.ERR.intValue();
        }
        return state.request("getWiFiList", id -> {
            Map<String, WiFiBean> seen = new LinkedHashMap<>();
            for (CloudState.Camera cam : c != null ? java.util.Collections.singletonList(c) : state.cameras.values()) {
                for (CameraSettings.Network n : cam.settings.networks) {
                    WiFiBean bean = new WiFiBean();
                    bean.setWifiSSID(n.ssid);
                    bean.setSecurity(n.security);
                    bean.setSignalStrength(n.signal);
                    bean.setConnectFlag(c != null && n.ssid.equals(c.settings.wifiSsid) ? 1 : 0);
                    seen.putIfAbsent(n.ssid, bean);
                }
            }
            CloudState.upcall("onGetWiFiList", id, new ArrayList<>(seen.values()), ErrorEnum.SUCCESS.intValue());
        }, (id, code) -> CloudState.upcall("onGetWiFiList", id, null, code));
    }

    /** A sleeping camera wakes: it reports CANUSE (status 2) just after the answer. */
    @Implementation
    protected int awakeDevice(String deviceId) {
        CloudState state = CloudState.get();
        CloudState.Camera c = state.camera(deviceId);
        if (c == null) {
            return ErrorEnum.ERR.intValue();
        }
        return state.commonRequest("awakeDevice", () -> state.pushDeviceStatus(deviceId, 2));
    }

    @Implementation
    protected int setAcceptDevCallStatus(String deviceId, int status) {
        CloudState.Camera c = CloudState.get().camera(deviceId);
        if (c == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().commonRequest("setAcceptDevCallStatus", () -> c.acceptCallStatus = status);
    }

    @Implementation
    protected int setWaitSleepTime(String deviceId, int seconds) {
        CloudState.Camera c = CloudState.get().camera(deviceId);
        if (c == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().commonRequest("setWaitSleepTime", () -> c.waitSleepTime = seconds);
    }

    // ---- policies: timer and alarm policies, fences (CloudAreas.More) ----

    /** Keeps the record settings: open, loop, full, stream. */
    @Implementation
    protected int setRecordProp(String deviceId, int openFlag, int loopFlag, int fullFlag, int streamId) {
        CloudAreas.More m = CloudAreas.more(deviceId);
        if (m == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().commonRequest("setRecordProp",
                () -> m.recordProp = new int[]{openFlag, loopFlag, fullFlag, streamId});
    }

    /** Adds the policy, or replaces the one with its id. */
    @Implementation
    protected int setTimerPolicy(String deviceId, com.evlevio.smarthome.viewer.bean.config.TimePolicyBean policy) {
        CloudAreas.More m = CloudAreas.more(deviceId);
        if (m == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().commonRequest("setTimerPolicy", () -> {
            m.timePolicies.removeIf(p -> p.getPolicyId() == policy.getPolicyId());
            m.timePolicies.add(policy);
        });
    }

    /** A policy id the camera does not have answers ERR. */
    @Implementation
    protected int deleteTimerPolicy(String deviceId, int policyId) {
        CloudAreas.More m = CloudAreas.more(deviceId);
        if (m == null) {
            return ErrorEnum.ERR.intValue();
        }
        if (m.timePolicies.stream().noneMatch(p -> p.getPolicyId() == policyId)) {
            return missing("deleteTimerPolicy");
        }
        return CloudState.get().commonRequest("deleteTimerPolicy",
                () -> m.timePolicies.removeIf(p -> p.getPolicyId() == policyId));
    }

    /** Adds the policy, or replaces the one with its id. */
    @Implementation
    protected int setAlarmPolicy(String deviceId, com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean policy) {
        CloudAreas.More m = CloudAreas.more(deviceId);
        if (m == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().commonRequest("setAlarmPolicy", () -> {
            m.alarmPolicies.removeIf(p -> p.getPolicyId() == policy.getPolicyId());
            m.alarmPolicies.add(policy);
        });
    }

    /** A policy the camera does not have (by IoT type, IoT id and policy id) answers ERR. */
    @Implementation
    protected int deleteAlarmPolicy(String deviceId, int ioTType, long ioTId, int policyId) {
        CloudAreas.More m = CloudAreas.more(deviceId);
        if (m == null) {
            return ErrorEnum.ERR.intValue();
        }
        java.util.function.Predicate<com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean> match =
                p -> p.getIoTType() == ioTType && p.getIoTId() == ioTId && p.getPolicyId() == policyId;
        if (m.alarmPolicies.stream().noneMatch(match)) {
            return missing("deleteAlarmPolicy");
        }
        return CloudState.get().commonRequest("deleteAlarmPolicy", () -> m.alarmPolicies.removeIf(match));
    }

    /**
     * Draws a new fence; answered through onModifyfenceResult(id, new fence id, err). Fewer than
     * three points answer ERR.
     */
    @Implementation
    protected int addFenceCoordinate(String deviceId, int direction, List<com.evlevio.smarthome.viewer.bean.config.FencePointBean> points) {
        CloudAreas.More m = CloudAreas.more(deviceId);
        if (m == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().request("addFenceCoordinate", id -> {
            if (points == null || points.size() < 3) {
                CloudState.upcall("onModifyfenceResult", id, 0, ErrorEnum.ERR.intValue());
                return;
            }
            com.evlevio.smarthome.viewer.bean.config.FenceInfoBean fence =
                    new com.evlevio.smarthome.viewer.bean.config.FenceInfoBean(new ArrayList<>(points));
            fence.setRegionId(m.nextFenceId++);
            fence.setDirection(direction);
            m.fence.getFenceList().add(fence);
            CloudState.upcall("onModifyfenceResult", id, fence.getRegionId(), ErrorEnum.SUCCESS.intValue());
        }, (id, code) -> CloudState.upcall("onModifyfenceResult", id, 0, code));
    }

    /** Deletes the fences with the given region ids; an unknown one answers ERR. */
    @Implementation
    protected int delFenceCoordinate(String deviceId, List<com.evlevio.smarthome.viewer.bean.config.FenceInfoBean> fences) {
        CloudAreas.More m = CloudAreas.more(deviceId);
        if (m == null) {
            return ErrorEnum.ERR.intValue();
        }
        for (com.evlevio.smarthome.viewer.bean.config.FenceInfoBean f : fences) {
            if (fence(m, f.getRegionId()) == null) {
                return missing("delFenceCoordinate");
            }
        }
        return CloudState.get().commonRequest("delFenceCoordinate", () -> {
            for (com.evlevio.smarthome.viewer.bean.config.FenceInfoBean f : fences) {
                m.fence.getFenceList().remove(fence(m, f.getRegionId()));
            }
        });
    }

    /** Redraws a fence; an unknown fence id answers ERR. */
    @Implementation
    protected int changeFenceCoordinate(String deviceId, int fenceId, int direction, List<com.evlevio.smarthome.viewer.bean.config.FencePointBean> points) {
        CloudAreas.More m = CloudAreas.more(deviceId);
        if (m == null) {
            return ErrorEnum.ERR.intValue();
        }
        com.evlevio.smarthome.viewer.bean.config.FenceInfoBean f = fence(m, fenceId);
        if (f == null) {
            return missing("changeFenceCoordinate");
        }
        return CloudState.get().commonRequest("changeFenceCoordinate", () -> {
            f.setDirection(direction);
            f.setPointList(new ArrayList<>(points));
        });
    }

    private static com.evlevio.smarthome.viewer.bean.config.FenceInfoBean fence(CloudAreas.More m, int regionId) {
        for (com.evlevio.smarthome.viewer.bean.config.FenceInfoBean f : m.fence.getFenceList()) {
            if (f.getRegionId() == regionId) {
                return f;
            }
        }
        return null;
    }

    // ---- NVR: sub-device search and channels, storage, disks ----

    /**
     * Answered through onNVRSearchSubDevResult with one bean per sub-device on the NVR's network
     * (areas seed key "nvrSubDevices"; the bean has no fields the SDK reads).
     */
    @Implementation
    protected int searchNVRSubDevice(String deviceId, int durationSec) {
        CloudAreas.Cam cam = CloudAreas.cam(deviceId);
        if (cam == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().request("searchNVRSubDevice", id -> {
            List<com.evlevio.smarthome.viewer.bean.config.NvrSubDevInfoBean> found = new ArrayList<>();
            for (int i = 0; i < cam.nvrSubDevices.size(); i++) {
                found.add(new com.evlevio.smarthome.viewer.bean.config.NvrSubDevInfoBean());
            }
            CloudState.upcall("onNVRSearchSubDevResult", id, found, ErrorEnum.SUCCESS.intValue());
        }, (id, code) -> CloudState.upcall("onNVRSearchSubDevResult", id, null, code));
    }

    /**
     * Binds each pair's sub-device to its channel; answered through onNVRBindSubDevResult with each
     * pair's result (ERR_EXIST for a channel already taken). Each bound channel then reports BOUND
     * through onNVRSubDevStatusChanged.
     */
    @Implementation
    protected int bindNVRChannels(String deviceId, List<com.evlevio.smarthome.viewer.bean.config.NvrChannelPairBean> pairs) {
        CloudAreas.More m = CloudAreas.more(deviceId);
        if (m == null) {
            return ErrorEnum.ERR.intValue();
        }
        CloudState state = CloudState.get();
        return state.request("bindNVRChannels", id -> {
            List<com.evlevio.smarthome.viewer.bean.config.NvrChannelPairBean> out = new ArrayList<>();
            for (com.evlevio.smarthome.viewer.bean.config.NvrChannelPairBean p : pairs) {
                com.evlevio.smarthome.viewer.bean.config.NvrChannelPairBean r = p.copy(p.getChannelID(), p.getDeviceID(), 0, p.getUserName(), p.getPasswd());
                if (m.channels.containsKey(p.getChannelID())) {
                    r.setResult(ErrorEnum.ERR_EXIST.intValue());
                } else {
                    m.channels.put(p.getChannelID(), p.getDeviceID());
                    r.setResult(ErrorEnum.SUCCESS.intValue());
                    state.later(() -> CloudState.upcall("onNVRSubDevStatusChanged", deviceId, p.getChannelID(),
                            com.evlevio.smarthome.viewer.constant.SubDeviceStatusEnum.BOUND.intValue()));
                }
                out.add(r);
            }
            CloudState.upcall("onNVRBindSubDevResult", id, out, ErrorEnum.SUCCESS.intValue());
        }, (id, code) -> CloudState.upcall("onNVRBindSubDevResult", id, null, code));
    }

    /** Swaps two channels' sub-devices; a channel with none answers ERR. */
    @Implementation
    protected int exchangeChannel(String deviceId, int channelA, int channelB) {
        CloudAreas.More m = CloudAreas.more(deviceId);
        if (m == null) {
            return ErrorEnum.ERR.intValue();
        }
        if (!m.channels.containsKey(channelA) || !m.channels.containsKey(channelB)) {
            return missing("exchangeChannel");
        }
        return CloudState.get().commonRequest("exchangeChannel",
                () -> m.channels.put(channelB, m.channels.put(channelA, m.channels.get(channelB))));
    }

    @Implementation
    protected int setPeerStorage(String deviceId, com.evlevio.smarthome.viewer.bean.config.NvrStorageBean storage) {
        CloudAreas.More m = CloudAreas.more(deviceId);
        if (m == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().commonRequest("setPeerStorage", () -> m.storage = storage);
    }

    /** Synchronous: SUCCESS, or ERR for an unknown camera. */
    @Implementation
    protected int setNVRIngnorePrompt(String deviceId, int type) {
        CloudAreas.More m = CloudAreas.more(deviceId);
        if (m == null) {
            return ErrorEnum.ERR.intValue();
        }
        m.ignorePrompt = type;
        return ErrorEnum.SUCCESS.intValue();
    }

    /** Takes "nvrId_channel"; a channel with no sub-device answers ERR. */
    @Implementation
    protected int unbindNVRChannels(String channelDeviceId) {
        int cut = channelDeviceId == null ? -1 : channelDeviceId.lastIndexOf('_');
        CloudAreas.More m = cut < 0 ? null : CloudAreas.more(channelDeviceId.substring(0, cut));
        if (m == null) {
            return ErrorEnum.ERR.intValue();
        }
        int channel;
        try {
            channel = Integer.parseInt(channelDeviceId.substring(cut + 1));
        } catch (NumberFormatException e) {
            return ErrorEnum.ERR.intValue();
        }
        if (!m.channels.containsKey(channel)) {
            return missing("unbindNVRChannels");
        }
        return CloudState.get().commonRequest("unbindNVRChannels", () -> m.channels.remove(channel));
    }

    /** Formats the named disk of the NVR; an unknown (or null) device id is refused. */
    @Implementation
    protected int formatDisk(String deviceId, String diskName) {
        CloudAreas.More m = CloudAreas.more(deviceId);
        if (m == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().commonRequest("formatDisk", () -> m.formattedDisks.add(diskName));
    }

    // ---- AI: auto-input of faces ----

    @Implementation
    protected int setAutoInputFaceFlag(String deviceId, boolean autoFlag) {
        CloudAreas.More m = CloudAreas.more(deviceId);
        if (m == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().commonRequest("setAutoInputFaceFlag", () -> m.autoInputFace = autoFlag);
    }

    // ---- cloud sounds and text to voice (CloudAreas.cloudSounds) ----

    /** Answered through onGetSoundList(id, total KB, free KB, files, err). */
    @Implementation
    protected int getCloudSoundList() {
        CloudAreas areas = CloudAreas.get();
        return CloudState.get().request("getCloudSoundList",
                id -> CloudState.upcall("onGetSoundList", id, CloudAreas.SOUND_CAPACITY_KB, freeSoundKB(areas),
                        new ArrayList<>(areas.cloudSounds), ErrorEnum.SUCCESS.intValue()),
                (id, code) -> CloudState.upcall("onGetSoundList", id, 0, 0, null, code));
    }

    /** The camera fetches a cloud sound file; an unknown file answers ERR. */
    @Implementation
    protected int noticeDevDownloadSound(String deviceId, String fileId) {
        CloudAreas.More m = CloudAreas.more(deviceId);
        if (m == null) {
            return ErrorEnum.ERR.intValue();
        }
        if (CloudAreas.sound(fileId) == null) {
            return missing("noticeDevDownloadSound");
        }
        return CloudState.get().commonRequest("noticeDevDownloadSound", () -> m.soundDownloads.add(fileId));
    }

    /**
     * Speaks the text into a new cloud sound file, answered through onGetSoundList with that file
     * alone; an empty text answers ERR.
     */
    @Implementation
    protected int turnTextToVoice(String voiceType, String text) {
        CloudAreas areas = CloudAreas.get();
        if (text == null || text.isEmpty()) {
            return CloudState.get().request("turnTextToVoice",
                    id -> CloudState.upcall("onGetSoundList", id, 0, 0, null, ErrorEnum.ERR.intValue()),
                    (id, code) -> CloudState.upcall("onGetSoundList", id, 0, 0, null, code));
        }
        return CloudState.get().request("turnTextToVoice", id -> {
            com.evlevio.smarthome.viewer.bean.config.RingFileBn file = areas.addSound("tts-" + voiceType, text);
            List<com.evlevio.smarthome.viewer.bean.config.RingFileBn> one = new ArrayList<>();
            one.add(file);
            CloudState.upcall("onGetSoundList", id, CloudAreas.SOUND_CAPACITY_KB, freeSoundKB(areas), one,
                    ErrorEnum.SUCCESS.intValue());
        }, (id, code) -> CloudState.upcall("onGetSoundList", id, 0, 0, null, code));
    }

    static int freeSoundKB(CloudAreas areas) {
        return CloudAreas.SOUND_CAPACITY_KB - CloudAreas.SOUND_FILE_KB * areas.cloudSounds.size();
    }

    // ---- PTZ presets, watch point, cruises ----

    /** Adds or replaces a preset; ids 1 to 255 are accepted, others answer ERR. */
    @Implementation
    protected int addPtzPresetPointWithZ(String deviceId, int presetId, String name, String imageId, double z) {
        return addPreset("addPtzPresetPointWithZ", deviceId, presetId, name, imageId, z);
    }

    /** A preset without a zoom length (z 0). */
    @Implementation
    protected int addPtzPresetPoint(String deviceId, int presetId, String name, String imageId) {
        return addPreset("addPtzPresetPoint", deviceId, presetId, name, imageId, 0);
    }

    private static int addPreset(String method, String deviceId, int presetId, String name, String imageId, double z) {
        CloudAreas.More m = CloudAreas.more(deviceId);
        if (m == null) {
            return ErrorEnum.ERR.intValue();
        }
        if (presetId < 1 || presetId > 255) {
            return missing(method);
        }
        return CloudState.get().commonRequest(method, () -> {
            com.evlevio.smarthome.viewer.bean.config.PresetBean p = new com.evlevio.smarthome.viewer.bean.config.PresetBean();
            p.setPresetId(presetId);
            p.setName(name);
            p.setPicId(imageId);
            com.evlevio.smarthome.viewer.bean.config.PresetPointBean point = new com.evlevio.smarthome.viewer.bean.config.PresetPointBean();
            point.setZ(z);
            p.setPresetPoint(point);
            m.presets.put(presetId, p);
        });
    }

    /** Renames a preset and sets its picture; an unknown preset answers ERR. */
    @Implementation
    protected int setPtzPresetPointName(String deviceId, int presetId, String name, String imageId) {
        return presetChange("setPtzPresetPointName", deviceId, presetId, (m, p) -> {
            p.setName(name);
            p.setPicId(imageId);
        });
    }

    @Implementation
    protected int deletePtzPresetPoint(String deviceId, int presetId) {
        return presetChange("deletePtzPresetPoint", deviceId, presetId, (m, p) -> {
            m.presets.remove(presetId);
            if (m.watchPresetId == presetId) {
                m.watchPresetId = 0;
            }
        });
    }

    @Implementation
    protected int ctrlPtzToPresetPoint(String deviceId, int presetId) {
        return presetChange("ctrlPtzToPresetPoint", deviceId, presetId, (m, p) -> m.ptzAtPreset = presetId);
    }

    /** The PTZ returns to the preset after cycleTime idle seconds; an unknown preset answers ERR. */
    @Implementation
    protected int setPtzWatchPoint(String deviceId, int presetId, int cycleTime) {
        return presetChange("setPtzWatchPoint", deviceId, presetId, (m, p) -> {
            m.watchPresetId = presetId;
            m.watchTime = cycleTime;
        });
    }

    @Implementation
    protected int deletePtzWatchPoint(String deviceId) {
        CloudAreas.More m = CloudAreas.more(deviceId);
        if (m == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().commonRequest("deletePtzWatchPoint", () -> m.watchPresetId = 0);
    }

    /** Adds or replaces a cruise; one through a preset the camera lacks answers ERR. */
    @Implementation
    protected int addPtzCruise(String deviceId, com.evlevio.smarthome.viewer.bean.config.CruiseBean cruise) {
        CloudAreas.More m = CloudAreas.more(deviceId);
        if (m == null) {
            return ErrorEnum.ERR.intValue();
        }
        boolean known = cruise.getCruisePointList() != null && cruise.getCruisePointList().stream()
                .allMatch(pt -> m.presets.containsKey(pt.getPresetId()));
        if (!known) {
            return missing("addPtzCruise");
        }
        return CloudState.get().commonRequest("addPtzCruise", () -> m.cruises.put(cruise.getCruiseId(), cruise));
    }

    @Implementation
    protected int deletePtzCruise(String deviceId, int cruiseId) {
        return cruiseChange("deletePtzCruise", deviceId, cruiseId, m -> {
            m.cruises.remove(cruiseId);
            if (m.runningCruise == cruiseId) {
                m.runningCruise = 0;
            }
        });
    }

    @Implementation
    protected int ctrlPtzToCruise(String deviceId, int cruiseId) {
        return cruiseChange("ctrlPtzToCruise", deviceId, cruiseId, m -> m.runningCruise = cruiseId);
    }

    interface PresetEdit {
        void apply(CloudAreas.More m, com.evlevio.smarthome.viewer.bean.config.PresetBean p);
    }

    private static int presetChange(String method, String deviceId, int presetId, PresetEdit edit) {
        CloudAreas.More m = CloudAreas.more(deviceId);
        if (m == null) {
            return ErrorEnum.ERR.intValue();
        }
        com.evlevio.smarthome.viewer.bean.config.PresetBean p = m.presets.get(presetId);
        return p == null ? missing(method) : CloudState.get().commonRequest(method, () -> edit.apply(m, p));
    }

    private static int cruiseChange(String method, String deviceId, int cruiseId,
                                    java.util.function.Consumer<CloudAreas.More> edit) {
        CloudAreas.More m = CloudAreas.more(deviceId);
        if (m == null) {
            return ErrorEnum.ERR.intValue();
        }
        return !m.cruises.containsKey(cruiseId) ? missing(method) : CloudState.get().commonRequest(method, () -> edit.accept(m));
    }

    /** The camera starts turning (ptzMoving = the PTZCtrlTypeEnum value); answered through onCommonResult. */
    @Implementation
    protected int startCtrlPtz(String deviceId, int ctrlType, int paramCtrlType, int paramCtrlStep) {
        CloudState.Camera c = CloudState.get().camera(deviceId);
        if (c == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().commonRequest("startCtrlPtz", () -> c.ptzMoving = ctrlType);
    }

    @Implementation
    protected int stopCtrlPtz(String deviceId) {
        CloudState.Camera c = CloudState.get().camera(deviceId);
        if (c == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().commonRequest("stopCtrlPtz", () -> c.ptzMoving = -1);
    }

    // ---- device settings: time, network, camera switches, lenses, audio, energy, sounds ----
    // Each changes the camera's CameraSettings when the answer comes (onCommonResult unless noted);
    // an unknown camera is refused.

    @Implementation
    protected int init() {
        return ErrorEnum.SUCCESS.intValue();
    }

    @Implementation
    protected int destroy() {
        return ErrorEnum.SUCCESS.intValue();
    }

    private static int setting(String method, String deviceId, java.util.function.Consumer<CameraSettings> edit) {
        CloudState.Camera c = CloudState.get().camera(deviceId);
        if (c == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().commonRequest(method, () -> edit.accept(c.settings));
    }

    /** A request answered through {@code answer}(id, settings), refused for an unknown camera. */
    private static int read(String method, String deviceId, java.util.function.BiConsumer<Integer, CameraSettings> answer,
                            CloudState.ErrorAction error) {
        CloudState.Camera c = CloudState.get().camera(deviceId);
        if (c == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().request(method, id -> answer.accept(id, c.settings), error);
    }

    /**
     * Answered through onGetTimeZone(id, the camera's time now, offset in seconds, NTP flag, zone
     * name, zone, err): the players read the zone name as a time-zone id and the zone as its label.
     */
    @Implementation
    protected int getZoneAndTime(String deviceId) {
        return read("getZoneAndTime", deviceId, (id, s) -> CloudState.upcall("onGetTimeZone", id, s.localTime(),
                        s.offsetSec, s.ntpOpen, s.zoneName, s.zone, ErrorEnum.SUCCESS.intValue()),
                (id, code) -> CloudState.upcall("onGetTimeZone", id, "", 0, 0, "", "", code));
    }

    /** Keeps the zone, offset, daylight flag, the zone name (only when told to use it) and the time format. */
    @Implementation
    protected int setZoneAndTime(String deviceId, String zone, int offsetSec, int dstFlag, boolean useZoneName,
                                 String zoneName, int timeFormat) {
        return setting("setZoneAndTime", deviceId, s -> {
            s.zone = zone;
            s.offsetSec = offsetSec;
            s.dstFlag = dstFlag;
            s.zoneName = useZoneName ? zoneName : "";
            s.timeFormat = timeFormat;
        });
    }

    /** The camera joins a network it sees; one it does not see answers ERR. */
    @Implementation
    protected int setDeviceWiFi(String deviceId, String ssid, String password) {
        CloudState.Camera c = CloudState.get().camera(deviceId);
        if (c != null && c.settings.networks.stream().noneMatch(n -> n.ssid.equals(ssid))) {
            return missing("setDeviceWiFi");
        }
        return setting("setDeviceWiFi", deviceId, s -> s.wifiSsid = ssid);
    }

    /** Answered through onGetCurNetWorkInfo with the camera's IP address and the Wi-Fi it is on. */
    @Implementation
    protected int getCurNetworkInfo(String deviceId) {
        return read("getCurNetworkInfo", deviceId, (id, s) -> {
            com.evlevio.smarthome.viewer.bean.config.NetworkBean bean = new com.evlevio.smarthome.viewer.bean.config.NetworkBean();
            CloudAreas.set(bean, "ipAddress", s.ip);
            CloudAreas.set(bean, "wifiSSID", s.wifiSsid);
            CloudState.upcall("onGetCurNetWorkInfo", id, bean, ErrorEnum.SUCCESS.intValue());
        }, (id, code) -> CloudState.upcall("onGetCurNetWorkInfo", id, null, code));
    }

    @Implementation
    protected int setApPassWd(String deviceId, String password) {
        return setting("setApPassWd", deviceId, s -> s.apPassword = password);
    }

    /** Synchronous: the camera receives the text (its first {@code length} chars); ERR for an unknown camera. */
    @Implementation
    protected int sendCustomData(String deviceId, String data, int length) {
        CloudState.Camera c = CloudState.get().camera(deviceId);
        if (c == null) {
            return ErrorEnum.ERR.intValue();
        }
        c.settings.customData.add(data.substring(0, Math.min(length, data.length())));
        return ErrorEnum.SUCCESS.intValue();
    }

    /** The device shows its next camera. */
    @Implementation
    protected int switchCamera(String deviceId) {
        return setting("switchCamera", deviceId, s -> s.curCamId = (s.curCamId + 1) % Math.max(1, s.camCount));
    }

    /** Accepted; the camera then goes offline and comes back with its former status. */
    @Implementation
    protected int rebootDevice(String deviceId) {
        CloudState state = CloudState.get();
        CloudState.Camera c = state.camera(deviceId);
        if (c == null) {
            return ErrorEnum.ERR.intValue();
        }
        return state.commonRequest("rebootDevice", () -> {
            int before = c.status;
            state.pushDeviceStatus(deviceId, 0);
            state.later(() -> state.pushDeviceStatus(deviceId, before), REBOOT_MS);
        });
    }

    /** Time a camera takes to come back after a reboot. */
    static final long REBOOT_MS = 1000;

    /** The camera's settings go back to the seed's. */
    @Implementation
    protected int restoreFactorySettings(String deviceId) {
        CloudState.Camera c = CloudState.get().camera(deviceId);
        if (c == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().commonRequest("restoreFactorySettings", () -> c.settings = c.settings.factory());
    }

    @Implementation
    protected int setPromptSetFlag(String deviceId, int flag) {
        return setting("setPromptSetFlag", deviceId, s -> s.promptFlag = flag);
    }

    @Implementation
    protected int setStayParam(String deviceId, int openFlag, int stayTime) {
        return setting("setStayParam", deviceId, s -> {
            s.stayOpen = openFlag;
            s.stayTime = stayTime;
        });
    }

    @Implementation
    protected int setTimerBuzzer(String deviceId, int openFlag) {
        return setting("setTimerBuzzer", deviceId, s -> s.timerBuzzer = openFlag);
    }

    @Implementation
    protected int setHumanCountParam(String deviceId, String openFlag, String period) {
        return setting("setHumanCountParam", deviceId, s -> {
            s.humanCountOpen = openFlag;
            s.humanCountPeriod = period;
        });
    }

    /** Answered through onGetHumanCountResult with the people counted from startTime to endTime. */
    @Implementation
    protected int getHumanCount(String deviceId, String startTime, String endTime) {
        return read("getHumanCount", deviceId, (id, s) -> CloudState.upcall("onGetHumanCountResult", id,
                        (int) s.humanCounts.stream().filter(t -> t.compareTo(startTime) >= 0 && t.compareTo(endTime) <= 0).count(),
                        ErrorEnum.SUCCESS.intValue()),
                (id, code) -> CloudState.upcall("onGetHumanCountResult", id, 0, code));
    }

    /** Synchronous: the app's cache work mode is kept. */
    @Implementation
    protected int setAppCacheWorkMode(int mode) {
        CloudState.get().appCacheWorkMode = mode;
        return ErrorEnum.SUCCESS.intValue();
    }

    @Implementation
    protected int setCamOSDInfo(String deviceId, String text, int position) {
        return setting("setCamOSDInfo", deviceId, s -> {
            s.osdText = text;
            s.osdPosition = position;
        });
    }

    @Implementation
    protected int setCamOsdOpenFlag(String deviceId, int osdType, int openFlag) {
        return setting("setCamOsdOpenFlag", deviceId, s -> s.osdOpen.put(osdType, openFlag));
    }

    @Implementation
    protected int setMicStatus(String deviceId, int camId, int openFlag) {
        return setting("setMicStatus", deviceId, s -> s.channel(camId).micOpen = openFlag == 1);
    }

    @Implementation
    protected int setCamStatus(String deviceId, int camId, int openFlag) {
        return setting("setCamStatus", deviceId, s -> s.channel(camId).open = openFlag == 1);
    }

    @Implementation
    protected int switchCameraFlash(String deviceId, int camId, int openFlag) {
        return setting("switchCameraFlash", deviceId, s -> s.channel(camId).flashOpen = openFlag == 1);
    }

    @Implementation
    protected int setCamInversionType(String deviceId, int camId, int inversionType) {
        return setting("setCamInversionType", deviceId, s -> s.channel(camId).inversion = inversionType);
    }

    @Implementation
    protected int setCamMirrorType(String deviceId, int camId, int mirrorType) {
        return setting("setCamMirrorType", deviceId, s -> s.channel(camId).mirror = mirrorType);
    }

    @Implementation
    protected int setDeviceCameraWDR(String deviceId, int camId, boolean openFlag) {
        return setting("setDeviceCameraWDR", deviceId, s -> s.channel(camId).wdr = openFlag);
    }

    /** Keeps a copy of the stream's parameters, which getCamInfo then reports. */
    @Implementation
    protected int setVideoParam(String deviceId, int camId, int streamId,
                                com.evlevio.smarthome.viewer.bean.config.VideoParamBean video) {
        return setting("setVideoParam", deviceId, s -> s.channel(camId).video.put(streamId,
                CameraSettings.copy(video, com.evlevio.smarthome.viewer.bean.config.VideoParamBean.CREATOR)));
    }

    @Implementation
    protected int setAudioParam(String deviceId, com.evlevio.smarthome.viewer.bean.config.AudioParamBean audio) {
        return setting("setAudioParam", deviceId,
                s -> s.audio = CameraSettings.copy(audio, com.evlevio.smarthome.viewer.bean.config.AudioParamBean.CREATOR));
    }

    /** The camera shown now switches to the lens. */
    @Implementation
    protected int switchCamLens(String deviceId, int lensId) {
        return setting("switchCamLens", deviceId, s -> s.channel(s.curCamId).lensId = lensId);
    }

    /** The lens becomes the camera's current one, at the given zoom. */
    @Implementation
    protected int setLenFocalLenth(String deviceId, int camId, int lensId, int ctrlType, int ctrlStep, double percent) {
        return setting("setLenFocalLenth", deviceId, s -> {
            s.channel(camId).lensId = lensId;
            s.channel(camId).zoom = percent;
        });
    }

    @Implementation
    protected int setDefaultLensId(String deviceId, int lensId, boolean autoLens) {
        return setting("setDefaultLensId", deviceId, s -> {
            s.defaultLensId = lensId;
            s.autoLens = autoLens;
        });
    }

    /** The camera turns to the point (x, y in percent of the picture). */
    @Implementation
    protected int startPeer3DPosition(String deviceId, int camId, int x, int y) {
        return setting("startPeer3DPosition", deviceId, s -> s.channel(camId).position3D = new int[]{x, y});
    }

    @Implementation
    protected int startRelatePositionCorrect(String deviceId, int type) {
        return setting("startRelatePositionCorrect", deviceId, s -> s.correctType = type);
    }

    @Implementation
    protected int setRelatePositionAxis(String deviceId, int aiIoTId, int x, int y) {
        return setting("setRelatePositionAxis", deviceId, s -> s.relateAxis.put(aiIoTId, new int[]{x, y}));
    }

    @Implementation
    protected int setRelayWorkMode(String deviceId, boolean open) {
        return setting("setRelayWorkMode", deviceId, s -> s.relayOpen = open);
    }

    /** Synchronous: 1 when the relay mode is open, 0 when not, ERR for an unknown camera. */
    @Implementation
    protected int getRelayModeOpenFlag(String deviceId) {
        CloudState.Camera c = CloudState.get().camera(deviceId);
        return c == null ? ErrorEnum.ERR.intValue() : c.settings.relayOpen ? 1 : 0;
    }

    /** The PTZ checks itself: it turns for {@link #PTZ_CHECK_MS}, then stops. */
    @Implementation
    protected int setPTZSelfCheck(String deviceId) {
        CloudState state = CloudState.get();
        return setting("setPTZSelfCheck", deviceId, s -> {
            s.ptzChecking = true;
            state.later(() -> s.ptzChecking = false, PTZ_CHECK_MS);
        });
    }

    /** Time a PTZ self-check takes. */
    static final long PTZ_CHECK_MS = 2000;

    /** Answered through onGetPTZStatus: 1 while the PTZ turns (a command or its self-check), 0 when still. */
    @Implementation
    protected int getPTZStatus(String deviceId) {
        CloudState.Camera c = CloudState.get().camera(deviceId);
        return read("getPTZStatus", deviceId, (id, s) -> CloudState.upcall("onGetPTZStatus", id,
                        c.ptzMoving != -1 || s.ptzChecking ? 1 : 0, ErrorEnum.SUCCESS.intValue()),
                (id, code) -> CloudState.upcall("onGetPTZStatus", id, 0, code));
    }

    @Implementation
    protected int setDeviceVolume(String deviceId, int volume) {
        return setting("setDeviceVolume", deviceId, s -> s.volume = volume);
    }

    /** Replaces the camera's energy model with that model id (or adds it); getEnergyInfo reads it back. */
    @Implementation
    protected int setEnergyModelParam(String deviceId, com.evlevio.smarthome.viewer.bean.config.EnergyModelBean model) {
        return setting("setEnergyModelParam", deviceId, s -> s.energyModels.put(model.getModeId(),
                CameraSettings.copy(model, com.evlevio.smarthome.viewer.bean.config.EnergyModelBean.CREATOR)));
    }

    @Implementation
    protected int setPeerEnergyWorkType(String deviceId, int workType, int modelId) {
        return setting("setPeerEnergyWorkType", deviceId, s -> {
            s.energyWorkType = workType;
            s.curModelId = modelId;
        });
    }

    /** Controls a function of the camera's inner or hub IoT entry: the command is kept on it; an unknown entry answers ERR. */
    @Implementation
    protected int ctrlDeviceFunc(String deviceId, com.evlevio.smarthome.viewer.bean.config.PropResourceBean resource, String json) {
        return anyIoTChange("ctrlDeviceFunc", deviceId, resource.getAiiottype(), resource.getAiiotid(), i -> i.lastCtrl = json);
    }

    // ---- the camera's own prompt sounds (CameraSettings.sounds; NativeMedia.pushSoundFile adds one) ----

    /**
     * Answered through onGetSoundList(id, capacity KB, free KB, the sounds of that ring type, err);
     * ring types (RingTypeEm) are bits, so a sum of them lists several kinds.
     */
    @Implementation
    protected int getSoundList(String deviceId, int ringType) {
        return read("getSoundList", deviceId, (id, s) -> {
            List<com.evlevio.smarthome.viewer.bean.config.RingFileBn> list = new ArrayList<>();
            for (com.evlevio.smarthome.viewer.bean.config.RingFileBn f : s.sounds) {
                if ((f.getRingType().intValue() & ringType) != 0) {
                    list.add(CameraSettings.copy(f, com.evlevio.smarthome.viewer.bean.config.RingFileBn.CREATOR));
                }
            }
            CloudState.upcall("onGetSoundList", id, s.soundCapacityKB, s.freeSoundKB(), list, ErrorEnum.SUCCESS.intValue());
        }, (id, code) -> CloudState.upcall("onGetSoundList", id, 0, 0, null, code));
    }

    /** The camera plays its sound of that name; a name it lacks answers ERR. */
    @Implementation
    protected int playSound(String deviceId, String name) {
        return soundChange("playSound", deviceId, name, (s, f) -> s.playing = name);
    }

    /** The camera deletes its sound of that name; a name it lacks answers ERR. */
    @Implementation
    protected int deleteSound(String deviceId, String name) {
        return soundChange("deleteSound", deviceId, name, (s, f) -> s.sounds.remove(f));
    }

    private static int soundChange(String method, String deviceId, String name,
                                   java.util.function.BiConsumer<CameraSettings, com.evlevio.smarthome.viewer.bean.config.RingFileBn> edit) {
        CloudState.Camera c = CloudState.get().camera(deviceId);
        if (c == null) {
            return ErrorEnum.ERR.intValue();
        }
        com.evlevio.smarthome.viewer.bean.config.RingFileBn f = c.settings.sound(name);
        return f == null ? missing(method) : CloudState.get().commonRequest(method, () -> edit.accept(c.settings, f));
    }
}
