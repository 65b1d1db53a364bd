/*
 * Converts a Gregorian date, given as text with a pattern or as a Date, into a PersianDate. It
 * counts days from a fixed origin, then splits them into 33-year cycles, 4-year blocks, years,
 * months and days.
 */
package com.evlevio.smarthome.viewer.ui.persiancalendar.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Gregorian to Persian (solar hijri) date conversion.
 */
public class DateConverter {

    /**
     * Days before each Gregorian month in a non-leap year. February 29 is counted by the leap
     * terms in toPersianDate instead.
     */
    private static final int[] DAYS_BEFORE_MONTH = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};

    /**
     * Parses source with pattern; an unparsable source throws IllegalArgumentException.
     */
    public static PersianDate getPersianDate(String source, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        try {
            return toPersianDate(format.parse(source));
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The Persian date of source as yyyy-MM-dd.
     */
    public static String getPersianDateFormat(String source, String pattern) {
        return getPersianDate(source, pattern).getFormatDate();
    }

    static PersianDate toPersianDate(Date date) {
        // The default Calendar uses the device time zone, so the day taken from date is the local
        // one.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int gy = calendar.get(Calendar.YEAR);
        int gm = calendar.get(Calendar.MONTH) + 1;
        int gd = calendar.get(Calendar.DAY_OF_MONTH);

        // From March on, the leap terms use the next year, so this year's own February 29 is
        // counted.
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400
                + gd + DAYS_BEFORE_MONTH[gm - 1];
        // Example for 2024-03-20: days = 1094997. That is 90 whole 12053-day cycles, so jy = 1375,
        // leaving 10227. 10227 is exactly seven 1461-day blocks, so jy = 1403 and days = 0. The
        // result is 1403-01-01.
        int jy = (int) (-1595 + 33 * (days / 12053));
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        int jm;
        int jd;
        // days is now the zero-based day of the year. The first six months take 31 days each and
        // the rest 30.
        if (days < 186) {
            jm = 1 + (int) (days / 31);
            jd = 1 + (int) (days % 31);
        } else {
            jm = 7 + (int) ((days - 186) / 30);
            jd = 1 + (int) ((days - 186) % 30);
        }
        return new PersianDate(jy, jm, jd);
    }
}
