/*
 * Stand-in for React Native's JS runtime: creating the React context would load the JS engine and the bundle
 * (natives that cannot run here); instead ReactRuntime builds it from this manager's own package list.
 * The manager's current context stays null, so root views only wait for it, as they do while JS loads.
 * Needs instrumentedPackages=com.facebook.react.
 */
package stubs.react;

import com.facebook.react.ReactInstanceManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(value = ReactInstanceManager.class, isInAndroidSdk = false)
public class ShadowReactInstanceManager {
    @RealObject
    private ReactInstanceManager realManager;
    private boolean started;

    @Implementation
    protected void createReactContextInBackground() {
        started = true;
        ReactRuntime.start(realManager, RuntimeEnvironment.getApplication());
    }

    @Implementation
    protected void recreateReactContextInBackground() {
        createReactContextInBackground();
    }

    @Implementation
    protected boolean hasStartedCreatingInitialContext() {
        return started;
    }
}
