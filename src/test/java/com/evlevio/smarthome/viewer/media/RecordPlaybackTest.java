/*
 * Drives SD-card record access for one camera from end to end. The calendar and record-list
 * requests fill plain lists through their callbacks, and the first record found then feeds a
 * render view's record stream, whose frame timestamps and stream state are checked through pause,
 * seek, resume and stop. The download test follows the progress of a 90-second range and checks
 * that an unknown camera or an empty range gets no task. CloudStreams looks streams up by id, so
 * each step can check what reached the stream directly.
 */
package com.evlevio.smarthome.viewer.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView;
import com.evlevio.smarthome.viewer.bean.config.RecordBean;
import com.evlevio.smarthome.viewer.callback.IDownloadProgressCallback;
import com.evlevio.smarthome.viewer.callback.IRecordCalendarCallback;
import com.evlevio.smarthome.viewer.callback.IRecordListCallback;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.VODTypeEnum;
import com.evlevio.smarthome.viewer.constant.VRMode;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.cloud.CloudStreams;

/** SD-card records: calendar, list, playback with pause/resume/seek, and a download. */
public class RecordPlaybackTest extends MediaSdkTest {

    /**
     * Time of day in ms, the unit the timestamp callback reports: (8 * 3600 + 15 * 60) * 1000 =
     * 29,700,000 for 08:15:00, the start of the first record.
     */
    static final long MS_08_15_00 = (8 * 3600 + 15 * 60) * 1000L;
    /**
     * 12:04:00 gives (43,200 + 240) * 1000 = 43,440,000, the point the paused stream is sought to.
     */
    static final long MS_12_04_00 = (12 * 3600 + 4 * 60) * 1000L;

    @Test
    public void calendarListPlaybackPauseResumeSeek() throws Exception {
        List<String> days = new ArrayList<>();
        List<RecordBean> records = new ArrayList<>();
        sdk.newRecordInstance(CAM1).getLocalRecordCalendar("2024-05-01", "2024-05-31", new IRecordCalendarCallback() {
            @Override
            public void onSuccess(List<String> calendarList) {
                days.addAll(calendarList);
            }

            @Override
            public void onError(int errorCode) {
                throw new AssertionError("calendar: " + errorCode);
            }
        });
        sdk.newRecordInstance(CAM1).getLocalRecordList("2024-05-02 00:00:00", 1, new IRecordListCallback() {
            @Override
            public void onSuccess(List<RecordBean> recordList) {
                records.addAll(recordList);
            }

            @Override
            public void onError(int errorCode) {
                throw new AssertionError("list: " + errorCode);
            }
        });
        // Both requests answer through their callbacks only once the looper runs, so the
        // assertions below must wait for this; an onError throws from inside its callback.
        runFor(300);
        assertEquals(List.of("2024-05-02", "2024-05-03"), days);
        assertEquals(2, records.size());
        assertEquals("2024-05-02 08:15:00", records.get(0).getStartTime());
        // 90 matches the 08:15:00 to 08:16:30 range that the download test asks for.
        assertEquals(90, records.get(0).getDuration());

        ZJMediaRenderView view = show(new ZJMediaRenderView(activity));
        States states = new States();
        // Only the last callback is used; it collects the VOD states so that the wait below can
        // look for a successful CREATE.
        view.initStream(CAM1, VRMode.None, () -> { }, () -> { }, states::add);
        // Stamps are added from the view's GL thread while this thread reads them, hence a
        // copy-on-write list.
        List<Long> stamps = new CopyOnWriteArrayList<>();
        view.startRecordStream(records.get(0).getStartTime(), stamps::add);
        int streamId = view.getCurrentStreamId();
        assertTrue(streamId > 0);
        runUntil(() -> states.has(VODTypeEnum.CREATE, ErrorEnum.SUCCESS.intValue()), 3000);

        // The view's GL thread pulls frames: their timestamps, ms of the day from the record's
        // start, reach the TimeStampChangedCallback.
        runUntil(() -> stamps.size() >= 2, 3000);
        // The first frame carries the record's start, 29,700,000 ms, and the next one is later, so
        // the stamps advance with playback.
        assertEquals(MS_08_15_00, (long) stamps.get(0));
        assertTrue(stamps.get(1) > stamps.get(0));

        // Paused, the stream gives no frames (the GL thread goes on drawing); the seek made while
        // paused is where it goes on from.
        view.pauseRecordStream();
        // The pause reaches the stream at once, with no looper run in between.
        assertTrue(CloudStreams.stream(streamId).paused);
        // Real sleeps rather than looper runs, as frames come from the GL thread: the first 100 ms
        // lets a frame already in flight land before the count is taken, and the next 250 ms must
        // add none.
        Thread.sleep(100);
        int count = stamps.size();
        Thread.sleep(250);
        assertEquals(count, stamps.size());
        view.seekStream("2024-05-02 12:04:00");
        view.resumeRecordStream();
        runUntil(() -> stamps.size() > count, 3000);
        // The seek was made while paused, so the first stamp after resume, at index count, is the
        // sought 43,440,000 ms.
        assertEquals(MS_12_04_00, (long) stamps.get(count));

        view.stopStream();
        // Stopping removes the stream at once, so its id no longer resolves.
        assertEquals(null, CloudStreams.stream(streamId));
        view.destroy();
    }

