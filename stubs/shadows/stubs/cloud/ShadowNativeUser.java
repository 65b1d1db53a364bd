// Stand-in for the native library "business" (the camera cloud and its cameras), which cannot run
// here: the NativeUser side (account, login, request cancel, web pages).
package stubs.cloud;

import com.evlevio.smarthome.viewer.business.impl.NativeUser;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Shadow of NativeUser backed by {@link CloudState}. */
@Implements(value = NativeUser.class, isInAndroidSdk = false)
public class ShadowNativeUser {

    @Implementation
    protected String getUsrToken() {
        return CloudState.get().token;
    }

    @Implementation
    protected String getUsrId() {
        CloudState state = CloudState.get();
        return state.token == null ? "" : state.userId;
    }

    @Implementation
    protected int loginByThirdParty(int accountType, String thirdPartyId, String thirdPartyToken) {
        return login("loginByThirdParty");
    }

    @Implementation
    protected int logout() {
        CloudState state = CloudState.get();
        return state.commonRequest("logout", () -> state.token = null);
    }

    /** The request is forgotten: no answer comes for it any more. */
    @Implementation
    protected int cancelRequest(int reqId) {
        CloudState.get().cancelledIds.add(reqId);
        return ErrorEnum.SUCCESS.intValue();
    }

    @Implementation
    protected String GetWebPageUrlByType(int webPageType) {
        return CloudState.get().webBase + "?type=" + webPageType;
    }

    /** Answered through onLoginResult; on success the account's token is issued. */
    private static int login(String method) {
        CloudState state = CloudState.get();
        return state.request(method, id -> {
            state.token = state.issuedToken;
            CloudState.upcall("onLoginResult", id, ErrorEnum.SUCCESS.intValue(), userInfo(state), 0, "[]");
        }, (id, code) -> CloudState.upcall("onLoginResult", id, code, "", 0, ""));
    }

    private static String userInfo(CloudState state) {
        try {
            return new JSONObject().put("UserId", state.userId).put("Account", state.account)
                    .put("Token", state.issuedToken).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A face picture (the AI side): answered through onDownloadImage with the written picture's path. */
    @Implementation
    protected int downloadFaceImage(String deviceId, String faceFileId, String imageName) {
        return ShadowNativeMedia.picture("downloadFaceImage", deviceId, "face-" + faceFileId);
    }
}
