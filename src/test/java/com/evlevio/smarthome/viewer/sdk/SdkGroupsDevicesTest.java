/*
 * Checks what the SDK learns from the cloud when it connects: the group list, each camera's
 * status, and the device lists built from them. The first test destroys the SDK, registers
 * listeners and initialises again, so the listeners see the notices sent on connecting. It removes
 * the listeners in a finally block so later tests get no calls. The second test reads the camera
 * list from the SDK as the test starts.
 */
package com.evlevio.smarthome.viewer.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evlevio.smarthome.viewer.bean.Device;
import com.evlevio.smarthome.viewer.bean.config.GroupBean;
import com.evlevio.smarthome.viewer.callback.IDeviceStatusListener;
import com.evlevio.smarthome.viewer.callback.IGroupStatusListener;
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum;
import com.evlevio.smarthome.viewer.constant.ServerEnvEnum;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The group list, each camera's status after the cloud reports it, and the device list. */
public class SdkGroupsDevicesTest extends CloudSdkTest {

    @Test
    public void groupsAndDeviceStatuses() {
        // An array so the lambda can increment the count.
        int[] groupChanges = {0};
        Map<String, DeviceStatusEnum> reported = new HashMap<>();
        IGroupStatusListener groupListener = () -> groupChanges[0]++;
        IDeviceStatusListener deviceListener = (groupId, deviceId, status) -> reported.put(deviceId, status);
        // The group list change and each camera's status follow a connection: the SDK connects again.
        sdk.destroy();
        // The listeners are registered between destroy and init, so the connection's notices find
        // them.
        sdk.registerGroupStatusListener(groupListener);
        sdk.registerDeviceStatusListener(deviceListener);
        try {
            assertTrue(sdk.init(RuntimeEnvironment.getApplication(), "company-1", "app-token-1", ServerEnvEnum.PRODUCTION));
            runFor(300);
        } finally {
            sdk.unregisterGroupStatusListener(groupListener);
            sdk.unregisterDeviceStatusListener(deviceListener);
        }
        // Exactly one group-list change in the 300 ms after init.
        assertEquals(1, groupChanges[0]);
        assertEquals(DeviceStatusEnum.CANUSE, reported.get(CAM1));
        // CAM2 reports ONLINE rather than CANUSE, and each device instance's stored status matches
        // what the listener saw.
        assertEquals(DeviceStatusEnum.ONLINE, reported.get(CAM2));
        assertEquals(DeviceStatusEnum.CANUSE, sdk.newDeviceInstance(CAM1).getCurrDeviceStatus());
        assertEquals(DeviceStatusEnum.ONLINE, sdk.newDeviceInstance(CAM2).getCurrDeviceStatus());

        List<GroupBean> groups = sdk.getGroupManagerInstance().getGroupList();
        List<String> groupIds = new ArrayList<>();
        for (GroupBean g : groups) {
            groupIds.add(g.getGroupId());
        }
        // Groups come in the order g-home, then g-shop.
        assertEquals(List.of("g-home", "g-shop"), groupIds);
        GroupBean home = sdk.newGroupInstance("g-home").getGroupBean();
        assertEquals("Home", home.getGroupName());
        assertEquals(CAM1, home.getDeviceList().get(0).getDeviceId());

        Map<String, Device> devices = new HashMap<>();
        for (Device d : sdk.getGroupManagerInstance().getDeviceListEntity()
                .getAllDeviceList(RuntimeEnvironment.getApplication(), true)) {
            devices.put(d.getDeviceId(), d);
        }
        // Two devices in total, across both groups.
        assertEquals(2, devices.size());
        assertEquals("Front door", devices.get(CAM2).getDeviceName());
        assertEquals(DeviceStatusEnum.CANUSE, devices.get(CAM1).getDeviceStatus());
        assertEquals("g-shop", devices.get(CAM2).getGroupId());
    }

    /** The camera list comes in the order the cameras joined: the shop's camera joined first. */
    @Test
    public void cameraListIsOrderedByJoinTime() {
        runFor(300);
        List<String> ids = new ArrayList<>();
        for (Device d : sdk.getGroupManagerInstance().getDeviceListEntity()
                .getCameraDeviceList(RuntimeEnvironment.getApplication(), true)) {
            ids.add(d.getDeviceId());
        }
        // CAM2, the shop's camera, comes before CAM1.
        assertEquals(List.of(CAM2, CAM1), ids);
    }
}
