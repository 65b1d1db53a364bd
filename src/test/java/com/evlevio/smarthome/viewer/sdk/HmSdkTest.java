/*
 * Starts the SDK through HmSdk's builder with a Recorder as notice listener and checks the notices
 * that arrive in 300 ms of looper time. It then destroys HmSdk and restarts the SDK directly to
 * show that the listener hears nothing more. Recorder turns each callback into a line that begins
 * with its kind, so one list equality checks the whole sequence, order included.
 */
package com.evlevio.smarthome.viewer.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.impl.ZJViewerSdkImpl;
import com.evlevio.smarthome.viewer.bean.config.SystemNoticeBean;
import com.evlevio.smarthome.viewer.constant.DeviceCfgItemEnum;
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum;
import com.evlevio.smarthome.viewer.constant.NatTypeEnum;
import com.evlevio.smarthome.viewer.constant.ServerStatusEnum;
import com.evlevio.smarthome.viewer.constant.UserCfgItemEnum;
import com.hm.HmSdk;
import com.hm.INoticeListener;
import com.hm.utils.HmLogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** HmSdk's Builder starts the SDK and forwards its notices to the INoticeListener; destroy stops both. */
@RunWith(RobolectricTestRunner.class)
// A plain Application: these tests drive the SDK alone, not the app that starts it.
@Config(application = Application.class)
public class HmSdkTest {

    @Test
    public void buildStartsSdkNoticesReachListenerUntilDestroy() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> notices = new ArrayList<>();
        // setIsDebug(false) changes the shared HmLogUtils flag, which is checked below and set
        // back in the finally block.
        HmSdk.Companion.init(app, "company-1", "app-token-1")
                .setIsDebug(false)
                .setNoticeListener(new Recorder(notices))
                .build();
        try {
            // HmSdk drives the SDK's one instance, the one behind ZJViewerSdk.
            assertSame(ZJViewerSdkImpl.getInstance(), HmSdk.Companion.getViewSdkInstance());
            assertFalse(HmLogUtils.INSTANCE.isDebug());
            CloudSdkTest.runFor(300);
            // Expected order: the server connects and then succeeds, the groups change, then comes
            // each camera's status and then each camera's p2p result; the p2p lines show only the
            // far side's NAT type.
            assertEquals(List.of("server CONNECT 0", "server SUCCESS 0", "groups",
                    "device g-home cam-001 " + DeviceStatusEnum.CANUSE, "device g-shop cam-002 " + DeviceStatusEnum.ONLINE,
                    "p2p cam-001 true " + NatTypeEnum.CONENAT, "p2p cam-002 true " + NatTypeEnum.SYMMETRIC), notices);

            HmSdk.Companion.destroy();
            // Cleared after destroy so that only what the restarted SDK delivers is compared.
            notices.clear();
            // The SDK started again without HmSdk: the destroyed Builder hears nothing.
            assertTrue(ZJViewerSdk.getInstance().init(app, "company-1", "app-token-1"));
            CloudSdkTest.runFor(300);
            assertEquals(List.of(), notices);
        } finally {
            // Runs even when an assertion fails, so the SDK is destroyed and the shared logging
            // flags are set back to true before the next test.
            ZJViewerSdk.getInstance().destroy();
            HmLogUtils.INSTANCE.setDebug(true);
            HmLogUtils.INSTANCE.setEnableLog(true);
        }
    }

    /** Records each of the nine notices as a line of text. */
    private static final class Recorder implements INoticeListener {
        /**
         * The test's own list; each callback appends to it, so the test reads the sequence
         * directly.
         */
        private final List<String> notices;

        Recorder(List<String> notices) {
            this.notices = notices;
        }

        @Override
        public void onP2PStatus(String deviceId, boolean p2pSuccess, NatTypeEnum localNatType, NatTypeEnum oppositeNatType) {
            // localNatType is left out of the line, so only the far side's type is compared.
            notices.add("p2p " + deviceId + " " + p2pSuccess + " " + oppositeNatType);
        }

        @Override
        public void onGroupStatusChange() {
            notices.add("groups");
        }

        @Override
        public void onServerStatusChange(ServerStatusEnum serverStatus, int errorCode) {
            notices.add("server " + serverStatus + " " + errorCode);
        }

        /**
         * Notices the test doesn't expect still make a line, so any extra one fails the list
         * equality.
         */
        @Override
        public void onSystemNotice(SystemNoticeBean systemNotice) {
            notices.add("system " + systemNotice);
        }

        @Override
        public void onOwnerCfgUpdate(UserCfgItemEnum userCfgItem) {
            notices.add("owner cfg " + userCfgItem);
        }

        @Override
        public void onUserCfgUpdate(String userId, UserCfgItemEnum userCfgItem) {
            notices.add("user cfg " + userId + " " + userCfgItem);
        }

        @Override
        public void onDeviceConfigUpdate(String deviceId, DeviceCfgItemEnum deviceCfgItem) {
            notices.add("device cfg " + deviceId + " " + deviceCfgItem);
        }

        @Override
        public void onNewEventNotify(String deviceId, int count, String day) {
            notices.add("events " + deviceId + " " + count + " " + day);
        }

        @Override
        public void onDeviceStatusChange(String groupId, String deviceId, DeviceStatusEnum deviceStatus) {
            notices.add("device " + groupId + " " + deviceId + " " + deviceStatus);
        }
    }
}
