// Stand-in for the native library "business" (the camera cloud and its cameras), which cannot run
// here: what the cameras keep for the SDK's feature areas (SD and cloud snapshots, events, inner IoT
// and hub, AI album, protection mode, analytics), seeded from the "areas" key of cameras.json.
package stubs.cloud;

import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.evlevio.smarthome.viewer.constant.SnapTypeEnum;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

/** Per-camera area state, one per {@link CloudState} (so NativeClient.init resets it too). */
public final class CloudAreas {

    /**
     * One snapshot: its name, time and kind (SnapTypeEnum value); an SD snapshot lives on the card,
     * a cloud one has a file id.
     */
    public static final class Image {
        public final String name;
        public final String time;
        public final String fileId;
        public final int snapType;

        Image(String name, String time, String fileId, int snapType) {
            this.name = name;
            this.time = time;
            this.fileId = fileId;
            this.snapType = snapType;
        }
    }

    /** One IoT entry (inner, or paired with the camera's hub). */
    public static final class IoT {
        public final int type;
        public final long id;
        public String name;
        public boolean open;
        public String prop;
        public String buss;
        public String lastCtrl;

        IoT(JSONObject o) {
            type = o.optInt("type");
            id = o.optLong("id");
            name = o.optString("name");
            open = o.optBoolean("open");
            prop = o.optString("prop", "{}");
            buss = o.optString("buss", "{}");
        }
    }

    /** One AI album picture (day, file id, time, album type: AlbumTypeE); videos are the days' groups. */
    public static final class AlbumPic {
        public final String day;
        public final String fileId;
        public final String time;
        public final int albumType;

        AlbumPic(String day, String fileId, String time, int albumType) {
            this.day = day;
            this.fileId = fileId;
            this.time = time;
            this.albumType = albumType;
        }

        /** Whether the picture is in the album of that type (0, AlbumTypeE.UN_KNOW, is every album). */
        boolean inAlbum(int type) {
            return type == 0 || type == albumType;
        }
    }

    /** What one camera keeps. */
    public static final class Cam {
        /** SD-card snapshots, by day. */
        public final Map<String, List<Image>> sdImages = new TreeMap<>();
        /** Cloud snapshots, by day. */
        public final Map<String, List<Image>> cloudImages = new TreeMap<>();
        /** Events on the card (LAN), by day. */
        public final Map<String, List<EventBean>> localEvents = new TreeMap<>();
        /** Events in the cloud, by day. */
        public final Map<String, List<EventBean>> cloudEvents = new TreeMap<>();
        public final List<IoT> innerIoT = new ArrayList<>();
        public final List<IoT> hubIoT = new ArrayList<>();
        /** IoT entries the hub finds while searching (they join on addAIIoTToHub). */
        public final List<IoT> nearbyIoT = new ArrayList<>();
        public boolean hubSearching;
        public final List<AlbumPic> album = new ArrayList<>();
        /** NVR: ids of the sub-devices on its network, which a search finds (seed key "nvrSubDevices"). */
        public final List<String> nvrSubDevices = new ArrayList<>();
        public int protectionMode;
        public String protectionParam = "{}";
    }

    private static final Map<CloudState, CloudAreas> BY_STATE = new WeakHashMap<>();

    public final Map<String, Cam> cams = new LinkedHashMap<>();
    /** Analytics records received through NativeAnalysis.userBHavrStat: "bussId json". */
    public final List<String> analytics = new ArrayList<>();

    /** The area state of the current cloud. */
    public static synchronized CloudAreas get() {
        return BY_STATE.computeIfAbsent(CloudState.get(), s -> new CloudAreas(load()));
    }

    /** The camera's area state, or null for an unknown camera. */
    public static Cam cam(String deviceId) {
        return deviceId == null ? null : get().cams.get(deviceId);
    }

