// Stand-in for the native library "business" (the camera cloud and its cameras), which cannot run
// here: the NativeOld side (cameras on the old protocol).
package stubs.cloud;

import com.evlevio.smarthome.viewer.business.impl.NativeOld;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Shadow of NativeOld: the old-protocol cameras are those listed in cameras.json. */
@Implements(value = NativeOld.class, isInAndroidSdk = false)
public class ShadowNativeOld {

    @Implementation
    protected int isOldDevice(String deviceId) {
        return CloudState.get().oldDevices.contains(deviceId) ? 1 : 0;
    }

    /** Writes the day's timeline thumbnail (a JPEG) to a temporary file, its path into iconPath[0]. */
    @Implementation
    protected int getTimeLineIcons(String deviceId, String date, String[] iconPath) {
        if (!CloudState.get().oldDevices.contains(deviceId) || iconPath == null || iconPath.length == 0) {
            return ErrorEnum.ERR.intValue();
        }
        try {
            File file = File.createTempFile("timeline-" + deviceId + "-" + date, ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(CloudState.snapshotJpeg(deviceId + " " + date));
            }
            iconPath[0] = file.getAbsolutePath();
            return ErrorEnum.SUCCESS.intValue();
        } catch (IOException e) {
            return ErrorEnum.ERR.intValue();
        }
    }
}
