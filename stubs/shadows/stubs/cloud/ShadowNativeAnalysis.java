// Stand-in for the native library "business" (the camera cloud), which cannot run here: the
// NativeAnalysis side (user behaviour statistics sent to the cloud).
package stubs.cloud;

import com.evlevio.smarthome.viewer.business.impl.NativeAnalysis;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Shadow of NativeAnalysis: each record is kept in {@link CloudAreas#analytics}; bad JSON is refused. */
@Implements(value = NativeAnalysis.class, isInAndroidSdk = false)
public class ShadowNativeAnalysis {

    @Implementation
    protected int userBHavrStat(int bussId, String json) {
        CloudState.get().calls.merge("userBHavrStat", 1, Integer::sum);
        try {
            new org.json.JSONObject(json);
        } catch (org.json.JSONException e) {
            return ErrorEnum.ERR.intValue();
        }
        CloudAreas.get().analytics.add(bussId + " " + json);
        return ErrorEnum.SUCCESS.intValue();
    }
}