    private CloudAreas(JSONObject areas) {
        for (String did : CloudState.get().cameras.keySet()) {
            Cam cam = new Cam();
            cams.put(did, cam);
            JSONObject o = areas.optJSONObject(did);
            if (o == null) {
                continue;
            }
            images(o.optJSONObject("sdImages"), cam.sdImages, false);
            images(o.optJSONObject("cloudImages"), cam.cloudImages, true);
            events(o.optJSONObject("localEvents"), cam.localEvents, did);
            events(o.optJSONObject("cloudEvents"), cam.cloudEvents, did);
            iots(o.optJSONArray("innerIoT"), cam.innerIoT);
            iots(o.optJSONArray("hubIoT"), cam.hubIoT);
            iots(o.optJSONArray("nearbyIoT"), cam.nearbyIoT);
            JSONObject album = o.optJSONObject("album");
            if (album != null) {
                for (String day : sorted(album)) {
                    JSONArray ids = album.optJSONArray(day);
                    for (int i = 0; i < ids.length(); i++) {
                        // A plain file id is in the normal album (1); {"fileId", "albumType"} names another.
                        JSONObject typed = ids.optJSONObject(i);
                        String fileId = typed == null ? ids.optString(i) : typed.optString("fileId");
                        cam.album.add(new AlbumPic(day, fileId, day + " 1" + i + ":00:00",
                                typed == null ? 1 : typed.optInt("albumType", 1)));
                    }
                }
            }
            JSONArray subs = o.optJSONArray("nvrSubDevices");
            for (int i = 0; subs != null && i < subs.length(); i++) {
                cam.nvrSubDevices.add(subs.optString(i));
            }
            JSONObject protection = o.optJSONObject("protection");
            if (protection != null) {
                cam.protectionMode = protection.optInt("mode");
                cam.protectionParam = protection.optJSONObject("param").toString();
            }
        }
    }

    private static void images(JSONObject byDay, Map<String, List<Image>> out, boolean cloud) {
        if (byDay == null) {
            return;
        }
        for (String day : sorted(byDay)) {
            List<Image> list = new ArrayList<>();
            JSONArray times = byDay.optJSONArray(day);
            for (int i = 0; i < times.length(); i++) {
                // a plain time is an automatic snapshot; {time, snapType} names its kind
                JSONObject entry = times.optJSONObject(i);
                int snapType = entry == null ? SnapTypeEnum.AUTO.intValue() : entry.optInt("snapType");
                String time = day + " " + (entry == null ? times.optString(i) : entry.optString("time"));
                String kind = snapType == SnapTypeEnum.AUTO.intValue() ? "snap_" : "snap" + snapType + "_";
                String name = (cloud ? "cloud_" : kind) + time.replaceAll("[^0-9]", "") + ".jpg";
                list.add(new Image(name, time, cloud ? "fid-" + time.replaceAll("[^0-9]", "") : "", snapType));
            }
            out.put(day, list);
        }
    }

    private static void events(JSONObject byDay, Map<String, List<EventBean>> out, String did) {
        if (byDay == null) {
            return;
        }
        for (String day : sorted(byDay)) {
            List<EventBean> list = new ArrayList<>();
            JSONArray es = byDay.optJSONArray(day);
            for (int i = 0; i < es.length(); i++) {
                JSONObject e = es.optJSONObject(i);
                EventBean bean = new EventBean();
                bean.setEventType(e.optInt("type"));
                bean.setEventId(e.optInt("eventId", i + 1));
                bean.setIoTType(e.optInt("ioTType"));
                bean.setCreateTime(day + " " + e.optString("time"));
                bean.setEndTime(e.has("end") ? day + " " + e.optString("end") : "");
                bean.setCloudEid(e.optString("cloudEid", did + "-" + day + "-" + (i + 1)));
                list.add(bean);
            }
            out.put(day, list);
        }
    }

    private static void iots(JSONArray a, List<IoT> out) {
        for (int i = 0; a != null && i < a.length(); i++) {
            out.add(new IoT(a.optJSONObject(i)));
        }
    }

    private static List<String> sorted(JSONObject o) {
        List<String> keys = new ArrayList<>();
        o.keys().forEachRemaining(keys::add);
        keys.sort(null);
        return keys;
    }

    // ---- pushes the cloud sends on its own (tests trigger them) ----

