/*
 * Stand-in for React Native's native-library loader: SoLoader.init indexes the app's native libraries
 * (nativeLibraryDir, APK .so files), which this host does not have; here it does nothing, so the app's
 * MainApplication.onCreate and React's own init run. Loading a library still fails, as it must.
 * Needs instrumentedPackages=com.facebook.soloader.
 */
package stubs.react;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = SoLoader.class, isInAndroidSdk = false)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, boolean nativeExopackage) {
    }

    @Implementation
    protected static void init(Context context, int flags) {
    }
}
