// Stand-in for the native library "business" (the camera cloud and its cameras), which cannot run
// here: the NativeUser side (accounts, sign-in, request cancel, web pages, profile, push, WeChat).
package stubs.cloud;

import com.evlevio.smarthome.viewer.business.impl.NativeUser;
import com.evlevio.smarthome.viewer.constant.AccountTypeEnum;
import com.evlevio.smarthome.viewer.constant.ChargeStatusEnum;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.OSTypeEnum;
import com.evlevio.smarthome.viewer.constant.VerifyCodeTypeEnum;

import com.evlevio.smarthome.viewer.bean.config.ChargePackageBean;
import com.evlevio.smarthome.viewer.bean.config.EventIdBean;
import com.evlevio.smarthome.viewer.bean.config.RegisterAccountTypeId;
import com.evlevio.smarthome.viewer.bean.config.ResourceBean;
import com.evlevio.smarthome.viewer.bean.config.UserBean;
import com.evlevio.smarthome.viewer.bean.config.UserVCardBean;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Shadow of NativeUser backed by {@link CloudState}. */
@Implements(value = NativeUser.class, isInAndroidSdk = false)
public class ShadowNativeUser {

    @Implementation
    protected String getUsrToken() {
        return CloudState.get().token;
    }

    @Implementation
    protected String getUsrId() {
        CloudState.Account a = CloudState.get().session;
        return a == null ? "" : a.userId;
    }

    /** Signs in the account whose user id is thirdPartyId, with that account's token (else UTOKEN_NOT_EXIST). */
    @Implementation
    protected int loginByThirdParty(int accountType, String thirdPartyId, String thirdPartyToken) {
        CloudState state = CloudState.get();
        return login("loginByThirdParty", () -> state.accounts.get(thirdPartyId),
                a -> a.token.equals(thirdPartyToken) ? ErrorEnum.SUCCESS.intValue() : ErrorEnum.UTOKEN_NOT_EXIST.intValue());
    }

    @Implementation
    protected int logout() {
        CloudState state = CloudState.get();
        return state.commonRequest("logout", () -> {
            state.token = null;
            state.session = null;
        });
    }

    /** The request is forgotten: no answer comes for it any more. */
    @Implementation
    protected int cancelRequest(int reqId) {
        CloudState.get().cancelledIds.add(reqId);
        return ErrorEnum.SUCCESS.intValue();
    }

    /** The page's address; "" for a type the cloud has no page for. */
    @Implementation
    protected String GetWebPageUrlByType(int webPageType) {
        CloudState state = CloudState.get();
        return state.webPages.contains(webPageType) ? state.webBase + "?type=" + webPageType : "";
    }

    /**
     * Answered through onLoginResult: an account the cloud does not hold is refused with ERR, a wrong
     * credential with the code {@code check} gives; on success the account is signed in with its token
     * (firstLoginFlag 1 on its first sign-in).
     */
    private static int login(String method, java.util.function.Supplier<CloudState.Account> account,
                             java.util.function.ToIntFunction<CloudState.Account> check) {
        CloudState state = CloudState.get();
        return state.request(method, id -> {
            CloudState.Account a = account.get();
            int result = a == null ? ErrorEnum.ERR.intValue() : check.applyAsInt(a);
            if (result != ErrorEnum.SUCCESS.intValue()) {
                CloudState.upcall("onLoginResult", id, result, "", 0, "");
                return;
            }
            int first = a.signedInBefore ? 0 : 1;
            a.signedInBefore = true;
            state.session = a;
            state.token = a.token;
            CloudState.upcall("onLoginResult", id, result, userInfo(a), first, "[]");
        }, (id, code) -> CloudState.upcall("onLoginResult", id, code, "", 0, ""));
    }