    @Test
    public void cloudCalendarStartsAtTheGivenDay() {
        List<String> days = new ArrayList<>();
        sdk.newRecordInstance(CAM1).getCloudRecordCalendar("2024-05-03", new IRecordCalendarCallback() {
            @Override
            public void onSuccess(List<String> calendarList) {
                days.addAll(calendarList);
            }

            @Override
            public void onError(int errorCode) {
                throw new AssertionError("calendar: " + errorCode);
            }
        });
        runFor(300);
        assertEquals(List.of("2024-05-03"), days);
    }

    @Test
    public void onlineOnlyCameraIsRefusedPlayback() {
        ZJMediaRenderView view = show(new ZJMediaRenderView(activity));
        States states = new States();
        view.initStream(CAM2, VRMode.None, () -> { }, () -> { }, states::add);
        view.startRecordStream("2024-05-02 08:15:00", stamp -> { });
        // Gives any answer time to arrive, so the empty checks below mean that nothing was
        // started, not just that it hasn't started yet.
        runFor(300);
        // cam-002 is ONLINE, not CANUSE: no record stream is opened.
        assertEquals(0, view.getCurrentStreamId());
        assertTrue(states.types.isEmpty());
        view.destroy();
    }

    @Test
    public void downloadReportsProgressToCompletion() throws Exception {
        File mp4 = new File(activity.getCacheDir(), "record.mp4");
        List<int[]> progress = new CopyOnWriteArrayList<>();
        // A one-element array, since the anonymous callback can only write into an effectively
        // final holder.
        Integer[] error = {null};
        sdk.newRecordInstance(CAM1).downloadLocalRecord("2024-05-02 08:15:00", "2024-05-02 08:16:30", mp4.getPath(),
                new IDownloadProgressCallback() {
                    @Override
                    public void onDownloadProgress(int current, int fileSize) {
                        progress.add(new int[] {current, fileSize});
                    }

                    @Override
                    public void onError(int errorCode) {
                        error[0] = errorCode;
                    }
                });
        runFor(600);
        assertEquals(null, error[0]);
        assertEquals(4, progress.size());
        // The total from the first report is 90 * CloudStreams.FPS, one per frame of the 90-second
        // range, and the fourth report's current reaches it.
        int total = progress.get(0)[1];
        assertEquals(90 * CloudStreams.FPS, total);
        assertTrue(progress.get(0)[0] < progress.get(1)[0]);
        assertEquals(total, progress.get(3)[0]);
        assertTrue(mp4.length() > 0);

        // A download of an unknown camera, or of a range holding no record, is refused: its task
        // has no id and its callback hears nothing.
        List<int[]> none = new CopyOnWriteArrayList<>();
        IDownloadProgressCallback silent = new IDownloadProgressCallback() {
            @Override
            public void onDownloadProgress(int current, int fileSize) {
                none.add(new int[] {current, fileSize});
            }

            @Override
            public void onError(int errorCode) {
                none.add(new int[] {errorCode});
            }
        };
        assertTrue(sdk.newRecordInstance("cam-unknown").downloadLocalRecord("2024-05-02 08:15:00", "2024-05-02 08:16:30",
                mp4.getPath(), silent).getTaskId() < 0);
        assertTrue(sdk.newRecordInstance(CAM1).downloadLocalRecord("2024-05-02 03:00:00", "2024-05-02 03:05:00",
                mp4.getPath(), silent).getTaskId() < 0);
        // The looper runs as long as it did for the successful download, so a late progress or
        // error call would land in none.
        runFor(600);
        assertTrue(none.isEmpty());
    }
}
