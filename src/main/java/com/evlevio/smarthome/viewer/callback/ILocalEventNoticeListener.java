/*
 * Same shape as the event notice: a deviceId, a count and the last event time.
 */
package com.evlevio.smarthome.viewer.callback;

public interface ILocalEventNoticeListener extends IBaseListener {

    void onLocalNewEventNotify(String deviceId, int count, String lastEventTime);
}
