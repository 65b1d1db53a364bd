/*
 * Tests two services against the stubbed cloud: analytics events, which answer at once with a
 * return code, and the protection manager, which reads its state directly and sends mode and
 * parameter changes through callbacks. Accepted events are checked in the order the cloud recorded
 * them. For protection, a switch and a parameter change are sent together, and the state read back
 * afterwards must show both. A failed switch and a refused switch must leave the mode as it was.
 */
package com.evlevio.smarthome.viewer.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.protection.ProtectionManager;
import com.evlevio.smarthome.viewer.bean.config.ProtectionModeParam;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.ProtectionModeEnum;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import stubs.cloud.CloudAreas;
import stubs.cloud.CloudState;

/** Analytics events reach the cloud; protection mode read, switch, scene parameters. */
public class SdkAnalysisAndProtectionTest extends CloudSdkTest {

    @Test
    public void analyticsEventsReachTheCloud() {
        // 0 means the event was accepted. A plain event name reaches the cloud wrapped as an
        // event_name JSON object.
        assertEquals(0, sdk.newAnalysisInstance().setEvent(3, "open_live"));
        assertEquals(0, sdk.newAnalysisInstance().setEvent(4, Collections.singletonMap("page", "album")));
        // A payload that is not JSON is rejected with ERR and recorded nowhere, so the cloud's
        // list below has only two entries.
        assertEquals(ErrorEnum.ERR.intValue(), sdk.newAnalysisInstance().userBHavrStat(5, "not json"));
        assertEquals(Arrays.asList("3 {\"event_name\":\"open_live\"}", "4 {\"page\":\"album\"}"), CloudAreas.get().analytics);
    }

    @Test
    public void protectionModeIsReadSwitchedAndItsParamsSet() {
        runFor(300);
        // The service is looked up by its key and cast to ProtectionManager to reach the mode
        // calls.
        ProtectionManager protection = (ProtectionManager) sdk.getSystemService(ZJViewerSdk.PROTECTION_SERVICE);
        assertEquals(ProtectionModeEnum.HOME, protection.getCurProtectionMode(CAM1));
        ProtectionModeParam param = protection.getProtectionModeParam(CAM1);
        assertEquals(1, param.getOpenFlag());
        assertEquals(1, param.getHome().getPushFlag());

        Result away = new Result();
        protection.switchProtectionMode(CAM1, ProtectionModeEnum.AWAY, away);
        // The parameter object is changed locally and only reaches the cloud through
        // setProtectionModeParam.
        param.getHome().setPushFlag(0);
        Result set = new Result();
        protection.setProtectionModeParam(CAM1, param, set);
        runFor(300);
        assertTrue(away.success && set.success);
        assertEquals(ProtectionModeEnum.AWAY, protection.getCurProtectionMode(CAM1));
        assertEquals(0, protection.getProtectionModeParam(CAM1).getHome().getPushFlag());

        CloudState.setFault("setCurProtectionMode", CloudState.Fault.answerError(ErrorEnum.ERR_SUPPORT.intValue()));
        Result failed = new Result();
        protection.switchProtectionMode(CAM1, ProtectionModeEnum.CLOSE, failed);
        Result refused = new Result();
        protection.switchProtectionMode("cam-x", ProtectionModeEnum.HOME, refused);
        runFor(300);
        assertEquals(Integer.valueOf(ErrorEnum.ERR_SUPPORT.intValue()), failed.error);
        assertEquals(Integer.valueOf(ErrorEnum.ERR.intValue()), refused.error);
        // The faulted switch and the refused switch for cam-x both leave CAM1 in AWAY.
        assertEquals(ProtectionModeEnum.AWAY, protection.getCurProtectionMode(CAM1));
    }
}
