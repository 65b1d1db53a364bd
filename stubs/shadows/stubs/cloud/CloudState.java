// Stand-in for the native library "business" (the camera cloud and its cameras), which cannot run
// here. This is its in-memory state: one account, its groups and cameras, seeded from cameras.json.
package stubs.cloud;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * State of the camera-cloud stand-in. Requests get an id (&gt; 0, increasing; &lt; 0 when refused),
 * and their result is delivered later on the main looper by calling NativeInternal's private on*
 * method, as JNI does.
 */
public final class CloudState {

    /** Delay between a request and its answer, like a network round trip. */
    public static final long ANSWER_DELAY_MS = 100;

    static final String DATA_FILE = "cameras.json";

    /** How the stand-in treats the next calls of one native method (set by tests). */
    public static final class Fault {
        final Kind kind;
        final int code;
        int times;

        enum Kind { REFUSE, NO_ANSWER, ANSWER_ERROR }

        private Fault(Kind kind, int code, int times) {
            this.kind = kind;
            this.code = code;
            this.times = times;
        }

        /** The call returns code (a negative id) instead of a request id, {@code times} times. */
        public static Fault refuse(int code, int times) {
            return new Fault(Kind.REFUSE, code, times);
        }

        /** The call returns an id but no answer ever comes. */
        public static Fault noAnswer() {
            return new Fault(Kind.NO_ANSWER, 0, 1);
        }

        /** The call returns an id and the answer carries this error code. */
        public static Fault answerError(int code) {
            return new Fault(Kind.ANSWER_ERROR, code, 1);
        }
    }

    /** One camera of the account. */
    public static final class Camera {
        public final String deviceId;
        public String groupId;
        public String name;
        public final int type;
        public int status;
        public final int streamCount;
        public String firmware;
        public final String latestFirmware;
        /** When it joined its group, GMT "yyyy-MM-dd HH:mm:ss" (seed key "joinTime"); null when not given. */
        public final String joinTime;
        public int irMode;
        public int tfStatus;
        public int tfTotalMB;
        public int tfUsedMB;
        public boolean autoUpgrade;
        public int autoUpgradeWeek;
        public int autoUpgradeTime;
        boolean upgrading;
        /** PTZ direction the camera is turning (PTZCtrlTypeEnum value), -1 when still. */
        public int ptzMoving = -1;
        /** Event ids of the camera's algorithms (seed key "algorithmEvents"). */
        public final List<Integer> algorithmEvents = new ArrayList<>();
        public int awakeAbility;
        public int acceptCallStatus;
        public int waitSleepTime;
        /** Video encoding of its streams, VideoEncTypeEnum (seed key "videoEncType": 1 JPEG, 2 H.264). */
        public final int videoEncType;
        // ---- media: log collection (seed key "logCollect") ----
        public final boolean supportLogCollect;
        /** SD-card records by day, "yyyy-MM-dd" (seed key "records"): start and end times. */
        public final Map<String, List<JSONObject>> records = new java.util.TreeMap<>();

        // ---- device settings, prompt sounds, energy ----
        /** The camera's own settings (seed key "settings"); restoreFactorySettings brings back the seed's. */
        public CameraSettings settings;

        // ---- client, account: the camera's NAT type and 4G flow package ----
        /** NAT type of the camera's network, NatTypeEnum (seed key "natType"; 1 cone when absent). */
        public int natType;
        /** Its 4G flow package (seed key "flow4G": status, totalMB, usedMB, expireTime, platCard); null: none. */
        public JSONObject flow4G;

        Camera(JSONObject o) {
            settings = new CameraSettings(o.optJSONObject("settings"));
            natType = o.optInt("natType", 1);
            flow4G = o.optJSONObject("flow4G");
            awakeAbility = o.optInt("awakeAbility", 0);
            deviceId = o.optString("deviceId");
            groupId = o.optString("groupId");
            name = o.optString("name");
            type = o.optInt("type", 1);
            status = o.optInt("status", 0);
            streamCount = o.optInt("streamCount", 1);
            firmware = o.optString("firmware");
            latestFirmware = o.optString("latestFirmware", firmware);
            joinTime = o.optString("joinTime", null);
            irMode = o.optInt("irMode", 0);
            JSONArray algos = o.optJSONArray("algorithmEvents");
            for (int i = 0; algos != null && i < algos.length(); i++) {
                algorithmEvents.add(algos.optInt(i));
            }
            videoEncType = o.optInt("videoEncType", 2);
            supportLogCollect = o.optBoolean("logCollect");
            JSONObject recs = o.optJSONObject("records");
            for (java.util.Iterator<String> it = recs == null ? null : recs.keys(); it != null && it.hasNext(); ) {
                String day = it.next();
                List<JSONObject> list = new ArrayList<>();
                JSONArray rs = recs.optJSONArray(day);
                for (int i = 0; rs != null && i < rs.length(); i++) {
                    list.add(rs.optJSONObject(i));
                }
                records.put(day, list);
            }
            JSONObject tf = o.optJSONObject("tfCard");
            if (tf != null) {
                tfStatus = tf.optInt("status");
                tfTotalMB = tf.optInt("totalMB");
                tfUsedMB = tf.optInt("usedMB");
            }
        }
    }

