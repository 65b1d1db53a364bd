/*
 * Like the count-based notice, but delivers one EventBean per device notice.
 */
package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.config.EventBean;

public interface IEventNoticeListener1 extends IBaseListener {

    void onNewEventNotify(String deviceId, EventBean eventBean);
}
