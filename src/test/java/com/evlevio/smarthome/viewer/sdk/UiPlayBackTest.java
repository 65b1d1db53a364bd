package com.evlevio.smarthome.viewer.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.evlevio.smarthome.viewer.R;
import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView;
import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.evlevio.smarthome.viewer.constant.ChargePackageTypeEnum;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.function.queryCloudPackage.CloudChargePackageManager;
import com.evlevio.smarthome.viewer.ui.playback.data.DateTimeHMS;
import com.evlevio.smarthome.viewer.ui.playback.data.DrawRightEventLayout;
import com.evlevio.smarthome.viewer.ui.playback.data.HourEventModel;
import com.evlevio.smarthome.viewer.ui.playback.data.OnDownloadListener;
import com.evlevio.smarthome.viewer.ui.playback.ui.HMPlayBackRootLayout;
import com.evlevio.smarthome.viewer.ui.playback.ui.adapter.EventLayoutAdapter;
import com.evlevio.smarthome.viewer.ui.playback.ui.adapter.OnEventItemClickListener;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.cloud.CloudState;
import stubs.cloud.CloudStreams;

/**
 * The playback screen (HMPlayBackRootLayout with its PB* views) loads a day from the stand-in,
 * changes the day through CalendarDialog, filters events through FilterEventTypeDialog, lists a
 * row's events in grid and list form and plays one, and downloads a time range or listed events.
 */
public class UiPlayBackTest extends CloudSdkTest {

