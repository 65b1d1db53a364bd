/*
 * Returns calendar entries as plain strings; failures come via the inherited onError(int).
 */
package com.evlevio.smarthome.viewer.callback;

import java.util.List;

public interface IEventCalendarCallback extends IBaseCallback {

    void onSuccess(List<String> calendarList);
}
