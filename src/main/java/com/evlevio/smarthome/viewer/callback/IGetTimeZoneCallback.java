/*
 * Success passes an NTP flag, the date-time, the time zone, and the DST start and end.
 */
package com.evlevio.smarthome.viewer.callback;

public interface IGetTimeZoneCallback extends IBaseCallback {

    void onSuccess(boolean ntpOpen, String dateTime, int timeZone, String dstStartTime, String dstEndTime);
}
