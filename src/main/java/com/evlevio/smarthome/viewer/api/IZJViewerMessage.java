/*
 * Declares card and cloud event lookups for one device: calendar and per-day list queries, cloud
 * event edits, deletion and a handled flag. Most calls return an ITask and answer through the
 * callback they are given; clearEventCache and setCloudEventsHandledFlag return at once.
 */
package com.evlevio.smarthome.viewer.api;

import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.evlevio.smarthome.viewer.callback.IEventCalendarCallback;
import com.evlevio.smarthome.viewer.callback.IEventListCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;

import java.util.List;

/**
 * Events of one device, on the card and in the cloud.
 */
public interface IZJViewerMessage {

    /**
     * Card calendar overloads take a start day alone or a start and an end day; the cloud calendar
     * takes no day or a start day.
     */
    ITask getLocalEventCalender(String fromDay, IEventCalendarCallback callback);

    ITask getLocalEventCalender(String fromDay, String endDay, IEventCalendarCallback callback);

    ITask getLocalEventList(String day, IEventListCallback callback);

    ITask getCloudEventCalender(IEventCalendarCallback callback);

    ITask getCloudEventCalender(String fromDay, IEventCalendarCallback callback);

    ITask getCloudEventList(String day, IEventListCallback callback);

    ITask setCloudEventInfo(EventBean eventBean, IResultCallback callback);

    ITask setCloudEventInfo(String day, List<EventBean> eventList, IResultCallback callback);

    void clearEventCache();

    ITask deleteCloudEvent(String deviceId, int eventType, String day, List<EventBean> eventList, IResultCallback callback);

    /**
     * Unlike deleteCloudEvent, this takes no callback and returns an int directly.
     */
    int setCloudEventsHandledFlag(String deviceId, int eventType, String createTime, List<EventBean> eventBeanList);
}
