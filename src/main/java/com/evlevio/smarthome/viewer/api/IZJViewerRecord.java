/*
 * Declares record calendars, record lists and record downloads for card and cloud storage. Every
 * call returns an ITask. Queries answer through calendar or list callbacks, and downloads report
 * through IDownloadProgressCallback and take a savePath. Each download method comes as a pair of
 * overloads, with and without a channel.
 */
package com.evlevio.smarthome.viewer.api;

import com.evlevio.smarthome.viewer.callback.IDownloadProgressCallback;
import com.evlevio.smarthome.viewer.callback.IRecordCalendarCallback;
import com.evlevio.smarthome.viewer.callback.IRecordListCallback;

/**
 * Records of one device, on the card and in the cloud.
 */
public interface IZJViewerRecord {

    ITask getLocalRecordCalendar(String date, IRecordCalendarCallback cb);

    ITask getLocalRecordCalendar(String date, String endDate, IRecordCalendarCallback cb);

    /**
     * The card list is paged by the page argument, while getCloudRecordList takes only a date.
     */
    ITask getLocalRecordList(String dateTime, int page, IRecordListCallback cb);

    ITask getCloudRecordCalendar(IRecordCalendarCallback cb);

    ITask getCloudRecordCalendar(String date, IRecordCalendarCallback cb);

    ITask getCloudRecordList(String date, IRecordListCallback cb);

    ITask downloadLocalRecord(String startTime, String endTime, int channel, String savePath, IDownloadProgressCallback listener);

    ITask downloadLocalRecord(String startTime, String endTime, String savePath, IDownloadProgressCallback listener);

    /**
     * downloadRecordEx takes the same arguments as the card and cloud download methods.
     */
    ITask downloadRecordEx(String startTime, String endTime, String savePath, IDownloadProgressCallback listener);

    ITask downloadRecordEx(String startTime, String endTime, int channel, String savePath, IDownloadProgressCallback listener);

    ITask downloadCloudRecord(String startTime, String endTime, int channel, String savePath, IDownloadProgressCallback listener);

    ITask downloadCloudRecord(String startTime, String endTime, String savePath, IDownloadProgressCallback listener);
}
