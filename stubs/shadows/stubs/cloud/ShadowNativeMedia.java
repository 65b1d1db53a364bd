// Stand-in for the native library "business" (the camera cloud and its cameras), which cannot run
// here: the NativeMedia side (media requests to a camera).
package stubs.cloud;

import com.evlevio.smarthome.viewer.bean.config.RecordBean;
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

    /** The recordings on the camera's card for the day of {@code dateTime}; answered through onRecordList. */
    @Implementation
    protected int getLocalRecordList(String deviceId, int camId, String dateTime, int page) {
        CloudState.Camera c = CloudState.get().camera(deviceId);
        if (c == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().request("getLocalRecordList", id -> {
            List<RecordBean> list = new ArrayList<>();
            String day = dateTime == null ? "" : dateTime.substring(0, Math.min(10, dateTime.length()));
            for (JSONObject r : c.localRecords.getOrDefault(day, new ArrayList<>())) {
                RecordBean b = new RecordBean();
                b.setStartTime(r.optString("startTime"));
                b.setDuration(r.optInt("duration"));
                list.add(b);
            }
            CloudState.upcall("onRecordList", id, list, ErrorEnum.SUCCESS.intValue());
        }, (id, code) -> CloudState.upcall("onRecordList", id, null, code));
    }

    /** A stream from a camera: the request id is the stream id; it reports onMediaStreamState(id, CREATE, SUCCESS). No frames yet. */
    private static int openStream(String method, String deviceId) {
        if (CloudState.get().camera(deviceId) == null) {
            return ErrorEnum.ERR.intValue();
        }
        int create = com.evlevio.smarthome.viewer.constant.VODTypeEnum.CREATE.intValue();
        return CloudState.get().request(method, id -> CloudState.upcall("onMediaStreamState", id, create, ErrorEnum.SUCCESS.intValue()),
                (id, code) -> CloudState.upcall("onMediaStreamState", id, create, code));
    }

    @Implementation
    protected int openLiveStream(String deviceId, int camId, int cache, int streamType) {
        return openStream("openLiveStream", deviceId);
    }

    @Implementation
    protected int openLiveStreamEx(String deviceId, int camId, int cache, int streamType, int readyToReceive) {
        return openStream("openLiveStreamEx", deviceId);
    }

    @Implementation
    protected int openRecordStream(String deviceId, int camId, String startTime) {
        return openStream("openRecordStream", deviceId);
    }
}
