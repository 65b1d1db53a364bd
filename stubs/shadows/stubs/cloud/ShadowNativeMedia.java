// Stand-in for the native library "business" (the camera cloud and its cameras), which cannot run
// here: the NativeMedia side (media requests to a camera).
package stubs.cloud;

import com.evlevio.smarthome.viewer.business.impl.NativeMedia;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Shadow of NativeMedia backed by {@link CloudState}. */
@Implements(value = NativeMedia.class, isInAndroidSdk = false)
public class ShadowNativeMedia {

    /** Answered through onGetLiveImage with a small JPEG; an offline or unknown camera is refused. */
    @Implementation
    protected int getLiveStreamImage(String deviceId, int camId, int lensId, int picType) {
        CloudState state = CloudState.get();
        CloudState.Camera c = state.camera(deviceId);
        if (c == null || c.status == 0) {
            return ErrorEnum.ERR.intValue();
        }
        return state.request("getLiveStreamImage",
                id -> CloudState.upcall("onGetLiveImage", id, CloudState.snapshotJpeg(deviceId),
                        ErrorEnum.SUCCESS.intValue()),
                (id, code) -> CloudState.upcall("onGetLiveImage", id, null, code));
    }
}
