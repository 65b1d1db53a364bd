/*
 * Stand-in for the host's end of a run: Robolectric resets the static state of its own shadows after each test
 * (their @Resetter methods, through the ShadowProvider its shadows jar registers) but not that of shadows
 * listed in robolectric.properties. Registered the same way (META-INF/services), this provider runs the
 * stand-ins' resets: the GL threads of views the test left attached end. It adds no shadows of its own.
 */
package stubs.host;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import stubs.gl.ShadowGLSurfaceView;

public class StandInResets implements ShadowProvider {

    @Override
    public void reset(ClassTracker classTracker) {
        ShadowGLSurfaceView.reset();
    }

    @Override
    public String[] getProvidedPackageNames() {
        return new String[0];
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return Collections.emptyList();
    }
}
