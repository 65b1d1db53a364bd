package com.evlevio.smarthome.viewer.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.callback.IServerStatusListener;
import com.evlevio.smarthome.viewer.constant.ServerStatusEnum;
import com.evlevio.smarthome.viewer.function.DeviceListEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubs.cloud.CloudState;

/** init connects to the cloud, destroy tears the SDK down, and a second init connects again. */
@RunWith(RobolectricTestRunner.class)
// A plain Application: these tests drive the SDK alone, not the app that starts it.
@Config(application = Application.class)
public class SdkInitTest {

    @Test
    public void initConnectsDestroyAndInitAgain() {
        ZJViewerSdk sdk = ZJViewerSdk.getInstance();
        List<ServerStatusEnum> statuses = new ArrayList<>();
        IServerStatusListener listener = (status, errorCode) -> statuses.add(status);
        sdk.registerServerStatusListener(listener);
        try {
            assertTrue(sdk.init(RuntimeEnvironment.getApplication(), "company-1", "app-token-1"));
            CloudSdkTest.runFor(300);
            assertEquals(List.of(ServerStatusEnum.CONNECT, ServerStatusEnum.SUCCESS), statuses);
            // This init overload also makes the SDK itself a listener, which records the status.
            assertEquals(ServerStatusEnum.SUCCESS, DeviceListEntity.Companion.getInstance().serverStatus);
            // The app's version, from its manifest, is handed to the cloud.
            assertEquals("1.0.0", sdk.getSDKVersion());
            assertEquals(sdk.getSDKVersion(), CloudState.get().settings.get("appVersion"));

            sdk.destroy();
            statuses.clear();
            assertTrue(sdk.init(RuntimeEnvironment.getApplication(), "company-1", "app-token-1"));
            CloudSdkTest.runFor(300);
            assertEquals(List.of(ServerStatusEnum.CONNECT, ServerStatusEnum.SUCCESS), statuses);
        } finally {
            sdk.unregisterServerStatusListener(listener);
            sdk.destroy();
        }
    }
}
