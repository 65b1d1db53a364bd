/*
 * Drives the IoT API of CAM1 against the stubbed cloud. Getters answer at once from what the SDK
 * holds, while each change goes out with a Result holder and is checked after runFor. Every change
 * is also read back through the getters, to show the SDK's own view follows the cloud. The hub
 * test runs its steps in a fixed order: search, then add, then rename, flag and props, then
 * remove. The last test shows that an add without a search is refused.
 */
package com.evlevio.smarthome.viewer.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.evlevio.smarthome.viewer.api.IZJViewerIoT;
import com.evlevio.smarthome.viewer.bean.config.AlgorithmNodeBean;
import com.evlevio.smarthome.viewer.bean.config.HubIoTBean;
import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean;
import com.evlevio.smarthome.viewer.bean.config.InnerIoTInfo;
import com.evlevio.smarthome.viewer.bean.config.IoTStatusBean;
import com.evlevio.smarthome.viewer.callback.IAIIoTStatusCallback;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

import stubs.cloud.CloudAreas;

/** Inner IoT (motion, doorbell) and the camera's hub: search, add, rename, props, status, control, remove. */
public class SdkIoTTest extends CloudSdkTest {

    @Test
    public void innerIoTIsReadAndChanged() {
        runFor(300);
        IZJViewerIoT iot = sdk.newIoTInstance(CAM1);
        // CAM1's seed holds three inner IoT entries, with MOTION switched on and INNER_DOORBELL
        // off.
        assertEquals(3, iot.getInnerIoTInfo().getIoTList().size());
        assertTrue(iot.getInnerIoTBean(AIIoTTypeEnum.MOTION).getOpenFlag());
        assertFalse(iot.getInnerIoTBean(AIIoTTypeEnum.INNER_DOORBELL).getOpenFlag());
        Result open = new Result();
        iot.setInIoTOpenFlag(AIIoTTypeEnum.INNER_DOORBELL, 0, true, open);
        Result prop = new Result();
        iot.setInIoTProp(AIIoTTypeEnum.MOTION, 0, "{\"Sensitive\":80}", prop);
        Result ctrl = new Result();
        iot.ctrlAIIotDevice(AIIoTTypeEnum.MOTION, 0, "{\"CtrlType\":1}", ctrl);
        runFor(300);
        // All three changes are answered during the single runFor above, so they are checked
        // together.
        assertTrue(open.success && prop.success && ctrl.success);
        assertTrue(iot.getInnerIoTBean(AIIoTTypeEnum.INNER_DOORBELL).getOpenFlag());
        assertEquals("{\"Sensitive\":80}", iot.getInnerIoTBean(AIIoTTypeEnum.MOTION).getProp());
        // The stub records the control string it received, which shows the JSON is passed on
        // verbatim.
        assertEquals("{\"CtrlType\":1}", CloudAreas.cam(CAM1).innerIoT.get(0).lastCtrl);
    }

    /** The inner IoT info handed on in a parcel keeps each entry's business info and algorithm nodes. */
    @Test
    public void innerIoTInfoKeepsBussAndAlgorithmsThroughParcel() {
        runFor(300);
        InnerIoTInfo info = sdk.newIoTInstance(CAM1).getInnerIoTInfo();
        InnerIoTBean album = info.getIoTList().get(2);
        // A node is set on entry 2 before writing, so the parcel has a non-empty algorithm list to
        // carry.
        album.setAlgorithmNodeList(List.of(new AlgorithmNodeBean(100000, 1, 0)));
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // The position is rewound so that reading starts at the written data; otherwise
        // createFromParcel would read from the end.
        parcel.setDataPosition(0);
        InnerIoTBean copy = InnerIoTInfo.CREATOR.createFromParcel(parcel).getIoTList().get(2);
        parcel.recycle();
        assertEquals(album.getBuss(), copy.getBuss());
        assertEquals(album.getAlgorithmNodeList(), copy.getAlgorithmNodeList());
    }

