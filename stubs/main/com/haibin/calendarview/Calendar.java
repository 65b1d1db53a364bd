/*
 * Stand-in for com.haibin.calendarview.Calendar (the day bean of the CalendarView library, served only by
 * jcenter, which is gone). Keeps the members the app calls: year, month (1-12), day; equal when the date is;
 * toString is the date as yyyyMMdd, which CalendarDialog and HMTimeLineViewBase parse.
 */
package com.haibin.calendarview;

import java.io.Serializable;
import java.util.Locale;

public final class Calendar implements Serializable {
    private int year;
    private int month;
    private int day;

    public int getYear() { return year; }
    public void setYear(int year) { this.year = year; }
    public int getMonth() { return month; }
    public void setMonth(int month) { this.month = month; }
    public int getDay() { return day; }
    public void setDay(int day) { this.day = day; }

    static Calendar of(int year, int month, int day) {
        Calendar c = new Calendar();
        c.year = year;
        c.month = month;
        c.day = day;
        return c;
    }

    int key() { return year * 10000 + month * 100 + day; }

    @Override
    public boolean equals(Object o) {
        return o instanceof Calendar && ((Calendar) o).key() == key();
    }

    @Override
    public int hashCode() { return key(); }

    @Override
    public String toString() {
        return String.format(Locale.US, "%04d%02d%02d", year, month, day);
    }
}
