package com.evlevio.smarthome.viewer.ui.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.evlevio.smarthome.viewer.bean.config.RecordBean;
import com.evlevio.smarthome.viewer.ui.timeline.bean.EventFilterBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The vertical day timeline that TimeLineView fills with data: a ScrollView whose only child, {@link #container},
 * holds a ruler (hour ticks, record blocks, event marks) and the event pictures TimeLineView adds.
 * <p>
 * Geometry: the newest time of the day ({@link #latestTime}, "day 24:00:00") is at the top. A time t is at
 * position {@code getPositionByTime(t)} = seconds before latestTime × scaleValue / 3600 (scaleValue = pixels per
 * hour); that position is also the scrollY that puts t under the indicator line, which sits {@link #indicateLine}
 * pixels below the top of the view. {@link #topPos} (24:00) and {@link #bottomPos} (00:00) bound the scroll.
 * <p>
 * A drag reports onScrollStart, onScroll(time, pos) while moving and onScrollStop(time, pos) when it settles;
 * {@link #smoothScroll(String)} (an event picked) and {@link #locateCurTime(String)} (the day opened, a zoom) scroll
 * there and report onPlayTimeLine with the time, or "" if no record covers it. Other scrolls made in code (scrollTo)
 * report nothing.
 */
public class BaseTimeLineView extends ScrollView {

    public interface OnScrollListener {
        void onScrollStart();

        void onScroll(String time, int position);

        void onScrollStop(String time, int position);
    }

    public interface PlayTimeLineListener {
        void onPlayTimeLine(String time);
    }

    /** Holds the ruler and the event pictures, in timeline coordinates shifted down by indicateLine. */
    protected FrameLayout container;
    /** Zoom step (1, 2, 3) and its pixels per hour. */
    protected int scale = 1;
    protected int scaleValue;
    /** Distance from the view's top to the indicator line, in px. */
    public int indicateLine;
    /** "yyyy-MM-dd" of the shown day, and the day's end "yyyy-MM-dd 24:00:00". */
    protected String currentDay;
    public String latestTime;
    public int topPos;
    public int bottomPos;
    /** True from a finger on the timeline until the line it moved settles. */
    public boolean isTouch;
    /** Position of each hour tick → its label; filled by reload. */
    public Map<Integer, String> scalePosMap = new LinkedHashMap<>();
    /** A time this close (ms) before a record's start snaps to that start. */
    public int adsorbDist = 60 * 1000;
    protected int picWidth;
    protected int picHeight;
    protected int facePicHeight;
    protected int picLeftMargin;
    protected int picDis;
    protected int picIndicDis;
    protected EventBean beforeLastEvent;

    private final List<RecordBean> videoData = new ArrayList<>();
    private final List<EventBean> eventData = new ArrayList<>();
    private final List<EventFilterBean> filterData = new ArrayList<>();
    private Ruler ruler;
    private OnScrollListener onScrollListener;
    private PlayTimeLineListener playTimeLineListener;
    private boolean downloading;
    private int downloadOffset;
    private boolean dragging;
    private String pendingPlayTime;
    private int lastStopCheckY = -1;

    public BaseTimeLineView(Context context) {
        this(context, null);
    }

    public BaseTimeLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseTimeLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVerticalScrollBarEnabled(false);
        scaleValue = dp(240);
        indicateLine = dp(60);
        picWidth = dp(96);
        picHeight = dp(54);
        facePicHeight = dp(40);
        picLeftMargin = dp(90);
        picDis = dp(6);
        picIndicDis = dp(4);
        adsorbDist = 60 * 1000;
    }

    private int dp(int v) {
        return Math.round(v * getResources().getDisplayMetrics().density);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    public void setPlayTimeLineListener(PlayTimeLineListener listener) {
        playTimeLineListener = listener;
    }

    /** Builds the container and the ruler for the current day and scale. */
    public void initTimeLineView() {
        if (container == null) {
            container = new FrameLayout(getContext());
            addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        reload(false);
    }

    /** Lays the container out again for scaleValue: clears the pictures, keeps the data. */
    protected void reload(boolean zoomIn) {
        if (container == null) {
            initTimeLineView();
            return;
        }
        container.removeAllViews();
        ruler = new Ruler(getContext());
        topPos = 0;
        bottomPos = 24 * scaleValue;
        int viewHeight = Math.max(getHeight(), dp(300));
        container.addView(ruler, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomPos + viewHeight));
        scalePosMap.clear();
        for (int h = 24; h >= 0; h--) {
            scalePosMap.put((24 - h) * scaleValue, String.format(Locale.US, "%02d:00", h));
        }
    }

    @Override
    public void removeAllViews() {
        // release(): drop the pictures and data but keep the container, so the view can be filled again.
        if (container != null) {
            container.removeAllViews();
            videoData.clear();
            eventData.clear();
            if (ruler != null) container.addView(ruler);
        } else {
            super.removeAllViews();
        }
    }

    private static int secondsOfDay(String time) {
        try {
            String[] hms = time.trim().split(" ")[1].split(":");
            return Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The scrollY that puts time ("yyyy-MM-dd HH:mm:ss") under the indicator line. */
    public float getPositionByTime(String time) {
        if (time == null) return 0;
        int sec = secondsOfDay(time);
        if (currentDay != null && !time.startsWith(currentDay)) {
            sec = time.compareTo(currentDay) < 0 ? 0 : 24 * 3600;
        }
        return (24 * 3600 - sec) * (float) scaleValue / 3600f;
    }

    /** The time at a position, "yyyy-MM-dd HH:mm:ss" of currentDay (24:00:00 at the top). */
    protected String getTimeByPosition(int pos) {
        int p = Math.max(topPos, Math.min(bottomPos, pos));
        int sec = 24 * 3600 - Math.round(p * 3600f / Math.max(1, scaleValue));
        return String.format(Locale.US, "%s %02d:%02d:%02d", currentDay, sec / 3600, sec / 60 % 60, sec % 60);
    }

    /** Scrolls to time (the day opened, a zoom) and asks the listener to play there. */
    protected void locateCurTime(String time) {
        final int pos = (int) getPositionByTime(time);
        scrollTo(0, pos);
        post(() -> scrollTo(0, pos));
        reportPlayTime(time);
    }

    /** Scrolls to time (an event picked) and asks the listener to play there. */
    public void smoothScroll(String time) {
        int pos = (int) getPositionByTime(time);
        smoothScrollTo(0, pos);
        reportPlayTime(time);
    }

    /** Hands the listener time, or "" if no record covers it. */
    private void reportPlayTime(String time) {
        String play = recordAt(time) ? time : "";
        if (playTimeLineListener != null) playTimeLineListener.onPlayTimeLine(play);
    }

    private boolean recordAt(String time) {
        for (RecordBean r : videoData) {
            if (time.compareTo(r.getStartTime()) >= 0 && time.compareTo(r.getEndTime()) < 0) return true;
        }
        return false;
    }

    /** In download mode the reported time is offset px below scrollY (the lowered indicator). */
    public void setDownloading(boolean downloading, int offset) {
        this.downloading = downloading;
        this.downloadOffset = downloading ? offset : 0;
    }

    /** Puts the indicator line into the timeline at time (the day's end, where scrolling stops). */
    public void addIndicateLine(LinearLayout line, String time) {
        post(() -> {
            if (container == null) return;
            if (line.getParent() instanceof ViewGroup) ((ViewGroup) line.getParent()).removeView(line);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(20));
            lp.topMargin = (int) getPositionByTime(time) + indicateLine - dp(10);
            container.addView(line, lp);
        });
    }

    public void removeIndicateLine(LinearLayout line) {
        if (container != null) container.removeView(line);
    }

    protected List<RecordBean> mergeTimeLineList(String day, List<RecordBean> list) {
        List<RecordBean> out = new ArrayList<>();
        if (list == null) return out;
        for (RecordBean r : list) {
            if (r.getStartTime() != null && r.getEndTime() != null
                    && (r.getStartTime().startsWith(day) || r.getEndTime().startsWith(day))) {
                out.add(r);
            }
        }
        return out;
    }

    protected List<EventBean> mergeTimeEventList(String day, List<EventBean> list) {
        List<EventBean> out = new ArrayList<>();
        if (list == null) return out;
        for (EventBean e : list) {
            if (e.getCreateTime().startsWith(day)) out.add(e);
        }
        return out;
    }

    protected void setTimeLineVideoData(List<RecordBean> list) {
        videoData.clear();
        if (list != null) videoData.addAll(list);
        if (ruler != null) ruler.invalidate();
    }

    protected void setTimeLineEventData(List<EventBean> list) {
        if (list != null) eventData.addAll(list);
        if (ruler != null) ruler.invalidate();
    }

    protected void drawFilterView(List<EventBean> events, int scale, List<EventFilterBean> filters) {
        filterData.clear();
        if (filters != null) filterData.addAll(filters);
        if (ruler != null) ruler.invalidate();
    }

    protected void showFilterView(List<EventFilterBean> filterList) {
        if (ruler != null) ruler.invalidate();
    }

    /** A small mark on the ruler at pos, next to an event picture. */
    protected void setAlarmPicIndicate(int pos) {
        View dot = new View(getContext());
        dot.setBackgroundColor(Color.rgb(255, 140, 0));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dp(8), dp(2));
        lp.topMargin = pos + indicateLine;
        lp.setMarginStart(picLeftMargin - dp(10));
        container.addView(dot, lp);
    }

    /** A tap on an event picture moves the timeline to its time and plays it. */
    protected void setAlarmPicClickListener(HMRoundedImageView view, String time) {
        view.setOnClickListener(v -> smoothScroll(time));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(stopCheck);
                isTouch = true;
                dragging = true;
                if (onScrollListener != null) onScrollListener.onScrollStart();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // isTouch stays set until the line settles, so playback does not move it meanwhile.
                lastStopCheckY = -1;
                postDelayed(stopCheck, 100);
                break;
        }
        return super.onTouchEvent(ev);
    }

    private final Runnable stopCheck = new Runnable() {
        @Override
        public void run() {
            if (!dragging) return;
            int y = getScrollY();
            if (y != lastStopCheckY) {
                lastStopCheckY = y;
                postDelayed(this, 100);
                return;
            }
            dragging = false;
            isTouch = false;
            if (onScrollListener != null) {
                onScrollListener.onScrollStop(getTimeByPosition(y + downloadOffset), y);
            }
        }
    };

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (dragging && onScrollListener != null && currentDay != null) {
            onScrollListener.onScroll(getTimeByPosition(t + downloadOffset), t);
        }
    }

    /** Draws the hour ticks and labels, the record blocks and the event marks. */
    private class Ruler extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Ruler(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int x = dp(60);
            paint.setColor(Color.rgb(90, 160, 255));
            for (RecordBean r : videoData) {
                float top = getPositionByTime(r.getEndTime()) + indicateLine;
                float bottom = getPositionByTime(r.getStartTime()) + indicateLine;
                canvas.drawRect(x, top, x + dp(12), bottom, paint);
            }
            paint.setColor(Color.rgb(255, 140, 0));
            for (EventBean e : eventData) {
                float y = getPositionByTime(e.getCreateTime()) + indicateLine;
                canvas.drawRect(x + dp(12), y - dp(1), x + dp(20), y + dp(1), paint);
            }
            paint.setColor(Color.GRAY);
            paint.setTextSize(dp(10));
            for (Map.Entry<Integer, String> tick : scalePosMap.entrySet()) {
                float y = tick.getKey() + indicateLine;
                canvas.drawLine(x - dp(8), y, x, y, paint);
                canvas.drawText(tick.getValue(), dp(8), y + dp(4), paint);
            }
        }
    }
}
