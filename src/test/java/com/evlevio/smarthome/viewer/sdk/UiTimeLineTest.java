package com.evlevio.smarthome.viewer.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evlevio.smarthome.viewer.R;
import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView;
import com.evlevio.smarthome.viewer.ui.timeline.HMRoundedImageView;
import com.evlevio.smarthome.viewer.ui.timeline.HMTimeLineView;
import com.evlevio.smarthome.viewer.ui.timeline.TimeLineView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.cloud.CloudStreams;

/**
 * The timeline screen (HMTimeLineView) shows a day's SD-card recordings and events from the
 * stand-in and plays the recording at the given time, follows a drag of its time line, plays a
 * picked event, and shows the no-video view on a day without recordings.
 */
public class UiTimeLineTest extends CloudSdkTest {

    private static void drag(TimeLineView line, String toTime) {
        line.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        line.scrollTo(0, (int) line.getPositionByTime(toTime));
        line.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        runFor(1000);
    }

    /**
     * Waits until the time label reads a time of the minute of {@code time} ("HH:mm:ss"): frames of
     * the stream that played before may still be on their way to the label.
     */
    private static void showsMinute(TextView now, String time) throws InterruptedException {
        runUntil(() -> now.getText().toString().startsWith(time.substring(0, 5)), 5000);
        Thread.sleep(100);
        runFor(100);
    }

    /** The screen for the camera's SD-card recordings, opened at time and loaded. */
    private static HMTimeLineView open(Activity activity, String deviceId, String time) {
        HMTimeLineView screen = new HMTimeLineView(activity, deviceId);
        activity.setContentView(screen);
        screen.startTimeLine(deviceId, time, HMTimeLineView.TIME_LINE_MODE_RECORD);
        return screen;
    }

    /** The stream the screen plays, or null. */
    private static CloudStreams.Stream stream(HMTimeLineView screen) {
        return CloudStreams.stream(((ZJMediaRenderView) screen.findViewById(R.id.hmMediaRenderView)).getCurrentStreamId());
    }

    @Test
    public void showsTheDayPlaysItMovesTheLineAndPicksAnEvent() throws InterruptedException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        runFor(300);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HMTimeLineView screen = open(activity, CAM1, "2024-05-02 19:35:00");
        TimeLineView line = screen.findViewById(R.id.timeLineView);
        TextView now = screen.findViewById(R.id.current_time_tv);
        View noVideo = screen.findViewById(R.id.no_video_rl);

        // the day: 2 recordings and 3 events; the line stands at the given time and the card's
        // recording there plays; event pictures on the line
        runUntil(() -> line.timeLineVideoList.size() == 2 && line.timeLineEventList.size() == 3, 15000);
        runFor(2000);
        assertTrue(now.getText().toString().startsWith("19:35:"));
        assertEquals((int) line.getPositionByTime("2024-05-02 " + now.getText()), line.getScrollY());
        CloudStreams.Stream opened = stream(screen);
        assertEquals(CloudStreams.Kind.RECORD, opened.kind);
        FrameLayout box = (FrameLayout) line.getChildAt(0);
        List<HMRoundedImageView> pictures = new ArrayList<>();
        for (int i = 0; i < box.getChildCount(); i++) {
            if (box.getChildAt(i) instanceof HMRoundedImageView) pictures.add((HMRoundedImageView) box.getChildAt(i));
        }
        // pictures are placed walking the event list from its end, each above the previous one
        assertEquals(3, pictures.size());

        // a drag while it plays moves the line: the time under it shows, and the recording there plays
        drag(line, "2024-05-02 08:16:00");
        showsMinute(now, "08:16:00");
        assertTrue(now.getText().toString().startsWith("08:16:"));
        assertEquals(View.GONE, noVideo.getVisibility());
        assertTrue(opened.closed);
        assertEquals(CloudStreams.Kind.RECORD, stream(screen).kind);

        // picking an event picture moves the line to the event and plays from it
        pictures.get(2).performClick();
        showsMinute(now, "19:40:12");
        assertTrue(now.getText().toString().compareTo("19:40:12") >= 0);
        assertEquals((int) line.getPositionByTime("2024-05-02 " + now.getText()), line.getScrollY());

        // a time without recordings shows the no-video view
        drag(line, "2024-05-02 03:00:00");
        showsMinute(now, "03:00:00");
        assertEquals("03:00:00", now.getText().toString());
        assertEquals(View.VISIBLE, noVideo.getVisibility());

        // a day without recordings opens on the no-video view
        View emptyDay = open(activity, CAM1, "2024-05-01 10:00:00").findViewById(R.id.no_video_rl);
        runUntil(() -> emptyDay.getVisibility() == View.VISIBLE, 15000);
    }

    @Test
    public void faceImagesOnADayWithoutFaceEventsShowTheEventPictures() throws InterruptedException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        runFor(300);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HMTimeLineView screen = new HMTimeLineView(activity, CAM1);
        activity.setContentView(screen);
        screen.showFaceImage(true);
        screen.startTimeLine(CAM1, "2024-05-02 19:35:00", HMTimeLineView.TIME_LINE_MODE_RECORD);
        TimeLineView line = screen.findViewById(R.id.timeLineView);

        // the day's 3 events are no face events, so none links to one: each shows its own picture
        runUntil(() -> line.timeLineEventList.size() == 3, 15000);
        runFor(2000);
        FrameLayout box = (FrameLayout) line.getChildAt(0);
        int pictures = 0;
        for (int i = 0; i < box.getChildCount(); i++) {
            if (box.getChildAt(i) instanceof HMRoundedImageView) pictures++;
        }
        assertEquals(3, pictures);
    }
}