    /**
     * The camera detects an event from time to endTime: it joins the day's cloud events, then the cloud pushes
     * onNewEventNotify (type 2, cloud) and onEventNotice with the event.
     */
    public static EventBean cameraDetects(String deviceId, int eventType, String time, String endTime) {
        EventBean bean = new EventBean();
        bean.setEventType(eventType);
        bean.setCreateTime(time);
        bean.setEndTime(endTime);
        bean.setDeviceId(deviceId);
        String day = time.split(" ")[0];
        List<EventBean> list = cam(deviceId).cloudEvents.computeIfAbsent(day, d -> new ArrayList<>());
        bean.setEventId(list.size() + 1);
        bean.setCloudEid(deviceId + "-" + day + "-" + (list.size() + 1));
        list.add(bean);
        CloudState.get().later(() -> {
            CloudState.upcall("onNewEventNotify", deviceId, 1, time, 2);
            CloudState.upcall("onEventNotice", deviceId, copy(bean));
        });
        return bean;
    }

    /** The camera records an event from time to endTime on its card and tells the app over the LAN (onNewEventNotify type 1). */
    public static void cameraRecordsLocally(String deviceId, int eventType, String time, String endTime) {
        EventBean bean = new EventBean();
        bean.setEventType(eventType);
        bean.setCreateTime(time);
        bean.setEndTime(endTime);
        cam(deviceId).localEvents.computeIfAbsent(time.split(" ")[0], d -> new ArrayList<>()).add(bean);
        CloudState.get().later(() -> CloudState.upcall("onNewEventNotify", deviceId, 1, time, 1));
    }

    /** The cloud pushes a system notice, a list of ads and an app-grade notice. */
    public static void cloudNotices(com.evlevio.smarthome.viewer.bean.config.SystemNoticeBean system,
                                    List<com.evlevio.smarthome.viewer.bean.config.AdNoticeBean> ads,
                                    int gradeType, String gradeJson) {
        CloudState.get().later(() -> {
            CloudState.upcall("onSystemNotice", system);
            CloudState.upcall("onAdNotice", ads);
            CloudState.upcall("onAppGradeNotice", gradeType, gradeJson);
        });
    }

