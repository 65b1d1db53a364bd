/*
 * Tests four small view widgets, each built inside a Robolectric activity and driven by hand-made
 * touch events, clicks and public setters, with results read back from view positions, drawables
 * and callbacks. The long-press button and the drag layout get touches passed straight to
 * onTouchEvent, so no dispatch or intercept logic takes part. The speed list is laid out at a
 * fixed size before each check so its rows exist as children that can be clicked and inspected.
 * waitUntil-style helpers such as runUntil come from the CloudSdkTest base.
 */
package com.evlevio.smarthome.viewer.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlevio.smarthome.viewer.R;
import com.evlevio.smarthome.viewer.ui.LongPressImageView;
import com.evlevio.smarthome.viewer.ui.cameraview.record.SubViewMoveLayout;
import com.evlevio.smarthome.viewer.ui.timeline.HMRoundedImageView;
import com.evlevio.smarthome.viewer.ui.timeline.bean.SpeedSelectBean;
import com.evlevio.smarthome.viewer.ui.timeline.callback.OnItemClickLisener;
import com.evlevio.smarthome.viewer.ui.timeline.helper.SpeedSelectHelper;
import com.makeramen.roundedimageview.RoundedDrawable;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The small widgets, each built in an activity and driven by touches and their public methods. */
public class UiWidgetsTest extends CloudSdkTest {

    /**
     * Down time and event time are both the current uptime, and the meta state is 0; every event
     * stands alone, so a move is measured only against whatever the widget stored from the last
     * down.
     */
    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /**
     * Measures with EXACTLY specs and then lays the view out at the origin, so child bounds such
     * as getLeft and getTop are set before the test reads them and do not wait on a layout pass.
     */
    private static void layout(View v, int w, int h) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
    }

    @Test
    public void longPressTicksWhileHeldAndTapReportsZero() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LongPressImageView button = new LongPressImageView(activity);
        activity.setContentView(button);
        List<Integer> got = new ArrayList<>();
        button.setAction(got::add);

        // a short tap: 0
        button.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
        // A release before the first tick reports 0 with no count before it, so the list holds
        // just that value.
        button.onTouchEvent(touch(MotionEvent.ACTION_UP, 5, 5));
        assertEquals(List.of(0), got);

        // held: 1 after 0.8 s, then one more each second (noValid() makes the next tick repeat the count); release: 0
        got.clear();
        button.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
        // This waits up to 3000 ms for the first tick, which gives room past the expected 0.8 s.
        runUntil(() -> got.size() == 1, 3000);
        button.noValid();
        runUntil(() -> got.size() == 2, 3000);
        button.onTouchEvent(touch(MotionEvent.ACTION_UP, 5, 5));
        assertEquals(List.of(1, 1, 0), got); // release reports 0

        // canTouch false: touches are not taken
        button.setCanTouch(false);
        // With touch disabled, the event is refused at once and no timer starts.
        assertFalse(button.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5)));
    }

    @Test
    public void subViewMoveLayoutDragsItsFirstChildInsideItsBounds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SubViewMoveLayout layout = new SubViewMoveLayout(activity);
        View child = new View(activity);
        layout.addView(child, new FrameLayout.LayoutParams(100, 100));
        activity.setContentView(layout);
        // The 500x500 parent holds the 100x100 child at (0,0), so the child can travel at most 400
        // px on each axis.
        layout(layout, 500, 500);

        // (50,50) falls inside the child, so the layout takes the gesture and returns true.
        assertTrue(layout.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 50)));
        // The move is 100 px right and 120 px down from the down point, so the child's left goes
        // from 0 to 100 and its top from 0 to 120.
        layout.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 170));
        assertEquals(100, child.getLeft());
        assertEquals(120, child.getTop());
        // dragged past the right/bottom edge: stops at the edge
        layout.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 900, 900));
        // A move of 850 px from the down point would put the left edge at 850, but it is clamped
        // to 500 - 100 = 400.
        assertEquals(400, child.getLeft());
        assertEquals(400, child.getBottom() - 100);
        layout.onTouchEvent(touch(MotionEvent.ACTION_UP, 900, 900));

        // a touch outside the child does not start a drag
        assertFalse(layout.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10)));
        layout.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 60, 60));
        // Because no drag started, the move leaves the child at its clamped position.
        assertEquals(400, child.getLeft());
    }

    @Test
    public void roundedImageViewShowsItsImageRoundedOrOval() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HMRoundedImageView image = new HMRoundedImageView(activity);
        image.setCornerRadius(12f);
        image.setBorderWidth(1f);
        // setImageBitmap wraps the bitmap in a RoundedDrawable that carries the radius and border
        // width set above, which is why the cast on the next line holds.
        image.setImageBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        RoundedDrawable drawable = (RoundedDrawable) image.getDrawable();
        assertEquals(12f, drawable.getCornerRadius(), 0f);
        assertEquals(1f, drawable.getBorderWidth(), 0f);
        // After setOval the drawable is fetched again and not reused from the earlier variable.
        image.setOval(true);
        assertTrue(((RoundedDrawable) image.getDrawable()).isOval());
        // The x of getScreenMetrics is compared with the display's width in pixels.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, image.getScreenMetrics(activity).x);
    }

    @Test
    public void speedSelectListsTheModeSpeedsAndReportsAPick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        activity.setContentView(list);
        // The helper is a shared instance from its Kotlin companion, so state set here, such as
        // the listener and the current speed, lives beyond this test.
        SpeedSelectHelper helper = SpeedSelectHelper.Companion.getInstances();
        helper.initRecyclerView(activity, list, 1002, 1);
        List<Integer> picked = new ArrayList<>();
        // The one-element array lets the anonymous listener count calls, because a captured local
        // must be effectively final.
        int[] closed = {0};
        helper.setOnSpeedClickListener(new OnItemClickLisener<SpeedSelectBean>() {
            @Override
            public void onItemClick(SpeedSelectBean t, int position) {
                picked.add(position);
            }

            @Override
            public void onFinishWindow() {
                closed[0]++;
            }
        });
        // The height of 1200 is enough that all six rows, up to index 5, are laid out as children
        // that getChildAt can reach.
        layout(list, 300, 1200);

        // SD-card mode: normal, 2x, 4x, 8x, 16x, smart; normal is selected
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.speed_playback_common_label), label(list, 0));
        assertEquals("8x", label(list, 3));
        assertEquals(activity.getString(R.string.speed_playback_smart_tips), label(list, 5));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.select_icon).getVisibility());

        // picking 4x reports speed 4; picking the selected speed closes the window
        list.getChildAt(2).performClick();
        // The callback's position argument holds the chosen speed, 4, and not the row index 2 that
        // was clicked.
        assertEquals(List.of(4), picked);
        // The list is laid out again so the rebound rows show the moved selection icon.
        layout(list, 300, 1200);
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.select_icon).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.select_icon).getVisibility());
        // A click on the row that is already selected calls onFinishWindow and does not report a
        // pick.
        list.getChildAt(2).performClick();
        assertEquals(1, closed[0]);

        // setCurrentSpeed moves the selection
        helper.setCurrentSpeed(2);
        layout(list, 300, 1200);
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.select_icon).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(2).findViewById(R.id.select_icon).getVisibility());
    }

    /**
     * This reads the speed text of the row at that child index, so it is only valid after layout.
     */
    private static String label(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.multiple_tv)).getText().toString();
    }
}
