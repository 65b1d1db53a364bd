// Stand-in for the native library "business" (the camera cloud and its cameras), which cannot run
// here: the NativeDevice side (the synchronous reads of groups, devices and cameras).
package stubs.cloud;

import com.evlevio.smarthome.viewer.bean.config.AlgorithmInfoBean;
import com.evlevio.smarthome.viewer.bean.config.CameraBean;
import com.evlevio.smarthome.viewer.bean.config.DeviceBean;
import com.evlevio.smarthome.viewer.bean.config.GroupBean;
import com.evlevio.smarthome.viewer.bean.config.EventInfBean;
import com.evlevio.smarthome.viewer.bean.config.GroupDeviceBean;
import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean;
import com.evlevio.smarthome.viewer.bean.config.InnerIoTInfo;
import com.evlevio.smarthome.viewer.bean.config.StreamBean;
import com.evlevio.smarthome.viewer.bean.config.VideoParamBean;
import com.evlevio.smarthome.viewer.business.impl.NativeDevice;
import com.evlevio.smarthome.viewer.constant.VideoEncTypeEnum;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** Shadow of NativeDevice: fresh beans built from {@link CloudState} on every read. */
@Implements(value = NativeDevice.class, isInAndroidSdk = false)
public class ShadowNativeDevice {

    @Implementation
    protected List<GroupBean> getGroupList() {
        CloudState state = CloudState.get();
        List<GroupBean> list = new ArrayList<>();
        for (CloudState.Group g : state.groups) {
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
        bean.setGroupId(c.groupId);
        bean.setDeviceName(c.name);
        bean.setDeviceType(c.type);
        bean.setDeviceVersion(c.firmware);
        bean.setAutoUpgrade(c.autoUpgrade);
        bean.setAutoUpgradeWeek(c.autoUpgradeWeek);
        bean.setAutoUpgradeTime(c.autoUpgradeTime);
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
        bean.setOsdName(c.name);
        return bean;
    }

    /** The camera's inner IoT entries with their current buss; an unknown id gets an empty list. */
    @Implementation
    protected InnerIoTInfo getInnerIoTInfo(String deviceId) {
        InnerIoTInfo info = new InnerIoTInfo();
        CloudState.Camera c = CloudState.get().camera(deviceId);
        if (c == null) {
            return info;
        }
        for (CloudState.IoT iot : c.innerIoT) {
            InnerIoTBean bean = new InnerIoTBean();
            bean.setIoTType(iot.type);
            bean.setIoTId(iot.id);
            bean.setOpenFlag(iot.open);
            bean.setProp(iot.prop);
            bean.setBuss(iot.buss);
            info.getIoTList().add(bean);
        }
        return info;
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

    /** The app settings a camera keeps for the app (render and split-screen defaults); null for an unknown camera. */
    @Implementation
    protected com.evlevio.smarthome.viewer.bean.config.AppSettingBean getPeerAppSetting(String deviceId) {
        return CloudState.get().camera(deviceId) == null ? null
                : new com.evlevio.smarthome.viewer.bean.config.AppSettingBean();
    }
}
