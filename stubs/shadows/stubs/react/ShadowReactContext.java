/*
 * Stand-in for React Native's native bridge: ReactContext.getJSModule needs the CatalystInstance (JNI, the JS
 * engine); here it hands out ReactRuntime's recorder, so what native sends to JS (events) can be read.
 * Needs instrumentedPackages=com.facebook.react.
 */
package stubs.react;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ReactContext;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ReactContext.class, isInAndroidSdk = false)
public class ShadowReactContext {

    @Implementation
    protected <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return ReactRuntime.jsModule(jsInterface);
    }
}
