/*
 * Stand-in for com.haibin.calendarview.CalendarView (a month-calendar widget served only by jcenter, which is
 * gone). A plain month view with the members the app calls: a LinearLayout holding a "yyyy-MM" title and a
 * grid of one TextView per day of the shown month (tagged with its Calendar). A click on a day inside the
 * range selects it and reports it to OnCalendarSelectListener.onCalendarSelect(day, true); a click outside the
 * range goes to onCalendarOutOfRange. scrollToPre/scrollToNext/scrollToCalendar change the shown month and
 * report it to OnMonthChangeListener; scrollToCalendar also selects the day (isClick false). Scheme days
 * (days with records) are kept and drawn bold. The single/only-current modes are the only modes it has.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class CalendarView extends LinearLayout {

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    private final Map<String, Calendar> schemes = new HashMap<>();
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthListener;
    private int shownYear;
    private int shownMonth;
    private Calendar selected;
    private int minKey = 0;
    private int maxKey = Integer.MAX_VALUE;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        shownYear = getCurYear();
        shownMonth = getCurMonth();
        selected = Calendar.of(shownYear, shownMonth, getCurDay());
        build();
    }

    private static java.util.Calendar today() {
        return java.util.Calendar.getInstance();
    }

    public int getCurYear() { return today().get(java.util.Calendar.YEAR); }

    public int getCurMonth() { return today().get(java.util.Calendar.MONTH) + 1; }

    public int getCurDay() { return today().get(java.util.Calendar.DAY_OF_MONTH); }

    public void setOnlyCurrentMode() { }

    public void setSelectSingleMode() { }

    public void setRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        minKey = minYear * 10000 + minMonth * 100 + minDay;
        maxKey = maxYear * 10000 + maxMonth * 100 + maxDay;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) { selectListener = listener; }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) { monthListener = listener; }

    public void scrollToPre(boolean smoothScroll) {
        showMonth(shownMonth == 1 ? shownYear - 1 : shownYear, shownMonth == 1 ? 12 : shownMonth - 1);
    }

    public void scrollToNext(boolean smoothScroll) {
        showMonth(shownMonth == 12 ? shownYear + 1 : shownYear, shownMonth == 12 ? 1 : shownMonth + 1);
    }

    public void scrollToCalendar(int year, int month, int day) {
        selected = Calendar.of(year, month, day);
        showMonth(year, month);
        build();
        if (selectListener != null) selectListener.onCalendarSelect(selected, false);
    }

    public void setSchemeDate(Map<String, Calendar> map) {
        schemes.clear();
        addSchemeDate(map);
    }

    public void addSchemeDate(Map<String, Calendar> map) {
        if (map != null) schemes.putAll(map);
        build();
    }

    private void showMonth(int year, int month) {
        if (year == shownYear && month == shownMonth) return;
        shownYear = year;
        shownMonth = month;
        build();
        if (monthListener != null) monthListener.onMonthChange(year, month);
    }

    private void onDayClick(Calendar day) {
        if (day.key() < minKey || day.key() > maxKey) {
            if (selectListener != null) selectListener.onCalendarOutOfRange(day);
            return;
        }
        selected = day;
        build();
        if (selectListener != null) selectListener.onCalendarSelect(day, true);
    }

    /** Rebuilds the title and the day grid of the shown month. */
    private void build() {
        removeAllViews();
        TextView title = new TextView(getContext());
        title.setText(String.format(java.util.Locale.US, "%04d-%02d", shownYear, shownMonth));
        addView(title);
        java.util.Calendar c = today();
        c.clear();
        c.set(shownYear, shownMonth - 1, 1);
        int lead = c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        int days = c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        LinearLayout row = null;
        for (int cell = 0; cell < lead + days; cell++) {
            if (cell % 7 == 0) {
                row = new LinearLayout(getContext());
                addView(row);
            }
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            row.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            if (cell < lead) continue;
            final Calendar day = Calendar.of(shownYear, shownMonth, cell - lead + 1);
            tv.setText(String.valueOf(day.getDay()));
            tv.setTag(day);
            tv.setSelected(day.equals(selected));
            if (schemes.containsKey(day.toString())) tv.setTypeface(Typeface.DEFAULT_BOLD);
            tv.setOnClickListener(v -> onDayClick(day));
        }
    }
}
