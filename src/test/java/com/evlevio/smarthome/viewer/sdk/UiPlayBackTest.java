package com.evlevio.smarthome.viewer.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlevio.smarthome.viewer.R;
import com.evlevio.smarthome.viewer.ui.playback.ui.HMPlayBackRootLayout;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * U6: the playback screen (HMPlayBackRootLayout with its PB* views) loads a day from the stand-in,
 * changes the day through CalendarDialog and enters and leaves the download mode.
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

    @Test
    public void loadsADayChangesItThroughTheCalendarDownloads() throws InterruptedException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        runFor(300);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HMPlayBackRootLayout screen = new HMPlayBackRootLayout(activity);
        activity.setContentView(screen);
        screen.initConfig(CAM1, false, true);
        screen.startTimeLine("2024-05-02 12:05:00", false, 1);
        TextView date = screen.findViewById(R.id.dateBtn);
        View download = screen.findViewById(R.id.downloadBtn);
        settle(6000);

        // the day has recordings: download and the list mode are offered
        assertEquals("2024-05-02", date.getText().toString());
        assertTrue(download.isEnabled());

        // the calendar opens on the day; picking 2024-05-03 loads that day
        date.performClick();
        Dialog calendarDialog = ShadowDialog.getLatestDialog();
        assertTrue(calendarDialog.isShowing());
        CalendarView calendar = calendarDialog.findViewById(R.id.calendarView);
        Calendar day = new Calendar();
        day.setYear(2024);
        day.setMonth(5);
        day.setDay(3);
        // the user pages back to May 2024 with the arrow
        View cell = findDay(calendar, day);
        for (int i = 0; cell == null && i < 120; i++) {
            calendarDialog.findViewById(R.id.leftArrowBtn).performClick();
            cell = findDay(calendar, day);
        }
        assertNotNull(cell);
        assertEquals("2024-5", ((TextView) calendarDialog.findViewById(R.id.calendarMonthTv)).getText().toString());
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
}