    /** One group (home) of the account. */
    public static final class Group {
        public final String groupId;
        public String groupName;
        public final String ownerId;

        Group(JSONObject o) {
            groupId = o.optString("groupId");
            groupName = o.optString("groupName");
            ownerId = o.optString("ownerId");
        }
    }

    // ---- device settings ----
    /** The app's cache work mode, as NativeCommand.setAppCacheWorkMode last set it. */
    public int appCacheWorkMode;

    private static CloudState current;

    public final String userId;
    public final String account;
    final String webBase;
    public final int localNatType;
    public int cacheSizeKB;
    /** Token of the logged-in user; null while logged out. */
    public String token;
    public boolean started;
    public final List<Group> groups = new ArrayList<>();
    public final Map<String, Camera> cameras = new LinkedHashMap<>();
    /** Ids passed to NativeUser.cancelRequest; no answer comes for them. */
    public final Set<Integer> cancelledIds = Collections.synchronizedSet(new HashSet<>());
    /** Number of calls per native method name. */
    public final Map<String, Integer> calls = new HashMap<>();
    /** Open media streams by id (CloudStreams). */
    public final Map<Integer, CloudStreams.Stream> streams = new java.util.concurrent.ConcurrentHashMap<>();

    // ---- media settings (NativeMedia) ----
    /** Number of streams the library handles at once (setStreamCnt); 0 until set. */
    public int mediaStreamCount;
    /** Width, height and encoding of the video the app pushes (setPushVideoParam); null until set. */
    public int[] pushVideoParam;

    private final Map<String, Fault> faults = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private int nextId = 1;

    private CloudState(JSONObject data) {
        JSONObject acc = data.optJSONObject("account");
        userId = acc.optString("userId");
        account = acc.optString("account");
        webBase = acc.optString("webBase");
        localNatType = data.optInt("localNatType", 1);
        cacheSizeKB = data.optInt("cacheSizeKB");
        JSONArray gs = data.optJSONArray("groups");
        for (int i = 0; gs != null && i < gs.length(); i++) {
            groups.add(new Group(gs.optJSONObject(i)));
        }
        JSONArray cs = data.optJSONArray("cameras");
        for (int i = 0; cs != null && i < cs.length(); i++) {
            Camera c = new Camera(cs.optJSONObject(i));
            cameras.put(c.deviceId, c);
        }
        JSONArray fresh = data.optJSONArray("unboundCameras");
        for (int i = 0; fresh != null && i < fresh.length(); i++) {
            unbound.add(new Unbound(fresh.optJSONObject(i)));
        }
        JSONObject wifi = data.optJSONObject("homeWifi");
        homeSsid = wifi == null ? "" : wifi.optString("ssid");
        homePassword = wifi == null ? "" : wifi.optString("password");
        JSONArray old = data.optJSONArray("oldProtocolDevices");
        for (int i = 0; old != null && i < old.length(); i++) {
            oldDevices.add(old.optString(i));
        }
        JSONObject charges = data.optJSONObject("charges");
        for (java.util.Iterator<String> it = charges == null ? null : charges.keys(); it != null && it.hasNext(); ) {
            String did = it.next();
            JSONArray list = charges.optJSONArray(did);
            List<Charge> deviceCharges = new ArrayList<>();
            for (int i = 0; list != null && i < list.length(); i++) {
                deviceCharges.add(new Charge(list.optJSONObject(i)));
            }
            this.charges.put(did, deviceCharges);
        }
        seedAccountsAndClient(data);
    }

    /** The current state, seeded from the data file on first use. */
    public static synchronized CloudState get() {
        if (current == null) {
            current = new CloudState(load());
        }
        return current;
    }

