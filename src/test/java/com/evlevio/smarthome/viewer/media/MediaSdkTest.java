package com.evlevio.smarthome.viewer.media;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.constant.ServerEnvEnum;
import com.evlevio.smarthome.viewer.constant.VODTypeEnum;

import com.evlevio.smarthome.viewer.sdk.CloudSdkTest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Base of the media tests: the SDK initialised against the camera-cloud stand-in (stubs.cloud),
 * and an activity to hold the players, the way an app screen does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class MediaSdkTest {

    /** CANUSE, H.264 streams, an SD card with records. */
    static final String CAM1 = "cam-001";
    /** ONLINE only, JPEG streams, no SD card. */
    static final String CAM2 = "cam-002";

    ZJViewerSdk sdk;
    Activity activity;

    @Before
    public void initSdk() {
        sdk = ZJViewerSdk.getInstance();
        assertTrue(sdk.init(RuntimeEnvironment.getApplication(), "company-1", "app-token-1", ServerEnvEnum.PRODUCTION));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        runFor(300);
    }

    @After
    public void destroySdk() {
        sdk.destroy();
    }

    /** Adds the view to the activity's screen, filling it. */
    <V extends View> V show(V view) {
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.setContentView(root);
        runFor(50);
        return view;
    }

    static void runFor(long ms) {
        CloudSdkTest.runFor(ms);
    }

    /** Runs the main looper, letting real time pass for work on other threads, until done holds. */
    static void runUntil(BooleanSupplier done, long maxMs) throws InterruptedException {
        CloudSdkTest.runUntil(done, maxMs);
    }

    /** Play states reported to a player's callback, in order. */
    static final class States {
        final List<VODTypeEnum> types = new CopyOnWriteArrayList<>();
        final List<Integer> codes = new CopyOnWriteArrayList<>();

        void add(VODTypeEnum type, int code) {
            types.add(type);
            codes.add(code);
        }

        boolean has(VODTypeEnum type, int code) {
            for (int i = 0; i < types.size(); i++) {
                if (types.get(i) == type && codes.get(i) == code) {
                    return true;
                }
            }
            return false;
        }
    }
}
