/*
 * Holds an immutable Persian year, month and day. DateConverter builds it, and getFormatDate
 * renders it as zero-padded text.
 */
package com.evlevio.smarthome.viewer.ui.persiancalendar.bean;

import java.util.Locale;

/**
 * A date of the Persian (solar hijri) calendar; the no-argument constructor gives today.
 */
public class PersianDate {

    private final int year;
    private final int month;
    private final int day;

    public PersianDate() {
        PersianDate today = DateConverter.toPersianDate(new java.util.Date());
        this.year = today.year;
        this.month = today.month;
        this.day = today.day;
    }

    /**
     * The constructor is package-private and makes no range check; it keeps whatever numbers are
     * passed.
     */
    PersianDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public String getFormatDate() {
        // Locale.US keeps Latin digits. For example, year 1403, month 1, day 1 gives "1403-01-01".
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }
}