    /** Drops every change and reloads the data file (NativeClient.init does this). */
    public static synchronized CloudState reset() {
        current = null;
        return get();
    }

    /** Makes the next call(s) of the named native method fail in the given way (tests only). */
    public static void setFault(String nativeMethod, Fault fault) {
        CloudState state = get();
        synchronized (state) {
            state.faults.put(nativeMethod, fault);
        }
    }

    public Camera camera(String deviceId) {
        return cameras.get(deviceId);
    }

    /**
     * Starts a request of the named native method: returns its id, or a negative code when a fault
     * refuses it. {@code answer} runs on the main looper after a short delay, with the id, unless a
     * fault keeps it silent or the request was cancelled. With an ANSWER_ERROR fault, {@code error}
     * gets the id and the code instead.
     */
    synchronized int request(String method, IdAction answer, ErrorAction error) {
        calls.merge(method, 1, Integer::sum);
        Fault fault = faults.get(method);
        if (fault != null && --fault.times <= 0) {
            faults.remove(method);
        }
        if (fault != null && fault.kind == Fault.Kind.REFUSE) {
            return fault.code;
        }
        final int id = nextId++;
        if (fault != null && fault.kind == Fault.Kind.NO_ANSWER) {
            return id;
        }
        later(() -> {
            if (cancelledIds.contains(id)) {
                return;
            }
            if (fault != null) {
                error.run(id, fault.code);
            } else {
                answer.run(id);
            }
        });
        return id;
    }

    /** The next request id is at least {@code min} (stream ids never repeat in a process). */
    synchronized void skipIdsTo(int min) {
        if (nextId < min) {
            nextId = min;
        }
    }

    /** A request answered through NativeInternal.onCommonResult. */
    int commonRequest(String method, Runnable effect) {
        return request(method, id -> {
            effect.run();
            upcall("onCommonResult", id, ErrorEnum.SUCCESS.intValue());
        }, (id, code) -> upcall("onCommonResult", id, code));
    }

    void later(Runnable r) {
        main.postDelayed(r, ANSWER_DELAY_MS);
    }

    void later(Runnable r, long delayMs) {
        main.postDelayed(r, delayMs);
    }

    interface IdAction {
        void run(int id);
    }

    interface ErrorAction {
        void run(int id, int code);
    }

