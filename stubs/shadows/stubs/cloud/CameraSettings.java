// Stand-in for the native library "business" (the camera cloud and its cameras), which cannot run
// here: what one camera keeps of its own settings (time zone, Wi-Fi, OSD, per-camera switches and
// stream parameters, audio, volume, relay, energy modes, prompt sounds, counted people), seeded from
// the camera's "settings" key in cameras.json. NativeCommand's setters change it, NativeDevice's
// getters read it.
package stubs.cloud;

import android.os.Parcel;
import android.os.Parcelable;

import com.evlevio.smarthome.viewer.bean.config.AudioParamBean;
import com.evlevio.smarthome.viewer.bean.config.EnergyModelBean;
import com.evlevio.smarthome.viewer.bean.config.RingFileBn;
import com.evlevio.smarthome.viewer.bean.config.VideoParamBean;
import com.evlevio.smarthome.viewer.bean.output.OutputBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** One camera's settings; {@link #factory()} gives them back as the seed had them. */
public final class CameraSettings {

    /** A Wi-Fi network the camera sees. */
    public static final class Network {
        public final String ssid;
        public final int signal;
        public final int security;

        Network(JSONObject o) {
            ssid = o.optString("ssid");
            signal = o.optInt("signal");
            security = o.optInt("security");
        }
    }

    /** What one camera (camId) of the device keeps. */
    public static final class Channel {
        public boolean open = true;
        public boolean micOpen = true;
        public boolean flashOpen;
        public int inversion;
        public int mirror;
        public boolean wdr;
        public int lensId;
        public double zoom = 1;
        /** Stream parameters set by setVideoParam, by stream id. */
        public final Map<Integer, VideoParamBean> video = new TreeMap<>();
        /** Where the last 3D-position command pointed it (x, y in percent); null until one. */
        public int[] position3D;
    }

    private final JSONObject seed;
    public final int sdkVersion;
    public final int camCount;
    /** Work type of a multi-camera device (0: the cameras linked). */
    public final int workType;
    public final boolean sameLan;
    public String zone;
    public int offsetSec;
    public int dstFlag;
    public String zoneName;
    public int timeFormat;
    public final int ntpOpen;
    public final List<Network> networks = new ArrayList<>();
    public String wifiSsid;
    public final String ip;
    public String apPassword;
    public final List<String> customData = new ArrayList<>();
    public int curCamId;
    public String osdText;
    public int osdPosition;
    /** OSD type -&gt; open flag. */
    public final Map<Integer, Integer> osdOpen = new HashMap<>();
    public final Map<Integer, Channel> channels = new TreeMap<>();
    public AudioParamBean audio;
    public int volume;
    public boolean relayOpen;
    public int promptFlag;
    public int stayOpen;
    public int stayTime;
    public int timerBuzzer;
    public String humanCountOpen = "0";
    public String humanCountPeriod = "";
    /** Times ("yyyy-MM-dd HH:mm:ss") at which the camera counted a person. */
    public final List<String> humanCounts = new ArrayList<>();
    public boolean ptzChecking;
    public int defaultLensId;
    public boolean autoLens;
    public int correctType;
    /** AI IoT id -&gt; the (x, y) its position was related to. */
    public final Map<Integer, int[]> relateAxis = new HashMap<>();
    public final int energyAbility;
    public int curModelId;
    public int energyWorkType;
    /** Energy models by model id. */
    public final Map<Integer, EnergyModelBean> energyModels = new LinkedHashMap<>();
    public final int soundCapacityKB;
    /** The prompt sounds on the camera. */
    public final List<RingFileBn> sounds = new ArrayList<>();
    /** The sound the camera played last; null before any. */
    public String playing;

    CameraSettings(JSONObject o) {
        seed = o == null ? new JSONObject() : o;
        sdkVersion = seed.optInt("sdkVersion");
        camCount = seed.optInt("camCount", 1);
        workType = seed.optInt("workType");
        sameLan = seed.optBoolean("sameLan");
        JSONObject tz = seed.optJSONObject("timeZone");
        tz = tz == null ? new JSONObject() : tz;
        zone = tz.optString("zone", "GMT+00:00");
        offsetSec = tz.optInt("offsetSec");
        dstFlag = tz.optInt("dst");
        zoneName = tz.optString("zoneName", "UTC");
        timeFormat = tz.optInt("timeFormat");
        ntpOpen = tz.optInt("ntp", 1);
        JSONArray wifi = seed.optJSONArray("wifiList");
        for (int i = 0; wifi != null && i < wifi.length(); i++) {
            networks.add(new Network(wifi.optJSONObject(i)));
        }
        JSONObject net = seed.optJSONObject("network");
        wifiSsid = net == null ? "" : net.optString("ssid");
        ip = net == null ? "" : net.optString("ip");
        volume = seed.optInt("volume");
        JSONArray counts = seed.optJSONArray("humanCounts");
        for (int i = 0; counts != null && i < counts.length(); i++) {
            humanCounts.add(counts.optString(i));
        }
        JSONObject energy = seed.optJSONObject("energy");
        energy = energy == null ? new JSONObject() : energy;
        energyAbility = energy.optInt("ability");
        curModelId = energy.optInt("curModelId");
        energyWorkType = energy.optInt("workType");
        JSONArray models = energy.optJSONArray("models");
        for (int i = 0; models != null && i < models.length(); i++) {
            EnergyModelBean model = energyModel(models.optJSONObject(i));
            energyModels.put(model.getModeId(), model);
        }
        JSONObject sound = seed.optJSONObject("sounds");
        sound = sound == null ? new JSONObject() : sound;
        soundCapacityKB = sound.optInt("capacityKB");
        JSONArray files = sound.optJSONArray("files");
        for (int i = 0; files != null && i < files.length(); i++) {
            JSONObject f = files.optJSONObject(i);
            sounds.add(sound(f.optString("name"), f.optInt("ringType"), f.optInt("sizeKB") * 1024));
        }
    }