    /** Lets the screen's IO coroutines run while the main looper turns. */
    private static void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            runFor(100);
            Thread.sleep(20);
        }
    }

    private static View findDay(ViewGroup group, Calendar day) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (day.equals(child.getTag())) return child;
            if (child instanceof ViewGroup) {
                View found = findDay((ViewGroup) child, day);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Calendar may(int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(2024);
        calendar.setMonth(5);
        calendar.setDay(day);
        return calendar;
    }

    /** Whether the calendar marks this day of May 2024 (the stand-in draws marked days bold). */
    private static boolean marked(CalendarView calendar, int day) {
        Typeface face = ((TextView) findDay(calendar, may(day))).getTypeface();
        return face != null && face.getStyle() == Typeface.BOLD;
    }

    /** The screen for cam-001's records of 2024-05-02 (mode 0 cloud, 1 card), loaded. */
    private static HMPlayBackRootLayout open(Activity activity, int mode) throws InterruptedException {
        HMPlayBackRootLayout screen = new HMPlayBackRootLayout(activity);
        activity.setContentView(screen);
        screen.initConfig(CAM1, false, true);
        screen.startTimeLine("2024-05-02 12:05:00", false, mode);
        settle(6000);
        return screen;
    }

    /** The item view of a RecyclerView whose text view of this id shows this text, scrolled to. */
    private static View item(RecyclerView list, int textId, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            runFor(50);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            TextView label = holder == null ? null : holder.itemView.findViewById(textId);
            if (label != null && text.equals(label.getText().toString())) return holder.itemView;
        }
        throw new AssertionError("no item " + text);
    }

    @Test
    public void loadsADayChangesItThroughTheCalendarDownloads() throws InterruptedException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        runFor(300);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HMPlayBackRootLayout screen = open(activity, 1);
        TextView date = screen.findViewById(R.id.dateBtn);
        View download = screen.findViewById(R.id.downloadBtn);

        // card mode asked: the card page shows, its button is lit, and the day plays (both pages
        // play through the cloud stream, PBVideoView.startStream)
        assertEquals(1, ((ViewPager2) screen.findViewById(R.id.pbBottomVP)).getCurrentItem());
        assertEquals(R.mipmap.playback_ic_sd_h, shadowOf(((ImageView) screen.findViewById(R.id.cardPbBtn)).getDrawable()).getCreatedFromResId());
        int streamId = ((ZJMediaRenderView) screen.findViewById(R.id.mediaRenderView)).getCurrentStreamId();
        assertEquals(CloudStreams.Kind.CLOUD, CloudStreams.stream(streamId).kind);

        // the day has recordings: download and the list mode are offered
        assertEquals("2024-05-02", date.getText().toString());
        assertTrue(download.isEnabled());

        // the calendar opens on the asked day's month with the card's record days marked
        date.performClick();
        Dialog calendarDialog = ShadowDialog.getLatestDialog();
        assertTrue(calendarDialog.isShowing());
        assertEquals("2024-5", ((TextView) calendarDialog.findViewById(R.id.calendarMonthTv)).getText().toString());
        CalendarView calendar = calendarDialog.findViewById(R.id.calendarView);
        assertEquals(List.of(true, true, false), List.of(marked(calendar, 2), marked(calendar, 3), marked(calendar, 4)));
        // picking 2024-05-03 loads that day
        TextView cell = (TextView) findDay(calendar, may(3));
        cell.performClick();
        assertFalse(calendarDialog.isShowing());
        settle(6000);
        assertEquals("2024-05-03", date.getText().toString());
        assertTrue(download.isEnabled());

        // download mode: cancel and jump show, the download button hides; cancel leaves it
        download.performClick();
        runFor(500);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.downloadCancelBtn).getVisibility());
        assertEquals(View.GONE, download.getVisibility());
        screen.findViewById(R.id.downloadCancelBtn).performClick();
        runFor(500);
        assertEquals(View.GONE, screen.findViewById(R.id.downloadCancelBtn).getVisibility());
        assertEquals(View.VISIBLE, download.getVisibility());
    }

    @Test
    public void theCardPageShowsTheCardsRecordsWhenTheCloudHasNone() throws InterruptedException {
        // the cloud gives no record list; the card holds a record of 2024-05-03 (07:00-07:02) and no event
        CloudState.setFault("getCloudRecordList", CloudState.Fault.refuse(ErrorEnum.ERR.intValue(), 10));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HMPlayBackRootLayout screen = new HMPlayBackRootLayout(activity);
        activity.setContentView(screen);
        screen.initConfig(CAM1, false, true);
        screen.startTimeLine("2024-05-03 07:01:00", false, 1);
        settle(6000);
        // the card page has video: download is offered
        assertTrue(screen.findViewById(R.id.downloadBtn).isEnabled());
    }

    /** A row of the events' column holding these cloud events (pictures named after their time). */
    private static DrawRightEventLayout row(String... times) {
        List<EventBean> events = new ArrayList<>();
        for (String time : times) {
            EventBean event = new EventBean();
            event.setDeviceId(CAM1);
            event.setCreateTime(time);
            event.setPicFileID("cloud_" + time.replaceAll("[^0-9]", "") + ".jpg");
            events.add(event);
        }
        return new DrawRightEventLayout(new DateTimeHMS(10, 30, 0), events, new ArrayList<HourEventModel>(),
                new ArrayList<>(Arrays.asList(100000)), 0f, 0, 120, 0);
    }

    @Test
    public void aRowTurnedToAGroupWhileItsPictureLoadsKeepsTheAlbumIcon() throws InterruptedException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView rows = new RecyclerView(activity);
        rows.setLayoutManager(new LinearLayoutManager(activity));
        EventLayoutAdapter adapter = new EventLayoutAdapter(new OnEventItemClickListener() {
            @Override public void onEventListClick(List<HourEventModel> hourEventList, int eventSize, int position) { }
            @Override public void onSingleEventClick(EventBean eventBean, int position) { }
        });
        rows.setAdapter(adapter);
        activity.setContentView(rows);
        // the row shows one event, whose picture starts loading; then the same row holds two events
        adapter.setList(List.of(row("2024-05-02 10:00:00")));
        runFor(50);
        adapter.setList(List.of(row("2024-05-02 10:30:00", "2024-05-02 10:00:00")));
        runFor(50);
        settle(4000);
        ImageView picture = rows.getChildAt(0).findViewById(R.id.eventIv);
        assertEquals(R.mipmap.playback_pic_album_d, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void resumesBeforeTheDayHasLoaded() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HMPlayBackRootLayout screen = new HMPlayBackRootLayout(activity);
        activity.setContentView(screen);
        screen.initConfig(CAM1, false, true);
        // plays the day's last video, so there is no play time until the day loads
        screen.startTimeLine(0);
        screen.onPause();
        screen.onResume();
        screen.releaseView();
    }

    @Test
    public void filtersEventsByTypeThroughTheDialog() throws InterruptedException {
        // a cloud package for the camera, bought (set here by the test): motion and person unlock
        CloudState.get().addCharge(CAM1, 101, ChargePackageTypeEnum.EVENT_CLOUD.getValue(), "2027-12-31 23:59:59");
        runFor(300);
        CloudChargePackageManager.getInstance().getCloudChargePackage(CAM1, null);
        runFor(300);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HMPlayBackRootLayout screen = open(activity, 0);
        // one row per block of events, the latest first: the person event of 19:40:12 alone
        RecyclerView rows = screen.findViewById(R.id.eventLayoutRV);
        assertEquals(4, rows.getAdapter().getItemCount());
        TextView count = screen.findViewById(R.id.eventTimeOrCountTv);
        assertEquals("19:40:12", count.getText().toString());
        // the row shows one icon per event type in it
        RecyclerView icons = screen.findViewById(R.id.eventTypeRV);
        assertEquals(1, icons.getChildCount());
        assertEquals(R.mipmap.event_ic_human, shadowOf(((ImageView) icons.getChildAt(0)).getDrawable()).getCreatedFromResId());

        screen.findViewById(R.id.filterDialogBtn).performClick();
        runFor(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView types = dialog.findViewById(R.id.filterEventTypeRv);
        assertEquals(3, types.getChildCount());
        // face detection has no package: its item stays locked and unchanged
        View face = item(types, R.id.eventTypeNameTv, activity.getString(R.string.alarm_face_detect_label));
        assertEquals(View.VISIBLE, face.findViewById(R.id.eventTypeLockIv).getVisibility());
        face.performClick();
        item(types, R.id.eventTypeNameTv, activity.getString(R.string.push_body_detected_alert_title)).performClick();
        runFor(100);
        dialog.findViewById(R.id.filterDialogConfirmBtn).performClick();
        assertFalse(dialog.isShowing());
        settle(2000);
        // only the two motion events stay, in one block
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("2个事件录像", ((TextView) screen.findViewById(R.id.eventTimeOrCountTv)).getText().toString());
    }

    @Test
    public void listsARowsEventsPlaysOneAndDownloads() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HMPlayBackRootLayout screen = open(activity, 0);
        List<String> downloads = new ArrayList<>();
        screen.setDownloadListener(new OnDownloadListener() {
            @Override public void onDownloadByRangeTime(String startTime, String endTime, boolean isCloud) {
                downloads.add(startTime + "~" + endTime + " " + isCloud);
            }
            @Override public void onDownloadByEventList(List<? extends EventBean> eventList, boolean isCloud) {
                for (EventBean event : eventList) downloads.add(event.getCreateTime() + " " + isCloud);
            }
        });

        // the block of two events (10:00:00, 08:15:00) opens the list: a grid, then a list
        RecyclerView blocks = screen.findViewById(R.id.eventLayoutRV);
        item(blocks, R.id.eventTimeOrCountTv, "2个事件录像").findViewById(R.id.eventIv).performClick();
        runFor(300);
        View videoList = screen.findViewById(R.id.pbVideoListView);
        assertEquals(View.VISIBLE, videoList.getVisibility());
        assertEquals("包含2段录像", ((TextView) videoList.findViewById(R.id.videoListCountTv)).getText().toString());
        RecyclerView rows = videoList.findViewById(R.id.videoListRV);
        assertTrue(rows.getLayoutManager() instanceof GridLayoutManager);
        videoList.findViewById(R.id.videoListModeIv).performClick();
        runFor(300);
        assertFalse(rows.getLayoutManager() instanceof GridLayoutManager);

        // download from the list: the picked event goes to the listener
        videoList.findViewById(R.id.videoListDownloadIv).performClick();
        runFor(100);
        item(rows, R.id.eventTimeTv, "08:15:00").performClick();
        videoList.findViewById(R.id.downloadBtn).performClick();
        assertEquals(List.of("2024-05-02 08:15:00 true"), downloads);
        videoList.findViewById(R.id.videoListCloseBtn).performClick();

        // picking the lone person event of 19:40:12 plays the record from there
        item(blocks, R.id.eventTimeOrCountTv, "19:40:12").findViewById(R.id.eventIv).performClick();
        TextView now = screen.findViewById(R.id.currTimeStampTv);
        for (long end = System.currentTimeMillis() + 3000; !now.getText().toString().startsWith("19:40:1"); ) {
            assertTrue(now.getText().toString(), System.currentTimeMillis() < end);
            settle(50);
        }

        // download a range: dragging the time line grows the chosen span, download hands it on
        downloads.clear();
        screen.findViewById(R.id.downloadBtn).performClick();
        runFor(300);
        TextView duration = screen.findViewById(R.id.downloadDurTv);
        assertEquals("0 min 0 s", duration.getText().toString());
        View timeLine = screen.findViewById(R.id.scrollView);
        timeLine.scrollTo(0, timeLine.getScrollY() + 40);
        runFor(100);
        assertTrue(duration.getText().toString(), !"0 min 0 s".equals(duration.getText().toString()));
        screen.findViewById(R.id.downloadJumpBtn).performClick();
        runFor(300);
        assertEquals(1, downloads.size());
        assertTrue(downloads.get(0), downloads.get(0).matches("2024-05-02 19:\\d\\d:\\d\\d~2024-05-02 19:40:1\\d true"));

        // leaving the screen closes its stream
        int streamId = ((ZJMediaRenderView) screen.findViewById(R.id.mediaRenderView)).getCurrentStreamId();
        assertNotNull(CloudStreams.stream(streamId));
        screen.releaseView();
        assertNull(CloudStreams.stream(streamId));
    }
}
