/*
 * Static helpers for date strings. They cover the weekday index of a date, conversion of a GMT
 * time to the device zone (or to a Persian date when the app language is Farsi), and shifting a
 * date by whole days. They also format a Date or the current time and count days between two
 * dates. GTMToLocal relies on isPersiaDate and calculateByDate relies on date2String; the other
 * methods stand alone. Most failures are caught, and the method then returns "" or its unchanged
 * input.
 */
package com.evlevio.smarthome.viewer.util;

import android.text.TextUtils;
import android.util.Log;

import com.evlevio.smarthome.viewer.constant.LanguageEnum;
import com.evlevio.smarthome.viewer.ui.persiancalendar.bean.DateConverter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil extends BaseDateUtil {


    /**
     * 获取日期是星期几
     *
     * @param dateStr 日期
     * @return 周几
     */
    public static int getWeekOfDate(String dateStr) {
        String[] weekDaysName = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(DateUtils.Companion.dateToMillis(dateStr)));
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the result is 0 to 6;
        // a Wednesday gives 4 - 1 = 3.
        int i = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (i < 0) {
            i = 0;
        }
        return i;
    }


    /**
     * 将GMT时间转换为本地时区的时间
     */
    public static String GTMToLocal(String gmt) {
        // A null or empty input gives "".
        if (TextUtils.isEmpty(gmt)) {
            return "";
        }
        SimpleDateFormat gtmFormat = null;
        Date gmtDate = null;
        try {
            gtmFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            // The input is read as a GMT time, and the parsed instant is independent of the device
            // zone.
            gtmFormat.setTimeZone(TimeZone.getTimeZone("GMT00:00"));
            gmtDate = gtmFormat.parse(gmt);

            long timestamp = gmtDate.getTime();

            // Reuses the same formatter with the device zone to render the same instant as local
            // time.
            gtmFormat.setTimeZone(TimeZone.getDefault());
            gmt = gtmFormat.format(timestamp);

            // Only a Farsi app language switches the output to the Persian calendar.
            if(isPersiaDate()){
                gmt=DateConverter.getPersianDateFormat(gmt, "yyyy-MM-dd HH:mm:ss");
            }
        } catch (Exception e) {
            // On failure the method returns whatever gmt holds at that point, which is the
            // original input if parsing failed.
            e.printStackTrace();
        }
        return gmt;
    }

    private static boolean isPersiaDate() {
        boolean ret =false;

        try {
            // Any exception during the language lookup counts as not Farsi.
            if (ZJUtil.getCurLanguage() == LanguageEnum.fa.intValue()) {
                ret= true;
            }

        } catch (Exception e) {

        }
        return ret;
    }
    /**
     * 时间日期推算
     * @param dateStr 起始日期
     * @param pattern 日期格式
     * @param days 推算天数 例：-1 代表起始日期前一天
     *             通过当前日期推算时间，返回指定格式的推算日期
     *             例：2018-01-01 -1 =》2017-12-31
     */
    public static String calculateByDate(String dateStr, String pattern, int days) {
        SimpleDateFormat sdf ;
        try {
            // The parse uses the default locale and zone, while date2String formats with
            // Locale.US.
            sdf = new SimpleDateFormat();
            sdf.applyPattern(pattern);
            long time_1 = sdf.parse(dateStr).getTime();
            // Adds whole 24-hour periods, so days = -1 subtracts 86,400,000 ms; only a
            // ParseException is turned into "".
            long time_2 = time_1 + days * (24 * 3600) * 1000L;
            return date2String(pattern, new Date(time_2));
        } catch (ParseException pe) {
            Log.d("DateUtils", "date parse exception e:" + pe.getMessage());
            return "";
        }
    }

    /**
     * 将Date类型转换为指定格式的String类型
     */
    public static String date2String(String pattern, Date date) {
        // A null or empty pattern, or a null date, gives "".
        if (pattern == null || "".equals(pattern)) {
            return "";
        }
        if (date == null) {
            return "";
        } else {
            SimpleDateFormat outputFormat;
            outputFormat = new SimpleDateFormat(pattern, Locale.US);
            outputFormat.applyPattern(pattern);
            return outputFormat.format(date);
        }
    }

    /**
     * 获取当前的时间并将时间格式化yyyy-MM-dd HH:mm:ss的格式
     */
    public static String parseTime() {
        String retTime = "";
        // Uses the default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            retTime = formatter.format(System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retTime;
    }


    public static String parseTimeHMS() {
        String retTime = "";
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");

        try {
            retTime = formatter.format(System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retTime;
    }

    /**
     * Counts calendar days between the two dates. For example, a begin of 09:00 on day 10 and an
     * end of 08:00 on day 12 are 47 hours apart, so dayCount is 1. Moving the end back 2 days
     * lands on day 10, which matches and adds 1, giving 2. An end of 10:00 on day 12 gives
     * dayCount 2 and lands on day 9, so the result is also 2.
     */
    public static int getTimeDistance(Date beginDate, Date endDate) {
        Calendar calendarBegin = Calendar.getInstance();
        calendarBegin.setTime(beginDate);
        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.setTime(endDate);

        long timeBegin = calendarBegin.getTime().getTime();
        long timeEnd = calendarEnd.getTime().getTime();

        // Whole 24-hour periods, truncated toward zero; 86,400,000 fits in an int.
        int dayCount = (int) ((timeEnd - timeBegin) / (1000 * 60 * 60 * 24));

        int offset = 0;
        calendarEnd.add(Calendar.DATE, -dayCount);
        calendarEnd.add(Calendar.DATE, -1);

        // Only the day-of-month fields are compared.
        if (calendarBegin.get(Calendar.DATE) == calendarEnd.get(Calendar.DATE)) {
            offset = 1;
        }

        return dayCount + offset;

    }
}
