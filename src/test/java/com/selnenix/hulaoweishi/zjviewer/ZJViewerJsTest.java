package com.selnenix.hulaoweishi.zjviewer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.os.Looper;

import com.facebook.react.bridge.Promise;
import com.selnenix.hulaoweishi.MainActivity;

import com.evlevio.smarthome.viewer.sdk.CloudSdkTest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import stubs.react.ReactRuntime;
import stubs.react.RecordingPromise;

/**
 * Base of the ZJViewer tests: the app is started (MainApplication, MainActivity), and the module is the one
 * the app's own package registers; each call is made as React does, on a native-modules thread, with a promise
 * that records how it settled. The camera cloud is the stand-in (stubs.cloud), answering on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ZJViewerJsTest {
    static final String CAM1 = "cam-001";
    static final String CAM2 = "cam-002";

    MainActivity activity;
    ZJViewerModule zj;

    @Before
    public void startApp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        zj = ReactRuntime.module("ZJViewer");
        ReactRuntime.clearJsCalls();
    }

    @After
    public void stopSdk() {
        com.evlevio.smarthome.viewer.api.ZJViewerSdk.getInstance().destroy();
    }

    static void runFor(long ms) {
        CloudSdkTest.runFor(ms);
    }

    /** Runs the main looper, letting real time pass for work on other threads, until done holds. */
    static void runUntil(BooleanSupplier done, long maxMs) throws InterruptedException {
        CloudSdkTest.runUntil(done, maxMs);
    }

    /** Calls a @ReactMethod on a native-modules thread, as React does, and runs the main looper until it settles. */
    static RecordingPromise js(Consumer<Promise> call) throws InterruptedException {
        RecordingPromise p = jsNoWait(call);
        runUntil(p::isSettled, 10_000);
        return p;
    }

    /** The same, without waiting for the promise (for calls that settle later or never). */
    static RecordingPromise jsNoWait(Consumer<Promise> call) throws InterruptedException {
        RecordingPromise p = new RecordingPromise();
        Thread t = new Thread(() -> call.accept(p), "mqt_native_modules");
        t.start();
        // Posted work runs while the call runs, but the looper clock stands still: answers come after it returns.
        while (t.isAlive()) {
            shadowMainLooper().idle();
            t.join(10);
        }
        return p;
    }

    /** sdkInit and login, as the JS app starts its session. */
    void session() throws InterruptedException {
        assertTrue(js(p -> zj.sdkInit("company-1", "app-1", p)).resolved);
        runFor(300);
        assertTrue(js(p -> zj.login("u-1001", "tok-u-1001", p)).resolved);
    }

    /** The events sent to JS through RCTDeviceEventEmitter/RCTEventEmitter, as "name args". */
    static List<String> events(String module) {
        return ReactRuntime.jsCalls().stream().filter(c -> c.module.equals(module))
                .map(c -> c.args.toString()).collect(Collectors.toList());
    }
}