    /** A copy of the event, as JNI hands out a new bean. */
    static EventBean copy(EventBean event) {
        try {
            return (EventBean) event.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets a private field of a bean, as the native side does over JNI for beans without setters. */
    static <T> T set(T bean, String field, Object value) {
        for (Class<?> c = bean.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(field);
                f.setAccessible(true);
                f.set(bean, value);
                return bean;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException(bean.getClass() + " has no field " + field);
    }

    private static JSONObject load() {
        try {
            String text;
            try (InputStream in = CloudAreas.class.getResourceAsStream(CloudState.DATA_FILE)) {
                text = in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8)
                        : new String(Files.readAllBytes(Paths.get("stubs/shadows/stubs/cloud/" + CloudState.DATA_FILE)),
                        StandardCharsets.UTF_8);
            }
            JSONObject areas = new JSONObject(text).optJSONObject("areas");
            return areas == null ? new JSONObject() : areas;
        } catch (Exception e) {
            throw new IllegalStateException("camera-cloud stand-in: cannot read " + CloudState.DATA_FILE, e);
        }
    }

    // ---- policies, NVR, AI/face, cloud sounds ----

    /** What one camera keeps for its policies, its NVR side and its face recognition. */
    public static final class More {
        /** Timer policies (record, lamp) as last set, in the order set. */
        public final List<com.evlevio.smarthome.viewer.bean.config.TimePolicyBean> timePolicies = new ArrayList<>();
        /** Alarm policies as last set. */
        public final List<com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean> alarmPolicies = new ArrayList<>();
        /** The record settings (open, loop, full, stream) of setRecordProp; null until set. */
        public int[] recordProp;
        /** Fence ability (mode 1, both directions) and the fences drawn, by region id. */
        public final com.evlevio.smarthome.viewer.bean.config.FenceBean fence = new com.evlevio.smarthome.viewer.bean.config.FenceBean();
        public int nextFenceId = 1;
        /** NVR: channel -> bound sub-device id, storage, ignore prompt, formatted disks. */
        public final Map<Integer, String> channels = new TreeMap<>();
        public com.evlevio.smarthome.viewer.bean.config.NvrStorageBean storage;
        public int ignorePrompt;
        public final List<String> formattedDisks = new ArrayList<>();
        /** AI groups (id -> name), face labels, face samples, deployed sample ids, auto-input flag. */
        public final Map<String, String> aiGroups = new LinkedHashMap<>();
        public final List<com.evlevio.smarthome.viewer.bean.config.FaceLabelBean> faceLabels = new ArrayList<>();
        public final List<com.evlevio.smarthome.viewer.bean.config.FaceSampleBean> faceSamples = new ArrayList<>();
        public final List<String> deployedSamples = new ArrayList<>();
        public boolean autoInputFace;
        /** PTZ presets by id, the watch point (0: none) and its poll time, cruises, where the PTZ went last. */
        public final Map<Integer, com.evlevio.smarthome.viewer.bean.config.PresetBean> presets = new TreeMap<>();
        public int watchPresetId;
        public int watchTime;
        public final Map<Integer, com.evlevio.smarthome.viewer.bean.config.CruiseBean> cruises = new TreeMap<>();
        public int ptzAtPreset;
        public int runningCruise;
        /** Preset pictures in the cloud: file id -> the uploaded file's path. */
        public final Map<String, String> ptzPictures = new LinkedHashMap<>();
        /** Cloud sound file ids the camera was told to download. */
        public final List<String> soundDownloads = new ArrayList<>();
        int nextId = 1;

        More() {
            fence.setFenceMode(1);
            fence.setDirectAbility(3);
            fence.setFenceAbility(4);
            fence.setFenceList(new ArrayList<>());
        }

        /** A new id with the given prefix, unique on this camera. */
        public String newId(String prefix) {
            return prefix + "-" + (nextId++);
        }
    }

    /** The account's cloud sound files (uploaded voice prompts and text-to-voice results). */
    public final List<com.evlevio.smarthome.viewer.bean.config.RingFileBn> cloudSounds = new ArrayList<>();
    /** Cloud sound capacity (total) in KB; each file takes {@link #SOUND_FILE_KB}. */
    public static final int SOUND_CAPACITY_KB = 1024;
    public static final int SOUND_FILE_KB = 64;
    int nextSoundId = 1;

    private final Map<String, More> more = new LinkedHashMap<>();

    /** A cloud sound file by id, or null. */
    public static com.evlevio.smarthome.viewer.bean.config.RingFileBn sound(String fileId) {
        for (com.evlevio.smarthome.viewer.bean.config.RingFileBn f : get().cloudSounds) {
            if (f.getSoundFileId().equals(fileId)) {
                return f;
            }
        }
        return null;
    }

    /** A new cloud sound file (its content is the text it was made from, or its file path). */
    com.evlevio.smarthome.viewer.bean.config.RingFileBn addSound(String name, String content) {
        com.evlevio.smarthome.viewer.bean.config.RingFileBn f = new com.evlevio.smarthome.viewer.bean.config.RingFileBn();
        String id = "snd-" + (nextSoundId++);
        f.setSoundFileId(id);
        f.setFileName(name);
        f.setShowName(name);
        f.setFileContent(content);
        f.setFileSize(SOUND_FILE_KB * 1024);
        f.setSoundDownUrl("https://sound.cloud.example/" + id + ".wav");
        cloudSounds.add(f);
        return f;
    }

    /** The camera's policy/NVR/AI state, or null for an unknown camera. */
    public static More more(String deviceId) {
        CloudAreas areas = get();
        if (deviceId == null || !areas.cams.containsKey(deviceId)) {
            return null;
        }
        // Screens read it from several IO threads at once, as the library allows.
        synchronized (areas.more) {
            return areas.more.computeIfAbsent(deviceId, d -> new More());
        }
    }
}
