// Stand-in for the native library "business" (the camera cloud and its cameras), which cannot run
// here: the NativeUser side (account, login, request cancel, web pages).
package stubs.cloud;

import com.evlevio.smarthome.viewer.business.impl.NativeUser;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;

import com.evlevio.smarthome.viewer.bean.config.ChargePackageBean;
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

    // ---- Groups and members (S13) ----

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

    /** Answered through onGetUserVcardInfo: another user's card carries their nickname. */
    @Implementation
    protected int refreshUserVCardInfo(String userId) {
        CloudState state = CloudState.get();
        return state.request("refreshUserVCardInfo", id -> {
            UserVCardBean bean = new UserVCardBean();
            try {
                java.lang.reflect.Field f = UserVCardBean.class.getDeclaredField("nickName");
                f.setAccessible(true);
                f.set(bean, "user " + userId);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            CloudState.upcall("onGetUserVcardInfo", id, bean, ErrorEnum.SUCCESS.intValue());
        }, (id, code) -> CloudState.upcall("onGetUserVcardInfo", id, null, code));
    }

    // ---- Adding a camera: AP-direct, QR, license (S22) ----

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

    // ---- Charge packages (S15) ----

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

    /** Answered through onGet4GPackage: in use, 1024 MB of which 512 left. */
    @Implementation
    protected int get4GPackage(String deviceId) {
        CloudState state = CloudState.get();
        return state.request("get4GPackage",
                id -> CloudState.upcall("onGet4GPackage", id, 1, 1024, 512, "2027-12-31", 1, 1, 0, ErrorEnum.SUCCESS.intValue()),
                (id, code) -> CloudState.upcall("onGet4GPackage", id, 0, 0, 0, "", 0, 0, 0, code));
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

    // ---- S11 AI: AI groups, face labels and samples (CloudAreas.More); call-site argument order ----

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

    // ---- S19 cloud sound files (CloudAreas.cloudSounds) ----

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

    // ---- S23 preset pictures in the cloud ----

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
}