    private static String userInfo(CloudState.Account a) {
        try {
            return new JSONObject().put("UserId", a.userId).put("Account", a.email.isEmpty() ? a.mobile : a.email)
                    .put("Token", a.token).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- Groups and members ----

    /** Answered through onCreateGroup(id, groupId, groupToken, err); the group list change follows. */
    @Implementation
    protected int createNewGroup(String parentGroupId, String groupName, String json) {
        CloudState state = CloudState.get();
        return state.request("createNewGroup", id -> {
            CloudState.Group g = state.addGroup(groupName);
            CloudState.upcall("onCreateGroup", id, g.groupId, "gtok-" + g.groupId, ErrorEnum.SUCCESS.intValue());
            CloudState.upcall("onGroupStateChange");
        }, (id, code) -> CloudState.upcall("onCreateGroup", id, "", "", code));
    }

    @Implementation
    protected int setGroupInfo(String groupId, String groupName, String json) {
        CloudState state = CloudState.get();
        CloudState.Group g = state.group(groupId);
        if (g == null) {
            return ErrorEnum.ERR.intValue();
        }
        return state.commonRequest("setGroupInfo", () -> {
            g.groupName = groupName;
            CloudState.upcall("onGroupStateChange");
        });
    }

    /** The owner deletes the group (its cameras leave the account); a member leaves it. */
    @Implementation
    protected int exitGroup(String groupId) {
        CloudState state = CloudState.get();
        CloudState.Group g = state.group(groupId);
        if (g == null) {
            return ErrorEnum.ERR.intValue();
        }
        return state.commonRequest("exitGroup", () -> {
            state.groups.remove(g);
            state.cameras.values().removeIf(c -> c.groupId.equals(groupId));
            CloudState.upcall("onGroupStateChange");
        });
    }

    @Implementation
    protected int createRole(String groupId, String roleId, int groupRight, String deviceRight) {
        return memberRequest("createRole", groupId,
                () -> CloudState.get().roles.computeIfAbsent(groupId, k -> new HashMap<>()).put(roleId, groupRight));
    }

    @Implementation
    protected int deleteRole(String groupId, String roleId) {
        return memberRequest("deleteRole", groupId,
                () -> CloudState.get().roles.computeIfAbsent(groupId, k -> new HashMap<>()).remove(roleId));
    }

    @Implementation
    protected int inviteUserByUserId(String groupId, String userId, String roleId) {
        return memberRequest("inviteUserByUserId", groupId,
                () -> CloudState.get().members.computeIfAbsent(groupId, k -> new HashMap<>()).put(userId, roleId));
    }

    @Implementation
    protected int inviteUserByAccount(String groupId, String account, int accountType, String roleId) {
        return memberRequest("inviteUserByAccount", groupId,
                () -> CloudState.get().members.computeIfAbsent(groupId, k -> new HashMap<>()).put(account, roleId));
    }

    /** Removing someone who is not a member answers ERR. */
    @Implementation
    protected int removeUser(String groupId, String userId) {
        CloudState state = CloudState.get();
        if (state.group(groupId) == null) {
            return ErrorEnum.ERR.intValue();
        }
        return state.request("removeUser", id -> {
            java.util.Map<String, String> m = state.members.get(groupId);
            boolean removed = m != null && m.remove(userId) != null;
            CloudState.upcall("onCommonResult", id, removed ? ErrorEnum.SUCCESS.intValue() : ErrorEnum.ERR.intValue());
        }, (id, code) -> CloudState.upcall("onCommonResult", id, code));
    }

    /** Moves a camera of the account into the group. */
    @Implementation
    protected int addDeviceByDeviceId(String groupId, String deviceId) {
        CloudState state = CloudState.get();
        CloudState.Camera c = state.camera(deviceId);
        if (state.group(groupId) == null || c == null) {
            return ErrorEnum.ERR.intValue();
        }
        return state.commonRequest("addDeviceByDeviceId", () -> {
            c.groupId = groupId;
            CloudState.upcall("onGroupStateChange");
        });
    }

    @Implementation
    protected int removeDevice(String groupId, String deviceId) {
        CloudState state = CloudState.get();
        CloudState.Camera c = state.camera(deviceId);
        if (c == null || !c.groupId.equals(groupId)) {
            return ErrorEnum.ERR.intValue();
        }
        return state.commonRequest("removeDevice", () -> {
            state.cameras.remove(deviceId);
            CloudState.upcall("onGroupStateChange");
        });
    }

    private static int memberRequest(String method, String groupId, Runnable effect) {
        CloudState state = CloudState.get();
        if (state.group(groupId) == null) {
            return ErrorEnum.ERR.intValue();
        }
        return state.commonRequest(method, effect);
    }

    /**
     * Answered through onGetUserVcardInfo: the card of the account with that user id carries its nickname;
     * an id the cloud holds no account for answers ERR.
     */
    @Implementation
    protected int refreshUserVCardInfo(String userId) {
        CloudState state = CloudState.get();
        return state.request("refreshUserVCardInfo", id -> {
            CloudState.Account account = state.accounts.get(userId);
            if (account == null) {
                CloudState.upcall("onGetUserVcardInfo", id, null, ErrorEnum.ERR.intValue());
                return;
            }
            UserVCardBean bean = CloudAreas.set(new UserVCardBean(), "nickName", account.nickName);
            CloudState.upcall("onGetUserVcardInfo", id, bean, ErrorEnum.SUCCESS.intValue());
        }, (id, code) -> CloudState.upcall("onGetUserVcardInfo", id, null, code));
    }

    // ---- Adding a camera: AP-direct, QR, license ----

    /** Answered through onCheckBoolAPnetResult(id, err, ssid, sn): ERR unless the phone is on a camera hotspot. */
    @Implementation
    protected int checkNetBoolApDevice() {
        CloudState state = CloudState.get();
        return state.request("checkNetBoolApDevice", id -> {
            CloudState.Unbound u = state.phoneOnHotspot == null ? null : state.unbound(state.phoneOnHotspot);
            if (u == null) {
                CloudState.upcall("onCheckBoolAPnetResult", id, ErrorEnum.ERR.intValue(), "", "");
            } else {
                CloudState.upcall("onCheckBoolAPnetResult", id, ErrorEnum.SUCCESS.intValue(), u.ssid, u.deviceId);
            }
        }, (id, code) -> CloudState.upcall("onCheckBoolAPnetResult", id, code, "", ""));
    }

    @Implementation
    protected String getDeviceIdBySsid(String ssid) {
        CloudState.Unbound u = CloudState.get().unbound(ssid);
        return u == null ? "" : u.deviceId;
    }

    /** Opens the link to a camera whose hotspot the phone is on. */
    @Implementation
    protected int connectDeviceByAP(String deviceId) {
        CloudState state = CloudState.get();
        CloudState.Unbound u = state.unbound(deviceId);
        if (u == null || !u.ssid.equals(state.phoneOnHotspot)) {
            return ErrorEnum.ERR.intValue();
        }
        state.apLinks.add(deviceId);
        return ErrorEnum.SUCCESS.intValue();
    }

    @Implementation
    protected int disconnectDeviceByAP(String deviceId) {
        CloudState.get().apLinks.remove(deviceId);
        return ErrorEnum.SUCCESS.intValue();
    }

    @Implementation
    protected int startAddNewDevice(String deviceOrGroupId) {
        CloudState.get().addingFor = deviceOrGroupId;
        return ErrorEnum.SUCCESS.intValue();
    }

    @Implementation
    protected int stopAddNewDevice() {
        CloudState.get().addingFor = null;
        return ErrorEnum.SUCCESS.intValue();
    }

    /**
     * Hands the home Wi-Fi to the camera over its hotspot link. With the right password it joins
     * (onConnectWiFi) and is bound to the group given to startAddNewDevice, or to the account's
     * first group when that was the camera's own id (onBindDeviceResult as
     * (bindCode, ownerId, deviceId, err)); with a wrong one nothing comes back.
     */
    @Implementation
    protected int addDeviceByDeviceAP(String deviceId, String ssid, String password, String encryType, String channel) {
        CloudState state = CloudState.get();
        CloudState.Unbound u = state.unbound(deviceId);
        if (u == null || !state.apLinks.contains(deviceId)) {
            return ErrorEnum.ERR.intValue();
        }
        state.calls.merge("addDeviceByDeviceAP", 1, Integer::sum);
        if (!state.homeSsid.equals(ssid) || !state.homePassword.equals(password)) {
            return ErrorEnum.SUCCESS.intValue();
        }
        state.later(() -> {
            CloudState.upcall("onConnectWiFi", deviceId, ssid);
            boolean toGroup = state.group(state.addingFor) != null;
            if (!toGroup && !deviceId.equals(state.addingFor)) {
                return;
            }
            int result = state.bindResult(u);
            String gid = toGroup ? state.addingFor : state.groups.get(0).groupId;
            if (result == ErrorEnum.SUCCESS.intValue()) {
                state.bind(u, gid, "Camera " + deviceId);
                CloudState.upcall("onGroupStateChange");
            }
            String owner = result == ErrorEnum.DEVICE_IS_IN_GROUP.intValue() ? u.ownerId : state.userId;
            CloudState.upcall("onBindDeviceResult", "", owner, deviceId, result);
        }, CloudState.ANSWER_DELAY_MS * 2);
        return ErrorEnum.SUCCESS.intValue();
    }

    /** Answered through onGetBindCode(id, code, lifetime s, err); ERR for a group not in the account. */
    @Implementation
    protected int getBindCode(String groupId) {
        CloudState state = CloudState.get();
        return state.request("getBindCode", id -> {
            if (state.group(groupId) == null) {
                CloudState.upcall("onGetBindCode", id, "", 0, ErrorEnum.ERR.intValue());
            } else {
                CloudState.upcall("onGetBindCode", id, "bc-" + groupId, 600, ErrorEnum.SUCCESS.intValue());
            }
        }, (id, code) -> CloudState.upcall("onGetBindCode", id, "", 0, code));
    }

    /**
     * Answered through onGetDeviceId(id, deviceId, ownerId, err): the owner is set when the camera
     * is already bound (to this account or another); an unknown license answers ERR.
     */
    @Implementation
    protected int getDeviceIdByCTEI(String ctei, String json, String license) {
        CloudState state = CloudState.get();
        return state.request("getDeviceIdByCTEI", id -> {
            CloudState.Unbound u = state.unbound(license);
            if (u == null || license.isEmpty()) {
                CloudState.upcall("onGetDeviceId", id, "", "", ErrorEnum.ERR.intValue());
            } else {
                String owner = state.cameras.containsKey(u.deviceId) ? state.userId : u.ownerId;
                CloudState.upcall("onGetDeviceId", id, u.deviceId, owner, ErrorEnum.SUCCESS.intValue());
            }
        }, (id, code) -> CloudState.upcall("onGetDeviceId", id, "", "", code));
    }

    // ---- Charge packages ----

    /** Answered through onGetChargePackage(id, autoPay, trial, trialLeft, packages, err); ERR for an unknown camera. */
    @Implementation
    protected int getDeviceChargePackage(String deviceId, int regionId, int language) {
        CloudState state = CloudState.get();
        return state.request("getDeviceChargePackage", id -> {
            if (state.camera(deviceId) == null) {
                CloudState.upcall("onGetChargePackage", id, 0, 0, 0, null, ErrorEnum.ERR.intValue());
                return;
            }
            CloudState.upcall("onGetChargePackage", id, 0, 0, 0, packages(state, deviceId), ErrorEnum.SUCCESS.intValue());
        }, (id, code) -> CloudState.upcall("onGetChargePackage", id, 0, 0, 0, null, code));
    }

    @Implementation
    protected int getAllChargePackages() {
        CloudState state = CloudState.get();
        return state.request("getAllChargePackages", id -> {
            List<ChargePackageBean> all = new ArrayList<>();
            for (String did : state.charges.keySet()) {
                all.addAll(packages(state, did));
            }
            CloudState.upcall("onGetChargePackage", id, 0, 0, 0, all, ErrorEnum.SUCCESS.intValue());
        }, (id, code) -> CloudState.upcall("onGetChargePackage", id, 0, 0, 0, null, code));
    }

    /**
     * Answered through onGet4GPackage with the camera's 4G flow package (status, total and remaining MB, expiry,
     * platform card, bought before); a camera without one has nothing left and buys its first. An unknown camera is
     * refused.
     */
    @Implementation
    protected int get4GPackage(String deviceId) {
        CloudState state = CloudState.get();
        CloudState.Camera c = state.camera(deviceId);
        if (c == null) {
            return ErrorEnum.ERR.intValue();
        }
        return state.request("get4GPackage", id -> {
            JSONObject f = c.flow4G;
            if (f == null) {
                CloudState.upcall("onGet4GPackage", id, ChargeStatusEnum.UNUSED.intValue(), 0, 0, "", 0, 0, 0, ErrorEnum.SUCCESS.intValue());
                return;
            }
            int total = f.optInt("totalMB");
            CloudState.upcall("onGet4GPackage", id, f.optInt("status", ChargeStatusEnum.IN_EFFECT.intValue()), total,
                    Math.max(0, total - f.optInt("usedMB")), f.optString("expireTime"), f.optBoolean("platCard") ? 1 : 0, 1, 0,
                    ErrorEnum.SUCCESS.intValue());
        }, (id, code) -> CloudState.upcall("onGet4GPackage", id, 0, 0, 0, "", 0, 0, 0, code));
    }

    static List<ChargePackageBean> packages(CloudState state, String deviceId) {
        List<ChargePackageBean> list = new ArrayList<>();
        synchronized (state) {
            for (CloudState.Charge c : state.charges.getOrDefault(deviceId, new ArrayList<>())) {
                ChargePackageBean bean = new ChargePackageBean();
                bean.setPoId(c.poId);
                bean.setPackageId(c.packageId);
                bean.setPckType(c.type);
                bean.setStatus(c.status);
                bean.setExpireTime(c.expireTime);
                list.add(bean);
            }
        }
        return list;
    }

    // ---- AI: AI groups, face labels and samples (CloudAreas.More); call-site argument order ----

    /** Answered through onCreateAIGroup with the new group's id. */
    @Implementation
    protected int createAIGroup(String deviceId, String groupName) {
        CloudAreas.More m = CloudAreas.more(deviceId);
        if (m == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().request("createAIGroup", id -> {
            String gid = m.newId("aig");
            m.aiGroups.put(gid, groupName);
            CloudState.upcall("onCreateAIGroup", id, gid, ErrorEnum.SUCCESS.intValue());
        }, (id, code) -> CloudState.upcall("onCreateAIGroup", id, "", code));
    }

    /** Answered through onGetAIGroupList, one entry per group. */
    @Implementation
    protected int getAIGroupList(String deviceId) {
        CloudAreas.More m = CloudAreas.more(deviceId);
        if (m == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().request("getAIGroupList", id -> {
            List<com.evlevio.smarthome.viewer.bean.config.AIGroupBean> list = new ArrayList<>();
            for (int i = 0; i < m.aiGroups.size(); i++) {
                list.add(new com.evlevio.smarthome.viewer.bean.config.AIGroupBean());
            }
            CloudState.upcall("onGetAIGroupList", id, list, ErrorEnum.SUCCESS.intValue());
        }, (id, code) -> CloudState.upcall("onGetAIGroupList", id, null, code));
    }

    /** Renames a group; an unknown group answers ERR. */
    @Implementation
    protected int setAIGroupInfo(String deviceId, String groupId, String newName) {
        CloudAreas.More m = CloudAreas.more(deviceId);
        if (m == null) {
            return ErrorEnum.ERR.intValue();
        }
        return aiChange("setAIGroupInfo", m.aiGroups.containsKey(groupId), () -> m.aiGroups.put(groupId, newName));
    }

    /** Deletes a group with its labels and their samples; an unknown group answers ERR. */
    @Implementation
    protected int deleteAIGroup(String deviceId, String groupId) {
        CloudAreas.More m = CloudAreas.more(deviceId);
        if (m == null) {
            return ErrorEnum.ERR.intValue();
        }
        return aiChange("deleteAIGroup", m.aiGroups.containsKey(groupId), () -> {
            m.aiGroups.remove(groupId);
            for (com.evlevio.smarthome.viewer.bean.config.FaceLabelBean l : new ArrayList<>(m.faceLabels)) {
                if (groupId.equals(l.getAIGroupId())) {
                    removeLabel(m, l.getFaceLabelID());
                }
            }
        });
    }

    /** Answered through onCreateFaceLabel with the new label's id; an unknown group answers ERR. */
    @Implementation
    protected int createFaceLabel(String deviceId, String groupId, String labelName, int capacity, String desc, String fileId) {
        CloudAreas.More m = CloudAreas.more(deviceId);
        if (m == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().request("createFaceLabel", id -> {
            if (!m.aiGroups.containsKey(groupId)) {
                CloudState.upcall("onCreateFaceLabel", id, "", ErrorEnum.ERR.intValue());
                return;
            }
            com.evlevio.smarthome.viewer.bean.config.FaceLabelBean l = new com.evlevio.smarthome.viewer.bean.config.FaceLabelBean();
            l.setFaceLabelID(m.newId("lbl"));
            l.setAIGroupId(groupId);
            l.setDeviceId(deviceId);
            l.setFaceLabelName(labelName);
            l.setFaceLabelDesc(desc);
            l.setFaceLabelCapacity(capacity);
            l.setFaceLabelFileId(fileId);
            l.setSubLabelIDList(new ArrayList<>());
            m.faceLabels.add(l);
            CloudState.upcall("onCreateFaceLabel", id, l.getFaceLabelID(), ErrorEnum.SUCCESS.intValue());
        }, (id, code) -> CloudState.upcall("onCreateFaceLabel", id, "", code));
    }

    /** Answered through onGetFaceLabel with the group's labels (pageNo from 1). */
    @Implementation
    protected int getFaceLabelList(String deviceId, int pageNo, int pageSize, String groupId) {
        CloudAreas.More m = CloudAreas.more(deviceId);
        if (m == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().request("getFaceLabelList", id -> {
            List<com.evlevio.smarthome.viewer.bean.config.FaceLabelBean> list = new ArrayList<>();
            for (com.evlevio.smarthome.viewer.bean.config.FaceLabelBean l : m.faceLabels) {
                if (groupId == null || groupId.isEmpty() || groupId.equals(l.getAIGroupId())) {
                    list.add(l);
                }
            }
            int from = Math.min(list.size(), Math.max(0, pageNo - 1) * pageSize);
            CloudState.upcall("onGetFaceLabel", id, new ArrayList<>(list.subList(from, Math.min(list.size(), from + pageSize))),
                    ErrorEnum.SUCCESS.intValue());
        }, (id, code) -> CloudState.upcall("onGetFaceLabel", id, null, code));
    }

    /** Answered through onGetFaceLabelInfo; an unknown label answers ERR. */
    @Implementation
    protected int getFaceLabelInfo(String deviceId, String labelId) {
        CloudAreas.More m = CloudAreas.more(deviceId);
        if (m == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().request("getFaceLabelInfo", id -> {
            com.evlevio.smarthome.viewer.bean.config.FaceLabelBean l = label(m, labelId);
            CloudState.upcall("onGetFaceLabelInfo", id, l, l == null ? ErrorEnum.ERR.intValue() : ErrorEnum.SUCCESS.intValue());
        }, (id, code) -> CloudState.upcall("onGetFaceLabelInfo", id, null, code));
    }

    /** Replaces the label with the same id; an unknown label answers ERR. */
    @Implementation
    protected int setFaceLabel(String deviceId, com.evlevio.smarthome.viewer.bean.config.FaceLabelBean label) {
        CloudAreas.More m = CloudAreas.more(deviceId);
        if (m == null) {
            return ErrorEnum.ERR.intValue();
        }
        com.evlevio.smarthome.viewer.bean.config.FaceLabelBean old = label(m, label.getFaceLabelID());
        return aiChange("setFaceLabel", old != null, () -> m.faceLabels.set(m.faceLabels.indexOf(old), label));
    }

    /** Deletes the labels and their samples; an unknown label answers ERR. */
    @Implementation
    protected int deleteFaceLabels(String deviceId, List<com.evlevio.smarthome.viewer.bean.config.FaceLabelBean> labels) {
        CloudAreas.More m = CloudAreas.more(deviceId);
        if (m == null) {
            return ErrorEnum.ERR.intValue();
        }
        boolean all = labels.stream().allMatch(l -> label(m, l.getFaceLabelID()) != null);
        return aiChange("deleteFaceLabels", all, () -> labels.forEach(l -> removeLabel(m, l.getFaceLabelID())));
    }

    /** Moves the source labels' samples to the destination and drops the sources; unknown labels answer ERR. */
    @Implementation
    protected int mergeFaceLabel(String deviceId, List<String> sources, String dest) {
        CloudAreas.More m = CloudAreas.more(deviceId);
        if (m == null) {
            return ErrorEnum.ERR.intValue();
        }
        boolean known = label(m, dest) != null && sources.stream().allMatch(s -> label(m, s) != null);
        return aiChange("mergeFaceLabel", known, () -> {
            for (com.evlevio.smarthome.viewer.bean.config.FaceSampleBean s : m.faceSamples) {
                if (sources.contains(s.getFaceLabelID())) {
                    s.setFaceLabelID(dest);
                }
            }
            m.faceLabels.removeIf(l -> sources.contains(l.getFaceLabelID()));
            label(m, dest).getSubLabelIDList().addAll(sources);
        });
    }

    /** Answered through onAddFaceSample with the new sample's id; an unknown label answers ERR. */
    @Implementation
    protected int addFaceSampleToLabel(String deviceId, String groupId, String labelId, String fileId) {
        CloudAreas.More m = CloudAreas.more(deviceId);
        if (m == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().request("addFaceSampleToLabel", id -> {
            if (label(m, labelId) == null) {
                CloudState.upcall("onAddFaceSample", id, "", ErrorEnum.ERR.intValue());
                return;
            }
            com.evlevio.smarthome.viewer.bean.config.FaceSampleBean s = new com.evlevio.smarthome.viewer.bean.config.FaceSampleBean();
            s.setFaceID(m.newId("face"));
            s.setFaceFileID(fileId);
            s.setFaceLabelID(labelId);
            m.faceSamples.add(s);
            CloudState.upcall("onAddFaceSample", id, s.getFaceID(), ErrorEnum.SUCCESS.intValue());
        }, (id, code) -> CloudState.upcall("onAddFaceSample", id, "", code));
    }

    /** Answered through onGetFaceSample with the label's samples. */
    @Implementation
    protected int getFaceSampleListByLabel(String deviceId, String groupId, String labelId) {
        CloudAreas.More m = CloudAreas.more(deviceId);
        if (m == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().request("getFaceSampleListByLabel", id -> {
            List<com.evlevio.smarthome.viewer.bean.config.FaceSampleBean> list = new ArrayList<>();
            for (com.evlevio.smarthome.viewer.bean.config.FaceSampleBean s : m.faceSamples) {
                if (s.getFaceLabelID().equals(labelId)) {
                    list.add(s);
                }
            }
            CloudState.upcall("onGetFaceSample", id, list, ErrorEnum.SUCCESS.intValue());
        }, (id, code) -> CloudState.upcall("onGetFaceSample", id, null, code));
    }

    /** Moves the samples to the label; unknown samples or label answer ERR. */
    @Implementation
    protected int setFaceSamplesLabel(String deviceId, List<com.evlevio.smarthome.viewer.bean.config.FaceSampleBean> samples, String labelId) {
        CloudAreas.More m = CloudAreas.more(deviceId);
        if (m == null) {
            return ErrorEnum.ERR.intValue();
        }
        boolean known = label(m, labelId) != null && samples.stream().allMatch(s -> sample(m, s.getFaceID()) != null);
        return aiChange("setFaceSamplesLabel", known, () -> samples.forEach(s -> sample(m, s.getFaceID()).setFaceLabelID(labelId)));
    }

    @Implementation
    protected int deleteFaceSamples(String deviceId, List<com.evlevio.smarthome.viewer.bean.config.FaceSampleBean> samples) {
        CloudAreas.More m = CloudAreas.more(deviceId);
        if (m == null) {
            return ErrorEnum.ERR.intValue();
        }
        boolean known = samples.stream().allMatch(s -> sample(m, s.getFaceID()) != null);
        return aiChange("deleteFaceSamples", known, () -> samples.forEach(s -> m.faceSamples.remove(sample(m, s.getFaceID()))));
    }

    /** Deploys the samples to the camera; answered through onDeployFaceSample with those it does not know. */
    @Implementation
    protected int deployFaceSamples(String deviceId, List<com.evlevio.smarthome.viewer.bean.config.FaceSampleBean> samples) {
        CloudAreas.More m = CloudAreas.more(deviceId);
        if (m == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().request("deployFaceSamples", id -> {
            List<com.evlevio.smarthome.viewer.bean.config.FaceSampleBean> notDeployed = new ArrayList<>();
            for (com.evlevio.smarthome.viewer.bean.config.FaceSampleBean s : samples) {
                if (sample(m, s.getFaceID()) == null) {
                    notDeployed.add(s);
                } else if (!m.deployedSamples.contains(s.getFaceID())) {
                    m.deployedSamples.add(s.getFaceID());
                }
            }
            CloudState.upcall("onDeployFaceSample", id, notDeployed, ErrorEnum.SUCCESS.intValue());
        }, (id, code) -> CloudState.upcall("onDeployFaceSample", id, null, code));
    }

    /** Writes the sample's face picture to the cache; answered through onDownloadImage. Unknown files answer ERR. */
    @Implementation
    protected int downloadFaceImage(String deviceId, String fileId, String name) {
        CloudAreas.More m = CloudAreas.more(deviceId);
        if (m == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().request("downloadFaceImage", id -> {
            boolean known = m.faceSamples.stream().anyMatch(s -> s.getFaceFileID().equals(fileId));
            if (!known) {
                CloudState.upcall("onDownloadImage", id, "", ErrorEnum.ERR.intValue());
                return;
            }
            try {
                java.io.File dir = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "cloud-standin/faces");
                dir.mkdirs();
                java.io.File file = new java.io.File(dir, fileId + ".jpg");
                java.nio.file.Files.write(file.toPath(), CloudState.snapshotJpeg(fileId));
                CloudState.upcall("onDownloadImage", id, file.getAbsolutePath(), ErrorEnum.SUCCESS.intValue());
            } catch (java.io.IOException e) {
                CloudState.upcall("onDownloadImage", id, "", ErrorEnum.ERR.intValue());
            }
        }, (id, code) -> CloudState.upcall("onDownloadImage", id, "", code));
    }

    @Implementation
    protected int delPeerAllAIData(String deviceId) {
        CloudAreas.More m = CloudAreas.more(deviceId);
        if (m == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().commonRequest("delPeerAllAIData", () -> {
            m.aiGroups.clear();
            m.faceLabels.clear();
            m.faceSamples.clear();
            m.deployedSamples.clear();
        });
    }

    private static int aiChange(String method, boolean known, Runnable effect) {
        if (!known) {
            return CloudState.get().request(method,
                    id -> CloudState.upcall("onCommonResult", id, ErrorEnum.ERR.intValue()),
                    (id, code) -> CloudState.upcall("onCommonResult", id, code));
        }
        return CloudState.get().commonRequest(method, effect);
    }

    private static com.evlevio.smarthome.viewer.bean.config.FaceLabelBean label(CloudAreas.More m, String labelId) {
        for (com.evlevio.smarthome.viewer.bean.config.FaceLabelBean l : m.faceLabels) {
            if (l.getFaceLabelID().equals(labelId)) {
                return l;
            }
        }
        return null;
    }

    private static com.evlevio.smarthome.viewer.bean.config.FaceSampleBean sample(CloudAreas.More m, String faceId) {
        for (com.evlevio.smarthome.viewer.bean.config.FaceSampleBean s : m.faceSamples) {
            if (s.getFaceID().equals(faceId)) {
                return s;
            }
        }
        return null;
    }

    private static void removeLabel(CloudAreas.More m, String labelId) {
        m.faceLabels.removeIf(l -> l.getFaceLabelID().equals(labelId));
        m.faceSamples.removeIf(s -> s.getFaceLabelID().equals(labelId));
    }

    // ---- cloud sound files (CloudAreas.cloudSounds) ----

    /** Uploads a local sound file; answered through onUploadFile with its file id. A missing file answers ERR. */
    @Implementation
    protected int uploadSoundFile(String filePath, String typeJson) {
        CloudAreas areas = CloudAreas.get();
        return CloudState.get().request("uploadSoundFile", id -> {
            if (filePath == null || !new java.io.File(filePath).isFile()) {
                CloudState.upcall("onUploadFile", id, "", ErrorEnum.ERR.intValue());
                return;
            }
            com.evlevio.smarthome.viewer.bean.config.RingFileBn f = areas.addSound(new java.io.File(filePath).getName(), typeJson);
            CloudState.upcall("onUploadFile", id, f.getSoundFileId(), ErrorEnum.SUCCESS.intValue());
        }, (id, code) -> CloudState.upcall("onUploadFile", id, "", code));
    }

    /** Renames a cloud sound file; an unknown file answers ERR. */
    @Implementation
    protected int modifyCloudSoundInfo(String fileId, String newName) {
        com.evlevio.smarthome.viewer.bean.config.RingFileBn f = CloudAreas.sound(fileId);
        return aiChange("modifyCloudSoundInfo", f != null, () -> f.setShowName(newName));
    }

    /** Deletes cloud sound files by id; an unknown file answers ERR. */
    @Implementation
    protected int delCloudSoundFile(List<com.evlevio.smarthome.viewer.bean.config.RingFileBn> files) {
        boolean known = files.stream().allMatch(f -> CloudAreas.sound(f.getSoundFileId()) != null);
        return aiChange("delCloudSoundFile", known,
                () -> files.forEach(f -> CloudAreas.get().cloudSounds.remove(CloudAreas.sound(f.getSoundFileId()))));
    }

    // ---- preset pictures in the cloud ----

    /** Uploads a preset picture; answered through onUploadFile with its cloud file id. A missing file answers ERR. */
    @Implementation
    protected int uploadPTZImageToCloud(String deviceId, String imagePath) {
        CloudAreas.More m = CloudAreas.more(deviceId);
        if (m == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().request("uploadPTZImageToCloud", id -> {
            if (imagePath == null || !new java.io.File(imagePath).isFile()) {
                CloudState.upcall("onUploadFile", id, "", ErrorEnum.ERR.intValue());
                return;
            }
            String fileId = m.newId("ptz");
            m.ptzPictures.put(fileId, imagePath);
            CloudState.upcall("onUploadFile", id, fileId, ErrorEnum.SUCCESS.intValue());
        }, (id, code) -> CloudState.upcall("onUploadFile", id, "", code));
    }

    /** Deletes a cloud file of the camera; an unknown file answers ERR. */
    @Implementation
    protected int deleteCloudFile(String deviceId, String fileId) {
        CloudAreas.More m = CloudAreas.more(deviceId);
        if (m == null) {
            return ErrorEnum.ERR.intValue();
        }
        return aiChange("deleteCloudFile", m.ptzPictures.containsKey(fileId), () -> m.ptzPictures.remove(fileId));
    }

    // ---- Account by e-mail and mobile, profile, push, WeChat, lookups, settings ----

    private static final int SUCCESS = ErrorEnum.SUCCESS.intValue();
    private static final int ERR = ErrorEnum.ERR.intValue();
    private static final int NOT_SIGNED_IN = ErrorEnum.UTOKEN_NOT_EXIST.intValue();

    @Implementation
    protected int init() {
        return SUCCESS;
    }

    @Implementation
    protected int destroy() {
        return SUCCESS;
    }

    /** Language of the cloud's texts (mails, pushes): the SDK's language value. */
    @Implementation
    protected int SetLocalLanguage(int language) {
        return ShadowNativeClient.setting("language", language);
    }

    @Implementation
    protected int setCountryCode(String countryCode) {
        return ShadowNativeClient.setting("countryCode", countryCode);
    }

    /** The app version the user chose to skip. */
    @Implementation
    protected int userIgnoreNewAppVersion(int cloudVersion) {
        return ShadowNativeClient.setting("ignoredAppVersion", cloudVersion);
    }

    @Implementation
    protected int getVerifyCodeByEmail(String email, int type) {
        return sendCode("getVerifyCodeByEmail", email, type);
    }

    @Implementation
    protected int getVerifyCodeByMobile(String mobile, int type, int platform) {
        return sendCode("getVerifyCodeByMobile", mobile, type);
    }

    /**
     * Sends a verify code (CloudState.sentCodes), answered through onCommonResult: to register (the account must be
     * new, else ERR_EXIST), to reset a password (it must exist, else ERR), to bind (signed in, else UTOKEN_NOT_EXIST;
     * BIND: not another account's, else ERR_EXIST).
     */
    private static int sendCode(String method, String account, int type) {
        CloudState state = CloudState.get();
        return answer(method, () -> {
            CloudState.Account holder = state.accountOf(account);
            int result = ERR;
            if (type == VerifyCodeTypeEnum.REGIST.intValue()) {
                result = holder == null ? SUCCESS : ErrorEnum.ERR_EXIST.intValue();
            } else if (type == VerifyCodeTypeEnum.RESETPSWD.intValue()) {
                result = holder == null ? ERR : SUCCESS;
            } else if (type == VerifyCodeTypeEnum.BIND.intValue() || type == VerifyCodeTypeEnum.BIND_ACCOUNT.intValue()) {
                boolean others = holder != null && holder != state.session && type == VerifyCodeTypeEnum.BIND.intValue();
                result = state.session == null ? NOT_SIGNED_IN : others ? ErrorEnum.ERR_EXIST.intValue() : SUCCESS;
            }
            if (result == SUCCESS) {
                state.issueCode(account, type);
            }
            return result;
        });
    }

    @Implementation
    protected int registerByEmail(String email, String password, String code, int platform) {
        return register("registerByEmail", email, "", password, code, true);
    }

    @Implementation
    protected int registerByMobile(String mobile, String password, String code, int platform) {
        return register("registerByMobile", "", mobile, password, code, false);
    }

    /**
     * A new account with the REGIST code sent to it; a held account answers ERR_EXIST, a wrong code ERR.
     * E-mail sign-up without a code (empty) registers the address as it is.
     */
    private static int register(String method, String email, String mobile, String password, String code, boolean codeOptional) {
        CloudState state = CloudState.get();
        String account = email.isEmpty() ? mobile : email;
        return answer(method, () -> {
            if (state.accountOf(account) != null) {
                return ErrorEnum.ERR_EXIST.intValue();
            }
            boolean withoutCode = codeOptional && (code == null || code.isEmpty());
            if (!withoutCode && !state.useCode(account, VerifyCodeTypeEnum.REGIST.intValue(), code)) {
                return ERR;
            }
            state.register(email, mobile, password);
            return SUCCESS;
        });
    }

    /** Signs in the account of the e-mail address with its password (a wrong one answers ERR). */
    @Implementation
    protected int loginByEmail(String email, String password) {
        CloudState state = CloudState.get();
        return login("loginByEmail", () -> state.accountOf(email), a -> a.password.equals(password) ? SUCCESS : ERR);
    }

    @Implementation
    protected int loginByMobile(String mobile, String password) {
        CloudState state = CloudState.get();
        return login("loginByMobile", () -> state.accountOf(mobile), a -> a.password.equals(password) ? SUCCESS : ERR);
    }

    @Implementation
    protected int resetPasswordByEmail(String email, String password, String code) {
        return resetPassword("resetPasswordByEmail", email, password, code);
    }

    @Implementation
    protected int resetPasswordByMobile(String mobile, String password, String code, int platform) {
        return resetPassword("resetPasswordByMobile", mobile, password, code);
    }

    /** A new password with the RESETPSWD code sent to the account; an unknown account or a wrong code answers ERR. */
    private static int resetPassword(String method, String account, String password, String code) {
        CloudState state = CloudState.get();
        return answer(method, () -> {
            CloudState.Account a = state.accountOf(account);
            if (a == null || !state.useCode(account, VerifyCodeTypeEnum.RESETPSWD.intValue(), code)) {
                return ERR;
            }
            a.password = password;
            return SUCCESS;
        });
    }

    @Implementation
    protected int bindEmail(String email, String code) {
        return bind("bindEmail", email, code, AccountTypeEnum.EMAIL.intValue());
    }

    @Implementation
    protected int bindMobile(String mobile, String code, int platform) {
        return bind("bindMobile", mobile, code, AccountTypeEnum.PHONE.intValue());
    }

    /** Binds the account to the signed-in one with the BIND code sent to it; another's account answers ERR_EXIST. */
    private static int bind(String method, String account, String code, int accountType) {
        CloudState state = CloudState.get();
        return answer(method, () -> {
            CloudState.Account me = state.session;
            CloudState.Account holder = state.accountOf(account);
            if (me == null) {
                return NOT_SIGNED_IN;
            }
            if (holder != null && holder != me) {
                return ErrorEnum.ERR_EXIST.intValue();
            }
            if (!state.useCode(account, VerifyCodeTypeEnum.BIND.intValue(), code)) {
                return ERR;
            }
            setAddress(me, account, accountType);
            return SUCCESS;
        });
    }

    private static void setAddress(CloudState.Account a, String account, int accountType) {
        if (accountType == AccountTypeEnum.EMAIL.intValue()) {
            a.email = account;
        } else {
            a.mobile = account;
        }
    }

    /**
     * Binds an e-mail address (EMAIL) or mobile number (PHONE) with the BIND_ACCOUNT code sent to it, answered
     * through onBindAccoutEx(err, mergeBindFlag, mergeToken): held by another account, it asks to merge that one
     * (flag 1 and a token for userAgreeMergeAccout).
     */
    @Implementation
    protected int bindAccountEx(int accountType, String account, String code, int platform, int firstLoginFlag) {
        CloudState state = CloudState.get();
        return state.request("bindAccountEx", id -> {
            CloudState.Account me = state.session;
            CloudState.Account holder = state.accountOf(account);
            boolean type = accountType == AccountTypeEnum.EMAIL.intValue() || accountType == AccountTypeEnum.PHONE.intValue();
            int result = me == null ? NOT_SIGNED_IN
                    : type && state.useCode(account, VerifyCodeTypeEnum.BIND_ACCOUNT.intValue(), code) ? SUCCESS : ERR;
            if (result != SUCCESS) {
                CloudState.upcall("onBindAccoutEx", id, result, 0, "");
            } else if (holder != null && holder != me) {
                String token = "merge-" + holder.userId + "-" + me.userId + "-" + id;
                state.pendingMerges.put(token, new String[]{holder.userId, account, String.valueOf(accountType)});
                CloudState.upcall("onBindAccoutEx", id, SUCCESS, 1, token);
            } else {
                setAddress(me, account, accountType);
                CloudState.upcall("onBindAccoutEx", id, SUCCESS, 0, "");
            }
        }, (id, err) -> CloudState.upcall("onBindAccoutEx", id, err, 0, ""));
    }

    /** Merges the account of a bindAccountEx token into the signed-in one: the address moves over, that account goes. */
    @Implementation
    protected int userAgreeMergeAccout(String mergeToken) {
        CloudState state = CloudState.get();
        return answer("userAgreeMergeAccout", () -> {
            String[] merge = state.pendingMerges.remove(mergeToken);
            if (state.session == null || merge == null || state.accounts.remove(merge[0]) == null) {
                return ERR;
            }
            setAddress(state.session, merge[1], Integer.parseInt(merge[2]));
            return SUCCESS;
        });
    }

    @Implementation
    protected int getUserIdByEmail(String email) {
        return userIdOf("getUserIdByEmail", email);
    }

    @Implementation
    protected int getUserIdByMobile(String mobile) {
        return userIdOf("getUserIdByMobile", mobile);
    }

    /** Answered through onGetUserId with the user id of the account; ERR for an account the cloud does not hold. */
    private static int userIdOf(String method, String account) {
        CloudState state = CloudState.get();
        return state.request(method, id -> {
            CloudState.Account a = state.accountOf(account);
            CloudState.upcall("onGetUserId", id, a == null ? "" : a.userId, a == null ? ERR : SUCCESS);
        }, (id, code) -> CloudState.upcall("onGetUserId", id, "", code));
    }

    /** Deletes the signed-in account and signs out; DEVICE_NOT_REMOVE while a group it owns holds a camera. */
    @Implementation
    protected int deleteAccount() {
        CloudState state = CloudState.get();
        return answer("deleteAccount", () -> {
            CloudState.Account me = state.session;
            if (me == null) {
                return NOT_SIGNED_IN;
            }
            for (CloudState.Camera c : state.cameras.values()) {
                CloudState.Group g = state.group(c.groupId);
                if (g != null && g.ownerId.equals(me.userId)) {
                    return ErrorEnum.DEVICE_NOT_REMOVE.intValue();
                }
            }
            state.accounts.remove(me.userId);
            state.session = null;
            state.token = null;
            return SUCCESS;
        });
    }

    /** The signed-in owner's account; null while signed out. */
    @Implementation
    protected UserBean getOwnerAccountInfo() {
        return CloudState.get().session == null ? null : new UserBean();
    }

    /** The signed-in owner's card (nickname, mobile, e-mail); null while signed out. */
    @Implementation
    protected UserVCardBean getOwnerVCardInfo() {
        CloudState.Account me = CloudState.get().session;
        return me == null ? null : card(me);
    }

    /** Keeps the owner's nickname (mobile and e-mail change by binding only); ERR while signed out. */
    @Implementation
    protected int setOwnerVCardInfo(UserVCardBean card) {
        CloudState.Account me = CloudState.get().session;
        if (me == null || card == null) {
            return ERR;
        }
        me.nickName = card.getNickName();
        return SUCCESS;
    }

    /** Another user's card as the cloud shares it; an empty card for a user it does not hold. */
    @Implementation
    protected UserVCardBean getShareUserVCardInfo(String userId) {
        CloudState.Account a = CloudState.get().accounts.get(userId);
        return a == null ? new UserVCardBean() : card(a);
    }

    private static UserVCardBean card(CloudState.Account a) {
        UserVCardBean bean = CloudAreas.set(new UserVCardBean(), "nickName", a.nickName);
        CloudAreas.set(bean, "mobile", a.mobile);
        return CloudAreas.set(bean, "email", a.email);
    }

    /** Answered through onGetSmsPackage with the signed-in account's SMS package (total, remaining). */
    @Implementation
    protected int getSMSPackage() {
        CloudState state = CloudState.get();
        return state.request("getSMSPackage", id -> {
            CloudState.Account me = state.session;
            if (me == null) {
                CloudState.upcall("onGetSmsPackage", id, 0, 0, NOT_SIGNED_IN);
            } else {
                CloudState.upcall("onGetSmsPackage", id, me.smsTotal, me.smsRemain, SUCCESS);
            }
        }, (id, code) -> CloudState.upcall("onGetSmsPackage", id, 0, 0, code));
    }

    /** Answered through onGetPaasPlatToken(err, token, lifetime s, address) with a token for the signed-in account. */
    @Implementation
    protected int getPaasPlatAccessToken() {
        CloudState state = CloudState.get();
        return state.request("getPaasPlatAccessToken", id -> {
            CloudState.Account me = state.session;
            if (me == null) {
                CloudState.upcall("onGetPaasPlatToken", id, NOT_SIGNED_IN, "", 0, "");
            } else {
                CloudState.upcall("onGetPaasPlatToken", id, SUCCESS, "paas-" + me.token + "-" + id, 7200, state.paasAddr);
            }
        }, (id, code) -> CloudState.upcall("onGetPaasPlatToken", id, code, "", 0, ""));
    }

    /** Answered through onGetAccoutTypeList with the account types open for sign-up in the country. */
    @Implementation
    protected int getSupportRegistAccoutTyps(String countryCode) {
        CloudState state = CloudState.get();
        return state.request("getSupportRegistAccoutTyps", id -> {
            org.json.JSONArray types = state.registerTypes.optJSONArray(countryCode == null ? "*" : countryCode);
            if (types == null) {
                types = state.registerTypes.optJSONArray("*");
            }
            List<RegisterAccountTypeId> list = new ArrayList<>();
            for (int i = 0; i < types.length(); i++) {
                list.add(new RegisterAccountTypeId(types.optInt(i)));
            }
            CloudState.upcall("onGetAccoutTypeList", id, list, list, SUCCESS);
        }, (id, code) -> CloudState.upcall("onGetAccoutTypeList", id, new ArrayList<>(), new ArrayList<>(), code));
    }

    /** Answered through onGetResourceResult with the resource (format, url) of each event id the cloud has one for. */
    @Implementation
    protected int getResourceByEventID(List<EventIdBean> eventIds) {
        CloudState state = CloudState.get();
        return state.request("getResourceByEventID", id -> {
            List<ResourceBean> list = new ArrayList<>();
            for (EventIdBean e : eventIds) {
                JSONObject r = state.eventResources == null ? null : state.eventResources.optJSONObject(String.valueOf(e.getEventId()));
                if (r != null) {
                    list.add(new ResourceBean(e.getEventId(), r.optInt("format"), r.optString("url")));
                }
            }
            CloudState.upcall("onGetResourceResult", id, list, SUCCESS);
        }, (id, code) -> CloudState.upcall("onGetResourceResult", id, null, code));
    }

    /** Keeps the push platform and token for the signed-in account. */
    @Implementation
    protected int setPushToken(int language, String platform, String pushToken, String osVersion, String pushSdkVersion, String appVersion) {
        CloudState state = CloudState.get();
        return answer("setPushToken", () -> {
            CloudState.Account me = state.session;
            if (me == null) {
                return NOT_SIGNED_IN;
            }
            me.pushPlatform = platform;
            me.pushToken = pushToken;
            return SUCCESS;
        });
    }

    /** Each camera's status comes again (onDeviceStateChange), then the answer. */
    @Implementation
    protected int refreshDevicesStatus() {
        CloudState state = CloudState.get();
        return answer("refreshDevicesStatus", () -> {
            for (CloudState.Camera c : state.cameras.values()) {
                CloudState.upcall("onDeviceStateChange", c.groupId, c.deviceId, c.status);
            }
            return SUCCESS;
        });
    }

    /**
     * The cameras on the phone's network (seed "lanDevices") answer through onLanSearchResult: a camera of the
     * account with its group id, a new one with its license.
     */
    @Implementation
    protected int startLansearch() {
        CloudState state = CloudState.get();
        state.later(() -> {
            for (java.util.Map.Entry<String, String> d : state.lanDevices.entrySet()) {
                CloudState.Camera c = state.camera(d.getKey());
                CloudState.Unbound u = state.unbound(d.getKey());
                if (c != null || u != null) {
                    CloudState.upcall("onLanSearchResult", u == null ? "" : u.license, c == null ? "" : c.groupId, d.getKey(),
                            d.getValue(), OSTypeEnum.LINUX.intValue(), c == null ? u.type : c.type);
                }
            }
        });
        return SUCCESS;
    }

    /** Answered through onGetWeChatQRCode with a code to follow the official account; the signed-in user only. */
    @Implementation
    protected int getWeChatQRCode(String userId, String productId) {
        CloudState state = CloudState.get();
        return state.request("getWeChatQRCode", id -> {
            if (signedIn(userId) == null) {
                CloudState.upcall("onGetWeChatQRCode", id, "", "", 0, NOT_SIGNED_IN);
                return;
            }
            String ticket = "wxt-" + userId + "-" + productId;
            CloudState.upcall("onGetWeChatQRCode", id, state.webBase + "?wxticket=" + ticket, ticket, 600, SUCCESS);
        }, (id, code) -> CloudState.upcall("onGetWeChatQRCode", id, "", "", 0, code));
    }

    /** Answered through onGetWeChatStatus(openId, push: 0 not following, 1 on, 2 off, description). */
    @Implementation
    protected int getWeChatCurStatus(String userId) {
        CloudState state = CloudState.get();
        return state.request("getWeChatCurStatus", id -> {
            CloudState.Account me = signedIn(userId);
            if (me == null) {
                CloudState.upcall("onGetWeChatStatus", id, "", 0, "", NOT_SIGNED_IN);
                return;
            }
            CloudState.upcall("onGetWeChatStatus", id, me.weChatOpenId, me.weChatOpenId.isEmpty() ? 0 : me.weChatPush, "", SUCCESS);
        }, (id, code) -> CloudState.upcall("onGetWeChatStatus", id, "", 0, "", code));
    }

    /** Push on (1) or off (2) for a user following the official account; ERR for one who does not. */
    @Implementation
    protected int setWeChatPushFlag(String userId, int flag) {
        return answer("setWeChatPushFlag", () -> {
            CloudState.Account me = signedIn(userId);
            if (me == null) {
                return NOT_SIGNED_IN;
            }
            if (me.weChatOpenId.isEmpty() || (flag != 1 && flag != 2)) {
                return ERR;
            }
            me.weChatPush = flag;
            return SUCCESS;
        });
    }

    /** The signed-in account if it is the user's, else null. */
    private static CloudState.Account signedIn(String userId) {
        CloudState.Account me = CloudState.get().session;
        return me != null && me.userId.equals(userId) ? me : null;
    }

    /** Uploads a face picture for the camera; answered through onUploadFile with its file id. A missing file answers ERR. */
    @Implementation
    protected int uploadFaceImageToCloud(String deviceId, String imagePath) {
        CloudState state = CloudState.get();
        if (state.camera(deviceId) == null) {
            return ERR;
        }
        return state.request("uploadFaceImageToCloud", id -> {
            if (imagePath == null || !new java.io.File(imagePath).isFile()) {
                CloudState.upcall("onUploadFile", id, "", ERR);
                return;
            }
            String fileId = "face-" + deviceId + "-" + (state.faceUploads.size() + 1);
            state.faceUploads.put(fileId, imagePath);
            CloudState.upcall("onUploadFile", id, fileId, SUCCESS);
        }, (id, code) -> CloudState.upcall("onUploadFile", id, "", code));
    }

    /** An app-store order reported to the cloud, which asks the store: SUCCESS only for an order paid there. */
    @Implementation
    protected int userPaidNewOrder(String productId, String orderId, String receipt) {
        return answer("userPaidNewOrder", () -> stubs.web.StandInWebServer.isPaid(orderId) ? SUCCESS : ERR);
    }

    /** A request answered through onCommonResult with the code {@code outcome} gives when the answer is due. */
    private static int answer(String method, java.util.function.IntSupplier outcome) {
        return CloudState.get().request(method, id -> CloudState.upcall("onCommonResult", id, outcome.getAsInt()),
                (id, code) -> CloudState.upcall("onCommonResult", id, code));
    }
}
