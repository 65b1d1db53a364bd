/*
 * Returns image days as a string list; failures come via onError(int).
 */
package com.evlevio.smarthome.viewer.callback;

import java.util.List;

public interface IImageCalendarCallback extends IBaseCallback {

    void onSuccess(List<String> imageDayList);
}
