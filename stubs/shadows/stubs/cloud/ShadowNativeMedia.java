// Stand-in for the native library "business" (the camera cloud and its cameras), which cannot run
// here: the NativeMedia side (media requests to a camera).
package stubs.cloud;

import com.evlevio.smarthome.viewer.bean.config.RecordBean;
import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.evlevio.smarthome.viewer.bean.config.ImageBean;
import com.evlevio.smarthome.viewer.business.impl.NativeMedia;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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

    // ---- S8 images: SD-card and cloud snapshots (CloudAreas) ----

    /** Answered through onImageCalendar with the days that hold SD snapshots between fromDay and endDay ("" = no end). */
    @Implementation
    protected int getLocalImageCalendar(String deviceId, int camId, String fromDay, String endDay) {
        CloudAreas.Cam cam = CloudAreas.cam(deviceId);
        if (cam == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().request("getLocalImageCalendar",
                id -> CloudState.upcall("onImageCalendar", id, days(cam.sdImages, fromDay, endDay), ErrorEnum.SUCCESS.intValue()),
                (id, code) -> CloudState.upcall("onImageCalendar", id, null, code));
    }

    /** Answered through onImageList with the SD snapshots of fromTime's day taken from fromTime on (one page of 20). */
    @Implementation
    protected int getLocalImageList(String deviceId, int camId, int snapType, String fromTime, int pageNum) {
        CloudAreas.Cam cam = CloudAreas.cam(deviceId);
        if (cam == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().request("getLocalImageList", id -> {
            List<ImageBean> list = new ArrayList<>();
            String day = fromTime.split(" ")[0];
            for (CloudAreas.Image image : cam.sdImages.getOrDefault(day, new ArrayList<>())) {
                if (image.time.compareTo(fromTime) >= 0) {
                    list.add(imageBean(image));
                }
            }
            int from = Math.min(list.size(), Math.max(0, pageNum - 1) * 20);
            CloudState.upcall("onImageList", id, new ArrayList<>(list.subList(from, Math.min(list.size(), from + 20))),
                    ErrorEnum.SUCCESS.intValue());
        }, (id, code) -> CloudState.upcall("onImageList", id, null, code));
    }

    /** The card's snapshot is written to the cache and its path comes through onDownloadImage; an unknown name answers ERR. */
    @Implementation
    protected int downloadLocalImage(String deviceId, int camId, String imageName) {
        CloudAreas.Cam cam = CloudAreas.cam(deviceId);
        if (cam == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().request("downloadLocalImage",
                id -> deliverImage(id, deviceId, find(cam.sdImages, imageName, null)),
                (id, code) -> CloudState.upcall("onDownloadImage", id, "", code));
    }

    /** Answered through onImageCalendar with the days that hold cloud snapshots from fromDay on. */
    @Implementation
    protected int getCloudImageCalendar(String deviceId, String fromDay) {
        CloudAreas.Cam cam = CloudAreas.cam(deviceId);
        if (cam == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().request("getCloudImageCalendar",
                id -> CloudState.upcall("onImageCalendar", id, days(cam.cloudImages, fromDay, ""), ErrorEnum.SUCCESS.intValue()),
                (id, code) -> CloudState.upcall("onImageCalendar", id, null, code));
    }

    @Implementation
    protected int getCloudImageList(String deviceId, String day) {
        CloudAreas.Cam cam = CloudAreas.cam(deviceId);
        if (cam == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().request("getCloudImageList", id -> {
            List<ImageBean> list = new ArrayList<>();
            for (CloudAreas.Image image : cam.cloudImages.getOrDefault(day, new ArrayList<>())) {
                list.add(imageBean(image));
            }
            CloudState.upcall("onImageList", id, list, ErrorEnum.SUCCESS.intValue());
        }, (id, code) -> CloudState.upcall("onImageList", id, null, code));
    }

    @Implementation
    protected int downloadCloudImage(String deviceId, String imageName, String imageTime) {
        CloudAreas.Cam cam = CloudAreas.cam(deviceId);
        if (cam == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().request("downloadCloudImage",
                id -> deliverImage(id, deviceId, find(cam.cloudImages, imageName, null)),
                (id, code) -> CloudState.upcall("onDownloadImage", id, "", code));
    }

    @Implementation
    protected int downloadImageByFileId(String deviceId, String fileId) {
        CloudAreas.Cam cam = CloudAreas.cam(deviceId);
        if (cam == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().request("downloadImageByFileId",
                id -> deliverImage(id, deviceId, find(cam.cloudImages, null, fileId)),
                (id, code) -> CloudState.upcall("onDownloadImage", id, "", code));
    }

    @Implementation
    protected int cancelDownloadLocalImage(int reqId) {
        CloudState.get().cancelledIds.add(reqId);
        return ErrorEnum.SUCCESS.intValue();
    }

    @Implementation
    protected int cancelDownloadCloudImage(int reqId) {
        CloudState.get().cancelledIds.add(reqId);
        return ErrorEnum.SUCCESS.intValue();
    }

    // ---- S9 events: local (card) and cloud event calendars and lists ----

    @Implementation
    protected int getLocalEventCalender(String deviceId, String fromDay, String endDay) {
        CloudAreas.Cam cam = CloudAreas.cam(deviceId);
        if (cam == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().request("getLocalEventCalender",
                id -> CloudState.upcall("onGetEventCalendar", id, days(cam.localEvents, fromDay, endDay), ErrorEnum.SUCCESS.intValue()),
                (id, code) -> CloudState.upcall("onGetEventCalendar", id, null, code));
    }

    @Implementation
    protected int getLocalEventList(String deviceId, String day) {
        CloudAreas.Cam cam = CloudAreas.cam(deviceId);
        if (cam == null) {
            return ErrorEnum.ERR.intValue();
        }
        return eventList("getLocalEventList", cam.localEvents, day);
    }

    @Implementation
    protected int getCloudEventCalender(String deviceId, String fromDay) {
        CloudAreas.Cam cam = CloudAreas.cam(deviceId);
        if (cam == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().request("getCloudEventCalender",
                id -> CloudState.upcall("onGetEventCalendar", id, days(cam.cloudEvents, fromDay, ""), ErrorEnum.SUCCESS.intValue()),
                (id, code) -> CloudState.upcall("onGetEventCalendar", id, null, code));
    }

    /**
     * Answered through onGetEventList with the day's events. An answer-error fault (e.g.
     * ERR_TRYAGAIN, the cloud still gathering the day) carries the first event only, as a part list.
     */
    @Implementation
    protected int getCloudEventList(String deviceId, String day) {
        CloudAreas.Cam cam = CloudAreas.cam(deviceId);
        if (cam == null) {
            return ErrorEnum.ERR.intValue();
        }
        return eventList("getCloudEventList", cam.cloudEvents, day);
    }

    /** Keeps each event's customMsg (matched by cloudEid) in the day's cloud list. */
    @Implementation
    protected int setCloudEventCustomMsg(String deviceId, String day, List<EventBean> eventList) {
        CloudAreas.Cam cam = CloudAreas.cam(deviceId);
        if (cam == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().commonRequest("setCloudEventCustomMsg", () -> {
            for (EventBean given : eventList) {
                for (EventBean kept : cam.cloudEvents.getOrDefault(day, new ArrayList<>())) {
                    if (kept.getCloudEid().equals(given.getCloudEid())) {
                        kept.setCustomMsg(given.getCustomMsg());
                    }
                }
            }
        });
    }

    /** Removes the listed events (by cloudEid) from the day, or the whole day when the list is empty. */
    @Implementation
    protected int deleteCloudEvent(String deviceId, int eventType, String day, List<EventBean> eventList) {
        CloudAreas.Cam cam = CloudAreas.cam(deviceId);
        if (cam == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().commonRequest("deleteCloudEvent", () -> {
            if (eventList == null || eventList.isEmpty()) {
                cam.cloudEvents.remove(day);
                return;
            }
            List<EventBean> kept = cam.cloudEvents.getOrDefault(day, new ArrayList<>());
            for (EventBean given : eventList) {
                kept.removeIf(e -> e.getCloudEid().equals(given.getCloudEid()));
            }
        });
    }

    /** Synchronous: marks the listed events handled; 0 when all were found, ERR otherwise. */
    @Implementation
    protected int setCloudEventsHandledFlag(String deviceId, int eventType, String createTime, List<EventBean> eventList) {
        CloudAreas.Cam cam = CloudAreas.cam(deviceId);
        if (cam == null) {
            return ErrorEnum.ERR.intValue();
        }
        int found = 0;
        for (EventBean given : eventList) {
            for (List<EventBean> day : cam.cloudEvents.values()) {
                for (EventBean kept : day) {
                    if (kept.getCloudEid().equals(given.getCloudEid())) {
                        kept.setHandledFlag(1);
                        found++;
                    }
                }
            }
        }
        return found == eventList.size() ? ErrorEnum.SUCCESS.intValue() : ErrorEnum.ERR.intValue();
    }

    private static int eventList(String method, Map<String, List<EventBean>> byDay, String day) {
        return CloudState.get().request(method,
                id -> CloudState.upcall("onGetEventList", id, copies(byDay.getOrDefault(day, new ArrayList<>()), 99),
                        ErrorEnum.SUCCESS.intValue()),
                (id, code) -> CloudState.upcall("onGetEventList", id, copies(byDay.getOrDefault(day, new ArrayList<>()), 1), code));
    }

    /** Copies, as JNI hands out new beans: at most max of them. */
    private static List<EventBean> copies(List<EventBean> events, int max) {
        List<EventBean> out = new ArrayList<>();
        for (EventBean e : events.subList(0, Math.min(max, events.size()))) {
            out.add(CloudAreas.copy(e));
        }
        return out;
    }

    private static List<String> days(Map<String, ? extends List<?>> byDay, String fromDay, String endDay) {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, ? extends List<?>> e : byDay.entrySet()) {
            boolean afterFrom = fromDay == null || fromDay.isEmpty() || e.getKey().compareTo(fromDay) >= 0;
            boolean beforeEnd = endDay == null || endDay.isEmpty() || e.getKey().compareTo(endDay) <= 0;
            if (afterFrom && beforeEnd && !e.getValue().isEmpty()) {
                out.add(e.getKey());
            }
        }
        return out;
    }

    private static ImageBean imageBean(CloudAreas.Image image) {
        ImageBean bean = new ImageBean();
        CloudAreas.set(bean, "imageName", image.name);
        CloudAreas.set(bean, "imageTime", image.time);
        return bean;
    }

    private static CloudAreas.Image find(Map<String, List<CloudAreas.Image>> byDay, String name, String fileId) {
        for (List<CloudAreas.Image> day : byDay.values()) {
            for (CloudAreas.Image image : day) {
                if (image.name.equals(name) || image.fileId.equals(fileId)) {
                    return image;
                }
            }
        }
        return null;
    }

    /** Writes the snapshot (a small JPEG) under the app's cache and answers its path; a missing image answers ERR. */
    private static void deliverImage(int id, String deviceId, CloudAreas.Image image) {
        if (image == null) {
            CloudState.upcall("onDownloadImage", id, "", ErrorEnum.ERR.intValue());
            return;
        }
        try {
            File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cloud-standin/" + deviceId);
            dir.mkdirs();
            File file = new File(dir, image.name);
            Files.write(file.toPath(), CloudState.snapshotJpeg(deviceId + image.time));
            CloudState.upcall("onDownloadImage", id, file.getAbsolutePath(), ErrorEnum.SUCCESS.intValue());
        } catch (IOException e) {
            CloudState.upcall("onDownloadImage", id, "", ErrorEnum.ERR.intValue());
        }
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