    /** The settings as the seed gave them (restoreFactorySettings). */
    CameraSettings factory() {
        return new CameraSettings(seed);
    }

    /** The state of camera {@code camId}. */
    public Channel channel(int camId) {
        return channels.computeIfAbsent(camId, k -> new Channel());
    }

    /** KB the camera's sounds leave free. */
    public int freeSoundKB() {
        int used = 0;
        for (RingFileBn f : sounds) {
            used += (f.getFileSize() + 1023) / 1024;
        }
        return soundCapacityKB - used;
    }

    /** The camera's sound with this name, or null. */
    public RingFileBn sound(String name) {
        for (RingFileBn f : sounds) {
            if (f.getFileName().equals(name)) {
                return f;
            }
        }
        return null;
    }

    static RingFileBn sound(String name, int ringType, int sizeBytes) {
        RingFileBn f = new RingFileBn();
        f.setFileName(name);
        f.setShowName(name);
        f.setRingType(ringType);
        f.setFileSize(sizeBytes);
        return f;
    }

    /** The camera's time now, at its offset (one hour more with daylight saving). */
    public String localTime() {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return format.format(new java.util.Date(System.currentTimeMillis() + 1000L * (offsetSec + 3600 * dstFlag)));
    }

    /** Camera {@code camId}'s settings as JSON text (what getSplitCamCfg answers). */
    public String camConfig(int camId) {
        Channel ch = channel(camId);
        try {
            JSONObject o = new JSONObject().put("CamId", camId).put("OpenFlag", ch.open ? 1 : 0)
                    .put("MicOpenFlag", ch.micOpen ? 1 : 0).put("FlashOpenFlag", ch.flashOpen ? 1 : 0)
                    .put("InversionType", ch.inversion).put("MirrorType", ch.mirror).put("WDROpenFlag", ch.wdr ? 1 : 0)
                    .put("LensId", ch.lensId).put("Zoom", ch.zoom);
            JSONObject osd = new JSONObject().put("Position", osdPosition).put("Text", osdText == null ? "" : osdText);
            for (Map.Entry<Integer, Integer> e : osdOpen.entrySet()) {
                osd.put("OpenFlag" + e.getKey(), e.getValue());
            }
            JSONArray streams = new JSONArray();
            for (Map.Entry<Integer, VideoParamBean> e : ch.video.entrySet()) {
                VideoParamBean v = e.getValue();
                streams.put(new JSONObject().put("StreamId", e.getKey()).put("Width", v.getVideoWidth())
                        .put("Height", v.getVideoHeight()).put("EncType", v.getEncodeType().intValue()));
            }
            return o.put("OSD", osd).put("Streams", streams).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Every camera's settings and the device-wide ones as JSON text (what getOverAllCamCfg answers). */
    public String overallConfig() {
        try {
            JSONArray cams = new JSONArray();
            for (int i = 0; i < camCount; i++) {
                cams.put(new JSONObject(camConfig(i)));
            }
            JSONObject o = new JSONObject().put("CamCount", camCount).put("WorkType", workType)
                    .put("CurCamId", curCamId).put("Volume", volume).put("DefaultLensId", defaultLensId)
                    .put("AutoLens", autoLens ? 1 : 0);
            if (audio != null) {
                o.put("Audio", new JSONObject().put("EncType", audio.getEncType().intValue())
                        .put("SampleRate", audio.getSampleRate()).put("Channel", audio.getChannel()).put("Depth", audio.getDepth()));
            }
            return o.put("Cams", cams).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static EnergyModelBean energyModel(JSONObject o) {
        EnergyModelBean model = new EnergyModelBean();
        model.setModeId(o.optInt("modelId"));
        model.setUpLevel(o.optInt("upLevel"));
        model.setDownLevel(o.optInt("downLevel"));
        List<OutputBean> actions = new ArrayList<>();
        JSONArray a = o.optJSONArray("actions");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject act = a.optJSONObject(i);
            actions.add(new OutputBean(act.optInt("ioTType"), act.optLong("ioTId"), act.optString("param")));
        }
        model.setAction(actions);
        return model;
    }

    /** A copy of a bean, as JNI hands out new ones (through its own Parcel form). */
    static <T extends Parcelable> T copy(T bean, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            bean.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
