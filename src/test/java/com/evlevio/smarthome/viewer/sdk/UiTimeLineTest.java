package com.evlevio.smarthome.viewer.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evlevio.smarthome.viewer.R;
import com.evlevio.smarthome.viewer.ui.timeline.HMRoundedImageView;
import com.evlevio.smarthome.viewer.ui.timeline.HMTimeLineView;
import com.evlevio.smarthome.viewer.ui.timeline.TimeLineView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * U5: the timeline screen (HMTimeLineView) shows a day's SD-card recordings and events from the
 * stand-in, follows a drag of its time line, and plays a picked event.
 */
public class UiTimeLineTest extends CloudSdkTest {

    private static void drag(TimeLineView line, String toTime) {
        line.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        line.scrollTo(0, (int) line.getPositionByTime(toTime));
        line.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        runFor(1000);
    }

    @Test
    public void showsTheDayMovesTheLineAndPicksAnEvent() throws InterruptedException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        runFor(300);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HMTimeLineView screen = new HMTimeLineView(activity, CAM1);
        activity.setContentView(screen);
        screen.startTimeLine(CAM1, "2024-05-02 12:05:00", HMTimeLineView.TIME_LINE_MODE_RECORD);
        TimeLineView line = screen.findViewById(R.id.timeLineView);
        TextView now = screen.findViewById(R.id.current_time_tv);
        View noVideo = screen.findViewById(R.id.no_video_rl);

        // the day: 2 recordings and 3 events; the line stands at the given time; event pictures on the line
        runUntil(() -> line.timeLineVideoList.size() == 2 && line.timeLineEventList.size() == 3, 15000);
        runFor(2000);
        assertEquals((int) line.getPositionByTime("2024-05-02 12:05:00"), line.getScrollY());
        FrameLayout box = (FrameLayout) line.getChildAt(0);
        List<HMRoundedImageView> pictures = new ArrayList<>();
        for (int i = 0; i < box.getChildCount(); i++) {
            if (box.getChildAt(i) instanceof HMRoundedImageView) pictures.add((HMRoundedImageView) box.getChildAt(i));
        }
        // pictures are placed walking the event list from its end, each above the previous one
        assertEquals(3, pictures.size());

        // a drag moves the line: the time under it shows, and a recording there plays
        drag(line, "2024-05-02 08:16:00");
        assertEquals("08:16:00", now.getText().toString());
        assertEquals(View.GONE, noVideo.getVisibility());

        // picking an event picture moves the line to the event and plays from it
        pictures.get(2).performClick();
        runFor(1000);
        assertEquals("19:40:12", now.getText().toString());
        assertEquals((int) line.getPositionByTime("2024-05-02 19:40:12"), line.getScrollY());

        // a time without recordings shows the no-video view
        drag(line, "2024-05-02 03:00:00");
        assertEquals("03:00:00", now.getText().toString());
        assertEquals(View.VISIBLE, noVideo.getVisibility());
    }
}
