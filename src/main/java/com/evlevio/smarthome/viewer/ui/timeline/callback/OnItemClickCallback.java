/*
 * Callback that hands over the clicked item itself, without its position.
 */
package com.evlevio.smarthome.viewer.ui.timeline.callback;

public interface OnItemClickCallback<T> {

    void onItemClick(T obj);
}
