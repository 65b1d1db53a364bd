package com.selnenix.hulaoweishi.zjviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.ServerStatusEnum;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;

import stubs.cloud.CloudState;
import stubs.react.RecordingPromise;

/** SDK init, the account session, OTA and groups, called through ZJViewer as JS does. */
public class ZJViewerAccountTest extends ZJViewerJsTest {

    /** sdkInit resolves on the first CONNECT and settles once; an INTERRUPT first rejects it. */
    @Test
    public void sdkInitResolvesOnConnectRejectsOnInterrupt() throws Exception {
        RecordingPromise ok = js(p -> zj.sdkInit("company-1", "app-1", p));
        assertTrue(ok.resolved);
        CloudState.serverStatus(ServerStatusEnum.INTERRUPT.intValue(), 0);
        runFor(300);
        assertEquals(1, ok.settleCount);

        RecordingPromise lost = jsNoWait(p -> zj.sdkInit("company-1", "app-1", p));
        CloudState.serverStatus(ServerStatusEnum.INTERRUPT.intValue(), 0);
        runFor(300);
        assertFalse(lost.resolved);
        assertEquals("初始化失败", lost.message);
        assertEquals(1, lost.settleCount);
    }

    /** login, isLogin and logout; a refused login rejects with the SDK's code. */
    @Test
    public void loginIsLoginLogout() throws Exception {
        session();
        assertEquals(true, ((ReadableMap) js(zj::isLogin).value).getBoolean("status"));
        assertTrue(js(zj::logout).resolved);
        assertEquals(false, ((ReadableMap) js(zj::isLogin).value).getBoolean("status"));

        RecordingPromise refused = js(p -> zj.login("u-1001", "bad", p));
        assertEquals("登录失败:" + ErrorEnum.UTOKEN_NOT_EXIST.intValue(), refused.message);
    }

    /** checkDevVersion reports the newer firmware, startUpgrade/stopUpgrade/autoUpgrade resolve. */
    @Test
    public void otaCheckUpgradeStopAuto() throws Exception {
        session();
        ReadableMap v = (ReadableMap) js(p -> zj.checkDevVersion(CAM1, p)).value;
        assertEquals(1, v.getInt("status"));
        assertEquals("3.5.1.10", v.getString("version"));
        assertTrue(js(p -> zj.startUpgrade(CAM1, p)).resolved);
        assertTrue(js(p -> zj.stopUpgrade(CAM1, p)).resolved);
        assertTrue(js(p -> zj.autoUpgrade(CAM2, true, 2, 4, p)).resolved);
        assertTrue(CloudState.get().camera(CAM2).autoUpgrade);
    }

    /** createGroup resolves the new group's id and token; a refused request rejects. */
    @Test
    public void createGroupResolvesIdAndToken() throws Exception {
        session();
        ReadableMap g = (ReadableMap) js(zj::createGroup).value;
        assertTrue(g.getString("groupID").length() > 0);
        assertTrue(g.getString("groupToken").length() > 0);

        CloudState.setFault("createNewGroup", CloudState.Fault.answerError(ErrorEnum.ERR.intValue()));
        assertEquals("组生成失败" + ErrorEnum.ERR.intValue(), js(zj::createGroup).message);
    }
}
