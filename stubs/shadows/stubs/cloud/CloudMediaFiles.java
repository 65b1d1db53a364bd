// Stand-in for the native library "business" (the camera cloud and its cameras), which cannot run
// here: the cameras' recordings (per day, seed key "records" in cameras.json) and the image files its
// downloads write (record/cloud event pictures and face pictures, as small real JPEGs in the cache dir).
package stubs.cloud;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.evlevio.smarthome.viewer.bean.config.RecordBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Recordings per camera and day, and the picture files downloads produce. */
public final class CloudMediaFiles {

    private static Map<String, TreeMap<String, List<RecordBean>>> records;

    private CloudMediaFiles() {
    }

    /** The camera's recordings by day ("yyyy-MM-dd"), oldest first within a day. */
    public static synchronized TreeMap<String, List<RecordBean>> records(String deviceId) {
        if (records == null) {
            records = new TreeMap<>();
            JSONArray cams = load().optJSONArray("cameras");
            for (int i = 0; cams != null && i < cams.length(); i++) {
                JSONObject cam = cams.optJSONObject(i);
                TreeMap<String, List<RecordBean>> days = new TreeMap<>();
                JSONObject seeded = cam.optJSONObject("records");
                for (java.util.Iterator<String> it = seeded == null ? null : seeded.keys(); it != null && it.hasNext(); ) {
                    String day = it.next();
                    List<RecordBean> list = new ArrayList<>();
                    JSONArray rs = seeded.optJSONArray(day);
                    for (int j = 0; rs != null && j < rs.length(); j++) {
                        JSONObject r = rs.optJSONObject(j);
                        RecordBean bean = new RecordBean();
                        bean.setStartTime(day + " " + r.optString("start"));
                        bean.setEndTime(day + " " + r.optString("end"));
                        bean.setDuration(seconds(r.optString("end")) - seconds(r.optString("start")));
                        list.add(bean);
                    }
                    list.sort((a, b) -> a.getStartTime().compareTo(b.getStartTime()));
                    days.put(day, list);
                }
                records.put(cam.optString("deviceId"), days);
            }
        }
        TreeMap<String, List<RecordBean>> days = records.get(deviceId);
        return days == null ? new TreeMap<>() : days;
    }

    private static int seconds(String hms) {
        String[] p = hms.split(":");
        return Integer.parseInt(p[0]) * 3600 + Integer.parseInt(p[1]) * 60 + Integer.parseInt(p[2]);
    }

    /**
     * Writes the picture named {@code name} of a camera as a small JPEG (its colour hashed from the name)
     * into the cache dir, and returns the file's path.
     */
    public static String writePicture(String deviceId, String name) {
        Bitmap bitmap = Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888);
        int hash = (deviceId + "/" + name).hashCode();
        new Canvas(bitmap).drawColor(Color.rgb(hash & 0xff, (hash >> 8) & 0xff, (hash >> 16) & 0xff));
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "standin-pictures");
        dir.mkdirs();
        File file = new File(dir, Integer.toHexString(hash) + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return file.getAbsolutePath();
    }

    private static JSONObject load() {
        try {
            String text;
            try (InputStream in = CloudMediaFiles.class.getResourceAsStream(CloudState.DATA_FILE)) {
                text = in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8)
                        : new String(Files.readAllBytes(new File("stubs/shadows/stubs/cloud/" + CloudState.DATA_FILE).toPath()),
                        StandardCharsets.UTF_8);
            }
            return new JSONObject(text);
        } catch (Exception e) {
            throw new IllegalStateException("camera-cloud stand-in: cannot read " + CloudState.DATA_FILE, e);
        }
    }
}
