// Stand-in for the native library "business" (the camera cloud and its cameras), which cannot run
// here: the NativeMedia side (media requests to a camera).
package stubs.cloud;

import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.evlevio.smarthome.viewer.bean.config.ImageBean;
import com.evlevio.smarthome.viewer.business.impl.NativeMedia;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;

import org.json.JSONObject;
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

    /** Answered through onGetLiveImage with a small JPEG of the camera now; an offline or unknown camera is refused. */
    @Implementation
    protected int getLiveStreamImage(String deviceId, int camId, int lensId, int picType) {
        CloudState state = CloudState.get();
        CloudState.Camera c = state.camera(deviceId);
        if (c == null || c.status == 0) {
            return ErrorEnum.ERR.intValue();
        }
        return state.request("getLiveStreamImage",
                id -> CloudState.upcall("onGetLiveImage", id, CloudState.snapshotJpeg(deviceId + " " + System.currentTimeMillis() / 1000),
                        ErrorEnum.SUCCESS.intValue()),
                (id, code) -> CloudState.upcall("onGetLiveImage", id, null, code));
    }

    // ---- images: SD-card and cloud snapshots (CloudAreas) ----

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

    /**
     * Answered through onImageList with the SD snapshots of fromTime's day taken from fromTime on
     * whose kind is in snapType (SnapTypeEnum bits), one page of 20.
     */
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
                if (image.time.compareTo(fromTime) >= 0 && (image.snapType & snapType) != 0) {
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

    // ---- events: local (card) and cloud event calendars and lists ----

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

    /** A day's events, newest first, as the screens read them (index 0 the latest). */
    private static int eventList(String method, Map<String, List<EventBean>> byDay, String day) {
        return CloudState.get().request(method,
                id -> CloudState.upcall("onGetEventList", id, newestFirst(copies(byDay.getOrDefault(day, new ArrayList<>()), 99)),
                        ErrorEnum.SUCCESS.intValue()),
                (id, code) -> CloudState.upcall("onGetEventList", id, copies(byDay.getOrDefault(day, new ArrayList<>()), 1), code));
    }

    private static List<EventBean> newestFirst(List<EventBean> events) {
        events.sort((a, b) -> b.getCreateTime().compareTo(a.getCreateTime()));
        return events;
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

    // ---- Streams (CloudStreams): open/close/pause/resume/seek, description, frame pulls ----

    @Implementation
    protected int openLiveStream(String deviceId, int camId, int cache, int streamType) {
        return CloudStreams.open("openLiveStream", CloudStreams.Kind.LIVE, deviceId, streamType, null);
    }

    @Implementation
    protected int openLiveStreamEx(String deviceId, int camId, int cache, int streamType, int readyToReceive) {
        return CloudStreams.open("openLiveStreamEx", CloudStreams.Kind.LIVE, deviceId, streamType, null);
    }

    /** An SD-card record from startTime ("yyyy-MM-dd HH:mm:ss"); the camera needs a TF card. */
    @Implementation
    protected int openRecordStream(String deviceId, int camId, String startTime) {
        CloudState.Camera c = CloudState.get().camera(deviceId);
        if (c != null && c.tfStatus != 1) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudStreams.open("openRecordStream", CloudStreams.Kind.RECORD, deviceId, 0, startTime);
    }

    @Implementation
    protected int openCloudStream(String deviceId, int camId, String startTime) {
        return CloudStreams.open("openCloudStream", CloudStreams.Kind.CLOUD, deviceId, 0, startTime);
    }

    @Implementation
    protected int openRecordStreamEx(String deviceId, int camId, String startTime) {
        return CloudStreams.open("openRecordStreamEx", CloudStreams.Kind.CLOUD, deviceId, 0, startTime);
    }

    /** A local MP4 file; a missing file is refused. */
    @Implementation
    protected int openLocalFileStream(String fileName) {
        if (fileName == null || !new java.io.File(fileName).isFile()) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudStreams.open("openLocalFileStream", CloudStreams.Kind.LOCAL, fileName, 0, "00:00:00");
    }

    /**
     * H.264 and the duration in seconds of a local MP4: the frame count that the stand-in's MP4
     * files carry after their ftyp box, at CloudStreams.FPS; null for a missing file.
     */
    @Implementation
    protected com.evlevio.smarthome.viewer.bean.config.LocalFileParam getLocalFileParam(String filePath) {
        java.io.File file = filePath == null ? null : new java.io.File(filePath);
        if (file == null || !file.isFile()) {
            return null;
        }
        int frames = 0;
        try {
            byte[] bytes = java.nio.file.Files.readAllBytes(file.toPath());
            if (bytes.length >= 16) {
                frames = ((bytes[12] & 0xff) << 24) | ((bytes[13] & 0xff) << 16) | ((bytes[14] & 0xff) << 8) | (bytes[15] & 0xff);
            }
            com.evlevio.smarthome.viewer.bean.config.LocalFileParam param = new com.evlevio.smarthome.viewer.bean.config.LocalFileParam();
            CloudAreas.set(param, "encType", com.evlevio.smarthome.viewer.constant.VideoEncTypeEnum.H264.intValue());
            return CloudAreas.set(param, "duration", frames / CloudStreams.FPS);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("getLocalFileParam " + filePath, e);
        }
    }

    /** Moves a local file stream to msTime from the file's start. */
    @Implementation
    protected int seekLocalFileStream(int streamId, int msTime) {
        CloudStreams.Stream s = CloudStreams.stream(streamId);
        if (s == null || s.kind != CloudStreams.Kind.LOCAL) {
            return ErrorEnum.ERR.intValue();
        }
        s.startMs = msTime;
        s.frameNo = 0;
        return 0;
    }

    @Implementation
    protected int closeStream(int streamId) {
        return CloudStreams.close(streamId);
    }

    @Implementation
    protected int pauseStream(int streamId, int avFlag) {
        CloudStreams.Stream s = CloudStreams.stream(streamId);
        if (s == null) {
            return ErrorEnum.ERR.intValue();
        }
        s.paused = true;
        return 0;
    }

    @Implementation
    protected int resumeStream(int streamId, int avFlag) {
        CloudStreams.Stream s = CloudStreams.stream(streamId);
        if (s == null) {
            return ErrorEnum.ERR.intValue();
        }
        s.paused = false;
        return 0;
    }

    @Implementation
    protected int seekStream(int streamId, String time) {
        return CloudStreams.seek(streamId, time);
    }

    @Implementation
    protected int setStreamPlayScale(int streamId, int camId, double scale) {
        return CloudStreams.stream(streamId) == null ? ErrorEnum.ERR.intValue() : 0;
    }

    /** Fills the description in place: the camera's encoding and the stream's size, G.711u 8 kHz mono 16-bit audio. */
    @Implementation
    protected int getStreamDesc(int camId, int streamId, com.evlevio.smarthome.viewer.bean.config.StreamDescBean desc) {
        CloudStreams.Stream s = CloudStreams.stream(streamId);
        if (s == null || desc == null) {
            return ErrorEnum.ERR.intValue();
        }
        desc.getVideoParam().setEncodeType(s.encodeType);
        desc.getVideoParam().setVideoWidth(s.width);
        desc.getVideoParam().setVideoHeight(s.height);
        desc.getVideoParam().setFrameRate(CloudStreams.FPS);
        desc.getAudioParam().setEncType(com.evlevio.smarthome.viewer.constant.AudioEncTypeEnum.G711U.intValue());
        desc.getAudioParam().setSampleRate(8000);
        desc.getAudioParam().setChannel(1);
        desc.getAudioParam().setDepth(16);
        return 0;
    }

    @Implementation
    protected long initVideoDecoder(int encType) {
        return encType <= 0 ? 0 : 0x1000L + encType;
    }

    @Implementation
    protected long initAudioDecoder(int encType, int sampleRate, int channel, int depth) {
        return encType <= 0 ? 0 : 0x2000L + encType;
    }

    /**
     * The next raw frame (JPEG, or H.264 Annex-B), once due (CloudStreams.FPS a second): info[0] its time of day in seconds, info[1] its
     * length, info[2] 1 for a key frame, info[3] its number. Fails while the stream is not created,
     * paused or closed, or when the buffer is too small.
     */
    @Implementation
    protected int getVideoFrame(int camId, int streamId, byte[] frame, int[] info) {
        CloudStreams.Stream s = CloudStreams.playing(streamId);
        if (s == null || frame == null || info == null || info.length < 4) {
            return ErrorEnum.ERR.intValue();
        }
        int n = s.frameNo;
        if (!CloudStreams.due(s, n)) {
            info[1] = 0;
            return ErrorEnum.ERR.intValue();
        }
        byte[] data = CloudStreams.rawFrame(s, n);
        if (data.length > frame.length) {
            return ErrorEnum.ERR.intValue();
        }
        System.arraycopy(data, 0, frame, 0, data.length);
        info[0] = (int) (s.frameMs(n) / 1000);
        info[1] = data.length;
        info[2] = n % CloudStreams.FPS == 0 ? 1 : 0;
        info[3] = n;
        s.frameNo = n + 1;
        if (s.mp4Path != null) {
            s.mp4Frames++;
        }
        return 0;
    }

    /**
     * The next frame decoded to YUV 4:2:0 planes (y, u, v): size[0..1] its width and height,
     * streamInfo[0] its time of day in ms, streamInfo[1] the stream's bytes per second. With planes
     * too small, only the size is given (the caller grows them and pulls again).
     */
    @Implementation
    protected int getVideoDecodedFrame(int camId, int streamId, long decoder, byte[] y, byte[] u, byte[] v,
                                       int preWidth, int[] size, int[] streamInfo) {
        CloudStreams.Stream s = CloudStreams.playing(streamId);
        if (s == null || y == null || size == null || size.length < 2) {
            return ErrorEnum.ERR.intValue();
        }
        size[0] = s.width;
        size[1] = s.height;
        int chroma = (s.width / 2) * (s.height / 2);
        if (y.length < s.width * s.height || u == null || v == null || u.length < chroma || v.length < chroma) {
            return 0;
        }
        int n = s.frameNo;
        if (!CloudStreams.due(s, n)) {
            return ErrorEnum.ERR.intValue();
        }
        CloudStreams.yuvFrame(s, n, y, u, v);
        if (streamInfo != null && streamInfo.length >= 2) {
            streamInfo[0] = (int) s.frameMs(n);
            streamInfo[1] = 64 * 1024;
        }
        s.frameNo = n + 1;
        if (s.mp4Path != null) {
            s.mp4Frames++;
        }
        return 0;
    }

    /** The next G.711 audio frame: info[0] its time of day in seconds, info[1] its length. */
    @Implementation
    protected int getAudioFrame(int streamId, byte[] frame, int[] info) {
        CloudStreams.Stream s = CloudStreams.playing(streamId);
        if (s == null || frame == null || info == null || info.length < 2) {
            return ErrorEnum.ERR.intValue();
        }
        int len = Math.min(frame.length, CloudStreams.AUDIO_FRAME_BYTES);
        int n = s.audioFrameNo;
        if (!CloudStreams.audioDue(s, n)) {
            info[1] = 0;
            return ErrorEnum.ERR.intValue();
        }
        s.audioFrameNo = n + 1;
        CloudStreams.audioFrame(n, frame, len);
        info[0] = (int) ((s.startMs + n * 40L) / 1000);
        info[1] = len;
        return 0;
    }

    /** The next audio frame decoded to 16-bit PCM: the number of samples. */
    @Implementation
    protected int getAudioDecodedFrameEx(int streamId, long decoder, short[] pcm) {
        CloudStreams.Stream s = CloudStreams.playing(streamId);
        if (s == null || pcm == null) {
            return ErrorEnum.ERR.intValue();
        }
        int n = s.audioFrameNo;
        if (!CloudStreams.audioDue(s, n)) {
            return 0;
        }
        s.audioFrameNo = n + 1;
        int len = Math.min(pcm.length, CloudStreams.AUDIO_FRAME_BYTES);
        for (int i = 0; i < len; i++) {
            pcm[i] = (short) (((i / 8) % 2 == 0 ? 1 : -1) * (1000 + (n % 16) * 100));
        }
        return len;
    }

    // ---- a sound file pushed to the camera (CameraSettings.sounds) ----

    /**
     * Sends the file to the camera, which keeps it as a prompt tone under its file name (replacing
     * one of that name): answered through onCommonResult; a file that cannot be read, or does not fit
     * in the camera's free sound space, answers ERR.
     */
    @Implementation
    protected int pushSoundFile(String deviceId, String soundPath) {
        CloudState state = CloudState.get();
        CloudState.Camera c = state.camera(deviceId);
        if (c == null) {
            return ErrorEnum.ERR.intValue();
        }
        return state.request("pushSoundFile", id -> {
            byte[] data;
            try {
                data = Files.readAllBytes(new File(soundPath).toPath());
            } catch (IOException | RuntimeException e) {
                data = null;
            }
            String name = new File(soundPath).getName();
            com.evlevio.smarthome.viewer.bean.config.RingFileBn old = c.settings.sound(name);
            int free = c.settings.freeSoundKB() + (old == null ? 0 : (old.getFileSize() + 1023) / 1024);
            if (data == null || (data.length + 1023) / 1024 > free) {
                CloudState.upcall("onCommonResult", id, ErrorEnum.ERR.intValue());
                return;
            }
            c.settings.sounds.remove(old);
            c.settings.sounds.add(CameraSettings.sound(name,
                    com.evlevio.smarthome.viewer.constant.RingTypeEm.PROMPT_TONE.intValue(), data.length));
            CloudState.upcall("onCommonResult", id, ErrorEnum.SUCCESS.intValue());
        }, (id, code) -> CloudState.upcall("onCommonResult", id, code));
    }

    // ---- Talk (push) ----

    /** Opens the talk channel to the camera: its id; onMediaStreamState(id, CREATE, SUCCESS) follows. */
    @Implementation
    protected int startPushStream(String deviceId, int camId, int packetType) {
        return CloudStreams.open("startPushStream", CloudStreams.Kind.PUSH, deviceId, 0, null);
    }

    @Implementation
    protected int startPushAudioStream(String deviceId) {
        return CloudStreams.open("startPushAudioStream", CloudStreams.Kind.PUSH, deviceId, 0, null);
    }

    @Implementation
    protected int stopPushAudioStream(int streamId) {
        return CloudStreams.close(streamId);
    }

    @Implementation
    protected int setPushAudioParam(int sampleRate, int channel, int depth, int encType) {
        return 0;
    }

    /** Sends a talk frame on the open talk channel; fails when none is open. */
    @Implementation
    protected int writePushAudioFrame(short[] frame, int frameSize, int sync, int videoType) {
        CloudStreams.Stream s = openPushStream();
        if (s == null) {
            return ErrorEnum.ERR.intValue();
        }
        s.pushedAudioFrames++;
        return 0;
    }

    /** The open talk channel, or null. */
    private static CloudStreams.Stream openPushStream() {
        for (CloudStreams.Stream s : CloudStreams.streams().values()) {
            if (s.kind == CloudStreams.Kind.PUSH && s.created && !s.closed) {
                return s;
            }
        }
        return null;
    }

    // ---- Media module life, decoders, push video, G.711, local media files, log and alarm-sound downloads ----

    @Implementation
    protected int init() {
        return ErrorEnum.SUCCESS.intValue();
    }

    /** The media module goes down: every open stream is closed. */
    @Implementation
    protected int destroy() {
        for (Integer id : new ArrayList<>(CloudStreams.streams().keySet())) {
            CloudStreams.close(id);
        }
        return ErrorEnum.SUCCESS.intValue();
    }

    /** Frees a decoder that initVideoDecoder gave; 0 (no decoder) is refused. */
    @Implementation
    protected int destroyVideoDecoder(long decoder) {
        return decoder == 0 ? ErrorEnum.ERR.intValue() : ErrorEnum.SUCCESS.intValue();
    }

    @Implementation
    protected int destroyAudioDecoder(long decoder) {
        return decoder == 0 ? ErrorEnum.ERR.intValue() : ErrorEnum.SUCCESS.intValue();
    }

    /** Kept as the number of streams the library handles at once. */
    @Implementation
    protected int setStreamCnt(int streamCount) {
        CloudState.get().mediaStreamCount = streamCount;
        return ErrorEnum.SUCCESS.intValue();
    }

    /** Kept as the size and encoding of the video frames the app pushes to a camera. */
    @Implementation
    protected int setPushVideoParam(int width, int height, int encType) {
        CloudState.get().pushVideoParam = new int[] {width, height, encType};
        return ErrorEnum.SUCCESS.intValue();
    }

    /** Sends a video frame on the open talk channel; fails when none is open or the frame is empty. */
    @Implementation
    protected int writePushVideoFrame(byte[] frame, int videoSize, int videoType) {
        CloudStreams.Stream s = openPushStream();
        if (s == null || frame == null || videoSize <= 0 || videoSize > frame.length) {
            return ErrorEnum.ERR.intValue();
        }
        s.pushedVideoFrames++;
        return 0;
    }

    /**
     * G.711 A-law (ITU-T G.711) of 16-bit little-endian PCM: one byte a sample into out; the number
     * of bytes written, ERR when out is too small. With flag 1 the samples are first scaled to
     * value percent (the SDK's short form passes flag 0, value 100).
     */
    @Implementation
    protected int encodeG711a(byte[] frame, byte[] out, int flag, int value) {
        return encodeG711(frame, out, flag, value, true);
    }

    /** G.711 mu-law, as {@link #encodeG711a}. */
    @Implementation
    protected int encodeG711u(byte[] frame, byte[] out, int flag, int value) {
        return encodeG711(frame, out, flag, value, false);
    }

    private static int encodeG711(byte[] frame, byte[] out, int flag, int value, boolean aLaw) {
        if (frame == null || out == null || out.length < frame.length / 2) {
            return ErrorEnum.ERR.intValue();
        }
        int samples = frame.length / 2;
        for (int i = 0; i < samples; i++) {
            int pcm = (short) ((frame[2 * i] & 0xff) | (frame[2 * i + 1] << 8));
            if (flag == 1) {
                pcm = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, pcm * value / 100));
            }
            out[i] = (byte) (aLaw ? aLaw(pcm) : muLaw(pcm));
        }
        return samples;
    }

    /** A-law of one sample: 13-bit magnitude, 3-bit segment, 4-bit step, even bits inverted (0xD5 / 0x55). */
    private static int aLaw(int pcm) {
        int mask = 0xD5;
        int magnitude = pcm >> 3;
        if (magnitude < 0) {
            mask = 0x55;
            magnitude = -magnitude - 1;
        }
        int segment = 0;
        while (segment < 8 && magnitude > (0x20 << segment) - 1) {
            segment++;
        }
        if (segment == 8) {
            return 0x7F ^ mask;
        }
        int step = segment < 2 ? magnitude >> 1 : magnitude >> segment;
        return ((segment << 4) | (step & 0x0F)) ^ mask;
    }

    /** mu-law of one sample: 14-bit magnitude clipped to 8159, biased by 33, segment and step, all bits inverted. */
    private static int muLaw(int pcm) {
        int mask = 0xFF;
        int magnitude = pcm >> 2;
        if (magnitude < 0) {
            mask = 0x7F;
            magnitude = -magnitude;
        }
        magnitude = Math.min(magnitude, 8159) + 0x21;
        int segment = 0;
        while (segment < 8 && magnitude > (0x40 << segment) - 1) {
            segment++;
        }
        if (segment == 8) {
            return 0x7F ^ mask;
        }
        return ((segment << 4) | ((magnitude >> (segment + 1)) & 0x0F)) ^ mask;
    }

    /**
     * The first video frame of a stand-in MP4 (an H.264 key frame, as its local file stream gives
     * it) into firstFrame: its length; ERR for a file that is not such an MP4, holds no frame, or a
     * buffer (size) too small.
     */
    @Implementation
    protected int getLocalFileFirstFrame(String fileName, byte[] firstFrame, int size) {
        if (CloudStreams.mp4Frames(fileName) <= 0) {
            return ErrorEnum.ERR.intValue();
        }
        byte[] frame = CloudStreams.rawFrame(new CloudStreams.Stream(0, CloudStreams.Kind.LOCAL, fileName, 2, 1920, 1080, 0), 0);
        if (frame.length > Math.min(size, firstFrame.length)) {
            return ErrorEnum.ERR.intValue();
        }
        System.arraycopy(frame, 0, firstFrame, 0, frame.length);
        return frame.length;
    }

    /** Rewrites a stand-in MP4 as an H.264 one of the same frames at output: 0, or ERR when input is no such MP4. */
    @Implementation
    protected int formatMp4MJpegToH264(String input, String output) {
        int frames = CloudStreams.mp4Frames(input);
        if (frames < 0 || output == null) {
            return ErrorEnum.ERR.intValue();
        }
        CloudStreams.writeMp4(output, frames);
        return ErrorEnum.SUCCESS.intValue();
    }

    /** The stand-in's MP4s have one frame rate, so there is nothing to resample: 0 for such an MP4, ERR otherwise. */
    @Implementation
    protected int resampleMp4File(String input, int taskId, int statusCallBack) {
        return CloudStreams.mp4Frames(input) < 0 ? ErrorEnum.ERR.intValue() : ErrorEnum.SUCCESS.intValue();
    }

    /** Joins the stand-in MP4s in order into the file fileInfo names (their frames one after another): 0, or ERR. */
    @Implementation
    protected int mergeMediaFile(List<com.evlevio.smarthome.viewer.bean.config.MediaFileBean> files,
                                 com.evlevio.smarthome.viewer.bean.config.MediaFileBean fileInfo) {
        if (files == null || files.isEmpty() || fileInfo == null || fileInfo.getFilePath().isEmpty()) {
            return ErrorEnum.ERR.intValue();
        }
        int frames = 0;
        for (com.evlevio.smarthome.viewer.bean.config.MediaFileBean file : files) {
            int n = CloudStreams.mp4Frames(file.getFilePath());
            if (n < 0) {
                return ErrorEnum.ERR.intValue();
            }
            frames += n;
        }
        CloudStreams.writeMp4(fileInfo.getFilePath(), frames);
        return ErrorEnum.SUCCESS.intValue();
    }

    /**
     * The camera's log, written as "deviceId.log" into the folder logPath, then onCommonResult;
     * ERR there when the folder cannot take it. An unknown camera is refused.
     */
    @Implementation
    protected int collectLogFile(String deviceId, String logPath) {
        CloudState state = CloudState.get();
        CloudState.Camera c = state.camera(deviceId);
        if (c == null) {
            return ErrorEnum.ERR.intValue();
        }
        return state.request("collectLogFile", id -> {
            String log = "device " + c.deviceId + " (" + c.name + ")\nfirmware " + c.firmware + "\nstatus " + c.status
                    + "\ntf card " + c.tfStatus + " " + c.tfUsedMB + "/" + c.tfTotalMB + " MB\n";
            try {
                Files.write(new File(logPath, deviceId + ".log").toPath(), log.getBytes(java.nio.charset.StandardCharsets.UTF_8));
                CloudState.upcall("onCommonResult", id, ErrorEnum.SUCCESS.intValue());
            } catch (IOException | RuntimeException e) {
                CloudState.upcall("onCommonResult", id, ErrorEnum.ERR.intValue());
            }
        }, (id, code) -> CloudState.upcall("onCommonResult", id, code));
    }

    /**
     * A cloud sound file (by its file id) as the camera plays it: a WAV (8 kHz, 16-bit, mono) made
     * from the file's content, written under the app's cache; its path through onDownloadImage, ERR
     * for an unknown id. An unknown camera is refused.
     */
    @Implementation
    protected int downloadAlramWavByFileId(String deviceId, String fileId) {
        if (CloudState.get().camera(deviceId) == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().request("downloadAlramWavByFileId", id -> {
            com.evlevio.smarthome.viewer.bean.config.RingFileBn sound = CloudAreas.sound(fileId);
            if (sound == null) {
                CloudState.upcall("onDownloadImage", id, "", ErrorEnum.ERR.intValue());
                return;
            }
            File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cloud-standin/" + deviceId);
            dir.mkdirs();
            File file = new File(dir, fileId + ".wav");
            try {
                Files.write(file.toPath(), wav(sound.getFileContent()));
                CloudState.upcall("onDownloadImage", id, file.getAbsolutePath(), ErrorEnum.SUCCESS.intValue());
            } catch (IOException e) {
                CloudState.upcall("onDownloadImage", id, "", ErrorEnum.ERR.intValue());
            }
        }, (id, code) -> CloudState.upcall("onDownloadImage", id, "", code));
    }

    /** A WAV file (RIFF, PCM 8 kHz 16-bit mono): 20 ms of a square tone per byte of content, its pitch from the byte. */
    private static byte[] wav(String content) {
        byte[] text = (content == null ? "" : content).getBytes(java.nio.charset.StandardCharsets.UTF_8);
        java.nio.ByteBuffer data = java.nio.ByteBuffer.allocate(text.length * 160 * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        for (byte b : text) {
            int half = 4 + (b & 0x3f);
            for (int i = 0; i < 160; i++) {
                data.putShort((short) ((i / half) % 2 == 0 ? 8000 : -8000));
            }
        }
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + data.capacity()).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(java.nio.charset.StandardCharsets.US_ASCII)).putInt(36 + data.capacity());
        wav.put("WAVEfmt ".getBytes(java.nio.charset.StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1);
        wav.putInt(8000).putInt(8000 * 2).putShort((short) 2).putShort((short) 16);
        wav.put("data".getBytes(java.nio.charset.StandardCharsets.US_ASCII)).putInt(data.capacity()).put(data.array());
        return wav.array();
    }

    // ---- Local MP4 recording ----

    /** Starts recording the stream's frames into an MP4 at mp4Path. */
    @Implementation
    protected int startRecordMP4(int streamId, String mp4Path) {
        CloudStreams.Stream s = CloudStreams.stream(streamId);
        if (s == null || mp4Path == null) {
            return ErrorEnum.ERR.intValue();
        }
        s.mp4Path = mp4Path;
        s.mp4Frames = 0;
        return 0;
    }

    /** Ends the recording: the file is written and onRecordMp4Result(SUCCESS, path) follows. */
    @Implementation
    protected int stopRecordMP4(int streamId) {
        CloudStreams.Stream s = CloudStreams.stream(streamId);
        if (s == null || s.mp4Path == null) {
            return ErrorEnum.ERR.intValue();
        }
        String path = s.mp4Path;
        int frames = s.mp4Frames;
        s.mp4Path = null;
        CloudStreams.writeMp4(path, frames);
        CloudState.get().later(() -> CloudState.upcall("onRecordMp4Result", ErrorEnum.SUCCESS.intValue(), path));
        return 0;
    }

    // ---- SD-card records: calendar, list, download ----

    /** Answered through onRecordCalendar with the days from fromDay to endDay (open when empty) holding records. */
    @Implementation
    protected int getLocalRecordCalendar(String deviceId, int camId, String fromDay, String endDay) {
        return recordCalendar("getLocalRecordCalendar", deviceId, fromDay, endDay);
    }

    private static int recordCalendar(String method, String deviceId, String fromDay, String endDay) {
        CloudState.Camera c = CloudState.get().camera(deviceId);
        if (c == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().request(method, id -> {
            List<String> days = new ArrayList<>();
            for (String day : c.records.keySet()) {
                boolean after = fromDay == null || fromDay.isEmpty() || day.compareTo(fromDay.substring(0, Math.min(10, fromDay.length()))) >= 0;
                boolean before = endDay == null || endDay.isEmpty() || day.compareTo(endDay.substring(0, Math.min(10, endDay.length()))) <= 0;
                if (after && before) {
                    days.add(day);
                }
            }
            CloudState.upcall("onRecordCalendar", id, days, ErrorEnum.SUCCESS.intValue());
        }, (id, code) -> CloudState.upcall("onRecordCalendar", id, new ArrayList<String>(), code));
    }

    /** Answered through onRecordList with the records of dateTime's day that end after its time, oldest first. */
    @Implementation
    protected int getLocalRecordList(String deviceId, int camId, String dateTime, int page) {
        return recordList("getLocalRecordList", deviceId, dateTime);
    }

    private static int recordList(String method, String deviceId, String dateTime) {
        CloudState.Camera c = CloudState.get().camera(deviceId);
        if (c == null || dateTime == null || dateTime.length() < 10) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().request(method, id -> {
            List<com.evlevio.smarthome.viewer.bean.config.RecordBean> list = new ArrayList<>();
            List<JSONObject> stored = c.records.get(dateTime.substring(0, 10));
            for (int i = 0; stored != null && i < stored.size(); i++) {
                String start = stored.get(i).optString("startTime");
                String end = stored.get(i).optString("endTime");
                if (dateTime.length() > 10 && end.compareTo(dateTime) <= 0) {
                    continue;
                }
                com.evlevio.smarthome.viewer.bean.config.RecordBean bean = new com.evlevio.smarthome.viewer.bean.config.RecordBean();
                bean.setStartTime(start);
                bean.setEndTime(end);
                bean.setDuration((int) ((CloudStreams.parseMsOfDay(end) - CloudStreams.parseMsOfDay(start)) / 1000));
                list.add(bean);
            }
            if (method.equals("getCloudRecordList")) {
                java.util.Collections.reverse(list);
            }
            CloudState.upcall("onRecordList", id, list, ErrorEnum.SUCCESS.intValue());
        }, (id, code) -> CloudState.upcall("onRecordList", id, new ArrayList<Object>(), code));
    }

    @Implementation
    protected int downloadLocalRecord(String deviceId, int channel, String startTime, String endTime, String savePath) {
        return download("downloadLocalRecord", deviceId, startTime, endTime, savePath);
    }

    @Implementation
    protected int downloadRecordEx(String deviceId, int channel, String startTime, String endTime, String savePath) {
        return download("downloadRecordEx", deviceId, startTime, endTime, savePath);
    }

    @Implementation
    protected int downloadCloudRecord(String deviceId, int channel, String startTime, String endTime, String savePath) {
        return download("downloadCloudRecord", deviceId, startTime, endTime, savePath);
    }

    /**
     * A record download: onDownloadProgress(id, done, total) every 100 ms in four steps up to
     * total (the record's frames); the MP4 is at savePath when done reaches total. closeStream(id)
     * cancels it. An unknown or offline camera, or a range that holds no record, is refused.
     */
    private static int download(String method, String deviceId, String startTime, String endTime, String savePath) {
        CloudState state = CloudState.get();
        CloudState.Camera c = state.camera(deviceId);
        if (c == null || c.status == 0 || savePath == null || !holdsRecord(c, startTime, endTime)) {
            return ErrorEnum.ERR.intValue();
        }
        long ms = CloudStreams.parseMsOfDay(endTime) - CloudStreams.parseMsOfDay(startTime);
        int total = (int) Math.max(CloudStreams.FPS, ms * CloudStreams.FPS / 1000);
        CloudStreams.beforeOpen(state);
        int id = state.request(method, did -> downloadStep(did, 1, total, savePath),
                (did, code) -> CloudState.upcall("onMediaStreamState", did, com.evlevio.smarthome.viewer.constant.VODTypeEnum.CLOSE.intValue(), code));
        if (id > 0) {
            CloudStreams.opened(id);
            CloudStreams.streams().put(id, new CloudStreams.Stream(id, CloudStreams.Kind.DOWNLOAD, deviceId, c.videoEncType, 0, 0, 0));
        }
        return id;
    }

    /** True when a record of startTime's day overlaps the range ("yyyy-MM-dd HH:mm:ss" times). */
    private static boolean holdsRecord(CloudState.Camera c, String startTime, String endTime) {
        List<JSONObject> day = startTime == null || endTime == null || startTime.length() < 10 ? null : c.records.get(startTime.substring(0, 10));
        for (int i = 0; day != null && i < day.size(); i++) {
            if (day.get(i).optString("startTime").compareTo(endTime) < 0 && day.get(i).optString("endTime").compareTo(startTime) > 0) {
                return true;
            }
        }
        return false;
    }

    private static void downloadStep(int id, int step, int total, String savePath) {
        if (CloudStreams.stream(id) == null) {
            return;
        }
        int done = step >= 4 ? total : total * step / 4;
        if (done >= total) {
            CloudStreams.writeMp4(savePath, total);
            CloudStreams.streams().remove(id);
        }
        CloudState.upcall("onDownloadProgress", id, done, total);
        if (done < total) {
            CloudState.get().later(() -> downloadStep(id, step + 1, total, savePath));
        }
    }

    // ---- cloud recordings (timeline and playback screens): the camera's records (seed key "records") ----

    /** Answered through onRecordCalendar with the days, from fromDay on, that hold recordings. */
    @Implementation
    protected int getCloudRecordCalendar(String deviceId, int camId, String fromDay) {
        return recordCalendar("getCloudRecordCalendar", deviceId, fromDay, "");
    }

    /** Answered through onRecordList with the day's recordings, newest first as the screens read them. */
    @Implementation
    protected int getCloudRecordList(String deviceId, int camId, String day) {
        return recordList("getCloudRecordList", deviceId, day);
    }
}
