/*
 * Returns record calendar entries as strings; failures come via the inherited onError(int).
 */
package com.evlevio.smarthome.viewer.callback;

import java.util.List;

public interface IRecordCalendarCallback extends IBaseCallback {

    void onSuccess(List<String> calendarList);
}
