/*
 * Stand-in for React Native's JS runtime: creating the React context would load the JS engine and the bundle
 * (natives that cannot run here); instead ReactRuntime builds it from this manager's own package list.
 * The manager's current context stays null, so root views only wait for it, as they do while JS loads.
 * The manager's lifecycle moves (onHostResume/onHostPause/onHostDestroy, which ReactActivityDelegate calls)
 * still run; what they do to the manager's current context is done to ReactRuntime's context, and once it is
 * built it is moved to the manager's state, as setupReactContext does.
 * Needs instrumentedPackages=com.facebook.react.
 */
package stubs.react;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.common.LifecycleState;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(value = ReactInstanceManager.class, isInAndroidSdk = false)
public class ShadowReactInstanceManager {
    @RealObject
    private ReactInstanceManager realManager;
    private boolean started;

    @Implementation
    protected void createReactContextInBackground() {
        started = true;
        ReactRuntime.start(realManager, RuntimeEnvironment.getApplication());
        if (realManager.getLifecycleState() == LifecycleState.RESUMED) {
            moveToResumedLifecycleState(true);
        }
    }

    @Implementation
    protected void recreateReactContextInBackground() {
        createReactContextInBackground();
    }

    @Implementation
    protected boolean hasStartedCreatingInitialContext() {
        return started;
    }

    @ForType(ReactInstanceManager.class)
    interface ManagerReflector {
        @Direct
        void moveToResumedLifecycleState(boolean force);

        @Direct
        void moveToBeforeResumeLifecycleState();

        @Direct
        void moveToBeforeCreateLifecycleState();

        @Accessor("mCurrentActivity")
        Activity getCurrentActivity();
    }

    @Implementation
    protected void moveToResumedLifecycleState(boolean force) {
        LifecycleState from = realManager.getLifecycleState();
        reflector(ManagerReflector.class, realManager).moveToResumedLifecycleState(force);
        ReactRuntime.lifecycle(from, LifecycleState.RESUMED, force, reflector(ManagerReflector.class, realManager).getCurrentActivity());
    }

    @Implementation
    protected void moveToBeforeResumeLifecycleState() {
        LifecycleState from = realManager.getLifecycleState();
        reflector(ManagerReflector.class, realManager).moveToBeforeResumeLifecycleState();
        ReactRuntime.lifecycle(from, LifecycleState.BEFORE_RESUME, false, reflector(ManagerReflector.class, realManager).getCurrentActivity());
    }

    @Implementation
    protected void moveToBeforeCreateLifecycleState() {
        LifecycleState from = realManager.getLifecycleState();
        reflector(ManagerReflector.class, realManager).moveToBeforeCreateLifecycleState();
        ReactRuntime.lifecycle(from, LifecycleState.BEFORE_CREATE, false, reflector(ManagerReflector.class, realManager).getCurrentActivity());
    }
}