    @Test
    public void hubPairsRenamesReportsAndRemovesIoT() {
        runFor(300);
        IZJViewerIoT iot = sdk.newIoTInstance(CAM1);
        Result search = new Result();
        // The search must finish first, which is why a runFor follows it: addAIIoTToHub for a
        // device not yet searched answers ERR.
        iot.searchAIIoT(30, search);
        runFor(300);
        Result add = new Result();
        iot.addAIIoTToHub(AIIoTTypeEnum.PIR, 7002, add);
        runFor(300);
        Result name = new Result();
        iot.setAIIoTNameInHub(AIIoTTypeEnum.PIR, 7002, "Hall", name);
        Result off = new Result();
        // Device 7001 is already in the hub. After the add the hub lists it first and the new 7002
        // second, as the assertions below expect.
        iot.setAIIoTOpenFlagInHub(AIIoTTypeEnum.DOOR_SWITCH, 7001, false, off);
        Result props = new Result();
        // The map arrives in the hub entry as the JSON string {"Alarm":1}.
        iot.setAIIoTPropInHub(AIIoTTypeEnum.DOOR_SWITCH, 7001, Collections.singletonMap("Alarm", 1), props);
        // The one-slot array lets the anonymous callback store its result, since a captured local
        // must be effectively final.
        List<?>[] status = {null};
        iot.getAIIoTStatus(new IAIIoTStatusCallback() {
            @Override
            public void onGetIoTStatus(List<IoTStatusBean> list) {
                status[0] = list;
            }

            @Override
            public void onError(int errorCode) {
                // Turns an error answer into an assertion failure where the callback runs, instead
                // of leaving status empty.
                throw new AssertionError("status failed: " + errorCode);
            }
        });
        runFor(300);
        assertTrue(search.success && add.success && name.success && off.success && props.success);
        // One status entry per hub device: 7001 and the newly added 7002.
        assertEquals(2, status[0].size());
        List<HubIoTBean> hub = iot.getIoTHubInfo().getIoTList();
        assertEquals(2, hub.size());
        assertFalse(hub.get(0).getOpenFlag());
        assertEquals("{\"Alarm\":1}", hub.get(0).getProp());
        assertEquals("Hall", hub.get(1).getIoTName());

        Result removeOne = new Result();
        iot.removeAIIoTFromHub(AIIoTTypeEnum.DOOR_SWITCH, 7001, removeOne);
        runFor(300);
        // Removing one device leaves only the added PIR in the hub.
        assertEquals(1, iot.getIoTHubInfo().getIoTList().size());
        Result removeAll = new Result();
        iot.removeAllAIIoTFromHub(removeAll);
        runFor(300);
        assertTrue(removeOne.success && removeAll.success);
        assertTrue(iot.getIoTHubInfo().getIoTList().isEmpty());
    }

    @Test
    public void unknownIoTAndUnsearchedAddAnswerErr() {
        runFor(300);
        IZJViewerIoT iot = sdk.newIoTInstance(CAM1);
        Result add = new Result();
        // No search was run in this test, so adding 7002 is refused.
        iot.addAIIoTToHub(AIIoTTypeEnum.PIR, 7002, add);
        Result name = new Result();
        // 9999 is not in the hub, so renaming it answers ERR.
        iot.setAIIoTNameInHub(AIIoTTypeEnum.PIR, 9999, "x", name);
        Result refused = new Result();
        sdk.newIoTInstance("cam-x").removeAllAIIoTFromHub(refused);
        runFor(300);
        assertEquals(Integer.valueOf(ErrorEnum.ERR.intValue()), add.error);
        assertEquals(Integer.valueOf(ErrorEnum.ERR.intValue()), name.error);
        assertEquals(Integer.valueOf(ErrorEnum.ERR.intValue()), refused.error);
    }
}
