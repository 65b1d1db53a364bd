/*
 * Stand-in for React Native's native bridge maps: Arguments.createMap/createArray make JNI-backed
 * WritableNativeMap/WritableNativeArray (library "reactnativejni", not loadable here); this shadow returns the
 * plain Java JavaOnlyMap/JavaOnlyArray instead. Needs instrumentedPackages=com.facebook.react.bridge.
 */
package stubs.react;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Arguments.class)
public class ShadowArguments {

    @Implementation
    protected static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    @Implementation
    protected static WritableArray createArray() {
        return new JavaOnlyArray();
    }
}
