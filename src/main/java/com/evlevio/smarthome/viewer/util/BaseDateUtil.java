/*
 * Formats epoch milliseconds as hour:minute text in the device's default time zone; DateUtil
 * extends this deprecated class.
 */
package com.evlevio.smarthome.viewer.util;

import java.text.SimpleDateFormat;

@Deprecated
public class BaseDateUtil {

    /**
     * 将时间格式化为HH:mm
     */
    public static  String parseHourMin(long time) {
        // Stays "" if formatting throws.
        String retTime = "";
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");

        try {
            retTime =  formatter.format(time);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retTime;
    }
}
