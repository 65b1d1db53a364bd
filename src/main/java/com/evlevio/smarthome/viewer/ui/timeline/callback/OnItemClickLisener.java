/*
 * Callback for a clicked item with its position, plus onFinishWindow, which carries no arguments.
 */
package com.evlevio.smarthome.viewer.ui.timeline.callback;

public interface OnItemClickLisener<T> {

    void onItemClick(T t, int position);

    void onFinishWindow();
}
