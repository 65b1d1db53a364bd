/*
 * The start (README's start command): the app under Robolectric with the stand-ins. The real MainApplication
 * comes up from the manifest, MainActivity is launched (splash shown, React host started), the React runtime
 * stand-in builds the React context from MainApplication's own package list, and a short scripted session calls
 * the modules the way the JS app does (a live RCTZJViewerView mounted as React's UIManager does), printing each
 * result and event. It prints; the tests assert.
 * Not named *Test, so `mvn test` leaves it out; run it with -Dtest=AppStart.
 */
package stubs.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import com.facebook.react.bridge.Promise;
import com.selnenix.hulaoweishi.MainActivity;
import com.selnenix.hulaoweishi.zjviewer.ZJViewerModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.function.Consumer;

import stubs.react.ReactRuntime;
import stubs.react.RecordingPromise;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private static void print(String s) {
        System.out.println("[start] " + s);
    }

    /** Runs the main looper (where the SDK's and the stand-ins' callbacks land) for a while. */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private int seenJsCalls;

    private void printNewJsCalls() {
        List<ReactRuntime.JsCall> calls = ReactRuntime.jsCalls();
        for (int i = seenJsCalls; i < calls.size(); i++) {
            print("  to JS: " + calls.get(i));
        }
        seenJsCalls = calls.size();
    }

    /** Calls a @ReactMethod as React does, on a native-modules thread, and waits for its promise. */
    private RecordingPromise js(String label, Consumer<Promise> call) throws InterruptedException {
        RecordingPromise p = new RecordingPromise();
        Thread t = new Thread(() -> {
            try {
                call.accept(p);
            } catch (Throwable e) {
                print("  " + label + " threw " + e);
                p.reject(e);
            }
        }, "mqt_native_modules");
        t.start();
        while (t.isAlive()) {
            // posted work runs while the call runs, the looper clock stands still: answers come after it returns
            shadowOf(Looper.getMainLooper()).idle();
            t.join(10);
        }
        long end = System.currentTimeMillis() + 10_000;
        while (!p.isSettled() && System.currentTimeMillis() < end) {
            idle(100);
            Thread.sleep(5);
        }
        print(label + " -> " + p);
        printNewJsCalls();
        return p;
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        print("application: " + app.getClass().getName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        Dialog splash = ShadowDialog.getLatestDialog();
        print("activity: " + activity.getClass().getName() + ", splash shown: " + (splash != null && splash.isShowing()));
        print("React context built: " + ReactRuntime.started());
        print("native modules: " + ReactRuntime.moduleNames());
        print("view managers: " + ReactRuntime.viewManagerNames());
        for (String u : ReactRuntime.unavailable()) {
            print("not available here: " + u);
        }

        ZJViewerModule zj = ReactRuntime.module("ZJViewer");
        js("ZJViewer.sdkInit", p -> zj.sdkInit("company-1", "app-1", p));
        idle(1000);
        printNewJsCalls();
        js("ZJViewer.login", p -> zj.login("u-1001", "tok-u-1001", p));
        js("ZJViewer.isLogin", zj::isLogin);
        js("ZJViewer.deviceInfo(cam-001)", p -> zj.deviceInfo("cam-001", p));

        // <RCTZJViewerView deviceSerial="cam-001" playback={false} />, as React's UIManager mounts it
        try {
            Object view = ReactRuntime.mountView("RCTZJViewerView", 11, activity, "playback", false, "deviceSerial", "cam-001");
            print("RCTZJViewerView mounted: " + view.getClass().getSimpleName() + " (playback=false, deviceSerial=cam-001)");
            // the stream opens and the view's GL thread draws its frames while time passes
            for (int i = 0; i < 40; i++) {
                idle(50);
                Thread.sleep(50);
            }
            printNewJsCalls();
        } catch (Throwable e) {
            print("RCTZJViewerView failed: " + e);
        }

        js("ZJViewer.getLiveStreamImage(cam-001)", p -> zj.getLiveStreamImage("cam-001", p));
        js("ZJViewer.stopPlay(cam-001)", p -> zj.stopPlay("cam-001", p));
        print("done");
    }
}
