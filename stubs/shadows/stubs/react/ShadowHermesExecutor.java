/*
 * Stand-in for the Hermes JS engine's native library ("hermes", not loadable here): loading it is a no-op, so
 * ReactInstanceManagerBuilder can pick Hermes as the app asks; the engine itself is never run (see
 * ShadowReactInstanceManager). Needs instrumentedPackages=com.facebook.hermes.
 */
package stubs.react;

import com.facebook.hermes.reactexecutor.HermesExecutor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = HermesExecutor.class, isInAndroidSdk = false)
public class ShadowHermesExecutor {

    @Implementation
    protected static void loadLibrary() {
    }
}
