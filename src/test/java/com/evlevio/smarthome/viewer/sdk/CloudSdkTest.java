package com.evlevio.smarthome.viewer.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Application;

import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.AccountTypeEnum;
import com.evlevio.smarthome.viewer.constant.ServerEnvEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.cloud.CloudStreams;

/**
 * Base of the SDK tests: the SDK is initialised and signed in the way the app does it, against
 * the camera-cloud stand-in (stubs.cloud), whose answers arrive on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
// A plain Application: these tests drive the SDK alone, not the app that starts it.
@Config(application = Application.class)
public abstract class CloudSdkTest {

    static final String CAM1 = "cam-001";
    static final String CAM2 = "cam-002";

    ZJViewerSdk sdk;

    @Before
    public void initSdk() {
        sdk = ZJViewerSdk.getInstance();
        assertTrue(sdk.init(RuntimeEnvironment.getApplication(), "company-1", "app-token-1", ServerEnvEnum.PRODUCTION));
        if (signsIn()) {
            // Signed in as the app does it: the account's user id and token.
            Result login = new Result();
            sdk.getUserInstance().loginByThirdParty(AccountTypeEnum.PLATFORM_VERIFICATION, "u-1001", "tok-u-1001", login);
            runFor(300);
            assertTrue(login.success);
        }
    }

    /** Whether each test starts signed in (the account tests start signed out). */
    boolean signsIn() {
        return true;
    }

    @After
    public void destroySdk() {
        sdk.destroy();
    }

    /** Runs the main looper for {@code ms} of its clock (the stand-in answers after 100 ms). */
    public static void runFor(long ms) {
        shadowMainLooper().idleFor(Duration.ofMillis(ms));
    }

    /**
     * Runs the main looper until {@code done} holds, also letting real time pass, for work that
     * runs on other threads (the SDK's request timer, RxJava timers); fails after {@code maxMs}.
     */
    public static void runUntil(BooleanSupplier done, long maxMs) throws InterruptedException {
        long end = System.currentTimeMillis() + maxMs;
        while (!done.getAsBoolean()) {
            assertTrue("timed out after " + maxMs + " ms", System.currentTimeMillis() < end);
            runFor(50);
            Thread.sleep(20);
        }
    }

    /** Talk frames sent on the talk channel with this id so far. */
    public static int pushed(int talkId) {
        CloudStreams.Stream s = CloudStreams.stream(talkId);
        return s == null ? 0 : s.pushedAudioFrames;
    }

    /** Records the outcome of a request that answers onSuccess() or onError(code). */
    static final class Result implements IResultCallback {
        boolean success;
        Integer error;

        @Override
        public void onSuccess() {
            success = true;
        }

        @Override
        public void onError(int errorCode) {
            error = errorCode;
        }

        boolean done() {
            return success || error != null;
        }
    }
}
