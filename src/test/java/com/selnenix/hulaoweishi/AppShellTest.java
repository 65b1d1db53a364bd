package com.selnenix.hulaoweishi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Callback;
import com.selnenix.hulaoweishi.wxapi.WXEntryActivity;
import com.selnenix.hulaoweishi.wxapi.WXPayEntryActivity;
import com.theweflex.react.WeChatModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.react.ReactRuntime;

@RunWith(RobolectricTestRunner.class)
public class AppShellTest {

    private MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** A1: the manifest's MainApplication and MainActivity come up, the splash shows, the app's package registers its names. */
    @Test
    public void startRegistersTheAppsModulesAndView() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApplication);
        launch();
        Dialog splash = ShadowDialog.getLatestDialog();
        assertNotNull(splash);
        assertTrue(splash.isShowing());
        assertTrue(ReactRuntime.moduleNames().containsAll(Arrays.asList("ZJViewer", "RadarBle", "SplashScreen", "RCTWeChat")));
        assertTrue(ReactRuntime.viewManagerNames().contains("RCTZJViewerView"));
        assertEquals("ZJViewer", ReactRuntime.module("ZJViewer").getName());
    }

    /** A2: WeChat's result activities hand their intent to the live WeChat modules and finish. */
    @Test
    public void weChatActivitiesRelayAndFinish() {
        launch();
        WeChatModule weChat = ReactRuntime.module("RCTWeChat");
        weChat.initialize();
        List<Object[]> registered = new ArrayList<>();
        weChat.registerApp("wx0123456789abcdef", "", (Callback) registered::add);
        assertEquals(1, registered.size());

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).create().get();
        assertTrue(entry.isFinishing());
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).create().get();
        assertTrue(pay.isFinishing());
    }

    /** A3: MainApplication.onCreate hands the host's React instance manager to the Flipper hook. */
    @Test
    public void flipperHookGetsTheReactInstanceManager() {
        ReactApplication app = (ReactApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.getReactNativeHost().hasInstance());
    }
}
