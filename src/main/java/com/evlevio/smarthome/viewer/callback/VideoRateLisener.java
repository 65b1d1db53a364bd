/*
 * Receives the video rate as a single long value.
 */
package com.evlevio.smarthome.viewer.callback;

public interface VideoRateLisener extends IBaseListener {

    void onVideoRate(long rate);
}
