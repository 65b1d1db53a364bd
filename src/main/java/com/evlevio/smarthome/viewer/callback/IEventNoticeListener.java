/*
 * Receives a deviceId, an event count and the last event time as a string.
 */
package com.evlevio.smarthome.viewer.callback;

public interface IEventNoticeListener extends IBaseListener {

    void onNewEventNotify(String deviceId, int count, String lastEventTime);
}
