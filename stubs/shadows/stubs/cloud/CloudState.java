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
        public final String groupId;
        public String name;
        public final int type;
        public int status;
        public final int streamCount;
        public String firmware;
        public final String latestFirmware;
        public int irMode;
        public int tfStatus;
        public int tfTotalMB;
        public int tfUsedMB;
        public boolean autoUpgrade;
        public int autoUpgradeWeek;
        public int autoUpgradeTime;
        boolean upgrading;
        /** The camera's inner IoT entries (seed key "innerIoT"); setInIoTBuss changes their buss. */
        public final List<IoT> innerIoT = new ArrayList<>();
        /** Event ids of the camera's algorithms (seed key "algorithmEvents"). */
        public final List<Integer> algorithmEvents = new ArrayList<>();
        /** Cloud events by day, "yyyy-MM-dd" (seed key "cloudEvents"), in the order stored. */
        public final Map<String, List<JSONObject>> cloudEvents = new java.util.TreeMap<>();
        /** Video encoding of its streams, VideoEncTypeEnum (seed key "videoEncType": 1 JPEG, 2 H.264). */
        public final int videoEncType;
        /** SD-card records by day, "yyyy-MM-dd" (seed key "records"): start and end times. */
        public final Map<String, List<JSONObject>> records = new java.util.TreeMap<>();

        Camera(JSONObject o) {
            deviceId = o.optString("deviceId");
            groupId = o.optString("groupId");
            name = o.optString("name");
            type = o.optInt("type", 1);
            status = o.optInt("status", 0);
            streamCount = o.optInt("streamCount", 1);
            firmware = o.optString("firmware");
            latestFirmware = o.optString("latestFirmware", firmware);
            irMode = o.optInt("irMode", 0);
            JSONArray iots = o.optJSONArray("innerIoT");
            for (int i = 0; iots != null && i < iots.length(); i++) {
                innerIoT.add(new IoT(iots.optJSONObject(i)));
            }
            JSONArray algos = o.optJSONArray("algorithmEvents");
            for (int i = 0; algos != null && i < algos.length(); i++) {
                algorithmEvents.add(algos.optInt(i));
            }
            JSONObject days = o.optJSONObject("cloudEvents");
            for (java.util.Iterator<String> it = days == null ? null : days.keys(); it != null && it.hasNext(); ) {
                String day = it.next();
                List<JSONObject> events = new ArrayList<>();
                JSONArray es = days.optJSONArray(day);
                for (int i = 0; es != null && i < es.length(); i++) {
                    events.add(es.optJSONObject(i));
                }
                cloudEvents.put(day, events);
            }
            videoEncType = o.optInt("videoEncType", 2);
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

    /** One inner IoT entry of a camera (an ability: motion detection, album, ...). */
    public static final class IoT {
        public final int type;
        public final long id;
        public final boolean open;
        public final String prop;
        /** The business info the app keeps on the device, as JSON text ("" when none). */
        public String buss;

        IoT(JSONObject o) {
            type = o.optInt("type");
            id = o.optLong("id");
            open = o.optBoolean("open", true);
            prop = o.optString("prop");
            buss = o.optString("buss");
        }
    }

    /** One group (home) of the account. */
    public static final class Group {
        public final String groupId;
        public final String groupName;
        public final String ownerId;

        Group(JSONObject o) {
            groupId = o.optString("groupId");
            groupName = o.optString("groupName");
            ownerId = o.optString("ownerId");
        }
    }

    private static CloudState current;

    public final String userId;
    public final String account;
    final String issuedToken;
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

    private final Map<String, Fault> faults = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private int nextId = 1;

    private CloudState(JSONObject data) {
        JSONObject acc = data.optJSONObject("account");
        userId = acc.optString("userId");
        account = acc.optString("account");
        issuedToken = acc.optString("token");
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

    /** A small real JPEG: a camera snapshot drawn with the camera's name hashed into its colour. */
    static byte[] snapshotJpeg(String deviceId) {
        Bitmap bitmap = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        int hash = deviceId == null ? 0 : deviceId.hashCode();
        new Canvas(bitmap).drawColor(Color.rgb(hash & 0xff, (hash >> 8) & 0xff, (hash >> 16) & 0xff));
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
}
