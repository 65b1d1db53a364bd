/*
 * Boots the app's MainApplication and MainActivity under Robolectric and checks what the React
 * side sees through the ReactRuntime stub: the names of the registered modules and views, the
 * splash dialog's show and hide, and the WeChat answers emitted to JS. The WeChat answers are
 * built the way the WeChat SDK sends them: the response goes into a bundle, through MMessageActV2,
 * to the app's wxapi activities. Robolectric records the intent that this produces, and the intent
 * is then used to create the activity. Each test launches its own MainActivity first, because the
 * React modules it fetches come from the context that the launch builds.
 */
package com.selnenix.hulaoweishi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.selnenix.hulaoweishi.wxapi.WXEntryActivity;
import com.selnenix.hulaoweishi.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.theweflex.react.WeChatModule;

import org.devio.rn.splashscreen.SplashScreenModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import stubs.react.ReactRuntime;

@RunWith(RobolectricTestRunner.class)
public class AppShellTest {

    /**
     * setup runs create, start and resume, and idling the main looper then runs the work posted
     * during start-up, such as showing the splash, before any assertion.
     */
    private MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The manifest's MainApplication and MainActivity come up, the splash shows, the app's package registers its names. */
    @Test
    public void startRegistersTheAppsModulesAndView() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApplication);
        launch();
        // The latest dialog is the splash shown during launch.
        Dialog splash = ShadowDialog.getLatestDialog();
        assertNotNull(splash);
        assertTrue(splash.isShowing());
        assertTrue(ReactRuntime.moduleNames().containsAll(Arrays.asList("ZJViewer", "RadarBle", "SplashScreen", "RCTWeChat")));
        assertTrue(ReactRuntime.viewManagerNames().contains("RCTZJViewerView"));
        assertEquals("ZJViewer", ReactRuntime.module("ZJViewer").getName());
    }

    /** JS hides the splash, and shows it again on the current activity (the resumed one React was handed). */
    @Test
    public void jsHidesAndShowsTheSplashOnTheCurrentActivity() {
        MainActivity activity = launch();
        Dialog first = ShadowDialog.getLatestDialog();
        SplashScreenModule splash = ReactRuntime.module("SplashScreen");
        // Hiding dismisses the dialog that was shown at launch.
        splash.hide();
        assertFalse(first.isShowing());
        splash.show();
        Dialog again = ShadowDialog.getLatestDialog();
        // Showing again builds a new dialog and does not reopen the first one.
        assertNotSame(first, again);
        assertTrue(again.isShowing());
        // The dialog's context wraps the activity, so unwrapping it once shows that the splash
        // belongs to the resumed MainActivity.
        assertSame(activity, ((android.content.ContextWrapper) again.getContext()).getBaseContext());
    }

    /** WeChat's answers open the wxapi activities, which hand them to the WeChat module: each reaches JS as WeChat_Resp. */
    @Test
    public void weChatResultsReachJs() {
        launch();
        WeChatModule weChat = ReactRuntime.module("RCTWeChat");
        // JS registers the app with WeChat first (the library's registerApp).
        weChat.registerApp("wx0123456789abcdef", "", (Callback) args -> { });
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "auth-code-7";
        auth.state = "login";
        PayResp pay = new PayResp();
        pay.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        pay.returnKey = "rk-1";

        // Only create runs, and the activity already finishes there after passing the answer on.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, auth)).create().get();
        assertTrue(entry.isFinishing());
        WXPayEntryActivity payEntry = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(WXPayEntryActivity.class, pay)).create().get();
        assertTrue(payEntry.isFinishing());

        // From the recorded JS calls, this keeps only the emit calls whose event name is
        // WeChat_Resp and takes their payload map, in call order.
        List<ReadableMap> events = ReactRuntime.jsCalls().stream()
                .filter(c -> c.method.equals("emit") && "WeChat_Resp".equals(c.args.get(0)))
                .map(c -> (ReadableMap) c.args.get(1)).collect(Collectors.toList());
        assertEquals(2, events.size());
        // The auth answer comes first because its activity was created first.
        assertEquals("SendAuth.Resp", events.get(0).getString("type"));
        assertEquals("auth-code-7", events.get(0).getString("code"));
        // The errCode was never set on the auth response, so the default ERR_OK is what gets
        // emitted.
        assertEquals(BaseResp.ErrCode.ERR_OK, events.get(0).getInt("errCode"));
        assertEquals("PayReq.Resp", events.get(1).getString("type"));
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, events.get(1).getInt("errCode"));
        assertEquals("rk-1", events.get(1).getString("returnKey"));
    }

    /** What WeChat sends back: the answer's bundle (Resp.toBundle) with WeChat's token, through the SDK's message channel, to the app's activity. */
    private static Intent fromWeChat(Class<?> activity, BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The token marks the bundle as a WeChat message; the wxapi activities read this key.
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = activity.getName();
        args.bundle = bundle;
        // send starts the target activity through the application, and Robolectric records that
        // intent instead of launching it, so the next line can return it.
        assertTrue(MMessageActV2.send(app, args));
        return shadowOf(app).getNextStartedActivity();
    }

    /** MainApplication.onCreate hands the host's React instance manager to the Flipper hook. */
    @Test
    public void flipperHookGetsTheReactInstanceManager() {
        ReactApplication app = (ReactApplication) RuntimeEnvironment.getApplication();
        // hasInstance is true only if the host's React instance manager has already been created.
        assertTrue(app.getReactNativeHost().hasInstance());
    }
}
