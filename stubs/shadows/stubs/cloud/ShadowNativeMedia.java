// Stand-in for the native library "business" (the camera cloud and its cameras), which cannot run
// here: the NativeMedia side (media requests to a camera).
package stubs.cloud;

import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.evlevio.smarthome.viewer.business.impl.NativeMedia;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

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

    /** Answered through onGetEventCalendar with the days, from fromDay on, that hold cloud events. */
    @Implementation
    protected int getCloudEventCalender(String deviceId, String fromDay) {
        CloudState.Camera c = CloudState.get().camera(deviceId);
        if (c == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().request("getCloudEventCalender", id -> {
            List<String> days = new ArrayList<>();
            for (String day : c.cloudEvents.keySet()) {
                if (fromDay == null || day.compareTo(fromDay) >= 0) {
                    days.add(day);
                }
            }
            CloudState.upcall("onGetEventCalendar", id, days, ErrorEnum.SUCCESS.intValue());
        }, (id, code) -> CloudState.upcall("onGetEventCalendar", id, new ArrayList<String>(), code));
    }

    /**
     * Answered through onGetEventList with the day's events in the order stored (empty for a day
     * without any); an error answer carries an empty list.
     */
    @Implementation
    protected int getCloudEventList(String deviceId, String day) {
        CloudState.Camera c = CloudState.get().camera(deviceId);
        if (c == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().request("getCloudEventList", id -> {
            List<EventBean> events = new ArrayList<>();
            List<JSONObject> stored = c.cloudEvents.get(day);
            for (int i = 0; stored != null && i < stored.size(); i++) {
                JSONObject o = stored.get(i);
                EventBean bean = new EventBean();
                bean.setEventId(o.optInt("eventId"));
                bean.setIoTType(o.optInt("ioTType"));
                bean.setCreateTime(o.optString("createTime"));
                bean.setCloudEid(o.optString("cloudEid"));
                events.add(bean);
            }
            CloudState.upcall("onGetEventList", id, events, ErrorEnum.SUCCESS.intValue());
        }, (id, code) -> CloudState.upcall("onGetEventList", id, new ArrayList<EventBean>(), code));
    }

    // ---- recordings, event pictures (timeline and playback screens, Glide loaders) ----

    /** Answered through onRecordCalendar with the days, from fromDay on, that hold recordings. */
    @Implementation
    protected int getCloudRecordCalendar(String deviceId, int camId, String fromDay) {
        return recordCalendar("getCloudRecordCalendar", deviceId, fromDay);
    }

    /** The same recordings are on the camera's SD card. */
    @Implementation
    protected int getLocalRecordCalendar(String deviceId, int camId, String fromDay, String endDay) {
        return recordCalendar("getLocalRecordCalendar", deviceId, fromDay);
    }

    private int recordCalendar(String method, String deviceId, String fromDay) {
        if (CloudState.get().camera(deviceId) == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().request(method, id -> {
            List<String> days = new ArrayList<>();
            for (String day : CloudMediaFiles.records(deviceId).keySet()) {
                if (fromDay == null || day.compareTo(fromDay) >= 0) {
                    days.add(day);
                }
            }
            CloudState.upcall("onRecordCalendar", id, days, ErrorEnum.SUCCESS.intValue());
        }, (id, code) -> CloudState.upcall("onRecordCalendar", id, new ArrayList<String>(), code));
    }

    /** Answered through onRecordList with the day's recordings, oldest first. */
    @Implementation
    protected int getCloudRecordList(String deviceId, int camId, String day) {
        if (CloudState.get().camera(deviceId) == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().request("getCloudRecordList", id -> {
            List<com.evlevio.smarthome.viewer.bean.config.RecordBean> list =
                    CloudMediaFiles.records(deviceId).getOrDefault(day, new ArrayList<>());
            CloudState.upcall("onRecordList", id, new ArrayList<>(list), ErrorEnum.SUCCESS.intValue());
        }, (id, code) -> CloudState.upcall("onRecordList", id,
                new ArrayList<com.evlevio.smarthome.viewer.bean.config.RecordBean>(), code));
    }

    /**
     * SD-card recordings a page at a time: up to {@code page} recordings of that day starting after
     * {@code dateTime} ("yyyy-MM-dd HH:mm:ss"), oldest first; an empty page ends the paging.
     */
    @Implementation
    protected int getLocalRecordList(String deviceId, int camId, String dateTime, int page) {
        if (CloudState.get().camera(deviceId) == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().request("getLocalRecordList", id -> {
            String day = dateTime.split(" ")[0];
            List<com.evlevio.smarthome.viewer.bean.config.RecordBean> out = new ArrayList<>();
            for (com.evlevio.smarthome.viewer.bean.config.RecordBean r
                    : CloudMediaFiles.records(deviceId).getOrDefault(day, new ArrayList<>())) {
                if (r.getStartTime().compareTo(dateTime) >= 0) {
                    if (out.size() < Math.max(1, page)) out.add(r);
                }
            }
            CloudState.upcall("onRecordList", id, out, ErrorEnum.SUCCESS.intValue());
        }, (id, code) -> CloudState.upcall("onRecordList", id,
                new ArrayList<com.evlevio.smarthome.viewer.bean.config.RecordBean>(), code));
    }

    /** The SD card holds the same events as the cloud (answered like getCloudEventList). */
    @Implementation
    protected int getLocalEventList(String deviceId, String day) {
        return getCloudEventList(deviceId, day);
    }

    /** Answered through onDownloadImage with the path of the picture written for imageName. */
    @Implementation
    protected int downloadCloudImage(String deviceId, String imageName, String imageTime) {
        return picture("downloadCloudImage", deviceId, imageName + "@" + imageTime);
    }

    @Implementation
    protected int downloadLocalImage(String deviceId, int camId, String imageName) {
        return picture("downloadLocalImage", deviceId, imageName);
    }

    static int picture(String method, String deviceId, String name) {
        if (CloudState.get().camera(deviceId) == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().request(method,
                id -> CloudState.upcall("onDownloadImage", id, CloudMediaFiles.writePicture(deviceId, name),
                        ErrorEnum.SUCCESS.intValue()),
                (id, code) -> CloudState.upcall("onDownloadImage", id, "", code));
    }
}
