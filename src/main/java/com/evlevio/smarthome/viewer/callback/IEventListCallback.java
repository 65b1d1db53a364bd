/*
 * Success passes an EventBean list plus a needTryAgain flag; errors come via onError(int).
 */
package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.config.EventBean;

import java.util.List;

public interface IEventListCallback extends IBaseCallback {

    void onSuccess(boolean needTryAgain, List<EventBean> eventList);
}