    /** Calls the private NativeInternal method {@code name}, as the native library does over JNI. */
    static void upcall(String name, Object... args) {
        for (Method m : NativeInternal.class.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                try {
                    m.setAccessible(true);
                    m.invoke(NativeInternal.getInstance(), args);
                    return;
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("upcall " + name + " failed", e);
                }
            }
        }
        throw new IllegalStateException("NativeInternal has no " + name + " with " + args.length + " parameters");
    }

    /**
     * A small real JPEG: a camera snapshot in one colour, hashed from {@code key} (the camera and
     * the time the picture stands for). eraseColor, as Canvas drawing leaves the pixels untouched
     * under Robolectric's default graphics.
     */
    static byte[] snapshotJpeg(String key) {
        Bitmap bitmap = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        int hash = key == null ? 0 : key.hashCode();
        bitmap.eraseColor(Color.rgb(hash & 0xff, (hash >> 8) & 0xff, (hash >> 16) & 0xff));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    private static JSONObject load() {
        try {
            String text;
            try (InputStream in = CloudState.class.getResourceAsStream(DATA_FILE)) {
                if (in != null) {
                    text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                } else {
                    // stubs/shadows is a source root whose resources the build does not copy, so
                    // read the file from the project directory (the tests' working directory).
                    File file = new File("stubs/shadows/stubs/cloud/" + DATA_FILE);
                    text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                }
            }
            return new JSONObject(text);
        } catch (Exception e) {
            throw new IllegalStateException("camera-cloud stand-in: cannot read " + DATA_FILE, e);
        }
    }

    // ---- Adding cameras (AP, AP-direct, QR), groups and members, charges, old devices ----

    /** A camera out of the box, not in this account: its hotspot SSID, license and owner (if any). */
    public static final class Unbound {
        public final String deviceId;
        public final String ssid;
        public final String license;
        public final String ownerId;
        public final int type;

        Unbound(JSONObject o) {
            deviceId = o.optString("deviceId");
            ssid = o.optString("ssid");
            license = o.optString("license");
            ownerId = o.optString("ownerId");
            type = o.optInt("type", 1);
        }
    }

    /** A charge package bought for a camera. */
    public static final class Charge {
        public final int poId;
        public final int packageId;
        public final int type;
        public final int status;
        public final String expireTime;

        Charge(JSONObject o) {
            poId = o.optInt("poId");
            packageId = o.optInt("packageId");
            type = o.optInt("type");
            status = o.optInt("status", com.evlevio.smarthome.viewer.constant.ChargeStatusEnum.IN_EFFECT.intValue());
            expireTime = o.optString("expireTime");
        }
    }

    public final List<Unbound> unbound = new ArrayList<>();
    public final String homeSsid;
    public final String homePassword;
    public final Set<String> oldDevices = new HashSet<>();
    public final Map<String, List<Charge>> charges = new LinkedHashMap<>();
    /** groupId -> (userId or account -> roleId) of the people invited to the group. */
    public final Map<String, Map<String, String>> members = new HashMap<>();
    /** groupId -> (roleId -> group right) of the roles defined in the group. */
    public final Map<String, Map<String, Integer>> roles = new HashMap<>();
    /** SSID of the camera hotspot the phone is on (set by tests: the user joins it); null when none. */
    public String phoneOnHotspot;
    /** Device or group id passed to startAddNewDevice; null when no add is in progress. */
    public String addingFor;
    /** Device ids linked over their hotspot (connectDeviceByAP). */
    public final Set<String> apLinks = new HashSet<>();

    public Unbound unbound(String deviceIdOrSsidOrLicense) {
        for (Unbound u : unbound) {
            if (u.deviceId.equals(deviceIdOrSsidOrLicense) || u.ssid.equals(deviceIdOrSsidOrLicense)
                    || u.license.equals(deviceIdOrSsidOrLicense)) {
                return u;
            }
        }
        return null;
    }

    public Group group(String groupId) {
        for (Group g : groups) {
            if (g.groupId.equals(groupId)) {
                return g;
            }
        }
        return null;
    }

    /** A new group owned by the account; returns its id. */
    Group addGroup(String name) {
        String gid = "g-" + (groups.size() + 1) + "-" + Integer.toHexString(name == null ? 0 : name.hashCode());
        try {
            Group g = new Group(new JSONObject().put("groupId", gid).put("groupName", name).put("ownerId", userId));
            groups.add(g);
            return g;
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Binds a new camera into a group of the account (it comes online and can be used). */
    Camera bind(Unbound u, String groupId, String name) {
        try {
            Camera c = new Camera(new JSONObject().put("deviceId", u.deviceId).put("groupId", groupId)
                    .put("name", name).put("type", u.type).put("status", 2).put("firmware", "1.0.0"));
            cameras.put(c.deviceId, c);
            return c;
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The outcome of binding {@code u} for this account: SUCCESS, ERR_EXIST when it is already the
     * account's, DEVICE_IS_IN_GROUP when another user owns it.
     */
    int bindResult(Unbound u) {
        if (cameras.containsKey(u.deviceId) || userId.equals(u.ownerId)) {
            return ErrorEnum.ERR_EXIST.intValue();
        }
        if (u.ownerId != null && !u.ownerId.isEmpty()) {
            return ErrorEnum.DEVICE_IS_IN_GROUP.intValue();
        }
        return ErrorEnum.SUCCESS.intValue();
    }

    /** The cloud reports a camera's new status (e.g. a doorbell falling asleep). */
    public void pushDeviceStatus(String deviceId, int status) {
        Camera c = camera(deviceId);
        c.status = status;
        later(() -> upcall("onDeviceStateChange", c.groupId, deviceId, status));
    }

    /** The cloud's 4G flow notice for a group (type: I4GNoticeType). */
    public void push4GNotice(String groupId, int noticeType) {
        later(() -> upcall("on4GPackageNotice", userId, groupId, noticeType));
    }

    /** A package was added to the camera: the cloud's charge-changed notice follows. */
    public synchronized void addCharge(String deviceId, int poId, int type, String expireTime) {
        try {
            charges.computeIfAbsent(deviceId, k -> new ArrayList<>()).add(new Charge(new JSONObject()
                    .put("poId", poId).put("packageId", poId).put("type", type).put("expireTime", expireTime)));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        later(() -> upcall("onDeviceConfigUpdate", deviceId,
                com.evlevio.smarthome.viewer.constant.DeviceCfgItemEnum.CHARGE.intValue()));
    }

    /**
     * The new camera reads the QR code the app shows (content as the SDK makes it): it joins the
     * Wi-Fi named in it, then is bound to the group whose token it carries.
     * Wrong Wi-Fi: nothing comes back (the app's wait runs out).
     */
    public void cameraScansQR(String deviceId, String qrContent) {
        Unbound u = unbound(deviceId);
        JSONObject qr;
        try {
            qr = new JSONObject(qrContent);
        } catch (org.json.JSONException e) {
            return;
        }
        if (u == null || !homeSsid.equals(qr.optString("ssid")) || !homePassword.equals(qr.optString("password"))) {
            return;
        }
        String gid = qr.optString("groupId");
        String token = qr.optString("groupToken");
        later(() -> {
            upcall("onConnectWiFi", u.deviceId, homeSsid);
            if (gid.isEmpty() || addingFor == null) {
                return;
            }
            int result = bindResult(u);
            if (result == ErrorEnum.SUCCESS.intValue()) {
                bind(u, gid, "Camera " + u.deviceId);
                upcall("onGroupStateChange");
            }
            String owner = result == ErrorEnum.DEVICE_IS_IN_GROUP.intValue() ? u.ownerId : gid;
            upcall("onBindDeviceResult", token, owner, u.deviceId, result);
        });
    }

    /** A camera changes owner group (owner change over the web): the group list change follows. */
    public void moveCamera(String deviceId, String groupId) {
        later(() -> {
            Camera c = camera(deviceId);
            if (c != null) {
                c.groupId = groupId;
                upcall("onGroupStateChange");
            }
        });
    }

    /**
     * A new camera was handed the Wi-Fi and a bind code (over BLE): with the home Wi-Fi it joins
     * (onConnectWiFi) and, for a bind code of an account group ("bc-" + groupId), is bound there;
     * the result comes as onBindDeviceResult(bindCode, ownerId, deviceId, err).
     * Wrong Wi-Fi: nothing comes back.
     */
    public void cameraJoins(String deviceId, String ssid, String password, String bindCode) {
        Unbound u = unbound(deviceId);
        if (u == null || !homeSsid.equals(ssid) || !homePassword.equals(password)) {
            return;
        }
        later(() -> {
            upcall("onConnectWiFi", deviceId, ssid);
            String gid = bindCode.startsWith("bc-") ? bindCode.substring(3) : "";
            int result = group(gid) == null ? ErrorEnum.ERR.intValue() : bindResult(u);
            if (result == ErrorEnum.SUCCESS.intValue()) {
                bind(u, gid, "Camera " + deviceId);
                upcall("onGroupStateChange");
            }
            String owner = result == ErrorEnum.DEVICE_IS_IN_GROUP.intValue() ? u.ownerId : userId;
            upcall("onBindDeviceResult", bindCode, owner, deviceId, result);
        });
    }

    /** The server link changes state (e.g. ServerStatusEnum.INTERRUPT when it drops), as the library reports it. */
    public static void serverStatus(int status, int errorCode) {
        upcall("onServerStatusChange", status, errorCode);
    }

    // ---- Accounts, sign-in, client settings, web pages, free packages ----

    /** One account of the cloud (seed key "accounts"). Mobile numbers are "countryCode-number", as the SDK joins them. */
    public static final class Account {
        public final String userId;
        public String email;
        public String mobile;
        String password;
        final String token;
        public String nickName;
        /** Signed in before (the first sign-in answers firstLoginFlag 1). */
        boolean signedInBefore;
        final int smsTotal;
        final int smsRemain;
        /** WeChat: the open id of the user following the official account ("" when not), push on (1) or off (2). */
        final String weChatOpenId;
        int weChatPush;
        /** What setPushToken handed over last: push platform and token. */
        public String pushPlatform;
        public String pushToken;

        Account(JSONObject o) {
            userId = o.optString("userId");
            email = o.optString("email");
            mobile = o.optString("mobile");
            password = o.optString("password");
            token = o.optString("token", "tok-" + userId);
            nickName = o.optString("nickName");
            signedInBefore = o.optBoolean("signedInBefore");
            JSONObject sms = o.optJSONObject("sms");
            smsTotal = sms == null ? 0 : sms.optInt("total");
            smsRemain = sms == null ? 0 : sms.optInt("remain");
            weChatOpenId = o.optString("weChatOpenId");
            weChatPush = o.optInt("weChatPush", 1);
        }
    }

    /** Accounts by user id. */
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    /** The signed-in account; null while signed out. */
    public Account session;
    /** The last verify code sent to each e-mail address or mobile number (what its owner reads there). */
    public final Map<String, String> sentCodes = new HashMap<>();
    /** Verify codes not used yet: account + "#" + VerifyCodeTypeEnum value -> code. */
    final Map<String, String> openCodes = new HashMap<>();
    /** Merge tokens of bindAccountEx -> user id of the account to merge, the address bound, its AccountTypeEnum value. */
    final Map<String, String[]> pendingMerges = new HashMap<>();
    /** Client settings handed over by the app (setAppVersion, setAuthInfo, setCachePath, ...), by name. */
    public final Map<String, Object> settings = new HashMap<>();
    /** Sign-in server name -> its address (seed key "servers"); the link address once connected. */
    final Map<String, String> servers = new HashMap<>();
    String linkIp;
    /** Web page types the cloud has a page for (seed key "webPages"). */
    final Set<Integer> webPages = new HashSet<>();
    /** Account types open for sign-up by country code, "*" for any other (seed key "registerTypes"). */
    JSONObject registerTypes;
    /** Resources (format, url) by event id (seed key "eventResources"). */
    JSONObject eventResources;
    String paasAddr;
    /** The store's free packages (seed key "freeGoods": pay types, goods) and, per camera, the poids claimed. */
    public JSONObject freeGoods;
    public final Map<String, Set<String>> freeClaimed = new HashMap<>();
    /** Cameras on the phone's network: device id -> address (seed key "lanDevices"). */
    final Map<String, String> lanDevices = new LinkedHashMap<>();
    /** Face pictures uploaded to the cloud: file id -> path. */
    final Map<String, String> faceUploads = new LinkedHashMap<>();

    private void seedAccountsAndClient(JSONObject data) {
        JSONArray list = data.optJSONArray("accounts");
        for (int i = 0; list != null && i < list.length(); i++) {
            Account a = new Account(list.optJSONObject(i));
            accounts.put(a.userId, a);
        }
        JSONObject srv = data.optJSONObject("servers");
        for (java.util.Iterator<String> it = srv == null ? null : srv.keys(); it != null && it.hasNext(); ) {
            String name = it.next();
            servers.put(name, srv.optString(name));
        }
        JSONObject lan = data.optJSONObject("lanDevices");
        for (java.util.Iterator<String> it = lan == null ? null : lan.keys(); it != null && it.hasNext(); ) {
            String did = it.next();
            lanDevices.put(did, lan.optString(did));
        }
        JSONArray pages = data.optJSONArray("webPages");
        for (int i = 0; pages != null && i < pages.length(); i++) {
            webPages.add(pages.optInt(i));
        }
        registerTypes = data.optJSONObject("registerTypes");
        eventResources = data.optJSONObject("eventResources");
        paasAddr = data.optString("paasAddr");
        freeGoods = data.optJSONObject("freeGoods");
    }

    /** The account holding this e-mail address or mobile number, or null. */
    public Account accountOf(String emailOrMobile) {
        for (Account a : accounts.values()) {
            if (!emailOrMobile.isEmpty() && (emailOrMobile.equalsIgnoreCase(a.email) || emailOrMobile.equals(a.mobile))) {
                return a;
            }
        }
        return null;
    }

    /** A new account (registered here); its user id follows the accounts there are. */
    Account register(String email, String mobile, String password) {
        try {
            Account a = new Account(new JSONObject().put("userId", "u-" + (3001 + accounts.size()))
                    .put("email", email).put("mobile", mobile).put("password", password));
            accounts.put(a.userId, a);
            return a;
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Issues a verify code of the type for the account and "sends" it (sentCodes). */
    synchronized String issueCode(String account, int type) {
        String code = String.format(java.util.Locale.ROOT, "%06d",
                Math.floorMod(java.util.Objects.hash(account, type, openCodes.size(), sentCodes.size(), nextId), 1000000));
        openCodes.put(account + "#" + type, code);
        sentCodes.put(account, code);
        return code;
    }

    /** Whether the code is the open one of the type for the account; a matching code is used up. */
    synchronized boolean useCode(String account, int type, String code) {
        return code != null && !code.isEmpty() && openCodes.remove(account + "#" + type, code);
    }

    /** The group is the signed-in account's (the seed account's while signed out): its own or one it was invited to. */
    public boolean groupOfSession(Group g) {
        String uid = session == null ? userId : session.userId;
        Map<String, String> invited = members.get(g.groupId);
        return g.ownerId.equals(uid) || (invited != null && invited.containsKey(uid));
    }
}
